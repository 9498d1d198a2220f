/*
 * Singleton front end of an analytics reporting SDK. init stores the app and channel ids and the
 * device identifiers, builds an escaped user agent, starts duration timing and reports activation.
 * Each upload method hands its data to the DataAcquisition singleton, except when
 * PlatformManager.isGreen is 1, in which case it returns early. IMEI and OAID are persisted
 * through DataStorageUtils with mActivity as the context, so init must run first. onPause and
 * onDestroy end the timing started by init.
 */
package demo.AppWsSDK;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import demo.Utils.CommonUtils;
import demo.game.PlatformManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据采集sdk
 */
public class AppWsSDK {
    /**
     * Tag passed to every SDKLog call in this class.
     */
    public static String TAG = "AppWsSDK_";

    /**
     * Report and advertising-config endpoints; protected and not final, so a subclass may replace
     * them.
     */
    protected String URL = "https://data.report.example/v2/report/";
    protected String CONFIG_URL = "https://data.report.example/v2/advertising/";

    /**
     * Created lazily on the first getInstance call, then returned by every later call.
     */
    private static AppWsSDK instance;
    /**
     * Read by every SDKLog method; any value other than 1 silences all SDK logging.
     */
    private int LOG_STATUS = 1;   //是否输出日志 1:输出日志
    public Activity mActivity;


    /**
     * Public identity fields, filled by init and uploadLoginData, which anything can read or
     * overwrite directly.
     */
    public String android_id = "";
    public String ua = "";
    public int app_id = 0;
    public int agent_pack_id = 0;
    public String user_channel = "zr";
    public String open_id = "";
    protected int aggregationPlatformType = 2;

    protected AppWsSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppWsSDK getInstance() {
        if (instance == null) {
            instance = new AppWsSDK();

        }
        return instance;
    }

    /**
     * 初始化
     * @param activity
     * @param app_id 应用id
     * @param agent_pack_id 渠道id
     * @param androidId androidId
     * @param oaId oaId
     */
    public void init(Activity activity, int app_id, int agent_pack_id, String androidId, String oaId) {
        // The activity must be stored first, because getOaid, setOaid and getUserAgent below all
        // use it as their context.
        this.mActivity = activity;
        this.app_id = app_id;
        this.agent_pack_id = agent_pack_id;
        this.android_id = androidId;
        // First write wins: an OAID already in storage is kept over the argument, and a null
        // argument leaves storage untouched.
        if (null != oaId && getOaid().equals("")) {
            setOaid(oaId);
        }

        // The user agent is computed once here and cached for later reports.
        this.ua = getUserAgent();
        SDKLog.d(TAG, "init app_id:" + this.app_id + " agent_pack_id:" + this.agent_pack_id + " android_id:" + this.android_id + " oa_id:" + getOaid() + " ua:" + this.ua);

        // 开始激活计时
        DataAcquisition.getInstance().startDuration();
        // 上传激活数据
        uploadActivationData();
    }

    /**
     * 上传激活数据
     */
    public void uploadActivationData() {
        // Green mode suppresses only the upload; init has already started duration timing before
        // this runs.
        if (isGreenVersion()) {
            return;
        }
        DataAcquisition.getInstance().activationDataUpload();
    }

    /**
     * 上传IMEI
     *
     * @param imei
     * @param oaid
     */
    public void uploadImeiData(String imei, String oaid) {

        // Same first-write-wins rule for IMEI and OAID as in init. Storing happens before the
        // green check, so identifiers are persisted even in green mode.
        if (null != imei && getImei().equals("")) {
            setImei(imei);
        }
        if (null != oaid && getOaid().equals("")) {
            setOaid(oaid);
        }

        SDKLog.d(TAG, "uploadImeiData imeis " + imei + " oaid:" + oaid);
        if (isGreenVersion()) {
            return;
        }
        DataAcquisition.getInstance().imeiDataUpload();
    }

    /**
     * 上传登录数据
     *
     * @param openId
     */
    public void uploadLoginData(String openId) {
        // A null openId keeps the earlier value. The id is stored even when the upload is then
        // skipped.
        if (null != openId)
            this.open_id = openId;

        if (isGreenVersion()) {
            return;
        }
        DataAcquisition.getInstance().loginDataUpload();
    }

    /**
     * 上传用户( 1：创建角色信息 2：角色升级信息)
     *
     * @param type      (1：创建角色信息 2：角色升级信息)
     * @param levelOrId 创建角色 角色id  角色升级 角色等级
     */
    public void uploadUserInfoData(int type, int levelOrId) {
        if (isGreenVersion()) {
            return;
        }
        DataAcquisition.getInstance().userInfoDataUpload(type, levelOrId);
    }


    /**
     * 上传激励广告数据
     *
     * @param adPositionId      广告位id
     * @param ecpm              ecpm
     * @param advertiserId      广告商id
     * @param ritPlatformId     广告平台id
     * @param adPositionIdAgent 代理商广告位id
     */
    public void uploadRewardAdData(int adPositionId, float ecpm, String advertiserId, int ritPlatformId, String adPositionIdAgent) {
        if (isGreenVersion()) {
            return;
        }
        SDKLog.d(TAG, "上传广告数据 adType: " + adPositionId + " ecpm:" + ecpm + " advertiserId:" + advertiserId + " ritPlatformId:" + ritPlatformId + " ritId:" + adPositionIdAgent);
        DataAcquisition.getInstance().rewardAdDataUpload(adPositionId, ecpm, advertiserId, ritPlatformId, adPositionIdAgent);
    }


    // 可选字段
    public final int AD_TYPE_REWARD = 1;
    /**
     * These are final instance fields with constant initializers, so they count as compile-time
     * constants and can serve as switch case labels.
     */
    public final int AD_TYPE_SPLASH = 2;
    public final int AD_TYPE_INTERSTITIAL = 3;
    public final int AD_TYPE_NATIVE = 4;
    public final int AD_TYPE_FULL = 5;
    public final int AD_TYPE_BANNER = 6;

    /**
     * 上传其他广告数据
     *
     * @param adType 广告类型( 2:开屏，3：插屏，4：信息流，5：全屏，6：banner)
     * @param ecpm   ecpm
     */
    public void uploadOtherAdData(int adType, float ecpm) {
        if (isGreenVersion()) {
            return;
        }
        // Only types 2 to 5 do anything. Type 1, type 6 and any other value match no case and are
        // ignored; rewarded ads go through uploadRewardAdData instead.
        switch (adType) {

            case AD_TYPE_SPLASH:
                DataAcquisition.getInstance().addSplashAdData(ecpm);
                break;

            case AD_TYPE_INTERSTITIAL:
                DataAcquisition.getInstance().addInterstitialAdData(ecpm);
                break;

            case AD_TYPE_NATIVE:
                DataAcquisition.getInstance().addNativeAdData(ecpm);
                break;

            case AD_TYPE_FULL:
                DataAcquisition.getInstance().addFullAdData(ecpm);
                break;

        }
    }


    ////-===========下面方法不用管===========================

    /**
     * 获取广告投放配置
     */
    public void getAdConfig(CallBack callBack) {
        // Unlike the upload methods, this has no green-mode check.
        DataAcquisition.getInstance().adConfig(callBack);
    }

    private String getUserAgent() {
        String userAgent = "";
        // On API 17 and later the WebView default agent is used, and the http.agent system
        // property is the fallback if that throws. Older versions use the property directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(this.mActivity);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
                SDKLog.e(TAG, "getUserAgent error: " + e);
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if ((c <= 0x1f || c >= 0x7f)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return (sb.toString());
    }

    private boolean isGreenVersion() {
        // PlatformManager.isGreen is a static flag, so the value of 1 is read on every call rather
        // than cached.
        return 1 == PlatformManager.isGreen;
    }

    /**
     * 解析来自服务器的数据
     *
     * @param str 来自服务器的数据
     * @return 解析后的数据map
     */
    protected Map parsingServerData(String str) {
        // Expects JSON such as {"code":200,"result":{...}}. A code of 200 returns the result map,
        // or an empty map if result is null. A missing or non-numeric code, a result that is not a
        // map, or a parse failure ends in the catch, which also returns an empty map. Callers
        // therefore cannot tell an error from an empty result.
        try {
            Map obj = CommonUtils.jsonStrToObject(str);
            int errorCode = Integer.parseInt(obj.get("code").toString());
            if (200 == errorCode) {
                Map objResult = (Map) obj.get("result");
                if (null == objResult) {
                    objResult = new HashMap();
                }
                return objResult;
            }
            return new HashMap();
        } catch (Exception ex) {
            SDKLog.e(TAG, "parsingServerData  Exception: " + ex);
            return new HashMap();
        }
    }


    /**
     * 显示日志
     */
    protected static class SDKLog {
        /**
         * Each level calls getInstance, so logging creates the singleton if it does not exist yet.
         */
        public static void v(String tag, String info) {
            if (AppWsSDK.getInstance().LOG_STATUS==1) {
                Log.v(tag, info);
            }
        }
        public static void d(String tag, String info) {
            if (AppWsSDK.getInstance().LOG_STATUS==1) {
                Log.d(tag, info);
            }
        }
        public static void i(String tag, String info) {
            if (AppWsSDK.getInstance().LOG_STATUS==1) {
                Log.i(tag, info);
            }
        }
        public static void w(String tag, String info) {
            if (AppWsSDK.getInstance().LOG_STATUS==1) {
                Log.w(tag, info);
            }
        }

        public static void e(String tag, String info) {
            if (AppWsSDK.getInstance().LOG_STATUS==1) {
                Log.e(tag, info);
            }
        }
    }


    /**
     * A null date gives 0. Milliseconds are divided by 1000 and truncated, so 5,999 ms becomes 5.
     * A result outside int range makes Integer.valueOf throw NumberFormatException.
     */
    protected int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(date.getTime() / 1000));
    }

    /**
     * Receives the raw result string passed back by DataAcquisition.adConfig.
     */
    public interface CallBack {
        public void complete(String result);

    }

    /**
     * Does nothing; startDuration is called from init, not on resume.
     */
    public void onResume() {

    }

    /**
     * Ends the duration timing, then calls checkOtherAdData. onDestroy makes the same two calls in
     * the same order.
     */
    public void onPause() {
        DataAcquisition.getInstance().endDuration();

        DataAcquisition.getInstance().checkOtherAdData();
    }

    public  void  onDestroy(){
        DataAcquisition.getInstance().endDuration();

        DataAcquisition.getInstance().checkOtherAdData();
    }

    /**
     * Stored under the key app_ws_sdk_imei; any exception is logged and swallowed, so a failed
     * write is silent to callers.
     */
    public void setImei(String imei) {
        try {
            DataStorageUtils.put(this.mActivity, "app_ws_sdk_imei", imei);
        } catch (Exception ex) {
            SDKLog.e(TAG, "setImei error " + ex);
        }
    }

    public String getImei() {
        try {
            // The stored value is cast to String; an absent key yields the default "", which is
            // what the first-write checks compare against.
            return (String) DataStorageUtils.get(this.mActivity, "app_ws_sdk_imei", "");
        } catch (Exception ex) {
            SDKLog.e(TAG, "getImei error " + ex);
            return "";
        }
    }

    public void setOaid(String oaid) {
        try {
            // Stored under the key app_ws_sdk_oaid, with the same swallow-and-log handling as
            // setImei.
            DataStorageUtils.put(this.mActivity, "app_ws_sdk_oaid", oaid);
        } catch (Exception ex) {
            SDKLog.e(TAG, "setOaid error " + ex);
        }
    }

    public String getOaid() {
        try {
            // Returns "" both when nothing is stored and when reading fails, so either case lets
            // the next non-null OAID be written.
            return (String) DataStorageUtils.get(this.mActivity, "app_ws_sdk_oaid", "");
        } catch (Exception ex) {
            SDKLog.e(TAG, "getOaid error " + ex);
            return "";
        }
    }
}
