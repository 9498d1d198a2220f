// Stand-in for the ShareTrace SDK (not available here): install parameters come from the setting sharetrace.params.
package cn.net.shoot.sharetracesdk;

import android.app.Application;

public class ShareTrace {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        String params = System.getProperty("sharetrace.params");
        if (params == null) {
            listener.onError(-1, "no install parameters for " + application.getPackageName());
        } else {
            listener.onInstall(new AppData(params));
        }
    }
}
