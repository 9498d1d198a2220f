/*
 * Keeps one full-screen video ad for each group that GMAdManager lists, and shows one of the ready
 * ads on request. preloadAd builds a holder per group into the static adMap. Each constructor
 * loads at once if the mediation SDK config is present, or waits for the config callback.
 * showFullVideoAd polls every holder through checkIsShow, which also restarts loading for a holder
 * whose last load failed, then shows the chosen ad on the UI thread with the caller's callback.
 * The listener uploads show data, and on a failed show or a close it reports to that callback and
 * loads a new ad object.
 */
package demo.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * One holder per ad group. Each keeps its own full-video ad and starts a fresh load when a show
 * fails or the ad is closed.
 */
public class GMFullVideoAdHolder {
    private static String TAG = GMAdManager.TAG + "FullVideoAdHolder";
    private String groupType = null;
    private String groupId = null;
    /**
     * Set true by either load callback and false by a load failure. loadAd does not clear it, so
     * readiness also depends on isReady() of the current object.
     */
    private boolean loadSuccess =  false;
    private GMFullVideoAd mFullVideoAd;
    private static boolean preloadSuccess = false;
    private GMAdManager.CallBack videoCallback;
    /**
     * Written only in onFullVideoAdShow, so it stays 0 until this holder's ad has shown once.
     */
    private float ecpm = 0;

    /**
     * Keyed by group name. A repeated name in group() replaces the earlier holder, whose ad has
     * already been requested.
     */
    private static Map<String, GMFullVideoAdHolder> adMap = new HashMap<>();
    public static void preloadAd(){
        // Indexes group() with the same i as fullVideoId(), so group() needs at least as many
        // entries or an ArrayIndexOutOfBoundsException is thrown.
        for(int i = 0; i< GMAdManager.fullVideoId().length; i++){
            String group = GMAdManager.group()[i];
            String videoId = GMAdManager.fullVideoId()[i];
            adMap.put(group, new GMFullVideoAdHolder(group, videoId));
        }
    }

    public static void showFullVideoAd(GMAdManager.CallBack callBack){
        float curEcpm = 0;
        GMFullVideoAdHolder curAdHolder = null;
        // checkIsShow ignores curEcpm, so each ready holder overwrites curAdHolder. With groups A
        // and B both ready, the one HashMap yields last is shown.
        for (String key : adMap.keySet()) {
            GMFullVideoAdHolder adHolder = adMap.get(key);
            if(adHolder.checkIsShow(curEcpm)){
                curEcpm = adHolder.ecpm;
                curAdHolder = adHolder;
            }
        }

        // No ready ad means nothing is shown and the callback is never called.
        if(curAdHolder == null){
            return;
        }

        curAdHolder.showAd(callBack);
    }

    public GMFullVideoAdHolder(String groupType, String groupId){
        this.groupType = groupType;
        this.groupId = groupId;
        initConfig();
    }

    /**
     * Ready means a load callback reported success and isReady() also holds. curEcpm does not
     * affect the result. A failed load leaves no ad object, and the next check loads again.
     */
    public boolean checkIsShow(float curEcpm){
        if(!loadSuccess || (mFullVideoAd == null || !mFullVideoAd.isReady())){
            // Reloads only when there is no ad object, which happens after a load failure, and
            // only once the SDK config exists. A non-null object that is not ready yet starts no
            // second load.
            if(mFullVideoAd == null && GMMediationAdSdk.configLoadSuccess()) loadAd();
            return false;
        }
        return true;
    }

    public void showAd(GMAdManager.CallBack callBack){
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored before showFullAd so the fail and close events below report to this
                // caller.
                videoCallback = callBack;
                mFullVideoAd.setFullVideoAdListener(mFullVideoAdListener);
                mFullVideoAd.showFullAd(GMAdManager.mActivity);
            }
        });
    }

    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    private GMFullVideoAdListener mFullVideoAdListener = new GMFullVideoAdListener() {

        @Override
        public void onFullVideoAdShow() {
            // Stores the value GMAdManager.getEcpm derives from getPreEcpm() and uploads it with
            // the serving network's platform and rit ids.
            ecpm = GMAdManager.getEcpm(mFullVideoAd.getPreEcpm());
            GMAdManager.uploadShowData(GMAdManager.AD_TYPE_FULL, groupType, groupId, ecpm, mFullVideoAd.getAdNetworkPlatformId(), mFullVideoAd.getAdNetworkRitId());
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            GMAdManager.SDKLog.e(TAG, "onFullVideoAdShowFail groupType: " + groupType + " error :" + adError);
            // A failed show replaces the ad with a new load and tells the caller "failed".
            loadAd();
            videoCallback.onPlayComplete("failed");
        }

        @Override
        public void onFullVideoAdClick() {
        }

        @Override
        public void onFullVideoAdClosed() {
            // The caller hears "success" first, then a new ad object replaces the closed one. The
            // next checkIsShow accepts the new object only after it loads.
            videoCallback.onPlayComplete("success");
            loadAd();
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }


        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }
    };

    private void initConfig(){
        // With the config already loaded, loading starts now. Otherwise configLoad below calls
        // loadAd once the config arrives.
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
        // Each call replaces mFullVideoAd with a new object before requesting, so the previous
        // object is no longer reachable from this holder.
        mFullVideoAd = new GMFullVideoAd(GMAdManager.mActivity, groupId);

        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setOrientation(1)//设置期望视频播放的方向，为int型
                .build();
        mFullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback(){

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                loadSuccess = false;
                // Clearing the object is what lets the next checkIsShow start a reload.
                mFullVideoAd = null;
                GMAdManager.SDKLog.e(TAG, "onFullVideoLoadFail groupType: " + groupType + " groupId:" + groupId + " adError: " + adError);
            }

            @Override
            public void onFullVideoAdLoad() {
                loadSuccess = true;
            }

            @Override
            public void onFullVideoCached() {
                // Either the load or the cached callback marks success. checkIsShow still requires
                // isReady() before showing.
                loadSuccess = true;
                GMAdManager.SDKLog.d(TAG, "onFullVideoCached groupType: " + groupType + " ecpm: " + mFullVideoAd.getPreEcpm());
            }
        });
    }
}
