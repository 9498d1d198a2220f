package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import demo.AppWsSDK.AppWsSDK;
import demo.AppWsSDK.DataAcquisition;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.game.ShareManager;
import demo.game.brushvideo.BrushVideoHolder;
import demo.game.brushvideo.BrushVideoView;
import demo.gromore.GMInterstitialFullAdHolder;
import demo.gromore.GMNativeAdHolder;
import demo.gromore.GMRewardAdHolder;
import demo.wxapi.WxRegApi;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ExportJavaFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.LocalServer;

/**
 * Plays the host's part under Robolectric: the server stand-in, MainActivity, the main looper and
 * the activities the app starts.
 */
public class Harness {
    public static LocalServer server;
    public static ActivityController<MainActivity> controller;
    /** The last of this app's activities that Android started. */
    public static Activity launched;
    /** The intents for other apps that this app started. */
    public static final List<Intent> started = new ArrayList<>();

    /** A fresh server stand-in and app state, the URLs pointed at it, and MainActivity built. */
    public static MainActivity start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new LocalServer();
        SDKConfig.game_url = server.url() + "game/";
        for (Object[] f : new Object[][]{{WxRegApi.class, "wxRegApi"}, {AppWsSDK.class, "instance"},
                {DataAcquisition.class, "instance"}, {BrushVideoHolder.class, "mActivity"},
                {BrushVideoHolder.class, "nowVideo"}, {GMNativeAdHolder.class, "nativeAdHolder"}}) {
            field((Class<?>) f[0], (String) f[1]).set(null, null);
        }
        field(BrushVideoHolder.class, "videoArray").set(null, new BrushVideoView[2]);
        for (Object[] f : new Object[][]{{GMRewardAdHolder.class, "adMap"}, {GMNativeAdHolder.class, "adMap"},
                {GMInterstitialFullAdHolder.class, "interstitialAdMap"}, {GMInterstitialFullAdHolder.class, "fullAdMap"}}) {
            ((Map<?, ?>) field((Class<?>) f[0], (String) f[1]).get(null)).clear();
        }
        PlatformManager.invite_code = "";
        ShareManager.init(RuntimeEnvironment.getApplication());
        PlatformManager.isGreen = 0;
        field(PlatformManager.class, "isInit").set(null, false);
        ExportJavaFunction.received.clear();
        WXAPIFactory.sent.clear();
        MobclickAgent.events.clear();
        started.clear();
        field(AppWsSDK.class, "URL").set(AppWsSDK.getInstance(), server.url() + "v2/report/");
        field(AppWsSDK.class, "CONFIG_URL").set(AppWsSDK.getInstance(), server.url() + "v2/advertising/");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Calls PlatformManager.method with the given arguments, "" for those left out. */
    public static Object call(String method, String... args) throws Exception {
        for (Method m : PlatformManager.class.getMethods()) {
            if (m.getName().equals(method)) {
                Object[] values = Arrays.copyOf(args, m.getParameterCount());
                Arrays.setAll(values, i -> values[i] == null ? "" : values[i]);
                return m.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Runs the main looper and starts the activities the app asked for until done() or 10 s. */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            launchStarted();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs until nothing new reaches the script or the servers for 0.8 s. */
    public static void settle() throws InterruptedException {
        final long[] quiet = {System.currentTimeMillis(), -1};
        until(() -> {
            long seen = ExportJavaFunction.received.size() * 100_000L + server.requests.size();
            if (seen != quiet[1]) {
                quiet[0] = System.currentTimeMillis();
                quiet[1] = seen;
            }
            return System.currentTimeMillis() - quiet[0] > 800;
        });
    }

    /** Starts this app's activities as Android would; other intents are only printed. */
    private static void launchStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            ActivityInfo activity = info == null ? null : info.activityInfo;
            if (activity != null && activity.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                String name = activity.targetActivity != null ? activity.targetActivity : activity.name;
                System.out.println("android starts " + name);
                try {
                    launched = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                System.out.println("android starts " + intent);
                started.add(intent);
            }
        }
    }

    /** The requests the server stand-in received on path, oldest first. */
    public static List<JSONObject> requests(String path) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (server.requests) {
            for (String[] request : server.requests) {
                if (request[0].equals(path)) {
                    found.add(JSON.parseObject(request[1]));
                }
            }
        }
        return found;
    }

    /** The last request the server stand-in received on path, or null. */
    public static JSONObject request(String path) {
        List<JSONObject> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The values the script received under PlatformManager.method, oldest first. */
    public static List<String> answers(String method) {
        String prefix = "PlatformManager." + method + " <- ";
        List<String> found = new ArrayList<>();
        synchronized (ExportJavaFunction.received) {
            for (String line : ExportJavaFunction.received) {
                if (line.startsWith(prefix)) {
                    found.add(line.substring(prefix.length()));
                }
            }
        }
        return found;
    }

    /** The last value the script received under PlatformManager.method, or null. */
    public static String answer(String method) {
        List<String> found = answers(method);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Logs in through the bridge and returns what the script got. */
    public static String login() throws InterruptedException {
        PlatformManager.wxLogin("");
        until(() -> answer("wxLogin") != null);
        return answer("wxLogin");
    }

    /** Points the game server's URL at a port where nothing listens. */
    public static void gameServerUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            SDKConfig.game_url = "http://127.0.0.1:" + closed.getLocalPort() + "/game/";
        }
    }
}
