/*
 * Drives the ad flows end to end under Robolectric, starting MainActivity through Harness.
 * Harness.request returns the body sent to a server path, and Harness.answer the reply sent to the
 * game for a call. Most tests log in and load user data first, since that preloads the ads. They
 * then trigger a show through PlatformManager, wait with Harness.until, and check the answer, the
 * report request and the ecpm sums that pause uploads. Ads here give ecpm 15.0, which the report
 * server receives as 1500. The remaining tests check GMAdManager and GMRewardAdHolder rules
 * through SPUtils state.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wskj.bwjj.R;

import demo.AppWsSDK.AppWsSDK;
import demo.Utils.SPUtils;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.gromore.GMAdManager;
import demo.gromore.GMFullVideoAdHolder;
import demo.gromore.GMInterstitialAdHolder;
import demo.gromore.GMRewardAdHolder;
import demo.gromore.GMSplashAdHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import layaair.game.browser.ExportJavaFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The activity from Harness.start, whose context backs the SPUtils reads and the connectivity
     * shadow.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Harness.start();
    }

    /** Logs in and loads the user's data, which preloads the ads. */
    private void loginAndPreload() throws Exception {
        Harness.login();
        PlatformManager.gameUserData("{\"type\":\"user_data\"}");
        // gameUserData answers asynchronously, so the test waits for the answer before settling
        // the preloads it starts.
        Harness.until(() -> Harness.answer("gameUserData") != null);
        Harness.settle();
    }

    /** The ad types that pause sends to the report server's advertising/info, with their ecpm sums. */
    private JSONObject pausedAdSums() throws Exception {
        // Pausing the activity is what uploads the ad sums (see MainActivity.onPause), so call
        // this only after the shows being checked.
        Harness.controller.pause();
        Harness.until(() -> Harness.request("v2/report/advertising/info") != null);
        JSONObject sums = new JSONObject();
        JSONArray data = Harness.request("v2/report/advertising/info").getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            // Null entries are skipped. Keys are advertiser_type strings, which the tests below
            // map as 1 reward, 2 splash, 3 interstitial, 4 native and 5 full video.
            if (data.getJSONObject(i) != null) {
                sums.put(data.getJSONObject(i).getString("advertiser_type"), data.getJSONObject(i).getFloatValue("ecpm"));
            }
        }
        return sums;
    }

    @Test
    public void splashAdShowsInItsScreenIsReportedAndCloses() throws Exception {
        loginAndPreload();

        PlatformManager.showSplashAd();
        // The splash holder finishes itself after the ad, so waiting for isFinishing covers the
        // whole show.
        Harness.until(() -> Harness.launched instanceof GMSplashAdHolder && Harness.launched.isFinishing());

        FrameLayout container = Harness.launched.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        assertTrue(Harness.launched.isFinishing());
        // The splash flow starts the report SDK through initData, so an open report exists once it
        // ends.
        assertEquals(54, Harness.request("v2/report/open").getIntValue("agent_pack_id"));
        // user_ap is stored as text, hence the parse. The expected 0.015 equals 15/1000 for the
        // one ad shown.
        assertEquals(0.015, Double.parseDouble((String) SPUtils.get(activity, "user_ap", "")), 1e-9);
        assertEquals(1500f, pausedAdSums().getFloatValue("2"), 0);
    }

    @Test
    public void rewardVideoSucceedsWithItsEcpmAndIsReportedToBothServers() throws Exception {
        PlatformManager.initPlatformSDK("");
        loginAndPreload();

        PlatformManager.showVideoAd("double_reward", "");
        // The test waits for three async results together: the game answer, the report upload and
        // the engine call with the running ecpm totals.
        Harness.until(() -> Harness.answer("showVideoAd") != null && Harness.request("v2/report/advertising") != null
                && ExportJavaFunction.received.contains("RunJS PlatformManager.totalEcpm(15.0,15.0)"));

        JSONObject result = JSON.parseObject(Harness.answer("showVideoAd"));
        assertEquals("success", result.getString("type"));
        assertEquals("15.0", result.getString("ecpm"));
        // The report server gets ecpm times 100 (15.0 becomes 1500) with advertiser_type 1, while
        // the game server's video_play gets the scene as slot_id.
        assertEquals(1, Harness.request("v2/report/advertising").getIntValue("advertiser_type"));
        assertEquals(1500f, Harness.request("v2/report/advertising").getFloatValue("ecpm"), 0);
        assertEquals("double_reward", Harness.request("game/video_play").getJSONObject("data").getString("slot_id"));
        assertTrue(ExportJavaFunction.received.contains("RunJS PlatformManager.totalEcpm(15.0,15.0)"));
    }

    @Test
    public void rewardVideoAnswersFailedBeforePreloadNoNetOfflineAndSuccessWhenGreen() throws Exception {
        // With nothing preloaded, the answer is failed at once without waiting.
        PlatformManager.showVideoAd("double_reward", "");
        assertEquals("{\"type\":\"failed\"}", Harness.answer("showVideoAd"));

        // With isGreen at 1 the answer is success with ecpm 100 straight away, even though no ad
        // was loaded.
        PlatformManager.isGreen = 1;
        PlatformManager.showVideoAd("double_reward", "");
        assertEquals("{\"type\":\"success\",\"ecpm\":\"100\"}", Harness.answer("showVideoAd"));

        PlatformManager.isGreen = 0;
        // Nothing is preloaded here either, yet the answer is noNet, which shows the network check
        // comes before the preload check.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PlatformManager.showVideoAd("double_reward", "");
        assertEquals("{\"type\":\"noNet\"}", Harness.answer("showVideoAd"));
    }

    @Test
    public void fullVideoAndInteractionAdsAreShownAndReported() throws Exception {
        loginAndPreload();

        // Both shows start before the wait. Only the full video answers the game, and the
        // interstitial appears only in the paused sums.
        PlatformManager.showFullVideoAd("");
        PlatformManager.showInteractionAd("");
        Harness.until(() -> Harness.answer("showFullVideoAd") != null);

        assertEquals("success", Harness.answer("showFullVideoAd"));
        JSONObject sums = pausedAdSums();
        assertEquals(1500f, sums.getFloatValue("5"), 0);
        assertEquals(1500f, sums.getFloatValue("3"), 0);
    }

    @Test
    public void olderFullVideoAndInterstitialHoldersLoadAgainAfterAFailedLoadAndAfterEachClose() throws Exception {
        loginAndPreload();
        List<String> results = new ArrayList<>();
        // The flag is cleared before the looper idles, so any reload the holders start afterwards
        // can succeed.
        System.setProperty("gromore.fail", "true");
        GMFullVideoAdHolder.preloadAd();
        GMInterstitialAdHolder.preloadAd();
        System.clearProperty("gromore.fail");
        shadowOf(Looper.getMainLooper()).idle();

        GMFullVideoAdHolder.showFullVideoAd(results::add);
        GMInterstitialAdHolder.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A show after a failed load yields no result, yet the later rounds only succeed if it
        // started a fresh load.
        assertTrue(results.isEmpty());
        // One more round than the longer ID list. With lists of 2 and 3 that gives 4 rounds, and
        // every one must show, which proves each close loads again.
        int shows = Math.max(GMAdManager.fullVideoId().length, GMAdManager.interstitialId().length) + 1;
        for (int i = 0; i < shows; i++) {
            GMFullVideoAdHolder.showFullVideoAd(results::add);
            GMInterstitialAdHolder.showInterstitialAd();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Every round's full video answered the game once, and each type adds 1500 per show to its
        // sum.
        assertEquals(shows, results.size());
        JSONObject sums = pausedAdSums();
        assertEquals(shows * 1500f, sums.getFloatValue("5"), 0);
        assertEquals(shows * 1500f, sums.getFloatValue("3"), 0);
    }

    @Test
    public void olderFullVideoHolderAnswersFailedWhenTheShowFails() throws Exception {
        List<String> results = new ArrayList<>();
        GMFullVideoAdHolder.preloadAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The flag is on only around the show call, so the load succeeded and only the show fails.
        System.setProperty("gromore.fail", "true");
        GMFullVideoAdHolder.showFullVideoAd(results::add);
        System.clearProperty("gromore.fail");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failed"), results);
    }

    @Test
    public void nativeAdIsAddedAtTheBottomReportedAndRemoved() throws Exception {
        loginAndPreload();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        PlatformManager.showNativeAd("");
        Harness.settle();
        // The ad is the newest child of the content frame, and it must sit at the bottom.
        View ad = content.getChildAt(content.getChildCount() - 1);
        assertEquals(before + 1, content.getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);

        PlatformManager.hideNativeAd("");
        Harness.settle();
        assertEquals(before, content.getChildCount());
        // Hiding detaches the view rather than only making it invisible.
        assertNull(ad.getParent());
        assertEquals(1500f, pausedAdSums().getFloatValue("4"), 0);
    }

    @Test
    public void rewardLoadsPauseAfterTenFailuresForTheGroupsCoolDown() throws Exception {
        long now = System.currentTimeMillis();
        // Each case holds a group, a stored failure count, a cool-down start and the expected
        // checkIsShow result. Nine failures still show. At ten, a is blocked at 59 minutes while b
        // shows at 61, c is blocked at 29 and shows at 31, and zr shows even just after failing.
        Object[][] cases = {{"a", 9, now, true}, {"a", 10, now - 59 * 60_000L, false}, {"b", 10, now - 61 * 60_000L, true},
                {"c", 10, now - 29 * 60_000L, false}, {"c", 10, now - 31 * 60_000L, true}, {"zr", 10, now, true}};
        for (Object[] c : cases) {
            SPUtils.put(activity, "video_load_failed_num_" + c[0], c[1]);
            SPUtils.put(activity, "video_load_cd_time_" + c[0], c[2]);
            GMRewardAdHolder holder = new GMRewardAdHolder((String) c[0], "slot", 30);
            Harness.settle();

            assertEquals(c[0] + " after " + c[1], c[3], holder.checkIsShow(-1));
            // A group allowed again has its failure count reset to 0, and a blocked one keeps 10.
            assertEquals(c[0] + " count", (Boolean) c[3] ? 0 : 10, SPUtils.get(activity, "video_load_failed_num_" + c[0], 0));
        }
    }

    @Test
    public void preloadCountsLoginDaysOncePerNewDay() {
        long now = System.currentTimeMillis();
        // The second call, one second later, must not count a new day. A call 24 hours on adds one
        // and moves save_time to that moment.
        GMAdManager.preloadRewardAd(new HashMap(), now);
        GMAdManager.preloadRewardAd(new HashMap(), now + 1000);
        assertEquals(1, SPUtils.get(activity, "video_login_day", 0));

        GMAdManager.preloadRewardAd(new HashMap(), now + 24 * 3600_000L);
        assertEquals(2, SPUtils.get(activity, "video_login_day", 0));
        assertEquals(now + 24 * 3600_000L, SPUtils.get(activity, "save_time", 0L));
    }

    @Test
    public void groupsAndRewardIdsFollowTheChannel() {
        // An lb channel gets prefixed zr groups and entries 3 and 4 of the reward IDs. zr gets the
        // plain zr groups. Any other channel gets groups a to e and all reward IDs.
        AppWsSDK.getInstance().user_channel = "lb";
        assertArrayEquals(new String[]{"lb_zr", "lb_zr2"}, GMAdManager.group());
        assertArrayEquals(new String[]{SDKConfig.gm_rewardId[3], SDKConfig.gm_rewardId[4]}, GMAdManager.rewardId());

        AppWsSDK.getInstance().user_channel = "zr";
        assertArrayEquals(new String[]{"zr", "zr2"}, GMAdManager.group());

        AppWsSDK.getInstance().user_channel = "toutiao";
        assertArrayEquals(new String[]{"a", "b", "c", "d", "e"}, GMAdManager.group());
        assertArrayEquals(SDKConfig.gm_rewardId, GMAdManager.rewardId());
    }

    @Test
    public void ecpmCodesCountAsZero() {
        Set<Float> zero = new HashSet<>();
        // The codes -1 to -3, non-numbers and null all read as 0. Other numbers, including -4,
        // parse as given.
        for (String code : new String[]{"-1", "-2", "-3", "x", null}) {
            zero.add(GMAdManager.getEcpm(code));
        }
        assertEquals(Set.of(0f), zero);
        assertEquals(12.5f, GMAdManager.getEcpm("12.5"), 0);
        assertEquals(-4f, GMAdManager.getEcpm("-4"), 0);
    }
}
