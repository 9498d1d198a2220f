/*
 * Wraps each game-server endpoint in a static method that names its path and, where needed, fills
 * a data map. Every method goes through post. post reads the user's identity fields from the
 * GameUpload singleton at call time, so a change in login state applies from the next request.
 * Requests are asynchronous, and callbacks run on OkHttp's worker thread rather than the main
 * thread, so UI work inside them must be posted back.
 */
package demo.game;

import demo.Utils.LogUtils;
import demo.okhttp.builder.PostBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The game server's requests. Each posts, encrypted, GameUpload's common fields and the call's own
 * data to SDKConfig.game_url + path; the callback gets the response body, or null when the request
 * fails.
 */
public class HttpData {
    private static final String TAG = "HttpData";

    /**
     * WXEntryActivity passes the WeChat auth code here together with PlatformManager.invite_code.
     */
    public static void login(String code, String inviteCode, GameUpload.CallBack callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("invite_code", inviteCode);
        post("login", data, callBack);
    }

    /**
     * Like every other method that passes null data, this sends only the common identity fields.
     */
    public static void userData(GameUpload.CallBack callBack) {
        post("user_data", null, callBack);
    }

    public static void uploadUserData(Map data, GameUpload.CallBack callBack) {
        post("user_data_upload", data, callBack);
    }

    public static void videoReward(Map data, GameUpload.CallBack callBack) {
        post("video_reward", data, callBack);
    }

    /**
     * The ad tests expect slot_id to carry the ad scene, e.g. double_reward.
     */
    public static void uploadVideoPlay(float ecpm, String slotId, String adPlatform, GameUpload.CallBack callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("ecpm", ecpm);
        data.put("slot_id", slotId);
        data.put("ad_platform", adPlatform);
        post("video_play", data, callBack);
    }

    public static void uploadAP(double ap, GameUpload.CallBack callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("ap", ap);
        post("user_ap", data, callBack);
    }

    /**
     * AntiCheating.check calls this with product number, yidun ID and activity ID.
     */
    public static void yidun(Map data, GameUpload.CallBack callBack) {
        post("yidun", data, callBack);
    }

    public static void userEcpmCash(Map data, GameUpload.CallBack callBack) {
        post("user_cash_ecpm", data, callBack);
    }

    public static void userVideoCash(Map data, GameUpload.CallBack callBack) {
        post("user_cash_video", data, callBack);
    }

    public static void cashInfo(GameUpload.CallBack callBack) {
        post("cash_info", null, callBack);
    }

    public static void supplyData(Map data, GameUpload.CallBack callBack) {
        post("supply", data, callBack);
    }

    public static void inviteData(GameUpload.CallBack callBack) {
        post("invite_data", null, callBack);
    }

    public static void inviteUnbound(Map data, GameUpload.CallBack callBack) {
        post("invite_unbound", data, callBack);
    }

    public static void inviteRecord(GameUpload.CallBack callBack) {
        post("invite_record", null, callBack);
    }

    public static void inviteReceive(GameUpload.CallBack callBack) {
        post("invite_receive", null, callBack);
    }

    public static void inviteCashConfig(GameUpload.CallBack callBack) {
        post("invite_cash_config", null, callBack);
    }

    public static void inviteCash(Map data, GameUpload.CallBack callBack) {
        post("invite_cash", data, callBack);
    }

    /**
     * The loot, mystical and rankedmatch groups follow one pattern and differ only in path.
     * Renaming a method is harmless, but each path string has to match the server's route.
     */
    public static void lootUser(GameUpload.CallBack callBack) {
        post("loot_user_data", null, callBack);
    }

    public static void lootList(GameUpload.CallBack callBack) {
        post("loot_list_data", null, callBack);
    }

    public static void lootPartin(Map data, GameUpload.CallBack callBack) {
        post("loot_partin_data", data, callBack);
    }

    public static void lootRecord(Map data, GameUpload.CallBack callBack) {
        post("loot_record_data", data, callBack);
    }

    public static void lootMyRecord(Map data, GameUpload.CallBack callBack) {
        post("loot_myrecord_data", data, callBack);
    }

    public static void lootMyCashRecord(Map data, GameUpload.CallBack callBack) {
        post("loot_mycashrecord_data", data, callBack);
    }

    public static void lootCash(Map data, GameUpload.CallBack callBack) {
        post("loot_cash_data", data, callBack);
    }

    public static void mysticalCashConfig(GameUpload.CallBack callBack) {
        post("mysterious_config", null, callBack);
    }

    public static void mysticalCash(Map data, GameUpload.CallBack callBack) {
        post("mysterious_cash", data, callBack);
    }

    public static void mysticalVideo(GameUpload.CallBack callBack) {
        post("mysterious_video", null, callBack);
    }

    public static void mysticalIsCash(GameUpload.CallBack callBack) {
        post("mysterious_status", null, callBack);
    }

    public static void rankedmatchCreate(Map data, GameUpload.CallBack callBack) {
        post("rankedmatch_create", data, callBack);
    }

    public static void rankedmatchConfig(GameUpload.CallBack callBack) {
        post("rankedmatch_config", null, callBack);
    }

    public static void rankedmatchVideo(Map data, GameUpload.CallBack callBack) {
        post("rankedmatch_video", data, callBack);
    }

    public static void rankedmatchRank(Map data, GameUpload.CallBack callBack) {
        post("rankedmatch_rank", data, callBack);
    }

    public static void rankedmatchCash(Map data, GameUpload.CallBack callBack) {
        post("rankedmatch_cash", data, callBack);
    }

    /**
     * This path is camelCase, unlike the snake_case of the others, and must be kept exactly as
     * written.
     */
    public static void uploadInfo(Map data, GameUpload.CallBack callBack) {
        post("uploadInfo", data, callBack);
    }

    /**
     * data may be null, and callBack must not be, since both outcomes call it.
     */
    private static void post(final String path, Map data, final GameUpload.CallBack callBack) {
        GameUpload game = GameUpload.getInstance();
        new PostBuilder()
                .url(SDKConfig.game_url + path)
                .security(true)
                .params("game", game.game())
                .params("os", game.os())
                .params("user_channel", game.user_channel())
                .params("openid", game.openid())
                .params("unionid", game.unionid())
                .params("androidid", game.androidid())
                .params("data", data)
                .build()
                .execute(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.e(TAG, path + " failed: " + e);
                        // null marks a transport failure, which callers can tell apart from an
                        // empty body.
                        callBack.func(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Bodies of every HTTP status arrive here, error codes included, and
                        // callers tell them apart by the code field, as CommonUtils.getServerData
                        // does; string() reads the whole body and closes it.
                        callBack.func(response.body().string());
                    }
                });
    }
}
