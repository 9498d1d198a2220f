// Stand-in for the GroMore ad SDK (not available here): user segment info. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
