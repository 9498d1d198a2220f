// Stand-in for the GroMore ad SDK (not available here): dislike callback. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
