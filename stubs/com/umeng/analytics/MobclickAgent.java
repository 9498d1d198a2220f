// Stand-in for the Umeng analytics SDK (not available here): events are printed and kept.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        String event = eventId + " " + map;
        System.out.println("umeng <- " + event);
        events.add(event);
    }
}
