/*
 * Connects a game front end to login, local storage and server calls. gameLogin runs a login
 * through WxRegApi and saves openid, unionid and user info with SPUtils, and checkLogin later
 * hands that saved info back. gameHttpData reads a JSON request's "type" and sends its "data" map
 * to a matching HttpData or AntiCheating call, passing the caller's CallBack along. Ad revenue
 * reported through uploadAdStartData builds up a stored AP total, which onPause and onDestroy send
 * with uploadUserAp; every storage call uses MainActivity.m_mainActivity, so that must be set
 * first.
 */
package demo.game;

import android.util.Log;

import demo.AppWsSDK.AppWsSDK;
import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.Utils.DevicesUtils;
import demo.Utils.LogUtils;
import demo.Utils.SPUtils;
import demo.gromore.GMAdManager;
import demo.wxapi.WxRegApi;

import java.util.Map;

public class GameUpload {
    public static String TAG = "GameUpload";
    private static GameUpload instance;

    private GameUpload() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor keeps other code from making more.
     */
    public static GameUpload getInstance() {
        if (instance == null) {
            instance = new GameUpload();
        }
        return instance;
    }


    public String androidid() {
        return DevicesUtils.androidId;
    }

    public String game() {
        return SDKConfig.game;
    }

    public int os() {
        return SDKConfig.os;
    }

    /**
     * Reads the channel field held by AppWsSDK, not the "user_channel" value that setUserChannel
     * stores.
     */
    public String user_channel() {

        return AppWsSDK.getInstance().user_channel;
    }

    public String openid() {
        return getUserOpenID();
    }

    public String unionid() {
        return getUserUnionID();
    }


    /**
     * An empty stored openid counts as logged out and the callback gets ""; otherwise it gets the
     * user info JSON saved by the last gameLogin.
     */
    public void checkLogin(final CallBack callBack) {
        String active_openid = getUserOpenID();
        getUserUnionID();
        // getUserOpenID turns null, a missing value or a read failure into "", so this equals call
        // cannot throw.
        if (active_openid.equals("")) {
            callBack.func("");
        } else {
            String user_info = getUserInfo();
            LogUtils.d(TAG, "checkLogin user_info: " + user_info);
            callBack.func(user_info);
        }
    }

    /**
     * The callback gets the user_info JSON on success and "" when the reply has no data or cannot
     * be read.
     */
    public void gameLogin(final CallBack callBack) {
        WxRegApi.getInstance(MainActivity.m_mainActivity).wxLogin(new WxRegApi.CallBack() {
            @Override
            public void func(String info) {
                try {
                    Map map = CommonUtils.jsonStrToObject(info);
                    Log.d(TAG, "map : " + map);
                    Map data = (Map) map.get("data");
                    // A missing or empty "data" map counts as a failed login.
                    if (data == null || data.isEmpty()) {
                        callBack.func("");
                    } else {
                        Map user_info = (Map) data.get("user_info");

                        String active_openid = (String) user_info.get("active_openid");
                        String unionid = (String) user_info.get("unionid");
                        // The string is built before the next line adds user_channel, so the
                        // stored and returned JSON lack that key and only the success log shows
                        // it.
                        String user_info_str = CommonUtils.ObjectTojsonStr(user_info);
                        user_info.put("user_channel", user_channel());
                        // The ids and info are stored before the callback runs, so a checkLogin
                        // made from inside that callback already sees the new login.
                        setUserOpenID(active_openid);
                        setUserUnionID(unionid);
                        setUserInfo(user_info_str);
                        AntiCheating.check("login");
                        callBack.func(user_info_str);

                        LogUtils.d(TAG, "gameLogin success user_info: " + user_info);
                    }

                } catch (Exception e) {
                    // A missing user_info map gives a NullPointerException and a non-String id
                    // gives a ClassCastException; both end here with "".
                    e.printStackTrace();
                    callBack.func("");
                }

            }
        });
    }

    /**
     * Routes by "type", for example {"type":"cash_info"} to HttpData.cashInfo(callBack). Most
     * cases cast "data" to a Map before the call, so a non-map value throws and is caught below.
     */
    public void gameHttpData(String dataStr, final CallBack callBack) {
        try {
            Map map = CommonUtils.jsonStrToObject(dataStr);
            String type = map.get("type").toString();
            Log.d(TAG, "gameHttpData: type" + "====" + type);
            // A String switch compares with equals, so type names must match exactly, including
            // case.
            switch (type) {
                case "user_data":
                    gameUserData(callBack);
                    break;
                case "user_data_upload":

                    HttpData.uploadUserData((Map) map.get("data"),callBack);
                    break;
                case "video_reward":
                    videoReward((Map) map.get("data"), callBack);
                    break;
                case "user_cash_ecpm":
                    HttpData.userEcpmCash((Map) map.get("data"), callBack);
                    break;
                case "user_cash_video":
                    HttpData.userVideoCash((Map) map.get("data"), callBack);
                    break;
                case "yidun":
                    // This case reads "activityid" from data and runs the check, but never calls
                    // callBack.
                    AntiCheating.check((String) ((Map) map.get("data")).get("activityid"));
                    break;
                case "cash_info":
                    HttpData.cashInfo(callBack);
                    break;
                case "supply":

                    HttpData.supplyData((Map) map.get("data"), callBack);
                    break;
                case "invite_data":
                    HttpData.inviteData(callBack);
                    break;
                case "invite_unbound":
                    HttpData.inviteUnbound((Map) map.get("data"), callBack);
                    break;
                case "invite_record":
                    HttpData.inviteRecord(callBack);
                    break;
                case "invite_receive":
                    HttpData.inviteReceive(callBack);
                    break;
                case "invite_cash_config":
                    HttpData.inviteCashConfig(callBack);
                    break;
                case "invite_cash":
                    HttpData.inviteCash((Map) map.get("data"), callBack);
                    break;
                case "loot_user_data":
                    HttpData.lootUser(callBack);
                    break;
                case "loot_list_data":
                    HttpData.lootList(callBack);
                    break;
                case "loot_partin_data":

                    HttpData.lootPartin((Map) map.get("data"),callBack);
                    break;
                case "loot_record_data":
                    HttpData.lootRecord((Map) map.get("data"), callBack);
                    break;
                case "loot_myrecord_data":

                    HttpData.lootMyRecord((Map) map.get("data"), callBack);
                    break;
                case "loot_mycashrecord_data":
                    HttpData.lootMyCashRecord( (Map)map.get("data"),callBack);
                    break;
                case "loot_cash_data":
                    HttpData.lootCash((Map) map.get("data"), callBack);
                    break;
                case "mysterious_config":
                    HttpData.mysticalCashConfig(callBack);
                    break;
                case "mysterious_cash":
                    HttpData.mysticalCash((Map) map.get("data"), callBack);
                    break;
                case "mysterious_video":
                    HttpData.mysticalVideo(callBack);
                    break;
                case "mysterious_status":
                    HttpData.mysticalIsCash(callBack);
                    break;
                case "rankedmatch_create":
                    HttpData.rankedmatchCreate((Map) map.get("data"), callBack);
                    break;
                case "rankedmatch_config":
                    HttpData.rankedmatchConfig(callBack);
                    break;
                case "rankedmatch_video":
                    HttpData.rankedmatchVideo((Map) map.get("data"),callBack);
                    break;
                case "rankedmatch_rank":
                    HttpData.rankedmatchRank((Map) map.get("data"),callBack);
                    break;
                case "rankedmatch_cash":
                    HttpData.rankedmatchCash((Map) map.get("data"), callBack);
                    break;

                case "uploadInfo":
                    HttpData.uploadInfo((Map) map.get("data"), callBack);
                    break;
                // Unknown types are dropped, and the caller gets no callback.
                default:
                    break;

            }
        } catch (Exception e) {
            // A missing "type" fails at toString with a NullPointerException; like every other
            // exception here it is only printed, and the caller is never called back.
            e.printStackTrace();
        }
    }


    /**
     * The steps run in a fixed order: report the login to AppWsSDK with the stored openid, pass
     * the raw result to the caller, then read the server data to preload a reward ad. A parse
     * failure therefore never affects what the caller receives.
     */
    private void gameUserData(final CallBack callBack) {
        HttpData.userData(new CallBack() {
            @Override
            public void func(String result) {
                AppWsSDK.getInstance().uploadLoginData(openid());
                callBack.func(result);
                try {
                    Map resultData = CommonUtils.getServerData(result);
                    if (!resultData.isEmpty()) {
                        // A timestemp whose text is not a whole number throws
                        // NumberFormatException, which is caught below; the preload is skipped,
                        // but the caller already has its result.
                        GMAdManager.preloadRewardAd((Map) resultData.get("game_setting"), Long.parseLong(resultData.get("timestemp").toString()));
                        LogUtils.d(TAG, "gameUserData is success");

                    } else {
                        LogUtils.e(TAG, "gameUserData resultData not data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the server result to the caller unchanged.
     */
    private void videoReward(Map data, final CallBack callBack) {
        HttpData.videoReward(data, new CallBack() {
            @Override
            public void func(String result) {
                callBack.func(result);
            }
        });
    }


    public void uploadAdStartData(int type, String slotId, float price, String code) {

        // The price is divided by 100, so a price of 250 gives an ecpm of 2.5.
        float ecpm = price / 100;
        // Only reward ads report a video play; every ad type still adds AP below.
        if (type == GMAdManager.AD_TYPE_REWARD) {
            HttpData.uploadVideoPlay(ecpm, slotId, code, new CallBack() {
                @Override
                public void func(String result) {
                    try {

                        Map map = CommonUtils.jsonStrToObject(result);
                        // Inside the callback, code is the reply's own status and hides the method
                        // parameter of the same name.
                        int code = Integer.parseInt(map.get("code").toString());
                        // A status of 0 means success, and then total_ecpm and today_ecpm go to
                        // PlatformManager.
                        if (code == 0) {
                            Map data = (Map) map.get("data");
                            PlatformManager.totalEcpm(Float.parseFloat(data.get("total_ecpm").toString()), Float.parseFloat(data.get("today_ecpm").toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        }

        addUserAP(ecpm);

    }

    /**
     * Adds ecpm / 1000 to the stored total. Example: a price of 250 gives an ecpm of 2.5, so
     * 0.0025 is added; the float-to-double widening can add tiny rounding digits.
     */
    private void addUserAP(double ecpm) {
        try {
            double ap = ecpm / 1000;
            double ap_now = ap + getUserAP();
            setUserAP(ap_now);
            LogUtils.d(TAG, "addUserAP ap_now: " + ap_now);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "addUserAP Exception " + e);
        }
    }

    private void uploadUserAp() {
        // With no stored openid the upload is skipped, and the AP stays stored for a later pause
        // or destroy.
        if (openid().equals("")) {
            LogUtils.d(TAG, "uploadUserAp openid is null");
            return;
        }
        double ap = getUserAP();
        LogUtils.d(TAG, "uploadUserAp ap: " + ap);
        // The amount sent leaves the stored total now, so a second upload before the reply does not
        // send it again, and AP earned meanwhile stays stored.
        setUserAP(0);

        HttpData.uploadAP(ap, new CallBack() {
            @Override
            public void func(String result) {
                // Only null or the text "null" counts as a failure; any other reply, even an error
                // body, leaves the amount cleared.
                if (result == null || result.equals("null")) {
                    // On null or "null" the amount goes back, so the next onPause or onDestroy
                    // sends it again plus anything earned since.
                    setUserAP(getUserAP() + ap);
                }
            }
        });
    }

    private void setUserInfo(String user_info) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_info", user_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives back "" when the key is absent, stored as null, or not a String, because the
     * ClassCastException is caught. The unionid and openid getters below work the same way.
     */
    private String getUserInfo() {

        try {
            Object obj = SPUtils.get(MainActivity.m_mainActivity, "user_info", "");
            if (obj == null) obj = "";
            return (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void setUserUnionID(String unionid) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_unionid", unionid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUserUnionID() {

        try {
            Object obj = SPUtils.get(MainActivity.m_mainActivity, "user_unionid", "");
            if (obj == null) obj = "";
            return (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private void setUserOpenID(String openid) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_openid", openid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUserOpenID() {

        try {
            Object obj = SPUtils.get(MainActivity.m_mainActivity, "user_openid", "");
            if (obj == null) obj = "";
            return (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getUseropenId Exception:" + e);
        }
        return "";
    }

    private void setUserChannel(String channel) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives back "" when the value is absent, but "zr" when reading it throws, unlike the other
     * getters, which give back "".
     */
    private String getUserChannel() {

        try {
            Object obj = SPUtils.get(MainActivity.m_mainActivity, "user_channel", "");
            if (obj == null) obj = "";
            return (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getUserChannel Exception:" + e);
            return "zr";
        }

    }

    /**
     * AP is saved as text, so 0.0025 is stored as "0.0025" and parsed again by getUserAP.
     */
    private void setUserAP(double ap) {
        try {
            SPUtils.put(MainActivity.m_mainActivity, "user_ap", ap + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or empty value reads as 0. An unparsable value also reads as 0 through the catch,
     * so the next addUserAP overwrites it.
     */
    private double getUserAP() {
        try {
            Object obj = SPUtils.get(MainActivity.m_mainActivity, "user_ap", "");
            if (obj == null || obj.equals("")) obj = "0";
            return Double.parseDouble(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getUserAP Exception:" + e);
        }
        return 0;
    }


    public void onResume() {

    }

    /**
     * onPause and onDestroy both upload. Because uploadUserAp clears the total first, a pause
     * followed by a destroy sends only the AP earned in between.
     */
    public void onPause() {
        uploadUserAp();
    }

    public void onDestroy() {
        uploadUserAp();

    }


    /**
     * Every result comes back as a string, and the login paths use "" to signal failure.
     */
    public interface CallBack {
        void func(String info);
    }

}
