// Stand-in for the GroMore ad SDK (not available here): full-screen video ad slot. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotFullVideo {
    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotFullVideo> {
        @Override
        public GMAdSlotFullVideo build() {
            return new GMAdSlotFullVideo();
        }
    }
}
