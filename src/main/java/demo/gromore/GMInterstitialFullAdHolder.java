/*
 * Holds interstitial and full-screen ads in two static maps keyed by group name, one holder per
 * group and type. preloadAd fills one map depending on adType, and each holder loads at once or
 * after the SDK config callback. showInterstitialFullAd scans the matching map, shows the first
 * holder checkIsShow accepts on the UI thread, and relays the fail or close result to the caller's
 * callback. Any holder that is not ready calls loadAd from checkIsShow, and the isLoading flag
 * keeps that to one request in flight per holder. Show data is uploaded with the ad type that
 * matches adType.
 */
package demo.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import java.util.HashMap;
import java.util.Map;

/*
全屏插屏/全屏视频加载策略：
adMap key为广告组名称
上一广告被使用后，loadAd逻辑调用在关闭事件处理函数中
 */
public class GMInterstitialFullAdHolder {
    private static String TAG = GMAdManager.TAG + "InterstitialFullAdHolder_";

    // adType: interstitial / full
    private String adType = "interstitial";
    // 广告组名称
    private String groupType = null;
    // 广告ID
    private String groupId = null;

    // 广告是否正在加载
    private boolean isLoading =  false;
    // 广告是否加载成功
    private boolean loadSuccess =  false;
    // 广告
    private GMInterstitialFullAd mInterstitialFullAd;

    /**
     * Null until the first showAd; the listener checks it before reporting, unlike the other
     * holders.
     */
    private GMAdManager.CallBack videoCallback;

    // 当前广告价格
    private float ecpm = 0;

    // 存放全部的插屏广告对象
    private static Map<String, GMInterstitialFullAdHolder> interstitialAdMap = new HashMap<>();
    // 存放全部的全屏广告对象
    private static Map<String, GMInterstitialFullAdHolder> fullAdMap = new HashMap<>();

    /*
    对外预加载函数
     */
    public static void preloadAd(String adType){
        // Only "full" fills fullAdMap; any other string fills interstitialAdMap. A null adType
        // throws a NullPointerException from equals.
        if(adType.equals("full")){
            for(int i = 0; i< GMAdManager.fullVideoId().length; i++){
                String group = GMAdManager.group()[i];
                String videoId = GMAdManager.fullVideoId()[i];
                // Full video ids are paired with group() by index, so group() must be at least as
                // long as fullVideoId().
                fullAdMap.put(group, new GMInterstitialFullAdHolder(adType,group, videoId));
            }
        }else{
            for(int i = 0; i< GMAdManager.interstitialId().length; i++){
                String group = GMAdManager.group()[i];
                String interstitialId = GMAdManager.interstitialId()[i];
                interstitialAdMap.put(group, new GMInterstitialFullAdHolder(adType,group, interstitialId));
            }
        }
    }

    /*
    外部show函数
     */
    public static void showInterstitialFullAd(String adType, GMAdManager.CallBack callBack){

        // Any adType other than "full" selects the interstitial map.
        Map<String, GMInterstitialFullAdHolder> currentMap = interstitialAdMap;
        if (adType.equals("full")) {
            currentMap = fullAdMap;
        }

        float curEcpm = 0;
        GMInterstitialFullAdHolder curAdHolder = null;
        // The loop stops at the first ready holder in HashMap iteration order. curEcpm does not
        // affect checkIsShow, so the ecpm values do not rank the holders.
        for (String key : currentMap.keySet()) {
            GMInterstitialFullAdHolder adHolder = currentMap.get(key);
            // 拿到第一个有广告的代码位
            if(adHolder.checkIsShow(curEcpm)){
                curEcpm = adHolder.ecpm;
                curAdHolder = adHolder;
                break;
            }
        }

        // With nothing ready, the callback is never called, and the holders scanned have each had
        // loadAd invoked.
        if(curAdHolder == null){
            return;
        }

        curAdHolder.showAd(callBack);
    }

    // 构造函数
    // adType: interstitial / full
    private GMInterstitialFullAdHolder(String adType, String groupType, String groupId){
        this.adType = adType;
        this.groupType = groupType;
        this.groupId = groupId;
        initConfig();
    }

    // 广告是否有效
    public boolean checkIsShow(float curEcpm){
        // Any not-ready state calls loadAd, even while a request is pending. For example, three
        // show attempts during one load cause only one request, because the later calls return at
        // the isLoading check.
        if(!loadSuccess || (mInterstitialFullAd == null || !mInterstitialFullAd.isReady())){
            // 不可用，尝试进行加载
            loadAd();
            return false;
        }

        return true;
    }

    public void showAd(GMAdManager.CallBack callBack){
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on each show, so the callback always belongs to the most recent caller.
                videoCallback = callBack;
                mInterstitialFullAd.setAdInterstitialFullListener(interstitialFullListener);
                mInterstitialFullAd.showAd(GMAdManager.mActivity);
            }
        });
    }

    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd();
        }
    };

    GMInterstitialFullAdListener interstitialFullListener = new GMInterstitialFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
            ecpm = GMAdManager.getEcpm(mInterstitialFullAd.getPreEcpm());

            // Any adType other than "interstitial" is uploaded as AD_TYPE_FULL.
            if (adType.equals("interstitial")) {
                GMAdManager.uploadShowData(GMAdManager.AD_TYPE_INTERSTITIAL, groupType, groupId, ecpm, mInterstitialFullAd.getAdNetworkPlatformId(), mInterstitialFullAd.getAdNetworkRitId());
            } else {
                GMAdManager.uploadShowData(GMAdManager.AD_TYPE_FULL, groupType, groupId, ecpm, mInterstitialFullAd.getAdNetworkPlatformId(), mInterstitialFullAd.getAdNetworkRitId());
            }
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            GMAdManager.SDKLog.d(TAG + adType, "onInterstitialFullShowFail " + adError);
            // The reload starts before the caller hears "failed". If a load is still pending,
            // isLoading makes this call a no-op.
            loadAd();

            if(videoCallback != null){
                videoCallback.onPlayComplete("failed");
            }
        }

        @Override
        public void onInterstitialFullClick() {

        }

        @Override
        public void onInterstitialFullClosed() {
            if(videoCallback != null){
                videoCallback.onPlayComplete("success");
            }
            // The ad is reloaded after the caller has been told "success", so the next show needs
            // a completed new load.
            loadAd();
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    private void initConfig(){
        // 检查广告配置GM是否已经加载完毕
        if(GMMediationAdSdk.configLoadSuccess()){
            loadAd();
        }else{
            // 注册配置加载成功后的回调
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /*
    广告加载
     */
    private void loadAd(){

        // isLoading is set before the request and cleared only by a load callback, so at most one
        // request is in flight per holder.
        if(isLoading){
            return;
        }
        isLoading = true;
        // 实例化广告
        mInterstitialFullAd = new GMInterstitialFullAd(GMAdManager.mActivity, groupId);
        // 实例化广告位参数
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())    // 设置百度广告参数
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())       // 设置优量汇的个性化参数
                .setVolume(0.5f)
                .setUserID("user123")
                .setOrientation(1)
                .build();
        //加载插全屏广告
        mInterstitialFullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                loadSuccess = true;
                isLoading = false;
            }

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // Unlike the other holders, the failed object stays non-null. Its isReady() check
                // rejects it, and with isLoading cleared the next checkIsShow loads again.
                loadSuccess = false;
                isLoading = false;
                GMAdManager.SDKLog.e(TAG + adType, "onInterstitialFullLoadFail" + "groupType:" + groupType + "groupId:" + groupId + " error : " + adError.code + ", " + adError.message);
            }

            @Override
            public void onInterstitialFullCached() {
                // Either the load or the cached callback ends loading and marks success.
                loadSuccess = true;
                isLoading = false;
            }
        });
    }
}
