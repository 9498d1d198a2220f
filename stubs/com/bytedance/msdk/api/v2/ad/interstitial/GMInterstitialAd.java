// Stand-in for the GroMore ad SDK (not available here): interstitial ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        if (postedFailure(callback, GMInterstitialAdLoadCallback::onInterstitialLoadFail)) {
            return;
        }
        postLoaded(callback, GMInterstitialAdLoadCallback::onInterstitialLoad);
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Show and close are posted back to back, whatever gromore.fail says, where the SDK closes
     * only when the user does.
     */
    public void showAd(Activity activity) {
        postShown(listener, GMInterstitialAdListener::onInterstitialShow,
                GMInterstitialAdListener::onInterstitialClosed);
    }
}
