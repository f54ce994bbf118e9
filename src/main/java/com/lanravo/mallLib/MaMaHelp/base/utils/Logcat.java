/*
 * Each level's one-argument form passes the shared TAG to its two-argument form, which alone
 * checks the debug flag; dLog builds its tag from its caller instead.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.util.Log;

import com.lanravo.base.BaseDefine;

/**
 * Debug log: writes to android.util.Log only while BaseDefine.DEBUG is on.
 */
public class Logcat {
    private static final String TAG = "lmbang";

    public static void v(Object msg) {
        v(TAG, msg);
    }

    public static void v(String tag, Object msg) {
        if (BaseDefine.DEBUG) {
            // String.valueOf turns a null msg into the text "null" rather than throwing.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (BaseDefine.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Debug line tagged with the calling class and method. */
    public static void dLog(Object msg) {
        if (BaseDefine.DEBUG) {
            // Index 0 is dLog's own frame, so index 1 is the method that called it.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            String cls = caller.getClassName();
            // Keeps only the simple class name, so a.b.Foo gives the tag Foo.
            Log.d(cls.substring(cls.lastIndexOf('.') + 1), caller.getMethodName() + ": " + msg);
        }
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (BaseDefine.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
