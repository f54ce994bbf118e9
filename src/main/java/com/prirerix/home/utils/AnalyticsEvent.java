/*
 * Thin wrappers over Umeng MobclickAgent custom events. Each one drops the call without reporting
 * when the context, the event id or, in the map form, the attribute map is null.
 */
package com.prirerix.home.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 孕育模块的友盟自定义事件统计
 */
public class AnalyticsEvent {

    public static void onEvent(Context context, String eventId) {
        if (context != null && eventId != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        if (context != null && eventId != null && map != null) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /** 体重工具的统计（toJGFX 等参数） */
    public static void collectWeightData(Context context, String eventId, HashMap<String, String> map) {
        // Behaves exactly like the three-argument onEvent, including its null checks; it only
        // gives the weight tool its own entry point.
        onEvent(context, eventId, map);
    }
}
