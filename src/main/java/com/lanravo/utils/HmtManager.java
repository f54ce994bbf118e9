/*
 * Initializes an optional agent that is looked up by class name at run time, so the app still runs
 * when that class is not packaged. The callback fires only after the static init call returns
 * normally.
 */
package com.lanravo.utils;

import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.lang.reflect.Method;

public class HmtManager {

    public static boolean isHmtOpen = false;


    public static void init(Context context, OnInitializedCallBack callBack) {
        try {
            Class clazz = Class.forName("com.lanravo.lib_hmt.HmtUtil");
            Method method = clazz.getDeclaredMethod("initHMTAgent", Context.class);
            method.invoke(null, context);
            callBack.onInitialized();
        } catch (Exception e) {
            // The class or method being absent, or init throwing, lands here, and the callback is
            // not called.
            Logcat.d("Hmt没有开启，或者Hmt有问题！");
        }
    }

    public interface OnInitializedCallBack {
        void onInitialized();
    }
}
