// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics server here; events and page visits are kept on this device, the last 500 of them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final int KEPT = 500;
    private static final LinkedList<Map<String, String>> events = new LinkedList<Map<String, String>>();
    private static int resumed;

    public static void onEvent(Context context, String eventId) {
        keep(eventId, Collections.<String, String>emptyMap());
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(eventId, Collections.singletonMap("label", label));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        keep(eventId, attributes == null ? Collections.<String, String>emptyMap() : attributes);
    }

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        resumed = Math.max(0, resumed - 1);
    }

    /** The events kept, oldest first: each the attributes given, with the id under "eventId". */
    public static synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<Map<String, String>>(events);
    }

    private static synchronized void keep(String eventId, Map<String, String> attributes) {
        Map<String, String> event = new HashMap<String, String>(attributes);
        event.put("eventId", eventId);
        events.add(event);
        if (events.size() > KEPT) {
            events.removeFirst();
        }
    }
}
