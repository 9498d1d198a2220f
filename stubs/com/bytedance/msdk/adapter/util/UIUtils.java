// Stand-in for the GroMore ad SDK (not available here): UI helpers. Plain behaviour for local runs.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

public class UIUtils {
    private UIUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
