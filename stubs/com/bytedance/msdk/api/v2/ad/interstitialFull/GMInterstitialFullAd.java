// Stand-in for the GroMore ad SDK (not available here): interstitial-full ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    /**
     * Always loads, ignoring gromore.fail. Showing posts show and close at once, with none of the
     * SDK's video or reward events.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        postLoaded(callback, GMInterstitialFullAdLoadCallback::onInterstitialFullAdLoad,
                GMInterstitialFullAdLoadCallback::onInterstitialFullCached);
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        postShown(listener, GMInterstitialFullAdListener::onInterstitialFullShow,
                GMInterstitialFullAdListener::onInterstitialFullClosed);
    }
}
