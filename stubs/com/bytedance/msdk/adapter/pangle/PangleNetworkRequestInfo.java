// Stand-in for the GroMore ad SDK (not available here): Pangle fallback request info. Plain behaviour for local runs.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    public PangleNetworkRequestInfo(String appId, String adnId) {
    }
}
