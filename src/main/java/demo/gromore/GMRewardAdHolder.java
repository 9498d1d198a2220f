/*
 * Runs rewarded-video ads for each configured group: each ad loads in the background, the first
 * ready one is shown, and the result goes to a GMAdManager.CallBack as a JSON string. preloadAd
 * creates one holder per GMAdManager.rewardId() entry, and only on its first call; each
 * constructor waits for the SDK config and then loads. showRewardAd walks the holders in sorted
 * key order, and showAd binds the caller's callback and the shared listener before playing.
 * Closing the ad reports success and reloads, while a show failure reports failed and reloads.
 * Consecutive load failures are counted per group type in GMAdManager.DataStorage, and reaching
 * failedNumMax pauses loading for a cool-down set by type.
 */
package demo.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import demo.Utils.LogUtils;
import demo.game.PlatformManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GMRewardAdHolder
{
    private static String TAG = GMAdManager.TAG+"RewardAdHolder";

    private String groupType = null;
    private String groupId = null;
    private int playNumMax = 50;
    /**
     * A TreeMap keeps its keys sorted, so showRewardAd tries group types in ascending string
     * order.
     */
    private static Map<String,GMRewardAdHolder> adMap = new TreeMap<>();

    private GMSettingConfigCallback mSettingConfigCallback = () -> loadAd();
    private GMRewardAd mRewardAd;

    private boolean isLoading = false;// 标识是否正在加载广告，避免重复loadAd
    private boolean loadSuccess = false;// 标识是否加载广告成功可以调用isReady()
    private boolean playFinish = false;// 标识本次穿山甲广告是否播放完成

    private float ecpm = 0;// 标识本次穿山甲广告的ecpm

    private int failedNumMax = 10;// 最大连续加载失败次数

    /**
     * Callback for the current show, set in showAd and called by the listener when the ad closes
     * or fails to show.
     */
    private GMAdManager.CallBack videoCallback;

    public GMRewardAdHolder(String groupType, String groupId, int  playNumMax)
    {
        super();
        this.groupType = groupType;
        this.groupId = groupId;
        this.playNumMax =  playNumMax;
        initConfig();
    }

    public static void preloadAd(Map data, boolean productSwitch){
        // Holders are created only on the first call; later calls return without touching the map.
        if(!adMap.isEmpty())
            return;

        for(int i = 0;i < GMAdManager.rewardId().length;i++)
        {
            String type = GMAdManager.group()[i];
            String groupId = GMAdManager.rewardId()[i];
            GMRewardAdHolder videoAd = new  GMRewardAdHolder(type,groupId, 30);
            adMap.put(type,videoAd);
            GMAdManager.SDKLog.d(TAG,"preloadAd success groupType："+type+" groupId: "+groupId);
        }
    }

    public static void showRewardAd(String type, GMAdManager.CallBack callback){
        GMRewardAdHolder videoAd = null;
        //遍历
        for (String key : adMap.keySet()) {
            GMRewardAdHolder holder = adMap.get(key);
            GMAdManager.SDKLog.d(TAG,"showRewardAd key: "+key+" groupType: "+holder.groupType+" groupId: "+holder.groupId);

            // The -1 argument is never compared against anything; readiness depends only on
            // isReady().
            boolean check = holder.checkIsShow(-1);
            if(check){
               videoAd = holder;
               break;
            }
        }

        // When no holder is ready, the caller gets a failed result at once, and every holder
        // checked has already asked for a reload.
        if(videoAd == null){
            // 返回
            callback.onPlayComplete("{\"type\":\"failed\"}");
            return;
        }

        PlatformManager.statisticalYMEvents("video_all_show", GMAdManager.rewardVideoName);

        // 显示广告
        videoAd.showAd(callback);

    }

    // 校验是否显示
    public boolean checkIsShow(double ecpm)
    {
        GMAdManager.SDKLog.d(TAG,"checkIsShow groupType:" + groupType + " loadSuccess: " + loadSuccess + " isReady:" + (mRewardAd != null && mRewardAd.isReady()));

        // A null or unready ad requests a load, which checkHaveLoadAd may refuse while a load is
        // running or during a cool-down.
        if (mRewardAd == null || !mRewardAd.isReady())
        {
            loadAd();
            return false;
        }else {
            return true;
        }
    }
    public void showAd(GMAdManager.CallBack callback){
        GMAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback and listener are bound at show time, so listener events report to
                // the callback of the latest show on this holder.
                videoCallback = callback;
                mRewardAd.setRewardAdListener(mRewardedAdListener);
                mRewardAd.showRewardAd(GMAdManager.mActivity);
            }
        });
    }

    private void initConfig(){
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadAd()
    {
        // checkHaveLoadAd both makes the decision and sets isLoading, so loads cannot overlap.
        if(!checkHaveLoadAd())
            return;

        mRewardAd = new GMRewardAd(GMAdManager.mActivity, groupId);

        // Colon-joined os, game, user channel, unionid, openid and androidid from gameConfig, sent
        // unchanged under three network keys.
        String extraData = GMAdManager.gameConfig().os()+":"+GMAdManager.gameConfig().game() +":"+ GMAdManager.gameConfig().user_channel()+":"+GMAdManager.gameConfig().unionid()+":"+GMAdManager.gameConfig().openid()+":"+GMAdManager.gameConfig().androidid();

        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", extraData);
        customData.put("gdt", extraData);
        customData.put("ks", extraData);

        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder().
                setMuted(true).
                setVolume(0)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setRewardName("金币")
                .setRewardAmount(3)   //奖励的数量
                .setUserID(GMAdManager.gameConfig().unionid())
                .setOrientation(1)
                .build();

        mRewardAd.loadAd(adSlotRewardVideo, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoCached() {
                // Both the cached and the loaded event count as success; a repeated success only
                // resets the counter again.
                loadCallback("success");
                GMAdManager.SDKLog.d(TAG,"onRewardVideoCached groupType: "+groupType+" ecpm: "+mRewardAd.getPreEcpm()+" baseEcpm: "+mRewardAd.getBestEcpm());
            }

            @Override
            public void onRewardVideoAdLoad() {
                loadCallback("success");
            }

            @Override
            public void onRewardVideoLoadFail(AdError error) {
                // Each failure raises the counter that can start the cool-down.
                loadCallback("failed");
                GMAdManager.SDKLog.e(TAG,"onRewardVideoLoadFail groupType: "+groupType+" groupId:"+groupId+" adError: "+error);
            }
        });
    }

    // 激励视频广告各种回调
    private GMRewardedAdListener mRewardedAdListener = new GMRewardedAdListener() {

        @Override
        public void onRewardedAdShow() {
            // The eCPM is captured at show time and read later by onRewardedAdClosed.
            ecpm = GMAdManager.getEcpm(mRewardAd.getPreEcpm());
            int platformId = mRewardAd.getAdNetworkPlatformId();
            GMAdManager.uploadShowData(GMAdManager.AD_TYPE_REWARD,groupType, groupId, ecpm, platformId, mRewardAd.getAdNetworkRitId());
        }

        @Override
        public void onRewardClick() {
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedAdClosed() {
            LogUtils.d(TAG,"onRewardedAdClosed"+groupType);
            // Dividing by 100 rescales the reported value; for example, an ecpm of 1500 becomes
            // 15.0.
            float show_ecpm = ecpm/100;
            String ad_platform = GMAdManager.getRitPlatformName(mRewardAd.getAdNetworkPlatformId());
            String ad_platform_id = mRewardAd.getAdNetworkRitId();
            String dbg = "广告组类型："+groupType+" 平台类型："+ad_platform+" 广告位ID："+ad_platform_id+" ecpm："+show_ecpm+" 日期:"+ GMAdManager.CurrencyMgr.timeStampDate(System.currentTimeMillis()) ;
            // The JSON carries type, ecpm, info and ad_platform. Success is reported on close
            // whatever happens in onRewardVerify, which has an empty body.
            String videoInfo = videoFuncParam("success",""+show_ecpm,dbg,ad_platform);

            videoCallback.onPlayComplete(videoInfo);
            // Reloading after close means the next show can find an ad ready.
            loadAd();
        }

        @Override
        public void onVideoComplete() {
            GMAdManager.SDKLog.d(TAG,"onVideoComplete groupType: "+groupId );
        }

        @Override
        public void onVideoError() {
            GMAdManager.SDKLog.e(TAG,"onVideoError groupType: "+groupId);
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            GMAdManager.SDKLog.e(TAG,"onRewardedAdShowFail groupType:"+groupType+"adError: "+adError);
            // 重新加载
            loadAd();
            // 播放失败
            videoCallback.onPlayComplete("{\"type\":\"failed\"}");
        }
    };

    private boolean checkHaveLoadAd() {
        // A running load blocks a new one whatever the failure count.
        if (isLoading){
            return false;
        }
        // 1、校验是否达到最大失败次数
        int loadFailedNum = getLoadFailedNum(groupType);
        boolean isLoadAd = false;
        // Below the threshold the load goes ahead; at failedNumMax (10) or more failures it has to
        // wait for the cool-down.
        if (failedNumMax > loadFailedNum){
            isLoadAd = true;
        }else {
            // 校验是否达到最大CD时间
            long currentTimeMillis = System.currentTimeMillis();
            long loadCDTime = getLoadCDTime(groupType);
            // Whole minutes since the threshold was last reached; a stored time of 0 gives a very
            // large value and lets the load through.
            long cdMillis = currentTimeMillis - loadCDTime;
            long cdSecond = cdMillis/1000;
            long cdMinute = cdSecond/60;
            long cdMax;
            // Cool-down by type: a and b wait 60 minutes, c waits 30, and any other type loads at
            // once. Example: type c stamped 20 minutes ago gives cdMinute 20 < 30, so no load
            // happens; at 30 minutes the counter resets to 0 and loading resumes.
            switch (groupType){
                case "a":
                case "b":
                    cdMax = 60;// 60 分钟
                    break;
                case "c":
                    cdMax = 30;// 30 分钟
                    break;
                default:
                    cdMax = 0;// 立马加载
                    break;
            }
            GMAdManager.SDKLog.d(TAG,"checkHaveLoadAd groupType："+groupType+" failedNumMax: "+failedNumMax+" cdMax: "+cdMax);
            if (cdMax <= cdMinute){
                setLoadFailedNum(groupType,0);
                isLoadAd = true;
            }
        }
        if (isLoadAd) {
            // The flag is set in the same step as the decision, so a second caller sees it
            // straight away.
            isLoading = true;
        }
        return isLoadAd;
    }
    private void loadCallback(String result) {// 加载失败/成功回调
        // Success clears the failure count. A failure adds one, and once the count reaches
        // failedNumMax it stamps the current time as the start of the cool-down.
        if (result.equals("success")){
            loadSuccess = true;
            isLoading =  false;
            setLoadFailedNum(groupType,0);
        } else {
            loadSuccess = false;
            isLoading =  false;
            setLoadFailedNum(groupType,getLoadFailedNum(groupType)+1);// 失败次数 +1
            if (failedNumMax <= getLoadFailedNum(groupType)) {
                // 最新CD时间
                long currentTimeMillis = System.currentTimeMillis();
                setLoadCDTime(groupType,currentTimeMillis);
            }
        }
    }

    // 组装广告返回值
    private String videoFuncParam(String type,String ecpm,String info,String ad_platform)
    {
        Map<String,String> result = new HashMap<>();
        result.put("type",type);
        result.put("ecpm",ecpm);
        result.put("info",info);
        result.put("ad_platform",ad_platform);
        return GMAdManager.CurrencyMgr.ObjectTojsonStr(result);
    }

    // 保存广告加载失败次数
    private static void setLoadFailedNum(String k,int v){
        try {
            // The count is stored by group type, so holders that share a type also share the
            // count; storage errors are printed and ignored.
            GMAdManager.DataStorage.put(GMAdManager.mActivity,"video_load_failed_num_"+k,v);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取广告加载失败次数
    private static int getLoadFailedNum(String k){
        try {
            int failedNum = 0;
            // Returns 0 when nothing is stored, and also when the stored value is not an Integer,
            // because the failed cast is caught.
            Object value = GMAdManager.DataStorage.get(GMAdManager.mActivity,"video_load_failed_num_"+k,failedNum);
            if(value != null){
                failedNum = (int) value;
            }
            return failedNum;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    // 保存广告最新CD时间
    private static void setLoadCDTime(String k,long v){
        try {
            GMAdManager.DataStorage.put(GMAdManager.mActivity,"video_load_cd_time_"+k,v);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取广告最新CD时间
    private static long getLoadCDTime(String k){
        try {
            long cdTime = 0;
            // Returns 0 when nothing is stored or the cast fails, and a 0 result lets
            // checkHaveLoadAd load at once.
            Object value = GMAdManager.DataStorage.get(GMAdManager.mActivity,"video_load_cd_time_"+k,cdTime);
            if(value != null){
                cdTime = (long) value;
            }
            return cdTime;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

}
