// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): its stored values and its configuration.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
    private static final String PREFS = "ANDROID_SDK";
    private static final Properties config = new Properties();

    public static Properties getConfig() {
        return config;
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getSharePersistent(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void clearSharePersistent(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
