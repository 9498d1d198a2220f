// Stand-in for the GroMore ad SDK (not available here): splash ad slot. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotSplash> {
        @Override
        public GMAdSlotSplash build() {
            return new GMAdSlotSplash();
        }
    }
}
