/*
 * Fetches an APK with OkHttp into the public Downloads folder and hands it to the system
 * installer. start runs the download on the caller's thread and, on success, has PlatformManager
 * refresh the more-games list. InstallApkUtils calls the same static download on a worker thread
 * with a progress callback. The boolean result tells start about success, while the callback keeps
 * the caller's UI informed.
 */
package demo.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import demo.game.PlatformManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    private final Activity activity;

    public DownloadUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks the calling thread; the game's list is refreshed once the package is in Downloads.
     */
    public void start(String url, String title) {
        if (download(activity, url, title, null)) {
            PlatformManager.refreshMoreGameList();
        }
    }

    /**
     * Downloads url into the public Downloads folder under its last path segment, reporting
     * "downloading|progress", then "success|100" or "failed|0", and opens the installer on it.
     */
    static boolean download(Activity activity, String url, String title, InstallApkUtils.CallBack callBack) {
        // execute is synchronous, so callers must be off the main thread; try-with-resources
        // closes the response on every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Non-2xx codes reach the same catch as network errors, so callers see one failed
                // state for both.
                throw new IOException("HTTP " + response.code());
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // The name is everything after the last slash, e.g. .../pkg/game.apk is saved as
            // game.apk; FileOutputStream truncates, so a later download with the same name
            // replaces it.
            File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
            // This is -1 when the server sends no length, and progress then stays 0 until success.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starting at -1 makes the first chunk always report, even at 0%.
                int progress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic keeps the product from overflowing on large files; 3,500,000
                    // of 7,000,000 bytes gives 50.
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only changes are reported, and the value only rises from 0 to 100, so the
                    // callback fires at most 101 times however many chunks arrive.
                    if (callBack != null && now != progress) {
                        callBack.result("downloading", now);
                    }
                    progress = now;
                }
            }
            LogUtils.d(TAG, "download " + title + " -> " + file);
            if (callBack != null) {
                callBack.result("success", 100);
            }
            // NEW_TASK lets the installer open in its own task, and the read flag grants it access
            // to the file.
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "download " + url + " " + e);
            if (callBack != null) {
                callBack.result("failed", 0);
            }
            return false;
        }
    }
}
