// Stand-in for the GroMore ad SDK (not available here): splash ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Ignores the activity, ad unit, slot and request info, and showAd adds a placeholder view instead
 * of an ad.
 */
public class GMSplashAd extends GMBaseAd {
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo info, GMSplashAdLoadCallback callback) {
        postLoaded(callback, GMSplashAdLoadCallback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        post(() -> container.addView(placeholder(container.getContext(), "SPLASH AD", 0xFFBBF7D0)));
        postShown(listener, GMSplashAdListener::onAdShow, GMSplashAdListener::onAdDismiss);
    }

    public void destroy() {
        listener = null;
    }
}
