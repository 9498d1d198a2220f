/*
 * Static, mutable configuration read across the app. game, WX_GAME, os, appId and agentPackId
 * reach JS through PlatformManager.basicData, while the other fields hold SDK keys and ad unit
 * ids. Reward, full-video, interstitial, native and banner ids are kept in arrays, and the splash
 * ids are single strings.
 */
package demo.game;

/*
* 项目 SDK 配置文件
* */
public class SDKConfig {
    /**
     * Sent to JS as app_id in basicData.
     */
    public static int appId = 10;//apk   用户包id
    /**
     * Sent to JS as game in basicData.
     */
    public static String game = "BWJJ";//  用户包名
    public static String WX_GAME = "BWJJA";//微信登录
    public static String WX_APP_ID = "YOUR_WX_APP_ID";//微信分享
    public static int os = 0;//os：0安卓 1 IOS
    /**
     * Sent to JS as package_channel in basicData.
     */
    public static int agentPackId = 54;//当前包的渠道
    /**
     * The base address ends in a slash, so a path can be appended without adding a separator.
     */
    public static String game_url = "https://game.server.example/game/";//游戏服务器



    /*
     * 友盟 账号appkey
     * */
    public static String ym_key = "YOUR_UMENG_APP_KEY";
    public static String ym_push_secret = "";


    /*
     *gromore账号appID
     * */
    public static String gm_appId = "YOUR_GROMORE_APP_ID";//appId

    /*
     *gromore激励视频广告位id
     * */
    public static String[] gm_rewardId = {"YOUR_GROMORE_REWARD_ID_1"
            , "YOUR_GROMORE_REWARD_ID_2"
            , "YOUR_GROMORE_REWARD_ID_3"
            , "YOUR_GROMORE_REWARD_ID_4"
            , "YOUR_GROMORE_REWARD_ID_5"};
    /**
     * Full-screen video ids, kept in an array in the same form as the reward ids above.
     */
    public static String[] gm_fullVideoId = {"YOUR_GROMORE_FULL_VIDEO_ID_1"
            , "YOUR_GROMORE_FULL_VIDEO_ID_2"
            , "YOUR_GROMORE_FULL_VIDEO_ID_3"};

    /*
     * 插屏广告
     * */
    public static String[] gm_interstitialId = {"YOUR_GROMORE_INTERSTITIAL_ID_1"
            , "YOUR_GROMORE_INTERSTITIAL_ID_2"
            , "YOUR_GROMORE_INTERSTITIAL_ID_3"};
    /*
     * 原生广告
     * */
    public static String[] gm_nativeId = {"YOUR_GROMORE_NATIVE_ID_1"
            , "YOUR_GROMORE_NATIVE_ID_2"
            , "YOUR_GROMORE_NATIVE_ID_3"};
    /*
     * 横幅广告
     * */
    public static String[] gm_bannerId = {""};

    /*
     *gromore开屏
     * */
    public static String gm_splashId = "YOUR_GROMORE_SPLASH_ID";


    /*
     * 穿山甲 开屏广告
     * */
    public static String tt_splash_appId = "YOUR_PANGLE_APP_ID";
    public static String tt_splash_adnId = "YOUR_PANGLE_SPLASH_ID";

    public static String yd_productNumber = "YOUR_YD_PRODUCT_NUMBER";
    public static String yd_id = "YOUR_YD_ID";

    public static String ry_mobdna_oid = "YOUR_MOBDNA_OID";
    public static String ry_mobdna_appkey = "YOUR_MOBDNA_APP_KEY";

}
