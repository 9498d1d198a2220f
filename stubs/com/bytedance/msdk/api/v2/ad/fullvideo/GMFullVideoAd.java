// Stand-in for the GroMore ad SDK (not available here): full-screen video ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        if (postedFailure(callback, GMFullVideoAdLoadCallback::onFullVideoLoadFail)) {
            return;
        }
        postLoaded(callback, GMFullVideoAdLoadCallback::onFullVideoAdLoad,
                GMFullVideoAdLoadCallback::onFullVideoCached);
    }

    public boolean isReady() {
        return ready;
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        if (postedFailure(listener, GMFullVideoAdListener::onFullVideoAdShowFail)) {
            return;
        }
        // Show and close are posted back to back, with none of the SDK's click, video or reward
        // events.
        postShown(listener, GMFullVideoAdListener::onFullVideoAdShow,
                GMFullVideoAdListener::onFullVideoAdClosed);
    }
}
