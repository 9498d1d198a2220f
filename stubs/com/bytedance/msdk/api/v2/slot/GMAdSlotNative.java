// Stand-in for the GroMore ad SDK (not available here): native ad slot. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotNative> {
        @Override
        public GMAdSlotNative build() {
            return new GMAdSlotNative();
        }
    }
}
