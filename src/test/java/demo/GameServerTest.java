/*
 * Checks the game server side of PlatformManager: login through WeChat, the many game requests
 * sent by type, install parameters, and the CommonUtils helpers that parse answers and encrypt
 * request bodies. Requests are read back from Harness by path, and answers to the script by method
 * name. Harness.login returns the user JSON the script would get. Some tests steer behaviour
 * through the system properties wechat.auth and sharetrace.params.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import demo.Utils.CommonUtils;
import demo.Utils.SPUtils;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.game.ShareManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Harness.start();
    }

    /**
     * System properties live for the whole JVM, so without clearing them a refused auth or an
     * install parameter set here would carry into later tests.
     */
    @After
    public void clearSettings() {
        System.clearProperty("wechat.auth");
        System.clearProperty("sharetrace.params");
    }

    @Test
    public void wxLoginRunsThroughWeChatAndStoresTheUser() throws Exception {
        JSONObject user = JSON.parseObject(Harness.login());

        // The expected ids follow from the login code: for code c, the open id is openid_c and the
        // union id is unionid_c.
        String code = Harness.request("game/login").getJSONObject("data").getString("code");
        assertEquals("openid_" + code, user.getString("active_openid"));
        assertEquals("openid_" + code, GameUpload.getInstance().openid());
        assertEquals("unionid_" + code, GameUpload.getInstance().unionid());
    }

    @Test
    public void wxLoginWithoutNetworkAnswersEmptyWithAToast() throws Exception {
        // No active network means the request is never made; the script gets an empty answer and a
        // toast instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        PlatformManager.wxLogin("");
        Harness.settle();

        assertEquals("", Harness.answer("wxLogin"));
        assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
        assertNull(Harness.request("game/login"));
    }

    @Test
    public void refusedAuthOrAnswerWithoutUserInfoGivesEmpty() throws Exception {
        // Refusing auth stops the flow before the server is asked. Pointing game_url at the echo
        // path then gives an answer without user info, which also ends in an empty answer and no
        // stored open id.
        System.setProperty("wechat.auth", "deny");
        assertEquals("", Harness.login());
        assertNull(Harness.request("game/login"));

        System.clearProperty("wechat.auth");
        SDKConfig.game_url = Harness.server.url() + "game/echo/";
        ExportJavaFunction.received.clear();
        assertEquals("", Harness.login());
        assertEquals("", GameUpload.getInstance().openid());
    }

    @Test
    public void checkLoginIsEmptyBeforeLoginAndTheUserInfoAfter() throws Exception {
        // Before login the answer is empty; afterwards it is exactly the user JSON the login
        // returned.
        PlatformManager.checkLogin("");
        assertEquals("", Harness.answer("checkLogin"));

        String user = Harness.login();
        PlatformManager.checkLogin("");
        assertEquals(user, Harness.answer("checkLogin"));
    }

    @Test
    public void userChannelIsZrUntilActivationGivesTheAgentId() throws Exception {
        assertEquals("zr", PlatformManager.userChannel());

        // initData starts the activation, and the channel moves off zr once its answer arrives.
        activity.initData();
        Harness.until(() -> !"zr".equals(PlatformManager.userChannel()));

        assertEquals("toutiao", PlatformManager.userChannel());
    }

    @Test
    public void everyGameRequestReachesTheServerAndAnswersUnderItsName() throws Exception {
        String openid = JSON.parseObject(Harness.login()).getString("active_openid");
        // Each entry pairs a script method with the request type it sends. For example, lootCash
        // with loot_cash_data sends {"type":"loot_cash_data","data":{"n":"lootCash"}} and must
        // reach game/loot_cash_data with data.n equal to lootCash.
        String[] calls = {"uploadUserData user_data_upload", "videoReward video_reward", "gameCashEcpm user_cash_ecpm",
                "gameCashVideo user_cash_video", "cashInfo cash_info", "supplyData supply", "inviteData invite_data",
                "inviteUnbound invite_unbound", "inviteRecord invite_record", "inviteReceive invite_receive",
                "inviteCashConfig invite_cash_config", "inviteCash invite_cash", "lootUser loot_user_data",
                "lootList loot_list_data", "lootPartin loot_partin_data", "lootRecord loot_record_data",
                "lootMyRecord loot_myrecord_data", "lootMyCashRecord loot_mycashrecord_data", "lootCash loot_cash_data",
                "mysticalCashConfig mysterious_config", "mysticalCash mysterious_cash", "mysticalVideo mysterious_video",
                "mysticalIsCash mysterious_status", "rankedmatchCreate rankedmatch_create",
                "rankedmatchConfig rankedmatch_config", "rankedmatchVideo rankedmatch_video",
                "rankedmatchRank rankedmatch_rank", "rankedmatchCash rankedmatch_cash", "uploadInfo uploadInfo",
                "gameUserData user_data"};
        // These types are sent without their data field, so data.n reads as null for them.
        List<String> withoutData = Arrays.asList("cash_info", "invite_data", "invite_record", "invite_receive",
                "invite_cash_config", "loot_user_data", "loot_list_data", "mysterious_config", "mysterious_video",
                "mysterious_status", "rankedmatch_config", "user_data");
        for (String call : calls) {
            String[] c = call.split(" ");
            Harness.call(c[0], "{\"type\":\"" + c[1] + "\",\"data\":{\"n\":\"" + c[0] + "\"}}");
        }
        // until returns whether every method got an answer, so a missing answer fails here rather
        // than below.
        assertTrue(Harness.until(() -> Arrays.stream(calls).allMatch(c -> Harness.answer(c.split(" ")[0]) != null)));

        for (String call : calls) {
            String[] c = call.split(" ");
            JSONObject request = Harness.request("game/" + c[1]);
            assertEquals(call, openid, request.getString("openid"));
            assertEquals(call, "BWJJ", request.getString("game"));
            // Every request carries the logged-in open id and the game name, and every answer has
            // code 0.
            assertEquals(call, withoutData.contains(c[1]) ? null : c[0], request.getJSONObject("data") == null ? null : request.getJSONObject("data").getString("n"));
            assertEquals(call, 0, JSON.parseObject(Harness.answer(c[0])).getIntValue("code"));
        }
    }

    @Test
    public void gameUserDataUploadsLoginDataAndPreloadsTheAds() throws Exception {
        String openid = JSON.parseObject(Harness.login()).getString("active_openid");

        // Besides answering, this call sends the user report with the open id and stores the
        // answer's timestemp as save_time, along with a video_login_day of 1.
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        Harness.until(() -> Harness.request("v2/report/user") != null);

        long timestemp = Long.parseLong(CommonUtils.getServerData(Harness.answer("gameUserData")).get("timestemp").toString());
        assertEquals(openid, Harness.request("v2/report/user").getString("open_id"));
        assertEquals(timestemp, SPUtils.get(activity, "save_time", 0L));
        assertEquals(1, SPUtils.get(activity, "video_login_day", 0));
    }

    @Test
    public void uploadYiDunReportsTheCheckWithoutAnswering() throws Exception {
        // activityid in the script's data is sent as activity_id, with the product number and id
        // from SDKConfig added, and the script gets no answer.
        PlatformManager.uploadYiDun("{\"type\":\"yidun\",\"data\":{\"activityid\":\"act7\"}}");
        Harness.until(() -> Harness.request("game/yidun") != null);
        Harness.settle();

        JSONObject data = Harness.request("game/yidun").getJSONObject("data");
        assertEquals("act7", data.getString("activity_id"));
        assertEquals(SDKConfig.yd_productNumber, data.getString("product_number"));
        assertEquals(SDKConfig.yd_id, data.getString("yd_id"));
        assertNull(Harness.answer("uploadYiDun"));
    }

    @Test
    public void installParametersGiveTheInviteCodeThatLoginSends() throws Exception {
        // A code pair with a second = is not taken and leaves the code empty, while a well-formed
        // query gives JWXYMP, which login then sends as invite_code.
        System.setProperty("sharetrace.params", "code=A=B");
        ShareManager.init(RuntimeEnvironment.getApplication());
        assertEquals("", PlatformManager.invite_code);

        System.setProperty("sharetrace.params", "from=wx&code=JWXYMP");
        ShareManager.init(RuntimeEnvironment.getApplication());
        assertEquals("JWXYMP", PlatformManager.invite_code);

        Harness.login();
        assertEquals("JWXYMP", Harness.request("game/login").getJSONObject("data").getString("invite_code"));
    }

    @Test
    public void badJsonOrNoTypeNeverCallsBack() throws Exception {
        List<String> results = new ArrayList<>();
        // Neither input has a type to route by, so no request goes out and the callback is never
        // called.
        GameUpload.getInstance().gameHttpData("not json", results::add);
        GameUpload.getInstance().gameHttpData("{\"data\":{}}", results::add);
        Harness.settle();

        assertTrue(results.isEmpty());
        assertTrue(Harness.server.requests.isEmpty());
    }

    @Test
    public void failedRequestsAnswerNullAndLoginEmpty() throws Exception {
        // With the server unreachable, gameUserData answers the string null, while login answers
        // empty and stores no open id.
        Harness.gameServerUnreachable();
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        assertEquals("", Harness.login());
        Harness.until(() -> Harness.answer("gameUserData") != null);

        assertEquals("null", Harness.answer("gameUserData"));
        assertEquals("", GameUpload.getInstance().openid());
    }

    @Test
    public void serverDataIsEmptyUnlessTheCodeIsZero() {
        // Only code 0 with data gives a map, unlike parsingServerData in the report client, which
        // needs code 200 and a result.
        assertTrue(CommonUtils.getServerData("{\"code\":1,\"data\":{\"a\":1}}").isEmpty());
        assertTrue(CommonUtils.getServerData("oops").isEmpty());
        assertEquals(1, CommonUtils.getServerData("{\"code\":0,\"data\":{\"a\":1}}").get("a"));
    }

    @Test
    public void encryptedBodyDecryptsBackToTheSentJson() throws Exception {
        String json = "{\"openid\":\"o1\",\"data\":{\"n\":\"中文\"}}";
        // Two encryptions of the same JSON get different trace ids, and the plain open id does not
        // show in the data. Decrypting with the trace id gives back the JSON exactly, non-ASCII
        // text included.
        JSONObject first = JSON.parseObject(CommonUtils.getNetEncryptData(json));
        JSONObject second = JSON.parseObject(CommonUtils.getNetEncryptData(json));

        assertFalse(first.getString("data").contains("o1"));
        assertNotEquals(first.getString("traceid"), second.getString("traceid"));
        assertEquals(json, LocalServer.decrypt(first.getString("traceid"), first.getString("data")));
    }
}
