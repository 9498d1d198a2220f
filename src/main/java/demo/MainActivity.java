/*
 * Runs the game in one activity. onCreate keeps a static handle to itself, gives the window an
 * empty frame for the engine view, and reads the Android ID into DevicesUtils. It then registers
 * with WeChat and preloads ads. The report SDK starts later through initData. Pause goes to the
 * platform manager, both SDKs and the video holder. Resume goes only to the platform manager and
 * the holder. Destroy releases the two SDKs.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;

import demo.AppWsSDK.AppWsSDK;
import demo.Utils.DevicesUtils;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.game.brushvideo.BrushVideoHolder;
import demo.gromore.GMAdManager;
import demo.wxapi.WxRegApi;

public class MainActivity extends Activity {
    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static MainActivity m_mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_mainActivity = this;
        // The LayaAir engine's game view goes here.
        setContentView(new FrameLayout(this));
        // This has to run before initData, which passes this ID to the report SDK.
        DevicesUtils.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        WxRegApi.getInstance(this).regToWx();
        GMAdManager.preloadAd(this);
    }

    /**
     * Called from PlatformManager.showSplashAd: starts the data-report SDK (activation upload).
     */
    public void initData() {
        AppWsSDK.getInstance().init(this, SDKConfig.appId, SDKConfig.agentPackId, DevicesUtils.androidId, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The report SDK's onPause is what uploads the accumulated ad ecpm sums that the tests
        // read after pausing.
        PlatformManager.appPause();
        GameUpload.getInstance().onPause();
        AppWsSDK.getInstance().onPause();
        BrushVideoHolder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformManager.appResume();
        BrushVideoHolder.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppWsSDK.getInstance().onDestroy();
        GameUpload.getInstance().onDestroy();
    }
}
