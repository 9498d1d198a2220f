/*
 * Sends the configured anti-cheat product number and ID, with an activity ID, to the game server's
 * yidun path through HttpData. The reply, or null on failure, is only logged. Nothing waits on it
 * or acts on it.
 */
package demo.game;

import demo.Utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-cheat (YiDun) check, reported to the game server.
 */
public class AntiCheating {
    private static final String TAG = "AntiCheating";

    public static void check(final String activityId) {
        Map<String, Object> data = new HashMap<>();
        data.put("product_number", SDKConfig.yd_productNumber);
        data.put("yd_id", SDKConfig.yd_id);
        data.put("activity_id", activityId);
        HttpData.yidun(data, new GameUpload.CallBack() {
            @Override
            public void func(String result) {
                LogUtils.d(TAG, "check " + activityId + " result: " + result);
            }
        });
    }
}
