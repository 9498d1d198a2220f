/*
 * Gives a static front for a GroMore mediation setup. It starts the SDK once, picks ad unit ids
 * and group names by user channel, and forwards show and preload calls to the ad holder classes.
 * Callers pass a Context to initSDK and the Activity to preloadAd. That Activity is the context
 * for the SharedPreferences-backed day counter, so preloadAd should run before preloadRewardAd.
 * Each reward preload first works out whether the login time falls on a new calendar day, raising
 * a stored login-day count when it does, and passes that result to the reward holder.
 * uploadShowData reports each ad impression to two reporting singletons. Nested helpers handle
 * dates, storage and logging that can be switched off.
 */
package demo.gromore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.wskj.bwjj.R;

import demo.AppWsSDK.AppWsSDK;
import demo.game.GameUpload;
import demo.game.SDKConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class GMAdManager {
    public static String TAG = "GMAdMgr_";
    /**
     * Set on every initSDK call, even after the first call has already started the SDK.
     */
    public static Context mContext;
    public static Activity mActivity;
    private static boolean isInitSdk = false;//true只进行一次初始化
    public static final String AD_GROUP_TYPE_A = "a";//第一层广告
    public static final String AD_GROUP_TYPE_B = "b";//第二层广告
    public static final String AD_GROUP_TYPE_C = "c";//第三层广告
    public static final String AD_GROUP_TYPE_D = "d";//第四层广告
    public static final String AD_GROUP_TYPE_E = "e";//第五层广告
    public static final String AD_GROUP_TYPE_ZR = "zr";//赚人的第一层广告
    public static final String AD_GROUP_TYPE_ZR2 = "zr2";//赚人的第二层广告

    public static final int AD_TYPE_REWARD = 1;//激励视频
    public static final int AD_TYPE_SPLASH = 2;//开屏
    public static final int AD_TYPE_INTERSTITIAL = 3;//插屏
    public static final int AD_TYPE_NATIVE = 4;//信息流
    public static final int AD_TYPE_FULL = 5;//全屏视频
    public static final int AD_TYPE_BANNER = 6;//banner
    /**
     * Set by showRewardVideoAd and read by uploadShowData for every ad type, so non-reward reports
     * carry the last reward name.
     */
    public static String rewardVideoName = "";//当前激励视频名称
    /**
     * One shared switch for all SDKLog levels.
     */
    private static int LOG_STATUS = 1;

    public static void onPause() {
    }

    public static void onResume() {
    }

    private static String userChannel() {
        return AppWsSDK.getInstance().user_channel;
    }

    public static GameUpload gameConfig() {
        return GameUpload.getInstance();
    }

    private static boolean isZRChannel() {
        // Four channels use the reduced two-group ad set: "zr", "lb", "sj" and "wd".
        return userChannel().equals("zr") || userChannel().equals("lb") || userChannel().equals("sj") || userChannel().equals("wd");
    }

    public static String[] group() {
        if (isZRChannel()) {
            String c = userChannel();
            String[] r;
            // Example: channel "lb" gives {"lb_zr", "lb_zr2"}, while "zr" falls to the default and
            // gives {"zr", "zr2"}. Channels outside the four get the five groups "a" to "e".
            switch (c) {
                case "lb":
                case "sj":
                case "wd":
                    r = new String[]{c + "_zr", c + "_zr2"};
                    break;
                default:
                    r = new String[]{AD_GROUP_TYPE_ZR, AD_GROUP_TYPE_ZR2};
                    break;
            }
            return r;
        } else {
            return new String[]{AD_GROUP_TYPE_A, AD_GROUP_TYPE_B, AD_GROUP_TYPE_C, AD_GROUP_TYPE_D, AD_GROUP_TYPE_E};
        }
    }

    public static String[] rewardId() {
        if (isZRChannel()) {
            // These channels take the reward ids at indexes 3 and 4, so gm_rewardId needs at least
            // five entries. The full-video, interstitial and native lists below need at least
            // three, for index 2.
            return new String[]{SDKConfig.gm_rewardId[3], SDKConfig.gm_rewardId[4]};
        } else {
            return SDKConfig.gm_rewardId;
        }
    }

    public static String[] fullVideoId() {
        if (isZRChannel()) {
            return new String[]{SDKConfig.gm_fullVideoId[2]};
        } else {
            return SDKConfig.gm_fullVideoId;
        }
    }

    public static String[] interstitialId() {
        if (isZRChannel()) {
            return new String[]{SDKConfig.gm_interstitialId[2]};
        } else {
            return SDKConfig.gm_interstitialId;
        }
    }

    public static String[] nativeId() {
        if (isZRChannel()) {
            return new String[]{SDKConfig.gm_nativeId[2]};
        } else {
            return SDKConfig.gm_nativeId;
        }
    }

    public static String splashId() {
        return SDKConfig.gm_splashId;
    }

    public static String splashTTAppId() {
        return SDKConfig.tt_splash_appId;
    }

    public static String splashTTAdnId() {
        return SDKConfig.tt_splash_adnId;
    }

    /**
     * 初始化GroMore广告SDK
     */
    public static void initSDK(Context cxt) {
        mContext = cxt;
        if (isInitSdk) return;
        // The flag is set before initialize runs, so a failed initialize is not retried by later
        // calls.
        isInitSdk = true;
        try {
            GMMediationAdSdk.initialize(cxt, buildConfig(cxt));
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e(TAG, "initSDK Exception " + e);
        }
    }

    /**
     * 保存Activity
     */
    public static void preloadAd(Activity act) {
        // No ad is loaded here. The Activity stored here is later used as the SharedPreferences
        // context for the day counter.
        mActivity = act;
    }

    /**
     * 预加载激励视频，插屏。。。
     */
    public static void preloadRewardAd(Map info, long time_) {
        // The day check runs first. It reads and writes storage through mActivity and may raise
        // the login-day count before any holder preloads.
        boolean isToday = checkIsToday(time_);
        // The segment channel is set before the four preloads, which run in this order:
        // interstitial, full, native, reward.
        updateUserInfoForSegment(userChannel());
        GMInterstitialFullAdHolder.preloadAd("interstitial");
        GMInterstitialFullAdHolder.preloadAd("full");
        GMNativeAdHolder.preloadAd();
        GMRewardAdHolder.preloadAd(info, isToday);
    }

    /**
     * 显示开屏广告
     *
     * @param cxt
     */
    public static void showSplashAd(Context cxt) {
        // The splash is shown by launching GMSplashAdHolder as its own Activity from the given
        // Context.
        Intent intent = new Intent(cxt, GMSplashAdHolder.class);
        cxt.startActivity(intent);
    }

    public static void showNativeAd() {//显示信息流广告
        GMNativeAdHolder.showNativeAd();
    }

    public static void hideNativeAd() {
        GMNativeAdHolder.hideNativeAd();
    }

    public static void showRewardVideoAd(String name, CallBack callBack) {
        rewardVideoName = name;
        GMRewardAdHolder.showRewardAd(name, callBack);
    }

    public static void showInterstitialAd() {//显示插屏
        // The interstitial passes a null callback, while the full-screen video passes on the
        // caller's callback.
        GMInterstitialFullAdHolder.showInterstitialFullAd("interstitial", null);
    }

    public static void showFullVideoAd(CallBack callBack) {//显示全屏
        GMInterstitialFullAdHolder.showInterstitialFullAd("full", callBack);
    }

    public static void hideBannerAd() {
    }

    public static void showBannerAd() {
    }

    public static float getEcpm(String ecpmStr) {
        float ecpm = 0;
        try {
            // Example: "-2" becomes 0 and "12.5" gives 12.5. Text that fails to parse, or null,
            // leaves the result at 0 because the exception is swallowed.
            if ("-1".equals(ecpmStr) || "-2".equals(ecpmStr) || "-3".equals(ecpmStr)) {
                ecpmStr = "0";
            }
            ecpm = Float.parseFloat(ecpmStr);
        } catch (Exception e) {

        }
        return ecpm;
    }

    public static void uploadShowData(int adType, String adGroup, String adid, float cpmPrice, int ritplatformid, String ritid) {
        String ritplatformName = getRitPlatformName(ritplatformid);
        GMAdManager.SDKLog.d(GMAdManager.TAG, "uploadShowData: adType: " + GMAdManager.adName(adType) + " groupType:" + adGroup + " groupId：" + adid + " ecpm:" + cpmPrice + " ritPlatformId:" + ritplatformid + " ritId:" + ritid + " ritPlatformName:" + ritplatformName);
        // Reward impressions send the group id and platform details to AppWsSDK, while other types
        // send only type and price. Both paths send the same start data to GameUpload.
        if (adType == GMAdManager.AD_TYPE_REWARD) {
            AppWsSDK.getInstance().uploadRewardAdData(adType, cpmPrice, adid, ritplatformid, ritid);
            GameUpload.getInstance().uploadAdStartData(adType, rewardVideoName, cpmPrice, ritplatformName);
        } else {
            AppWsSDK.getInstance().uploadOtherAdData(adType, cpmPrice);
            GameUpload.getInstance().uploadAdStartData(adType, rewardVideoName, cpmPrice, ritplatformName);
        }
    }

    private static boolean checkIsToday(long time_) {
        // Starts false, so an exception during the date comparison counts as a new day.
        boolean dt = false;
        //存储对应的天数和当天的time
        //检测是否是新的一天
        try {
            String day = CurrencyMgr.timeStampDate(GMAdManager.getSaveTime());//存储的日期
            String day_now = CurrencyMgr.timeStampDate(time_);//刚刚登录的日期
            // On the first run the stored time defaults to 0, whose date differs from the login
            // date. So the first call records the time and raises the day count to 1.
            int dt_ = CurrencyMgr.differentDays(day, day_now);
            dt = dt_ == 0;
            SDKLog.d(GMAdManager.TAG, "checkIsToday 检测是否是新一天 " + !dt + " day:" + dt_ + " saveTime" + day + " nowTime" + day_now);
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.e(GMAdManager.TAG, "checkIsToday Exception " + e);
        }
        // When the day differs, the new time is stored and the login-day count rises by one. On
        // the same day nothing is written.
        if (!dt) {
            setSaveTime(time_);//存储为当天时间
            setLoginDay(GMAdManager.getLoginDay() + 1);//当前登陆天数+1
        }
        return dt;
    }

    private static void updateUserInfoForSegment(String channel) {
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setChannel(channel);//你的渠道名称，如OPPO
        GMMediationAdSdk.setUserInfoForSegment(userInfo);
        SDKLog.d(TAG, "updateUserInfoForSegment channel: " + channel);
    }

    private static GMAdConfig buildConfig(Context cxt) {
        // The publisher device id comes from getAndroidId and is null if reading it failed.
        GMAdConfig.Builder gromore_config = new GMAdConfig
                .Builder()
                .setAppId(SDKConfig.gm_appId)
                .setAppName(cxt.getString(R.string.app_name))
                .setDebug(false)
                .setPublisherDid(CurrencyMgr.getAndroidId(cxt))
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption
                        .Builder()
                        .setIsPaid(false)  //是否是付费用户
                        .setTitleBarTheme(0)  //落地页主题
                        .setAllowShowNotify(true)  //是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true)  //是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(4, 3)  //允许直接下载的网络状态集合
                        .setIsUseTextureView(true)  //设置视频播放器用textureView播放
                        .setNeedClearTaskReset()
                        .setKeywords("") //设置开发者自定义的广告关键词
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                });
        return gromore_config.build();
    }

    private static void setSaveTime(long saveTime) {
        try {
            DataStorage.put(mActivity, "save_time", saveTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long getSaveTime() {
        // The default is passed as a Long, so DataStorage.get reads the key with getLong.
        // setSaveTime also stores a Long, so the types match.
        long saveTime = 0l;
        try {
            saveTime = (long) DataStorage.get(mActivity, "save_time", 0l);//设置默认值
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveTime;
    }

    //第x天登录游戏
    private static void setLoginDay(int _day) {
        try {
            // Stored as an Integer, which matches the Integer default that getLoginDay reads with.
            DataStorage.put(mActivity, "video_login_day", _day);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getLoginDay() {
        int _day = 0;
        try {
            Object ret = DataStorage.get(mActivity, "video_login_day", 0);
            // A null result falls back to 0 before the cast to int.
            _day = ret == null ? 0 : (int) ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _day;
    }

    /**
     * Unknown types give "".
     */
    private static String adName(int adType_) {
        String name = "";
        switch (adType_) {
            case AD_TYPE_REWARD:
                name = "激励视频";
                break;
            case AD_TYPE_SPLASH:
                name = "开屏";
                break;
            case AD_TYPE_INTERSTITIAL:
                name = "插屏";
                break;
            case AD_TYPE_NATIVE:
                name = "信息流";
                break;
            case AD_TYPE_FULL:
                name = "全屏视频";
                break;
            case AD_TYPE_BANNER:
                name = "BANNER";
                break;
            default:
                break;
        }
        return name;
    }

    public static String getRitPlatformName(int platformId) {
        // Maps platform ids 3, 1 and 7 to display names; any other id gives "".
        if (platformId == 3) {//广点通
            return "优量汇";
        } else if (platformId == 1) {
            return "穿山甲";
        } else if (platformId == 7) {
            return "快手";
        }
        return "";
    }

    protected static class CurrencyMgr {
        public static String ObjectTojsonStr(Map info) {
            return JSON.toJSONString(info);
        }

        public static String timeStampDate(long now) {
            // Formats in the default time zone to whole seconds, and differentDays parses this
            // same pattern back.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(new Date(now));
        }

        public static long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        /**
         * Counts calendar days between the two dates from year and day-of-year, ignoring the time
         * of day. Example in one year: day 40 to day 41 gives 1. Across years: day 365 of a
         * non-leap year to day 1 of the next gives 365 + (1 - 365) = 1.
         */
        public static int differentDays(String day1, String day2) throws Exception {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date begin = dfs.parse(day1);
            Date end = dfs.parse(day2);

            Calendar beginCalendar = Calendar.getInstance();
            beginCalendar.setTime(begin);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(end);

            int day1_ = beginCalendar.get(Calendar.DAY_OF_YEAR);
            int day2_ = endCalendar.get(Calendar.DAY_OF_YEAR);
            int year1 = beginCalendar.get(Calendar.YEAR);
            int year2 = endCalendar.get(Calendar.YEAR);
            if (year1 != year2) {
                int timeDistance = 0;
                for (int i = year1; i < year2; i++) {
                    // Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400,
                    // adds 366 days.
                    if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                        timeDistance += 366;
                    } else {
                        timeDistance += 365;
                    }
                }
                timeDistance = timeDistance + (day2_ - day1_);
                return timeDistance;
            } else {
                int timeDistance = day2_ - day1_;
                System.out.println("判断day2 - day1 : " + timeDistance);
                return timeDistance;
            }
        }

        public static String getAndroidId(Context cxt) {
            String androidId = null;
            try {
                // Any exception leaves androidId null, and null is returned.
                androidId = Settings.System.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
                SDKLog.d(TAG, "getAndroidId " + androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return androidId;
        }
    }

    public static class DataStorage {
        public static final String FILE_NAME = "ad_data";

        /**
         * Chooses the editor method from the value's runtime type. Any other type is stored as its
         * toString text, so it reads back only with a String default.
         */
        public static void put(Context context, String key, Object object) {

            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, object.toString());
            }
            SharedPreferencesCompat.apply(editor);
        }

        /**
         * Branches on the default's type, so the default must match how the key was stored. A
         * default of any other type returns null without reading.
         */
        public static Object get(Context context, String key, Object defaultObject) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            return null;
        }

        public static void remove(Context context, String key) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            SharedPreferencesCompat.apply(editor);
        }

        public static void clear(Context context) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            SharedPreferencesCompat.apply(editor);
        }

        public static boolean contains(Context context, String key) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            return sp.contains(key);
        }

        public static Map<String, ?> getAll(Context context) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            return sp.getAll();
        }

        private static class SharedPreferencesCompat {
            /**
             * Looked up once when the class loads; null if Editor has no apply method.
             */
            private static final Method sApplyMethod = findApplyMethod();

            @SuppressWarnings({"unchecked", "rawtypes"})
            private static Method findApplyMethod() {
                try {
                    Class clz = SharedPreferences.Editor.class;
                    return clz.getMethod("apply");
                } catch (NoSuchMethodException e) {
                }

                return null;
            }

            /**
             * Uses the asynchronous apply when it is available. If the method is missing or the
             * reflective call fails, the edit is written by the synchronous commit instead.
             */
            public static void apply(SharedPreferences.Editor editor) {
                try {
                    if (sApplyMethod != null) {
                        sApplyMethod.invoke(editor);
                        return;
                    }
                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                }
                editor.commit();
            }

        }
    }

    public static interface CallBack {
        public void onPlayComplete(String msg);
    }

    /**
     * Each level forwards to android.util.Log only while LOG_STATUS equals 1.
     */
    protected static class SDKLog {
        public static void v(String tag, String msg) {
            if (LOG_STATUS == 1) {
                Log.v(tag, msg);
            }
        }

        public static void d(String tag, String msg) {
            if (LOG_STATUS == 1) {
                Log.d(tag, msg);
            }
        }

        public static void i(String tag, String msg) {
            if (LOG_STATUS == 1) {
                Log.i(tag, msg);
            }
        }

        public static void w(String tag, String msg) {
            if (LOG_STATUS == 1) {
                Log.w(tag, msg);
            }
        }

        public static void e(String tag, String msg) {
            if (LOG_STATUS == 1) {
                Log.e(tag, msg);
            }
        }
    }

}
