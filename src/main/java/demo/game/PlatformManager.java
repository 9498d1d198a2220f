/*
 * Bridges the LayaAir JavaScript game to Android services, SDKs and the game server through static
 * methods. Most methods take a string from JS, do the work themselves or hand it to GameUpload,
 * AppWsSDK, GMAdManager or a utility class, and then answer through
 * ExportJavaFunction.CallBackToJS under their own method name. The callback name is the key JS
 * uses to match a reply, so each name must stay equal to the JS-side method name. Native events go
 * the other way through ConchJNI.RunJS, and the pause, resume and ecpm events are forwarded only
 * after JS has called initPlatformSDK. The static flags are shared state: isGreen gates every ad
 * call except the banner ones, and invite_code is written by ShareManager.
 */
package demo.game;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.umeng.analytics.MobclickAgent;

import demo.AppWsSDK.AppWsSDK;
import demo.MainActivity;
import demo.MyApplication;
import demo.Utils.CommonUtils;
import demo.Utils.DownloadUtils;
import demo.Utils.ImageUtils;
import demo.Utils.InstallApkUtils;
import demo.Utils.LogUtils;
import demo.game.brushvideo.BrushVideoHolder;
import demo.gromore.GMAdManager;
import demo.wxapi.WxRegApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
    private final static String TAG = "PlatformManager";
    /**
     * Set by ShareManager's install listener when the install parameters contain a code pair, and
     * empty otherwise; it is public and mutable, so any class can read or overwrite it.
     */
    public static String invite_code = "";
    /**
     * Compared against 1 by the ad methods below: at 1 they show nothing, and the two video
     * methods answer JS at once with a success result; JS also receives it as is_green.
     */
    public static int isGreen = 0;
    /**
     * Reaches JS only as is_localtest in basicData.
     */
    public static int isLocalTest = 0;//是否本地测试
    /**
     * Reaches JS as log_state in basicData; being private, only this class can assign it.
     */
    private static int isOpenLog;//日志
    /**
     * Raised once by initPlatformSDK and never reset here; appPause, appResume and totalEcpm check
     * it so that native events reach JS only after JS has started the init handshake.
     */
    static boolean isInit = false;

    public static void initPlatformSDK(String param) {
        // The flag is raised before the reply is sent, so a pause or resume that arrives from this
        // point on is forwarded; the param argument is not read.
        isInit = true;
        // basicData reads its values at call time, so isGreen and isLocalTest must be set before
        // JS calls init if JS is to see them.
        JSONObject json = new JSONObject(basicData(MainActivity.m_mainActivity));
        ExportJavaFunction.CallBackToJS(PlatformManager.class, "initPlatformSDK", json.toString());
    }

    /**
     * Runs the JS handler onApplicationPause on the engine's PlatformManager object, and only once
     * isInit is true.
     */
    public static void appPause() {
        if (isInit) {
            ConchJNI.RunJS("PlatformManager.onApplicationPause()");
        }

    }

    /**
     * Counterpart of appPause for the resume event, with the same isInit guard.
     */
    public static void appResume() {
        if (isInit) {
            ConchJNI.RunJS("PlatformManager.onApplicationResume()");
        }
    }

    public static void totalEcpm(float amount, float money) {
        if (isInit) {
            // The floats are concatenated into JS source using Java's float formatting, e.g.
            // amount 2.5f and money 0.03f give PlatformManager.totalEcpm(2.5,0.03); a very small
            // value prints in exponent form such as 1.0E-4, which JS also parses as a number.
            ConchJNI.RunJS("PlatformManager.totalEcpm(" + amount + "," + money + ")");
        }
    }

    /*
    * 检测 是否已登录
    * */
    public static void checkLogin(String s) {
        // The argument s is not read; GameUpload decides the login state and its result string is
        // forwarded unchanged to the checkLogin callback.
        GameUpload.getInstance().checkLogin(new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "checkLogin", result);
            }
        });
    }

    public static void wxLogin(String s) {
        // Without a connection JS still receives a wxLogin callback, with an empty result, so it
        // is not left waiting; the toast is shown after that callback.
        if (!CommonUtils.networkConnected(MainActivity.m_mainActivity)) {
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "wxLogin", "");
            Toast.makeText(MainActivity.m_mainActivity, "网络连接错误!", Toast.LENGTH_LONG).show();
        } else {
            // GameUpload's login result goes back to JS unchanged.
            GameUpload.getInstance().gameLogin(new GameUpload.CallBack() {
                @Override
                public void func(String result) {
                    ExportJavaFunction.CallBackToJS(PlatformManager.class, "wxLogin", result);
                }
            });
        }
    }

    public static String userChannel() {
        // Returns the value directly to the caller instead of through a callback; it comes from
        // the same source that basicData reports as user_channel.
        return GameUpload.getInstance().user_channel();
    }

    public static void systemInfo(String s) {
        // Sizes are physical pixels from the activity's display metrics, not density-independent
        // units.
        int width = MainActivity.m_mainActivity.getResources().getDisplayMetrics().widthPixels;
        int height = MainActivity.m_mainActivity.getResources().getDisplayMetrics().heightPixels;
        // A raw HashMap, so key order in the JSON is not fixed; a 1080x2340 screen yields
        // deviceType android, screenWidth 1080 and screenHeight 2340.
        Map map = new HashMap();
        map.put("deviceType", "android");
        map.put("screenWidth", width);
        map.put("screenHeight", height);
        JSONObject json = new JSONObject(map);
        ExportJavaFunction.CallBackToJS(PlatformManager.class, "systemInfo", json.toString());
    }

    /**
     * Builds the descriptor sent to JS at init; SDKConfig and the static flags are read on each
     * call, so changes show up the next time it runs, and context is used only for the app name
     * and version.
     */
    public static Map basicData(Context context) {
        Map map = new HashMap();
        map.put("game", SDKConfig.game);
        map.put("wx_game", SDKConfig.WX_GAME);
        map.put("os", SDKConfig.os);
        map.put("app_id", SDKConfig.appId);
        map.put("package_channel", SDKConfig.agentPackId);
        map.put("user_channel", GameUpload.getInstance().user_channel());
        map.put("app_name", CommonUtils.getAppName(context));
        map.put("app_version_name", CommonUtils.getAppVersionName(context));
        map.put("app_version_code", CommonUtils.getAppVersionCode(context));
        // The three int flags are sent exactly as stored, 0 unless something has assigned them.
        map.put("is_green", isGreen);
        map.put("is_localtest", isLocalTest);
        map.put("log_state", isOpenLog);
        return map;
    }

    public static void uploadUserInfo(String arg) {
        // arg is a JSON object string; when the parsed map is empty, nothing is uploaded.
        Map map = CommonUtils.jsonStrToObject(arg);
        if (!map.isEmpty()) {
            // Both sex and age must be present and hold integer text, e.g. sex 1 and age 25; a
            // missing key makes toString throw and non-numeric text makes parseInt throw, and in
            // either case nothing is uploaded.
            int sex = Integer.parseInt(map.get("sex").toString());
            int age = Integer.parseInt(map.get("age").toString());
            AppWsSDK.getInstance().uploadUserInfoData(sex, age);
        }
    }

    public static void adConfig() {
        // Unlike the server calls below, ad configuration comes from AppWsSDK, and its result goes
        // to the adConfig callback as is.
        AppWsSDK.getInstance().getAdConfig(new AppWsSDK.CallBack() {
            @Override
            public void complete(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "adConfig", result);
            }
        });
    }

    public static void gameUserData(String arg) {
        // Pattern shared by the gameHttpData methods that follow: arg is passed unchanged, so it
        // alone has to describe the request, and the reply goes to the JS callback named after
        // this method.
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameUserData", result);
            }
        });
    }

    public static void uploadUserData(String arg) {
        // This is the same call as gameUserData; the only difference is which JS callback receives
        // the reply.
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "uploadUserData", result);
            }
        });
    }

    public static void videoReward(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "videoReward", result);
            }
        });
    }

    public static void gameCashEcpm(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameCashEcpm", result);
            }
        });
    }

    public static void gameCashVideo(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "gameCashVideo", result);
            }
        });
    }

    public static void cashInfo(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "cashInfo", result);
            }
        });
    }

    public static void supplyData(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "supplyData", result);
            }
        });
    }

    public static void uploadYiDun(String arg) {
        // The reply is dropped here, so JS gets no uploadYiDun callback and cannot tell whether
        // the request succeeded.
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {

            }
        });
    }

    public static void inviteData(String arg) {
        // The invite, loot, mystical and rankedmatch forwarders follow the same pattern; renaming
        // one means changing its callback string to match, or JS never sees the reply.
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteData", result);
            }
        });
    }

    public static void inviteUnbound(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteUnbound", result);
            }
        });
    }

    public static void inviteRecord(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteRecord", result);
            }
        });
    }

    public static void inviteReceive(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteReceive", result);
            }
        });
    }

    public static void inviteCashConfig(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteCashConfig", result);
            }
        });
    }

    public static void inviteCash(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "inviteCash", result);
            }
        });
    }

    public static void lootUser(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootUser", result);
            }
        });
    }

    public static void lootList(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootList", result);
            }
        });
    }

    public static void lootPartin(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootPartin", result);
            }
        });
    }

    public static void lootMyCashRecord(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootMyCashRecord", result);
            }
        });
    }

    public static void lootMyRecord(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootMyRecord", result);
            }
        });
    }

    public static void lootRecord(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootRecord", result);
            }
        });
    }

    public static void lootCash(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "lootCash", result);
            }
        });
    }

    public static void mysticalCashConfig(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "mysticalCashConfig", result);
            }
        });
    }

    public static void mysticalCash(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "mysticalCash", result);
            }
        });
    }

    public static void mysticalVideo(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "mysticalVideo", result);
            }
        });
    }

    public static void mysticalIsCash(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "mysticalIsCash", result);
            }
        });
    }

    public static void rankedmatchCreate(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "rankedmatchCreate", result);
            }
        });
    }

    public static void rankedmatchConfig(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "rankedmatchConfig", result);
            }
        });
    }

    public static void rankedmatchVideo(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                // This forwarder also logs the reply at debug level before passing it on.
                Log.d(TAG, "func: rankedmatchVideo==========" + result);
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "rankedmatchVideo", result);
            }
        });
    }

    public static void rankedmatchRank(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "rankedmatchRank", result);
            }
        });
    }

    public static void rankedmatchCash(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "rankedmatchCash", result);
            }
        });
    }

    public static void uploadInfo(String arg) {
        GameUpload.getInstance().gameHttpData(arg, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "uploadInfo", result);
            }
        });
    }

    public static void showSplashAd() {
        // initData runs before the isGreen check, so it runs even when isGreen is 1; only the
        // splash ad is skipped.
        MainActivity.m_mainActivity.initData();
        if (1 == isGreen) return;
        GMAdManager.showSplashAd(MainActivity.m_mainActivity);
    }

    public static void showBannerAd(String arg) {
        // The banner calls are not gated by isGreen, unlike the other ad methods here, and arg is
        // not read.
        GMAdManager.showBannerAd();
    }

    public static void hideBannerAd(String arg) {
        GMAdManager.hideBannerAd();
    }

    public static void showNativeAd(String arg) {
        // When isGreen is 1, show and hide are both skipped, so no native ad is ever shown that
        // would need hiding.
        if (1 == isGreen) return;
        GMAdManager.showNativeAd();

    }

    public static void hideNativeAd(String arg) {
        if (1 == isGreen) return;
        GMAdManager.hideNativeAd();
    }

    public static void showInteractionAd(String arg) {
        if (1 == isGreen) return;
        GMAdManager.showInterstitialAd();
    }

    public static void showFullVideoAd(String arg) {
        // Result strings for the full-screen video callback: success when isGreen is 1 with no ad
        // shown, noNet without a connection, and otherwise whatever info GMAdManager reports when
        // playback completes.
        if (1 == isGreen) {
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showFullVideoAd", "success");
            return;
        }
        if (!CommonUtils.networkConnected(MainActivity.m_mainActivity)) {
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showFullVideoAd", "noNet");
            return;
        }
        GMAdManager.showFullVideoAd(new GMAdManager.CallBack() {
            @Override
            public void onPlayComplete(String info) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "showFullVideoAd", info);
            }
        });
    }


    public static void showVideoAd(String arg, String param) {
        if (1 == isGreen) {
            // When isGreen is 1, JS gets a fixed success result with ecpm 100 and no ad plays;
            // this result and the noNet one are JSON objects, unlike the plain strings of
            // showFullVideoAd.
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", "{\"type\":\"success\",\"ecpm\":\"100\"}");
            return;
        }
        if (!CommonUtils.networkConnected(MainActivity.m_mainActivity)) {
            ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", "{\"type\":\"noNet\"}");
            return;
        }
        // arg goes to the ad manager as is; param is not used by this method.
        GMAdManager.showRewardVideoAd(arg, new GMAdManager.CallBack() {
            @Override
            public void onPlayComplete(String info) {
                ExportJavaFunction.CallBackToJS(PlatformManager.class, "showVideoAd", info);
            }
        });
    }


    /*
     * 微信分享
     * */
    public static void shareToWx(String arg) {
        // arg is passed to the share call unchanged, and WxRegApi interprets it.
        WxRegApi.getInstance(MainActivity.m_mainActivity).wxShare(arg);
    }

    public static void jumpToWx(String arg) {
        // arg is not read; the target package is fixed.
        CommonUtils.jumpApp(MainActivity.m_mainActivity, "com.tencent.mm");
    }


    /**
     * 友盟事件统计
     *
     * @param id          友盟后台定义的id
     * @param value_count 事件属性值
     */
    public static void statisticalYMEvents(String id, String value_count) {
        // The attribute map has one entry keyed by the event id itself, e.g. id level_up with
        // value_count 3 sends event level_up carrying level_up=3.
        Map<String, Object> value = new HashMap<String, Object>();    //map中存放事件的属性
        value.put(id, value_count);
        MobclickAgent.onEventObject(MyApplication.getApplication().getApplicationContext(), id, value);//参数二为自定义事件Id
    }

    /*
     * 下载apk
     * */
    public static void downloadApk(String url) {
        try {
            // url holds a JSON object that must contain download_url and game_name; bad JSON or a
            // missing key goes to the catch, which only logs, so JS gets no downloadApk callback.
            JSONObject jo = new JSONObject(url);
            String download_url = jo.getString("download_url");
            String title = jo.getString("game_name");


            new InstallApkUtils().start(MainActivity.m_mainActivity, download_url, title, new InstallApkUtils.CallBack() {
                @Override
                public void result(String ss, int a) {
                    // The result string and number are joined with a bar, e.g. done and 1 become
                    // done|1.
                    ExportJavaFunction.CallBackToJS(PlatformManager.class, "downloadApk", ss + "|" + a);
                }
            });

            LogUtils.d(TAG, "downloadApk url: " + download_url + " name: " + title);

        } catch (Exception e) {
            LogUtils.e(TAG, "downloadApk " + e);
        }
    }


    /*游戏内推
     * */
    public static void gamePush(String url) {
        // Parsing happens on the calling thread, and a JSON error returns before any download
        // thread is created.
        String download_url = "";
        String title = "";
        try {
            JSONObject jo = new JSONObject(url);
            download_url = jo.getString("download_url");
            title = jo.getString("game_name");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "游戏内推 error " + e);
            return;
        }
        LogUtils.d(TAG, "游戏内推 " + download_url + " title " + title);

        // The copies are needed because an anonymous Runnable may capture only effectively final
        // locals, and the two variables above are assigned inside the try block.
        String finalDownload_url = download_url;
        String finalTitle = title;
        // The download runs on a new plain thread, so this method returns at once and sends
        // nothing back to JS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DownloadUtils(MainActivity.m_mainActivity).start(finalDownload_url, finalTitle);
            }
        }).start();
    }

    /*
     *检查包信息
     * */
    public static String checkPackInfo(String pack) {
        // Returns 0 when the package is installed, 1 when a file named after the URL's last path
        // segment exists in the public Downloads folder, and 2 otherwise, including for unparsable
        // input.
        String name = null;
        String download_url = null;
        try {
            JSONObject jo = new JSONObject(pack);
            name = jo.getString("package_name");
            download_url = jo.getString("download_url");
        } catch (Exception e) {
            e.printStackTrace();
            return "2";
        }

        //是否安装了
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; that is the
            // expected not-installed path, so execution falls through to the file check.
            MainActivity.m_mainActivity.getPackageManager().getPackageInfo(name, 0);
            return "0";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //是否下载apk
        String fileName = download_url.substring(download_url.lastIndexOf("/") + 1);
        // The file name is the text after the last slash, e.g. a URL ending in /apps/game.apk
        // gives game.apk; a URL with no slash gives the whole string, and a query such as ?v=2
        // stays in the name.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), fileName);
        boolean exists = file.exists();
        if (exists) {
            return "1";
        } else {
            return "2";
        }
    }

    /*
     * 跳转应用
     * */
    public static void getPackageManager(String arg) {
        // arg is a package name and goes straight to jumpApp.
        CommonUtils.jumpApp(MainActivity.m_mainActivity, arg);
    }

    /*
     * 刷新更多游戏列表
     * */
    public static void refreshMoreGameList() {
        // Sends a refresh request to JS; unlike appPause, it does not check isInit.
        ConchJNI.RunJS("PlatformManager.refreshMoreGameList()");
    }

    /*
     * 通知
     * */
    public static String notice(String a) {

        // The permission state is read once here and drives both modes.
        NotificationManagerCompat notification = NotificationManagerCompat.from(MainActivity.m_mainActivity);
        boolean areNotificationsEnable = notification.areNotificationsEnabled();

        LogUtils.d(TAG, "notice :" + areNotificationsEnable);

        // a must not be null; get only reports the state, while any other value also opens this
        // app's system settings page when notifications are off.
        if (a.equals("get")) {
            if (areNotificationsEnable) {

                return "success";
            } else {
                return "failed";
            }
        } else {
            if (!areNotificationsEnable) {
                Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", MainActivity.m_mainActivity.getApplicationContext().getPackageName(), null));
                MainActivity.m_mainActivity.startActivity(intent);
                // failed describes the state before the settings page opened; any change the user
                // makes there is not reported back by this call.
                return "failed";
            } else {
                return "success";
            }
        }
    }

    /*
     * 粘贴板
     * */
    public static void copy(String arg) {
        // Uses the text-only setText, and arg replaces the current clip.
        ClipboardManager cm = (ClipboardManager) MainActivity.m_mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(arg);
    }

    /*
     * 振动
     * */
    public static void vibrator(String args) {
        // Duration in milliseconds: an empty args keeps 100, otherwise args must be integer text
        // such as 250, or parseInt throws.
        int time = 100;

        if (!args.equals("")) {
            time = Integer.parseInt(args);

        }
        Vibrator mVibrator = (Vibrator) MainActivity.m_mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(time);
    }

    /*
     * 截屏
     * */
    public static void capture(String arg) {
        // arg is not read; ImageUtils does the capture with the activity.
        ImageUtils.capture(MainActivity.m_mainActivity);
    }


    /*
     * 保存图像本地相册
     * */
    public static void insertImageAlbum(String arg) {
        // An empty arg does nothing; otherwise the JSON must hold both path and name, or the
        // toString calls throw.
        if (!arg.equals("")) {
            Map map = CommonUtils.jsonStrToObject(arg);
            String path = map.get("path").toString();
            String name = map.get("name").toString();
            ImageUtils.insertImage(MainActivity.m_mainActivity, path, name);
        }
    }

    /*
     *刷宝视频
     * */
    public static void brushVideo(String method, String args) {
        // method selects the action; any value other than the four cases does nothing, and only
        // show uses args.
        switch (method) {
            case "init":
                BrushVideoHolder.initVideo(MainActivity.m_mainActivity);
                break;
            case "show":
                BrushVideoHolder.showVideo(args);
                break;
            case "hide":
                BrushVideoHolder.hideVideo();
                break;
            case "end":
                BrushVideoHolder.endVideo();
                break;
        }
    }
}
