// Stands in for AndroidUtilCode's Utils: the running Application, and the top Activity for the other helpers.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;

public final class Utils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application sApp;

    private Utils() {
    }

    /** The Application that the process runs. */
    public static Application getApp() {
        if (sApp != null) return sApp;
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            sApp = (Application) at.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no Application", e);
        }
        return sApp;
    }

    /** The resumed Activity of this process, or null. */
    static Activity getTopActivity() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            Activity last = null;
            for (Object record : ((Map<?, ?>) f.get(thread)).values()) {
                Class<?> rc = record.getClass();
                Field af = rc.getDeclaredField("activity");
                af.setAccessible(true);
                Activity activity = (Activity) af.get(record);
                Field pf = rc.getDeclaredField("paused");
                pf.setAccessible(true);
                if (activity != null && !pf.getBoolean(record)) return activity;
                if (activity != null) last = activity;
            }
            return last;
        } catch (Exception e) {
            return null;
        }
    }

    static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
