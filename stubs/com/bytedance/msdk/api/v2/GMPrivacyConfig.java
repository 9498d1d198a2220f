// Stand-in for the GroMore ad SDK (not available here): privacy config. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2;

public interface GMPrivacyConfig {
    boolean isCanUsePhoneState();
}
