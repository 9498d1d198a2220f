/*
 * Puts the Application in a static field for getApplication. Each process start then sets up
 * sharing and the ad SDK before any activity is created.
 */
package demo;

import android.app.Application;

import demo.game.ShareManager;
import demo.gromore.GMAdManager;

public class MyApplication extends Application {
    private static MyApplication application;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ShareManager.init(this);
        GMAdManager.initSDK(this);
    }
}
