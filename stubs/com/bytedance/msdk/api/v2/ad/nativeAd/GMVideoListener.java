// Stand-in for the GroMore ad SDK (not available here): native ad video listener. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onVideoError(AdError adError);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();
}
