/*
 * Sends device and app telemetry as JSON POSTs to an AppWsSDK server, each request on its own
 * background thread. Every upload starts from getCommonData, which reads identifiers from the
 * AppWsSDK singleton, then adds fields for its own endpoint. Ad eCPM totals build up in instance
 * fields until checkOtherAdData sends them as one batch and clears them. Play time is measured
 * between startDuration and endDuration. A SharedPreferences flag stops the IMEI activation from
 * being sent again once a response has arrived. Most uploads are skipped while AppWsSDK's open_id
 * is empty, so login has to set it first.
 */
package demo.AppWsSDK;

import android.app.Activity;
import android.content.SharedPreferences;

import demo.Utils.CommonUtils;
import demo.game.GameUpload;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

public class DataAcquisition {

    /**
     * Built from AppWsSDK's tag, so log lines from this class share its prefix.
     */
    private static final String TAG = AppWsSDK.TAG + "DataAcquisition";

    /**
     * Created on the first getInstance call and reused after that, so the ad accumulators and the
     * duration start time below are shared by every caller.
     */
    private static DataAcquisition instance = null;
    private DataAcquisition(){}
    /**
     * 获取实例化对象
     *
     * @return DataAcquisition
     */
    public static DataAcquisition getInstance() {
        if (instance == null) {
            instance = new DataAcquisition();
        }
        return instance;
    }

    /**
     * 激活数据上传
     */
    public void activationDataUpload() {
        try {
            // A new thread is needed because OkHttp's execute() blocks, and Android does not allow
            // network calls on the main thread. The caller returns at once and gets no result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(false);

                    //组装服务器需要的数据格式
                    try {
                        // Built from getCommonData(false), so this activation request carries no
                        // imei field.
                        JSONObject postJson = new JSONObject(dataMap);
                        AppWsSDK.SDKLog.d(TAG, "activationDataUpload postJson "+postJson);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "open")
                                .post(requestBody).build();

                        // A new client is created for each upload; nothing is pooled between calls
                        // in this class.
                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        // Blocks this worker thread until the server answers or an IOException is
                        // thrown. An HTTP error status still comes back as a response and is not
                        // treated as a failure here.
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            // body().string() consumes the body, so it is read only once and the
                            // text is kept in resultStr.
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "activationDataUpload success "+resultStr);

                            // When the parsed server data is not empty it is expected to hold
                            // agent_id. Its string form is stored on the AppWsSDK singleton as
                            // user_channel.
                            Map resultMap = AppWsSDK.getInstance().parsingServerData(resultStr);
                            if (!resultMap.isEmpty()) {
                                String user_channel = resultMap.get("agent_id").toString();
                                AppWsSDK.getInstance().user_channel = user_channel;
                                AppWsSDK.SDKLog.d(TAG, "activationDataUpload success user_channel: "+user_channel);
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "activationDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            // This only covers exceptions thrown while the thread is created and started. Anything
            // thrown inside run() happens on the worker thread and is not caught here.
            e.printStackTrace();
        }
    }

    /**
     * IMEI激活数据上传
     */
    public void imeiDataUpload() {
        try {
            //判断是否需要上传
            int isUpload = ReadData("activation_imei");
            if (1 < isUpload) {
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "open")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            // The flag is set as soon as any body arrives, whatever its content,
                            // so later calls skip the IMEI activation even if the server reply
                            // holds no agent_id.
                            WriteData("activation_imei", 2);
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "imeiDataUpload success "+resultStr);

                            if (null != resultStr) {
                                Map resultMap = AppWsSDK.getInstance().parsingServerData(resultStr);
                                if (!resultMap.isEmpty()) {
                                    String user_channel = resultMap.get("agent_id").toString();
                                    AppWsSDK.getInstance().user_channel = user_channel;
                                    AppWsSDK.SDKLog.d(TAG, "imeiDataUpload success user_channel: "+user_channel);
                                }
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "imeiDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录数据上传
     */
    public void loginDataUpload() {
        // Nothing is sent until AppWsSDK has a non-empty open_id. Every upload below that adds
        // open_id uses the same guard.
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    // Adds open_id to the common fields (including imei) and posts to the "user"
                    // endpoint. The reply is only logged.
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "user")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "loginDataUpload success "+resultStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "loginDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告数据上传
     */
    public void rewardAdDataUpload(final int adType, final float ecpm, final String advertiserId, final int ritPlatformId, final String ritId) {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);
                    dataMap.put("advertiser_type", adType);
                    dataMap.put("advertiser_cnt", 1);
                    dataMap.put("ecpm", ecpm);
                    // The aggregation platform type is read from AppWsSDK when the worker thread
                    // runs, not when this method is called.
                    dataMap.put("merge_advertising_platform_id", AppWsSDK.getInstance().aggregationPlatformType);
                    dataMap.put("merge_advertiser_id", advertiserId);
                    dataMap.put("advertising_platform_id", ritPlatformId);
                    dataMap.put("advertiser_id", ritId);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "advertising")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "rewardAdDataUpload success "+resultStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "rewardAdDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppWsSDK.SDKLog.e(TAG, "rewardAdDataUpload NullPointerException "+e);
        }
    }

    /**
     * Running totals for each ad format since the last checkOtherAdData: the eCPM fields hold the
     * sum of reported eCPMs, not an average, and the Num fields count the ads.
     */
    private float splashEcpm = 0;
    private int splashNum = 0;
    private float nativeEcpm = 0;
    private int nativeNum = 0;
    private float interstitialEcpm = 0;
    private int interstitialNum = 0;
    private float fullEcpm = 0;
    private int fullNum = 0;
    /**
     * Only positive eCPMs are counted. For example, addSplashAdData(1.5) twice gives splashNum 2
     * and splashEcpm 3.0, while a later addSplashAdData(0) changes neither.
     */
    public void addSplashAdData(float ecpm) {
        if (0 < ecpm) {
            splashNum++;
            splashEcpm += ecpm;
        }
    }
    public void addNativeAdData(float ecpm) {
        if (0 < ecpm) {
            nativeNum++;
            nativeEcpm += ecpm;
        }
    }
    public void addInterstitialAdData(float ecpm) {
        if (0 < ecpm) {
            interstitialNum++;
            interstitialEcpm += ecpm;
        }
    }
    public void addFullAdData(float ecpm) {
        if (0 < ecpm) {
            fullNum++;
            fullEcpm += ecpm;
        }
    }

    /**
     * Turns the four accumulators into at most four map entries, clears each format it reported,
     * and hands the array to otherAdDataUpload. Nothing is built or cleared while open_id is
     * empty, so the totals keep growing until a user id exists.
     */
    public void checkOtherAdData() {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        int index=0;
        // Filled in the fixed order splash, native, interstitial, full, and slots left unused stay
        // null. For example, with only native and full data, native goes to slot 0, index becomes
        // 1, and full goes to slot 1.
        Map[] adData = new Map[5];
        if (0 < splashNum && 0 < splashEcpm) {
            Map one = new HashMap();
            // The ecpm sent is the summed value, and advertiser_cnt is the number of ads it
            // covers, so the server can work out the average.
            one.put("ecpm", splashEcpm);
            one.put("advertiser_cnt", splashNum);
            one.put("advertiser_type", AppWsSDK.getInstance().AD_TYPE_SPLASH);
            one.put("merge_advertising_platform_id", AppWsSDK.getInstance().aggregationPlatformType);

            adData[index] = one;
            index++;

            // Cleared here, before the upload thread has run, so the next call reports only ads
            // added after this point, whether or not this upload succeeds.
            splashNum = 0;
            splashEcpm = 0;
        }

        if (0 < nativeNum && 0 < nativeEcpm) {
            Map one = new HashMap();
            one.put("ecpm", nativeEcpm);
            one.put("advertiser_cnt", nativeNum);
            one.put("advertiser_type", AppWsSDK.getInstance().AD_TYPE_NATIVE);
            one.put("merge_advertising_platform_id", AppWsSDK.getInstance().aggregationPlatformType);

            adData[index] = one;
            index++;

            nativeNum = 0;
            nativeEcpm = 0;
        }

        if (0 < interstitialNum && 0 < interstitialEcpm) {
            Map one = new HashMap();
            one.put("ecpm", interstitialEcpm);
            one.put("advertiser_cnt", interstitialNum);
            one.put("advertiser_type", AppWsSDK.getInstance().AD_TYPE_INTERSTITIAL);
            one.put("merge_advertising_platform_id", AppWsSDK.getInstance().aggregationPlatformType);

            adData[index] = one;
            index++;

            interstitialNum = 0;
            interstitialEcpm = 0;
        }

        if (0 < fullNum && 0 < fullEcpm) {
            Map one = new HashMap();
            one.put("ecpm", fullEcpm);
            one.put("advertiser_cnt", fullNum);
            one.put("advertiser_type", AppWsSDK.getInstance().AD_TYPE_FULL);
            one.put("merge_advertising_platform_id", AppWsSDK.getInstance().aggregationPlatformType);

            // index is not advanced after full because it is the last format filled.
            adData[index] = one;

            fullNum = 0;
            fullEcpm = 0;
        }

        // Called whether or not any format had data; with no data every slot in the array is null.
        otherAdDataUpload(adData);
    }

    private void otherAdDataUpload(final Map[] adData) {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);
                    // The Map array goes into the JSON body under "data", and org.json turns it
                    // into a JSON array of objects.
                    dataMap.put("data", adData);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        AppWsSDK.SDKLog.d(TAG, "otherAdDataUpload postJson "+postJson);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "advertising/info")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "otherAdDataUpload success "+resultStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "otherAdDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppWsSDK.SDKLog.e(TAG, "otherAdDataUpload NullPointerException "+e);
        }
    }

    /**
     * Holds the start time, as returned by AppWsSDK.getSecondTimestamp, of the interval that has
     * not been reported yet.
     */
    private int duration = 0;
    public void startDuration() {
        // Should be called before endDuration. While the field is still 0, the difference in
        // endDuration equals the whole current timestamp.
        duration = AppWsSDK.getInstance().getSecondTimestamp(new Date());
    }
    public void endDuration() {
        int currentTime = AppWsSDK.getInstance().getSecondTimestamp(new Date());
        // For example, a start of 100 and a current time of 103 give 3. That is at most 5, so
        // nothing is sent and the start is kept, and the interval keeps growing. At 112 the
        // difference is 12, which is uploaded, and the start moves to 112.
        int newDuration = currentTime - duration;
        // This checks GameUpload's openid, while durationUpload also checks AppWsSDK's open_id, so
        // both must be non-empty for anything to be sent.
        if (5 >= newDuration || GameUpload.getInstance().openid().equals("")) {
            return;
        }

        durationUpload(newDuration);
        // Resetting only after an upload means intervals that were skipped are added into the next
        // report instead of being lost.
        duration = AppWsSDK.getInstance().getSecondTimestamp(new Date());
    }
    /**
     * The parameter hides the field of the same name, so the worker thread sends the elapsed value
     * passed in, not the stored start time.
     */
    private void durationUpload(final int duration) {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);
                    dataMap.put("duration", duration);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "game/duration")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "durationUpload success "+resultStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "durationUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's sex and age values, together with open_id and the common fields, to
     * "user/info". No check is made on the values.
     */
    public void userInfoDataUpload(final int sex, final int age) {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);
                    dataMap.put("sex", sex);
                    dataMap.put("age", age);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        AppWsSDK.SDKLog.d(TAG, "userInfoDataUpload postJson "+postJson);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().URL + "user/info")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "userInfoDataUpload success "+resultStr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppWsSDK.SDKLog.e(TAG, "userInfoDataUpload IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the config server (CONFIG_URL, not URL) for ad settings. callBack.complete runs on the
     * worker thread, and only when the reply parses to a non-empty map that holds "interval". In
     * every other case, including IOException, the callback is never called, so callers must not
     * wait on it and must switch threads before touching UI.
     */
    public void adConfig(final AppWsSDK.CallBack callBack) {
        if (AppWsSDK.getInstance().open_id.equals("")) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取通用数据
                    Map dataMap = getCommonData(true);
                    dataMap.put("open_id", AppWsSDK.getInstance().open_id);

                    //组装服务器需要的数据格式
                    try {
                        JSONObject postJson = new JSONObject(dataMap);
                        //创建请求媒体类型
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                postJson.toString());

                        //创建发送连接
                        Request request = new Request.Builder()
                                .url(AppWsSDK.getInstance().CONFIG_URL + "config")
                                .post(requestBody).build();

                        OkHttpClient okHttpClient = new OkHttpClient();
                        Response response;
                        response = okHttpClient.newCall(request).execute();

                        if (null != response.body()) {
                            String resultStr = response.body().string();
                            AppWsSDK.SDKLog.d(TAG, "adConfig success "+resultStr);

                            if (null != resultStr) {
                                Map resultMap = AppWsSDK.getInstance().parsingServerData(resultStr);
                                if (!resultMap.isEmpty()) {
                                    if (null != resultMap.get("interval")) {
                                        String interval = resultMap.get("interval").toString();
                                        Map callbackMap = new HashMap();
                                        // The server's "interval" value is passed to the caller
                                        // under the key "interstitial", as a string.
                                        callbackMap.put("interstitial", interval);

                                        // The one-entry map is turned into the JSON text given to
                                        // the callback by CommonUtils.ObjectTojsonStr.
                                        String jsonString = CommonUtils.ObjectTojsonStr(callbackMap);
                                        callBack.complete(jsonString);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Unlike the other uploads, only a log line is written here, with no stack
                        // trace.
                        AppWsSDK.SDKLog.e(TAG, "adConfig IOException "+e);
                    }
                }
            }).start();
        } catch (NullPointerException e) {
            AppWsSDK.SDKLog.e(TAG, "adConfig NullPointerException "+e);
        }
    }

    /**
     * 获取所有需要上传的通用数据
     * @param isImei 是否包含IMEI
     * @return dataMap
     */
    private Map getCommonData(boolean isImei) {
        // A new map is made on each call, so the extra fields each upload adds do not affect other
        // requests.
        Map dataMap = new HashMap();
        dataMap.put("app_id", AppWsSDK.getInstance().app_id);
        dataMap.put("agent_pack_id", AppWsSDK.getInstance().agent_pack_id);
        dataMap.put("android_id", AppWsSDK.getInstance().android_id);
        dataMap.put("ua", AppWsSDK.getInstance().ua);
        dataMap.put("oa_id", AppWsSDK.getInstance().getOaid());
        // Only activationDataUpload passes false; every other upload in this class includes imei.
        if (isImei) {
            dataMap.put("imei", AppWsSDK.getInstance().getImei());
        }

        return dataMap;
    }

    /**
     * 计算数据的md5
     *
     * @param data 需要计算加密的数据
     * @return 返回计算后的md5
     */
    private String md5Encrypt(String data) {
        // Returns an empty string for null or empty input. Otherwise it returns the lowercase hex
        // MD5 of the string's bytes, which getBytes() encodes in the platform's default charset.
        if (data == null || data.equals("")) {
            return "";
        }

        //计算md5值
        return DigestUtils.md5DigestAsHex(data.getBytes());
    }

    /**
     * 存入是上传过IMEI信息
     *
     * @param act_Imei SharedPreferences名称
     * @param isUpload 上传状态
     */
    protected void WriteData(String act_Imei, int isUpload) {
        // Each name gets its own private preferences file, with the value stored under the key
        // "app_ws_sdk". AppWsSDK's mActivity must already be set. commit() writes synchronously,
        // and its success result is ignored.
        SharedPreferences editor = AppWsSDK.getInstance().mActivity.getSharedPreferences(act_Imei, Activity.MODE_PRIVATE);
        editor.edit().putInt("app_ws_sdk", isUpload).commit();
    }

    /**
     * 获取是否上传过IMEI信息
     *
     * @param act_Imei SharedPreferences名称
     * @return 上传状态
     */
    protected int ReadData(String act_Imei) {
        SharedPreferences reader = AppWsSDK.getInstance().mActivity.getSharedPreferences(act_Imei, Activity.MODE_PRIVATE);
        // Returns 0 when the file or key does not exist, which imeiDataUpload treats as "not yet
        // uploaded".
        return reader.getInt("app_ws_sdk", 0);
    }

}
