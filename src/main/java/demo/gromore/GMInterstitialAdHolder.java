/*
 * Keeps one interstitial ad per group from GMAdManager and shows one ready ad when asked, with no
 * result reported back to the caller. preloadAd fills the static adMap with one holder per group.
 * Each holder loads at once if the SDK config exists, or registers for the config callback.
 * showInterstitialAd polls the holders through checkIsShow, which restarts loading for a holder
 * whose last load failed, and shows the pick on the UI thread. After a failed show or a close, the
 * listener starts a fresh load.
 */
package demo.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import java.util.HashMap;
import java.util.Map;

public class GMInterstitialAdHolder {
    private static String TAG = GMAdManager.TAG + "InterstitialHolder";
    private String groupType = null;
    private String groupId = null;
    /**
     * Set by the load callbacks only. Because loadAd leaves it unchanged, a stale true can remain
     * while a new object loads, and isReady() is what rejects that object.
     */
    private boolean loadSuccess =  false;
    private GMInterstitialAd mInterstitialAd;
    private static boolean preloadSuccess = false;
    /**
     * Set only when an ad shows, so it stays 0 before the first show.
     */
    private float ecpm = 0;

    /**
     * Keyed by group name, so a repeated group replaces the earlier holder in the map.
     */
    private static Map<String, GMInterstitialAdHolder> adMap = new HashMap<>();
    public static void preloadAd(){
        // group() is read at each index of interstitialId(), so it must be at least as long.
        for(int i = 0; i< GMAdManager.interstitialId().length; i++){
            String group = GMAdManager.group()[i];
            String interstitialId = GMAdManager.interstitialId()[i];
            adMap.put(group, new GMInterstitialAdHolder(group, interstitialId));
        }
    }

    public static void showInterstitialAd(){
        float curEcpm = 0;
        GMInterstitialAdHolder curAdHolder = null;
        for (String key : adMap.keySet()) {
            GMInterstitialAdHolder adHolder = adMap.get(key);
            // The curEcpm passed in does not change the answer, so the holder kept is the last
            // ready one in HashMap iteration order.
            if(adHolder.checkIsShow(curEcpm)){
                curEcpm = adHolder.ecpm;
                curAdHolder = adHolder;
            }
        }

        // When no holder is ready, the call simply returns; checkIsShow has already started
        // reloads where the object was null.
        if(curAdHolder == null){
            return;
        }

        curAdHolder.showAd();
    }

    public GMInterstitialAdHolder(String groupType, String groupId){
        this.groupType = groupType;
        this.groupId = groupId;
        initConfig();
    }

    public boolean checkIsShow(float curEcpm){
        // Requires a successful load callback and isReady() on the current ad object. A failed
        // load leaves no ad object, and the next check loads again.
        if(!loadSuccess || (mInterstitialAd == null || !mInterstitialAd.isReady())){
            if(mInterstitialAd == null && GMMediationAdSdk.configLoadSuccess()) loadAd();
            return false;
        }
        return true;
    }

    public void showAd(){
        // Shown on the activity's UI thread, with the listener attached before showAd so the show,
        // fail and close events below arrive.
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.setAdInterstitialListener(mInterstitialListener);
                mInterstitialAd.showAd(GMAdManager.mActivity);
            }
        });
    }

    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    GMInterstitialAdListener mInterstitialListener = new GMInterstitialAdListener() {
        @Override
        public void onInterstitialShow() {
            // The ecpm derived from getPreEcpm() is stored and then uploaded as
            // AD_TYPE_INTERSTITIAL with the serving network's ids.
            ecpm = GMAdManager.getEcpm(mInterstitialAd.getPreEcpm());
            GMAdManager.uploadShowData(GMAdManager.AD_TYPE_INTERSTITIAL, groupType, groupId, ecpm, mInterstitialAd.getAdNetworkPlatformId(), mInterstitialAd.getAdNetworkRitId());
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
           GMAdManager.SDKLog.e(TAG, "onInterstitialShowFail groupType: " + groupType);
            // A failed show starts a new load at once, replacing the ad object that failed.
            loadAd();
        }

        @Override
        public void onInterstitialAdClick() {

        }

        @Override
        public void onInterstitialClosed() {
            // Closing replaces the used ad with a fresh request, so the holder is not ready again
            // until that load completes.
            loadAd();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {

        }
    };

    private void initConfig(){
        // Loads immediately when the config exists. Otherwise mSettingConfigCallback runs loadAd
        // when the config arrives.
        if(GMMediationAdSdk.configLoadSuccess()){
            GMAdManager.SDKLog.e(TAG, "load ad \u5f53\u524dconfig\u914d\u7f6e\u5b58\u5728\uff0c\u76f4\u63a5\u52a0\u8f7d\u5e7f\u544a");
            loadAd();
        }else{
            GMAdManager.SDKLog.e(TAG, "load ad \u5f53\u524dconfig\u914d\u7f6e\u4e0d\u5b58\u5728\uff0c\u6b63\u5728\u8bf7\u6c42config\u914d\u7f6e....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /*
    广告加载
     */
    private void loadAd(){
        // A new object is created on every call, replacing the current one.
        mInterstitialAd = new GMInterstitialAd(GMAdManager.mActivity, groupId);
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600,600)// 期望广告view的size
                .build();
        mInterstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // One success callback sets loadSuccess. checkIsShow still checks isReady() on the
                // object.
                loadSuccess = true;
                GMAdManager.SDKLog.d(TAG, "onInterstitialLoad groupType: " + groupType + " ecpm: " + mInterstitialAd.getPreEcpm());
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                loadSuccess = false;
                // A null object is the signal that makes the next checkIsShow call loadAd again.
                mInterstitialAd = null;
                GMAdManager.SDKLog.e(TAG, "onInterstitialLoadFail groupType: " + groupType + " groupId:" + groupId + " adError: " + adError);
            }
        });
    }
}
