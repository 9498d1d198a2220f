package demo.Utils;

import android.app.Activity;

public class InstallApkUtils {

    public interface CallBack {
        void result(String state, int progress);
    }

    /**
     * Downloads on a thread of its own; see DownloadUtils.download for what callBack hears.
     */
    public void start(final Activity activity, final String url, final String title, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadUtils.download(activity, url, title, callBack);
            }
        }).start();
    }
}
