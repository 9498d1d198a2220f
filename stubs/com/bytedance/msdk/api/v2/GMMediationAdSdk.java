// Stand-in for the GroMore ad SDK (not available here): SDK entry point. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile boolean configLoaded;
    private static volatile GMConfigUserInfoForSegment userInfo;

    private GMMediationAdSdk() {
    }

    /**
     * Marks the config loaded at once and runs waiting callbacks on the caller's thread, where the
     * SDK loads its config asynchronously.
     */
    public static void initialize(Context context, GMAdConfig config) {
        configLoaded = true;
        for (GMSettingConfigCallback callback : CALLBACKS) {
            CALLBACKS.remove(callback);
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void setUserInfoForSegment(GMConfigUserInfoForSegment info) {
        userInfo = info;
    }
}
