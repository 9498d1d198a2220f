/*
 * Drives the device-facing PlatformManager calls the game script makes and checks their effects
 * through Robolectric shadows: toasts, started intents, the clipboard, the vibrator, content
 * resolver inserts and the video views under the content root. Downloads come from a small HTTP
 * server on the loopback address that each test starts before it runs and stops after. That server
 * returns any file under /files/ as 100,000 bytes, while other paths fail. Started intents are
 * read from Harness.started, and answers to the script from Harness.answers.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import demo.game.PlatformManager;
import demo.game.brushvideo.BrushVideoHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import layaair.game.browser.ExportJavaFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private MainActivity activity;
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        activity = Harness.start();
        // Port 0 lets the system pick a free port, and url reads the chosen port back, so the
        // tests never depend on a fixed port.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is a path prefix, so every path under /files/ gets the same body of 100,000
        // zero bytes, with its length declared up front. Paths such as /missing/ match no context,
        // and the server answers them with 404.
        files.createContext("/files/", exchange -> {
            byte[] body = new byte[100_000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
    }

    @After
    public void tearDown() {
        files.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    /**
     * Builds the download request the script sends; for example, download(u, "G1") gives
     * {"download_url":u,"game_name":"G1"}. The url and name go in unescaped, so they must not
     * contain quotes.
     */
    private static String download(String url, String name) {
        return "{\"download_url\":\"" + url + "\",\"game_name\":\"" + name + "\"}";
    }

    /**
     * Downloads land in the public Downloads directory under the URL's file name, so
     * /files/game1.apk is checked as game1.apk.
     */
    private static File downloaded(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * True when some started intent is the package installer view: ACTION_VIEW with the APK MIME
     * type and a file URI for exactly this file.
     */
    private static boolean installerOpenedOn(File file) {
        return Harness.started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()) && Uri.fromFile(file).equals(i.getData()));
    }

    @Test
    public void systemInfoSendsTheScreenSize() {
        PlatformManager.systemInfo("");

        var info = JSON.parseObject(Harness.answer("systemInfo"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getIntValue("screenWidth"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getIntValue("screenHeight"));
        assertEquals("android", info.getString("deviceType"));
    }

    @Test
    public void shareToWxSendsAWebpageWithASmallPngThumbnail() {
        // The thumbnail must stay within 32 KiB, begin with the PNG signature bytes and decode to
        // 48 pixels wide.
        PlatformManager.shareToWx("1");

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        assertEquals("送你388元红包!", req.message.title);
        assertEquals("昨日人均分红361.24元，永久每天领取哦，不信来试试!", req.message.description);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(req.message.thumbData, 4));
        assertEquals(48, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
    }

    @Test
    public void jumpToWxAndGetPackageManagerLaunchTheAppOrSayItIsMissing() throws Exception {
        // Without the app installed, a toast is shown. After a launcher activity with a
        // MAIN/LAUNCHER filter is registered, the same call starts it. getPackageManager for a
        // package that is not installed toasts again, giving one started intent and two toasts.
        PlatformManager.jumpToWx("");
        assertEquals("未安装该应用!", ShadowToast.getTextOfLatestToast());

        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        PlatformManager.jumpToWx("");
        PlatformManager.getPackageManager("com.other.game");
        Harness.settle();

        assertEquals(1, Harness.started.size());
        assertEquals(launcher, Harness.started.get(0).getComponent());
        assertEquals("未安装该应用!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void statisticalYMEventsRecordsTheEvent() {
        PlatformManager.statisticalYMEvents("level_up", "3");

        // The event is recorded as its name followed by a map from that name to the value.
        assertEquals(List.of("level_up {level_up=3}"), MobclickAgent.events);
    }

    @Test
    public void downloadApkSavesTheFileReportsProgressAndOpensTheInstaller() throws Exception {
        // Progress answers take the form status|percent: the first is a downloading one, and the
        // last two are downloading|100 and then success|100.
        PlatformManager.downloadApk(download(url("/files/game1.apk"), "G1"));
        Harness.until(() -> installerOpenedOn(downloaded("game1.apk")));

        List<String> progress = Harness.answers("downloadApk");
        assertEquals("success|100", progress.get(progress.size() - 1));
        assertEquals("downloading|100", progress.get(progress.size() - 2));
        assertTrue(progress.get(0).startsWith("downloading|"));
        assertEquals(100_000, downloaded("game1.apk").length());
        assertTrue(installerOpenedOn(downloaded("game1.apk")));
    }

    @Test
    public void gamePushSavesTheFileOpensTheInstallerAndRefreshesTheList() throws Exception {
        // The finished download is marked by the script being asked to refresh its game list,
        // after which the file and the installer are checked.
        PlatformManager.gamePush(download(url("/files/game2.apk"), "G2"));
        Harness.until(() -> ExportJavaFunction.received.contains("RunJS PlatformManager.refreshMoreGameList()"));

        assertEquals(100_000, downloaded("game2.apk").length());
        assertTrue(installerOpenedOn(downloaded("game2.apk")));
    }

    @Test
    public void downloadsWithBadJsonOrAFailingUrlSaveNothing() throws Exception {
        // Of the four failures, only downloadApk with a bad URL answers, and it does so once, with
        // failed|0. Bad JSON answers nothing, gamePush fails without refreshing the list, no file
        // is left behind and no installer starts.
        PlatformManager.downloadApk("oops");
        PlatformManager.gamePush("oops");
        PlatformManager.downloadApk(download(url("/missing/game3.apk"), "G3"));
        PlatformManager.gamePush(download(url("/missing/game4.apk"), "G4"));
        Harness.until(() -> Harness.answer("downloadApk") != null);
        Harness.settle();

        assertEquals(List.of("failed|0"), Harness.answers("downloadApk"));
        assertFalse(downloaded("game3.apk").exists());
        assertFalse(downloaded("game4.apk").exists());
        assertFalse(ExportJavaFunction.received.contains("RunJS PlatformManager.refreshMoreGameList()"));
        assertTrue(Harness.started.isEmpty());
    }

    @Test
    public void checkPackInfoAnswersInstalledDownloadedOrNeither() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.game.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // An empty name resolves to the Downloads directory itself, which is created so that an
        // empty got.apk can be placed in it.
        downloaded("").mkdirs();
        new FileOutputStream(downloaded("got.apk")).close();

        // Answers 0 for an installed package, 1 for the package whose download_url ends in got.apk
        // (saved above), and 2 otherwise, including for bad JSON.
        assertEquals("0", PlatformManager.checkPackInfo("{\"package_name\":\"com.game.installed\",\"download_url\":\"http://x/a.apk\"}"));
        assertEquals("1", PlatformManager.checkPackInfo("{\"package_name\":\"com.game.got\",\"download_url\":\"http://x/got.apk\"}"));
        assertEquals("2", PlatformManager.checkPackInfo("{\"package_name\":\"com.game.none\",\"download_url\":\"http://x/none.apk\"}"));
        assertEquals("2", PlatformManager.checkPackInfo("oops"));
    }

    @Test
    public void noticeAnswersAndOpensTheAppSettingsWhenNotificationsAreOff() throws Exception {
        assertEquals("success", PlatformManager.notice("get"));
        assertEquals("success", PlatformManager.notice("open"));

        // With notifications off, get only answers failed and starts nothing, while open also
        // answers failed but starts the app details settings screen for this package.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals("failed", PlatformManager.notice("get"));
        Harness.settle();
        assertTrue(Harness.started.isEmpty());
        assertEquals("failed", PlatformManager.notice("open"));
        Harness.settle();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Harness.started.get(0).getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), Harness.started.get(0).getData());
    }

    @Test
    public void copyFillsTheClipboardAndVibratorVibratesForTheGivenOrDefaultTime() {
        // An empty vibrator argument falls back to 100 ms, and a numeric one gives that many
        // milliseconds.
        PlatformManager.copy("invite JWXYMP");
        assertEquals("invite JWXYMP", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        PlatformManager.vibrator("");
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        PlatformManager.vibrator("250");
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void captureAndInsertImageAlbumAddToThePhotoAlbum() throws Exception {
        // A real PNG made from the app icon gives insertImageAlbum an image file to read.
        File picture = new File(activity.getCacheDir(), "share.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            BitmapFactory.decodeResource(activity.getResources(), com.wskj.bwjj.R.drawable.icon)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // Both calls insert into the external images collection. capture names its entry with a
        // capture_ prefix, insertImageAlbum uses the given name, and nothing is deleted.
        PlatformManager.capture("");
        PlatformManager.insertImageAlbum("{\"path\":\"" + picture + "\",\"name\":\"share\"}");

        var inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(2, inserts.size());
        for (var insert : inserts) {
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        }
        assertTrue(inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("capture_"));
        assertEquals("share", inserts.get(1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(shadowOf(activity.getContentResolver()).getDeleteStatements().isEmpty());
    }

    /**
     * Collects the VideoView children directly under the content root, where brushVideo init adds
     * its views.
     */
    private List<VideoView> videoViews() {
        List<VideoView> views = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VideoView) {
                views.add((VideoView) content.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * A view counts as shown when its x scale is above zero; null means that none, or more than
     * one, is shown.
     */
    private VideoView shown() {
        List<VideoView> shown = videoViews().stream().filter(v -> v.getScaleX() > 0).collect(Collectors.toList());
        return shown.size() == 1 ? shown.get(0) : null;
    }

    /**
     * Builds the two-slot list that brushVideo show takes; for example, videos(5, 7) gives slot 0
     * id 5 at /v/5.mp4 and slot 1 id 7 at /v/7.mp4.
     */
    private static String videos(int first, int second) {
        return "{\"0\":{\"id\":" + first + ",\"path\":\"/v/" + first + ".mp4\"},\"1\":{\"id\":" + second + ",\"path\":\"/v/" + second + ".mp4\"}}";
    }

    @Test
    public void brushVideoShowsSlotZeroSwapsViewsItHoldsAndHidesAndEnds() {
        // init adds two views that take turns: show plays slot 0 on one view and, as the later
        // steps prove, loads slot 1 into the other.
        PlatformManager.brushVideo("init", "");
        assertEquals(2, videoViews().size());

        PlatformManager.brushVideo("show", videos(5, 7));
        VideoView five = shown();
        assertEquals("/v/5.mp4", shadowOf(five).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(five).getCurrentVideoState());
        PlatformManager.brushVideo("hide", "");
        assertNull(shown());

        // A show whose slot 0 was the previous slot 1 plays on the other view, the one that was
        // holding it.
        PlatformManager.brushVideo("show", videos(7, 5));
        VideoView seven = shown();
        assertNotSame(five, seven);
        assertEquals("/v/7.mp4", shadowOf(seven).getVideoPath());
        assertEquals("7", BrushVideoHolder.nowVideo.videoId);

        PlatformManager.brushVideo("hide", "");
        // Showing 7 again keeps the same view and loads the new slot 1, which is 9, into the
        // hidden view five.
        PlatformManager.brushVideo("show", videos(7, 9));
        assertSame(seven, shown());
        assertEquals("/v/9.mp4", shadowOf(five).getVideoPath());

        PlatformManager.brushVideo("hide", "");
        assertNull(shown());
        // hide works through the scale, while end sets every view to INVISIBLE.
        PlatformManager.brushVideo("end", "");
        assertTrue(videoViews().stream().allMatch(v -> v.getVisibility() == View.INVISIBLE));
    }
}
