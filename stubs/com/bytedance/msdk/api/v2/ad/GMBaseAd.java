// Stand-in for the GroMore ad SDK (not available here): shared ad base. Plain behaviour for local runs.
package com.bytedance.msdk.api.v2.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public abstract class GMBaseAd {
    protected volatile boolean ready;

    /**
     * The eCPM, network id and placement id come from the settings gromore.ecpm, gromore.platform
     * and gromore.rit (defaults shown), not from a loaded ad as in the SDK.
     */
    public String getPreEcpm() {
        return System.getProperty("gromore.ecpm", "1500");
    }

    public int getAdNetworkPlatformId() {
        return Integer.getInteger("gromore.platform", 1);
    }

    public String getAdNetworkRitId() {
        return System.getProperty("gromore.rit", "standin_rit");
    }

    /** While the setting gromore.fail is true, posts an error to target's event and returns true. */
    protected static <L> boolean postedFailure(L target, BiConsumer<L, AdError> event) {
        // Errors come only from the setting gromore.fail, always with code -1.
        if (!Boolean.getBoolean("gromore.fail")) {
            return false;
        }
        AdError error = new AdError(-1, "gromore.fail is set");
        postTo(target, t -> event.accept(t, error));
        return true;
    }

    protected static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    @SafeVarargs
    protected final <L> void postLoaded(L callback, Consumer<L>... events) {
        post(() -> ready = true);
        for (Consumer<L> event : events) {
            postTo(callback, event);
        }
    }

    @SafeVarargs
    protected final <L> void postShown(L listener, Consumer<L>... events) {
        ready = false;
        for (Consumer<L> event : events) {
            postTo(listener, event);
        }
    }

    private static <L> void postTo(L target, Consumer<L> event) {
        if (target != null) {
            post(() -> event.accept(target));
        }
    }

    protected static TextView placeholder(Context context, String text, int backgroundColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF111827);
        view.setBackgroundColor(backgroundColor);
        view.setPadding(16, 16, 16, 16);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
