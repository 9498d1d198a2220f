// Stand-in for the GroMore ad SDK (not available here): config-loaded callback. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
