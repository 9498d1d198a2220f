// Stand-in for the GroMore ad SDK (not available here): interstitial ad slot. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial {
    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitial> {
        @Override
        public GMAdSlotInterstitial build() {
            return new GMAdSlotInterstitial();
        }
    }
}
