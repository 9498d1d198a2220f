package demo.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Draws the activity's window into a bitmap and saves it to the photo album.
     */
    public static void capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "capture_" + System.currentTimeMillis(), null);
        LogUtils.d(TAG, "capture " + uri);
    }

    /**
     * Adds the image file at path to the photo album under name.
     */
    public static void insertImage(Activity activity, String path, String name) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), BitmapFactory.decodeFile(path), name, null);
        LogUtils.d(TAG, "insertImage " + path + " -> " + uri);
    }
}
