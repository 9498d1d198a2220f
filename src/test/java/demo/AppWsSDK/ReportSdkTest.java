/*
 * Exercises the reporting client from AppWsSDK.getInstance, both through its own methods and
 * through the PlatformManager calls the script makes, and reads the sent requests back from
 * Harness by path. Most tests first start a session with an open id, because uploads other than
 * the open report are held until one is known. DataAcquisition is shared singleton state: it holds
 * the summed ad figures that checkOtherAdData sends and the play start time that endDuration turns
 * into a duration. Stored values such as user_ap are read back through SPUtils.
 */
package demo.AppWsSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import demo.Harness;
import demo.MainActivity;
import demo.Utils.SPUtils;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.gromore.GMAdManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportSdkTest {
    private MainActivity activity;
    private AppWsSDK sdk;

    @Before
    public void setUp() throws Exception {
        activity = Harness.start();
        sdk = AppWsSDK.getInstance();
    }

    /**
     * Starts a session the way the app does: initData sends the open report and uploadLoginData
     * sends the user report for the given open id. Waiting for both keeps later assertions from
     * racing those first uploads.
     */
    private void startedWithOpenId(String openId) throws Exception {
        activity.initData();
        sdk.uploadLoginData(openId);
        Harness.until(() -> Harness.request("v2/report/user") != null && Harness.request("v2/report/open") != null);
    }

    /**
     * Makes DataAcquisition treat play as having begun the given number of seconds ago by writing
     * its private start time, which is kept in whole epoch seconds. For example, with the clock at
     * 1000000 seconds and seconds set to 10, the field becomes 999990.
     */
    private static void playStartedSecondsAgo(int seconds) throws Exception {
        Field duration = DataAcquisition.class.getDeclaredField("duration");
        duration.setAccessible(true);
        duration.set(DataAcquisition.getInstance(), (int) (System.currentTimeMillis() / 1000) - seconds);
    }

    @Test
    public void uploadUserInfoSendsSexAndAge() throws Exception {
        startedWithOpenId("o1");

        PlatformManager.uploadUserInfo("{\"sex\":1,\"age\":30}");
        Harness.until(() -> Harness.request("v2/report/user/info") != null);

        JSONObject request = Harness.request("v2/report/user/info");
        assertEquals(1, request.getIntValue("sex"));
        assertEquals(30, request.getIntValue("age"));
        assertEquals("o1", request.getString("open_id"));
        assertEquals(SDKConfig.appId, request.getIntValue("app_id"));
    }

    @Test
    public void adConfigAnswersTheReportServersInterval() throws Exception {
        startedWithOpenId("o1");

        // The config comes from the report server, and the script is answered with its interval
        // map as a JSON string.
        PlatformManager.adConfig();
        Harness.until(() -> Harness.answer("adConfig") != null);

        assertEquals("{\"interstitial\":\"30\"}", Harness.answer("adConfig"));
        assertEquals("o1", Harness.request("v2/advertising/config").getString("open_id"));
    }

    @Test
    public void publicCallsReachTheirPathsWithTheCommonFields() throws Exception {
        // Two inits with different oaids and two imei uploads check that the first value sticks,
        // so getOaid stays oaid1 and getImei stays imei1.
        sdk.init(activity, 10, 54, "android1", "oaid1");
        sdk.init(activity, 10, 54, "android1", "oaid2");
        sdk.uploadImeiData("imei1", null);
        // Each init and the first imei upload send one open report, three in all. The later imei2
        // upload must add none, which the count of 3 after the final settle checks.
        Harness.until(() -> Harness.requests("v2/report/open").size() == 3);
        Harness.settle();
        sdk.uploadImeiData("imei2", null);
        sdk.uploadLoginData("o1");
        sdk.uploadRewardAdData(1, 15f, "group1", 3, "rit1");
        sdk.uploadOtherAdData(4, 2f);
        sdk.onDestroy();
        Harness.settle();

        assertEquals("oaid1", sdk.getOaid());
        assertEquals("imei1", sdk.getImei());
        List<JSONObject> opens = Harness.requests("v2/report/open");
        assertEquals(3, opens.size());
        assertEquals(1, opens.stream().filter(o -> "imei1".equals(o.getString("imei"))).count());
        assertEquals("android1", opens.get(0).getString("android_id"));
        assertEquals(54, opens.get(0).getIntValue("agent_pack_id"));
        assertEquals("oaid1", opens.get(0).getString("oa_id"));
        assertFalse(opens.get(0).getString("ua").isEmpty());
        assertEquals("o1", Harness.request("v2/report/user").getString("open_id"));
        // The uploadRewardAdData arguments map onto the ad report: the fifth (rit1) becomes
        // advertiser_id, the fourth (3) becomes the platform id and the second (15) becomes the
        // ecpm.
        JSONObject ad = Harness.request("v2/report/advertising");
        assertEquals("rit1", ad.getString("advertiser_id"));
        assertEquals(3, ad.getIntValue("advertising_platform_id"));
        assertEquals(15f, ad.getFloatValue("ecpm"), 0);
        JSONObject sum = Harness.request("v2/report/advertising/info").getJSONArray("data").getJSONObject(0);
        assertEquals(4, sum.getIntValue("advertiser_type"));
        assertEquals(2f, sum.getFloatValue("ecpm"), 0);
    }

    @Test
    public void pauseUploadsApPlayTimeAndAdSumsAndResumeTellsTheScript() throws Exception {
        // The script's platform init and a login give the open id the session reports under. One
        // shown ad at ecpm 1500 then both adds to the ad sums as type 3 and earns 0.015 ap.
        PlatformManager.initPlatformSDK("");
        Harness.login();
        startedWithOpenId(GameUpload.getInstance().openid());
        GMAdManager.uploadShowData(3, "a", "slot", 1500f, 1, "rit");
        // This is set last, so the play time that pause ends covers at least these 10 seconds.
        playStartedSecondsAgo(10);

        // Pausing should tell the script, upload the ap, the duration and the ad sums, and reset
        // the stored ap. The wait needs all of these because each is checked below.
        Harness.controller.pause();
        Harness.until(() -> Harness.request("v2/report/game/duration") != null && Harness.request("v2/report/advertising/info") != null
                && "0.0".equals(SPUtils.get(activity, "user_ap", "")));

        assertTrue(ExportJavaFunction.received.contains("RunJS PlatformManager.onApplicationPause()"));
        assertEquals(0.015, Harness.request("game/user_ap").getJSONObject("data").getDoubleValue("ap"), 1e-9);
        assertEquals("0.0", SPUtils.get(activity, "user_ap", ""));
        assertTrue(Harness.request("v2/report/game/duration").getIntValue("duration") >= 10);
        assertEquals(3, Harness.request("v2/report/advertising/info").getJSONArray("data").getJSONObject(0).getIntValue("advertiser_type"));

        Harness.controller.resume();
        assertTrue(ExportJavaFunction.received.contains("RunJS PlatformManager.onApplicationResume()"));
    }

    @Test
    public void apStaysStoredWhenItsUploadFails() throws Exception {
        // With the game server unreachable the ap upload fails, so the 0.015 earned from one 1500
        // ecpm ad must stay stored for a later upload.
        Harness.login();
        GameUpload.getInstance().uploadAdStartData(3, "", 1500f, "");
        Harness.gameServerUnreachable();

        Harness.controller.pause();
        Harness.settle();

        assertEquals("0.015", SPUtils.get(activity, "user_ap", ""));
    }

    @Test
    public void apEarnedOrUploadedAgainBeforeTheReplyIsSentOnce() throws Exception {
        Harness.login();
        GameUpload game = GameUpload.getInstance();
        // Earns 0.015, uploads it on pause, earns another 0.015, then uploads twice more by
        // destroying twice, giving three user_ap requests. Their total must be 0.03, so no earned
        // amount is sent twice, and the stored value ends at 0.0.
        game.uploadAdStartData(3, "", 1500f, "");
        game.onPause();
        game.uploadAdStartData(3, "", 1500f, "");
        game.onDestroy();
        game.onDestroy();
        Harness.until(() -> Harness.requests("game/user_ap").size() == 3);
        Harness.settle();

        double sent = 0;
        for (JSONObject request : Harness.requests("game/user_ap")) {
            sent += request.getJSONObject("data").getDoubleValue("ap");
        }
        assertEquals(0.03, sent, 1e-9);
        assertEquals("0.0", SPUtils.get(activity, "user_ap", ""));
    }

    @Test
    public void uploadsWaitForAnOpenIdAndKeepTheAdSums() throws Exception {
        // No open id exists yet, so only the open report may go out, and it is the single request
        // counted below.
        activity.initData();
        Harness.until(() -> Harness.request("v2/report/open") != null);
        List<String> answers = new ArrayList<>();
        sdk.uploadUserInfoData(1, 2);
        sdk.uploadRewardAdData(1, 1f, "", 1, "");
        // The config answer goes into answers; the list staying empty shows that the config
        // request also waits for an open id.
        sdk.getAdConfig(answers::add);
        sdk.uploadOtherAdData(2, 5f);
        DataAcquisition.getInstance().checkOtherAdData();
        Harness.settle();
        assertEquals(1, Harness.server.requests.size());
        assertTrue(answers.isEmpty());

        // Once the open id is known, the ecpm 5 summed before it is still there to send, so
        // waiting did not drop the ad sums.
        sdk.uploadLoginData("o1");
        DataAcquisition.getInstance().checkOtherAdData();
        Harness.until(() -> Harness.request("v2/report/advertising/info") != null);
        assertEquals(5f, Harness.request("v2/report/advertising/info").getJSONArray("data").getJSONObject(0).getFloatValue("ecpm"), 0);
    }

    @Test
    public void parsingServerDataGivesAnEmptyMapUnlessCode200WithResult() {
        for (String answer : new String[]{"{\"code\":500,\"result\":{\"a\":1}}", "{\"code\":200}", "{\"result\":{\"a\":1}}", "oops"}) {
            assertTrue(answer, sdk.parsingServerData(answer).isEmpty());
        }
        assertEquals(1, sdk.parsingServerData("{\"code\":200,\"result\":{\"a\":1}}").get("a"));
    }

    @Test
    public void adSumsAreSentOnceAndCleared() throws Exception {
        // Worked sums for these five calls: type 2 gets 1.5 + 1.5 = 3 over a count of 2, and its
        // 0f call adds neither ecpm nor count. Type 5 gets 2 and is the second entry.
        startedWithOpenId("o1");
        sdk.uploadOtherAdData(2, 1.5f);
        sdk.uploadOtherAdData(2, 1.5f);
        sdk.uploadOtherAdData(5, 2f);
        sdk.uploadOtherAdData(6, 9f);
        sdk.uploadOtherAdData(2, 0f);

        DataAcquisition.getInstance().checkOtherAdData();
        Harness.until(() -> Harness.request("v2/report/advertising/info") != null);
        // The second check sends no summed entry in its first slot, so the first send cleared the
        // sums.
        DataAcquisition.getInstance().checkOtherAdData();
        Harness.until(() -> Harness.requests("v2/report/advertising/info").size() == 2);

        JSONArray first = Harness.requests("v2/report/advertising/info").get(0).getJSONArray("data");
        assertEquals(2, first.getJSONObject(0).getIntValue("advertiser_type"));
        assertEquals(3f, first.getJSONObject(0).getFloatValue("ecpm"), 0);
        assertEquals(2, first.getJSONObject(0).getIntValue("advertiser_cnt"));
        assertEquals(5, first.getJSONObject(1).getIntValue("advertiser_type"));
        assertNull(first.get(2));
        JSONArray second = Harness.requests("v2/report/advertising/info").get(1).getJSONArray("data");
        assertNull(second.get(0));
    }

    @Test
    public void playTimeIsSentOnlyPastFiveSeconds() throws Exception {
        startedWithOpenId("o1");
        SPUtils.put(activity, "user_openid", "o1");

        // At exactly 5 seconds nothing is sent. At 8 seconds one report goes out with a duration
        // of 8 (within 1), and the repeated endDuration sends nothing more.
        playStartedSecondsAgo(5);
        DataAcquisition.getInstance().endDuration();
        playStartedSecondsAgo(8);
        DataAcquisition.getInstance().endDuration();
        DataAcquisition.getInstance().endDuration();
        Harness.settle();

        assertEquals(1, Harness.requests("v2/report/game/duration").size());
        assertEquals(8, Harness.request("v2/report/game/duration").getIntValue("duration"), 1);
    }

    @Test
    public void greenVersionUploadsNothing() throws Exception {
        // With isGreen set to 1 every report call below is dropped, yet uploadImeiData still
        // records the oaid.
        PlatformManager.isGreen = 1;
        activity.initData();
        sdk.uploadImeiData("imei1", "oaid1");
        sdk.uploadLoginData("o1");
        sdk.uploadUserInfoData(1, 2);
        sdk.uploadRewardAdData(1, 1f, "", 1, "");
        sdk.uploadOtherAdData(2, 1f);
        Harness.settle();

        assertTrue(Harness.server.requests.isEmpty());
        assertEquals("oaid1", sdk.getOaid());
    }
}
