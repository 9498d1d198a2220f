// Stand-in for the GroMore ad SDK (not available here): native express ad. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMNativeAd extends GMBaseAd {
    private final Context context;
    private GMNativeExpressAdListener listener;
    private View expressView;

    public GMNativeAd(Context context) {
        this.context = context;
    }

    /**
     * No dislike is offered; the dislike and video callbacks are dropped.
     */
    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
    }

    public void render() {
        GMNativeExpressAdListener l = listener;
        // Instead of an ad, this posts a plain "AD" text view, reports sizes -1 and -2, and fires
        // onAdShow on its first attach.
        post(() -> {
            View view = placeholder(context, "AD", 0xFFBFDBFE);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (l != null) {
                        l.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            expressView = view;
            if (l != null) {
                l.onRenderSuccess(-1, -2);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void destroy() {
        expressView = null;
    }
}
