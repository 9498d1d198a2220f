// Stand-in for the GroMore ad SDK (not available here): shared ad slot builder. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

/**
 * Every setter ignores its argument and returns the same builder, so built slots carry no
 * settings, unlike the SDK, whose slots configure the ad request.
 */
public final class GMAdSlotBase {
    private GMAdSlotBase() {
    }

    public static abstract class Builder<B extends Builder<B, S>, S> {
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setMuted(boolean muted) {
            return self();
        }

        public B setVolume(float volume) {
            return self();
        }

        public B setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return self();
        }

        public B setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return self();
        }

        public B setCustomData(Map<String, String> customData) {
            return self();
        }

        public B setRewardName(String rewardName) {
            return self();
        }

        public B setRewardAmount(int rewardAmount) {
            return self();
        }

        public B setUserID(String userId) {
            return self();
        }

        public B setOrientation(int orientation) {
            return self();
        }

        public B setAdStyleType(int adStyleType) {
            return self();
        }

        public B setImageAdSize(int width, int height) {
            return self();
        }

        public B setAdCount(int adCount) {
            return self();
        }

        public B setTimeOut(int timeOut) {
            return self();
        }

        public B setSplashButtonType(int splashButtonType) {
            return self();
        }

        public B setDownloadType(int downloadType) {
            return self();
        }

        public abstract S build();
    }
}
