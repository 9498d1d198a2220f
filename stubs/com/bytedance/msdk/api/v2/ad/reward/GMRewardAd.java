// Stand-in for the GroMore ad SDK (not available here): reward video ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Loads and shows no real ad: the constructor's activity and ad unit, the load slot and the show
 * activity are all ignored.
 */
public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        postLoaded(callback, GMRewardedAdLoadCallback::onRewardVideoAdLoad,
                GMRewardedAdLoadCallback::onRewardVideoCached);
    }

    public boolean isReady() {
        return ready;
    }

    public String getBestEcpm() {
        return getPreEcpm();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        postShown(listener, GMRewardedAdListener::onRewardedAdShow,
                l -> l.onRewardVerify(new RewardItem()),
                GMRewardedAdListener::onVideoComplete,
                GMRewardedAdListener::onRewardedAdClosed);
    }
}
