/*
 * Helpers for the game's network and package data. They convert between JSON text and maps with
 * fastjson, unwrap the server's code/data envelope, and look up connectivity and app info. They
 * also launch another installed app and wrap a request body in a hybrid encryption. getServerData
 * builds on jsonStrToObject, so malformed text and non-zero codes both end as an empty map.
 * getNetEncryptData pairs AESUtils with RSAUtils using one random key per call.
 */
package demo.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import demo.Utils.dataencrypt.AESUtils;
import demo.Utils.dataencrypt.RSAUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Never returns null: blank or unparsable text gives an empty map.
     */
    public static Map jsonStrToObject(String str) {
        try {
            Map map = JSON.parseObject(str);
            if (map != null) {
                return map;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "jsonStrToObject " + e);
        }
        return new HashMap();
    }

    public static String ObjectTojsonStr(Map info) {
        return JSON.toJSONString(info);
    }

    /**
     * The game server's data map when its code is 0, else an empty map.
     */
    public static Map getServerData(String str) {
        Map map = jsonStrToObject(str);
        // String.valueOf lets a numeric 0 and the text "0" both match. {"code":0,"data":{"a":1}}
        // gives {a=1}, while {"code":1}, or data holding a list, gives an empty map.
        if ("0".equals(String.valueOf(map.get("code"))) && map.get("data") instanceof Map) {
            return (Map) map.get("data");
        }
        return new HashMap();
    }

    public static boolean networkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty name here, or code 0 below, stands for a package lookup that failed.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "packageInfo " + e);
            return null;
        }
    }

    public static void jumpApp(Context context, String packageName) {
        // This is null when the package is not installed or has no launcher entry, and the toast
        // then tells the user the app is missing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "未安装该应用!", Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(intent);
    }

    /**
     * A fresh UUID string is the AES key of the text; the key goes RSA-encrypted as traceid.
     * Any exception gives the text "null".
     */
    public static String getNetEncryptData(String source) {
        try {
            // Each call makes a new key, so every payload carries its own. The receiver has to
            // decrypt traceid with its private key before it can read data.
            String aesKey = UUID.randomUUID().toString();
            Map<String, String> maps = new HashMap<>();
            maps.put("traceid", RSAUtils.encrypt(aesKey));
            maps.put("data", AESUtils.encrypt(aesKey, source));
            return ObjectTojsonStr(maps);
        } catch (Exception e) {
            LogUtils.e(TAG, "getNetEncryptData " + e);
            return "null";
        }
    }
}
