/*
 * Reads install-attribution parameters from the ShareTrace SDK and copies an invite code from them
 * into PlatformManager.invite_code. init stores the Application, initialises the SDK, and only
 * then registers the install listener. The listener treats the parameter string as key=value pairs
 * separated by &, and it stops at the first pair whose key is code.
 */
package demo.game;

import android.app.Application;
import android.text.TextUtils;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import demo.Utils.LogUtils;

import java.util.Arrays;

public class ShareManager {
    /**
     * Set by init and handed to ShareTrace.init.
     */
    private static Application mApplication;
    private static String TAG ="ShareManager";

    public static void init(Application application) {
        mApplication = application;
        /**
         * SDK初始化，在Application中初始化
         */
        ShareTrace.init(mApplication);

        /**
         * 获取安装后参数回调，获取到以后可处理自己的业务逻辑。如果不需要，无需书写。
         */
        initShareTraceInstallListener();
    }


    /**
     * 获取安装后参数回调
     */
    private static void initShareTraceInstallListener() {
        // The listener writes PlatformManager.invite_code and nothing else.
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                LogUtils.d(TAG, "getParamsData = " + appData.getParamsData() + " data = " + appData);

                try {

                    String str = appData.getParamsData().trim();
                    // Empty parameters leave invite_code unchanged.
                    if (TextUtils.isEmpty(str)) return;

                    //例如 参数:code=JWXYMP, 参数包含 = ,所以 通过 & 进行分割
                    String[] split = str.split("&");
                    // Example: a=1&code=AB12 splits into a=1 and code=AB12; the second pair sets
                    // invite_code to AB12 and the method returns, so any later pairs are not read.
                    for (String cs : split) {
            /*
               判断参数里面有无特殊值,例如我设置的 code
               通过 = 号进行分割成数组 例如 code=JWXYMP,分割之后 数组第 一个为 "code" 为参数名称 第二个为"JWXYMP"为参数值
            */
                        String[] strings = cs.split("=");
                        // A pair with more than one equals sign, such as code=A=B, is logged and
                        // skipped instead of being used.
                        if (strings.length>2){
                            LogUtils.e(TAG, "onInstall: 解析错误 "+Arrays.toString(strings));
                            continue;
                        }
                        // The key match is exact and case-sensitive, so Code=AB12 is ignored.
                        if (strings[0].equals("code")) {
                            //拿到包含关键字的参数
                            PlatformManager.invite_code=strings[1];
                            LogUtils.d(TAG, "onInstall invite_code: "+PlatformManager.invite_code);

                            // Returning here makes the first code pair win.
                            return;
                        }

                    }
                }catch (Exception e){
                    // Any exception while parsing is logged and ends processing.
                    LogUtils.e(TAG, "initShareTraceInstallListener e:"+e);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are only logged, and invite_code keeps its current value.
                LogUtils.e(TAG, "Get install trace info error. code=" + code + ",msg=" + message);
            }
        });

    }


}
