/*
 * Shows a splash ad in a full-screen activity and closes the activity once the ad ends or cannot
 * be shown. onCreate inflates the layout, finds the container and starts loadAd. loadAd builds a
 * GMSplashAd for the group id from GMAdManager, attaches the display listener and requests an ad
 * with the slot settings and the Pangle app and ad-unit ids. A successful load shows the ad in the
 * container, while load failure, timeout, show failure, skip and dismiss all lead to
 * goToMainActivity. The listener reports each show to GMAdManager, and onDestroy releases the ad
 * object.
 */
package demo.gromore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.wskj.bwjj.R;

public class GMSplashAdHolder extends Activity {
    /**
     * The tag is prefixed with GMAdManager.TAG, so log lines from this holder group with the
     * manager's own.
     */
    private static String TAG = GMAdManager.TAG + "SplashAdHolder";

    private FrameLayout mSplashContainer;
    /**
     * 开屏广告
     */
    private GMSplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The container must be found before loadAd runs, because the load-success callback shows
        // the ad into it.
        mSplashContainer = this.findViewById(R.id.splash_container);


        loadAd();

    }

    private String groupId() {
        return GMAdManager.splashId();
    }

    private String ttAppId() {
        return GMAdManager.splashTTAppId();
    }

    private String ttAdnId() {
        return GMAdManager.splashTTAdnId();
    }

    /**
     * 加载开屏
     */
    private void loadAd() {
        // The ad is created with GMAdManager.mActivity rather than this activity, yet its view is
        // placed in this activity's container.
        mSplashAd = new GMSplashAd(GMAdManager.mActivity, groupId());
        // The listener is attached before loading, so show, skip and dismiss events are caught
        // from the first display.
        mSplashAd.setAdSplashListener(mSplashAdListener);

        //创建开屏广告请求参数AdSlot
        GMAdSlotSplash adSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920) //开屏广告对图片尺寸的要求，直接填手机全屏宽高即可
                .setMuted(false) //设置开屏视频播放不静音
                .setTimeOut(4000) //开屏广告超时时间
                .setSplashButtonType(2) //设置开屏点睛区域的类型
                .setDownloadType(1) //设置下载类型
                .build();
        PangleNetworkRequestInfo info = new PangleNetworkRequestInfo(ttAppId(), ttAdnId());
        mSplashAd.loadAd(adSlotSplash, info, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                GMAdManager.SDKLog.e(TAG, "onSplashAdLoadFail  groupId:" + groupId() + " error : " + adError.code + ", " + adError.message);
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {

                // Nothing closes the activity on this path; from here on the listener callbacks
                // decide when it ends.
                if (mSplashAd != null) {
                    GMAdManager.SDKLog.d(TAG, "load splash ad success groupId:" + groupId() + " ecpm: " + mSplashAd.getPreEcpm());
                    mSplashAd.showAd(mSplashContainer);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                GMAdManager.SDKLog.i(TAG, "开屏广告加载超时.......");
                goToMainActivity();
            }
        });
    }

    /**
     * 开屏广告展示监听器
     */
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdShow() {
            if (mSplashAd != null) {
                // The raw pre-eCPM is converted by GMAdManager.getEcpm before it is uploaded as a
                // splash show in group A, along with the network platform and rit ids.
                float ecpm = GMAdManager.getEcpm(mSplashAd.getPreEcpm());
                GMAdManager.uploadShowData(GMAdManager.AD_TYPE_SPLASH, GMAdManager.AD_GROUP_TYPE_A, groupId(), ecpm, mSplashAd.getAdNetworkPlatformId(), mSplashAd.getAdNetworkRitId());
            }
        }

        @Override
        public void onAdShowFail(AdError adError) {
            GMAdManager.SDKLog.e(TAG, "onAdShowFail groupId:" + groupId() + " adError:" + adError);
            goToMainActivity();
        }

        @Override
        public void onAdSkip() {
            goToMainActivity();
        }

        @Override
        public void onAdDismiss() {
            goToMainActivity();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each close path above calls finish, which leads here, so the SDK ad object is released
        // once the screen goes away.
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

    /**
     * 关闭开屏页面
     */
    private void goToMainActivity() {
        // Finishing is the only step and no other screen is started, so whatever activity lies
        // beneath in the back stack is shown again.
        finish();
    }
}
