/*
 * On Android 8.0 and 8.1 only (API 26 and 27), makes an activity whose theme is translucent,
 * floating or swipe-to-dismiss take its screen orientation from the activity behind it. It does
 * this by writing into the activity's private ActivityInfo through reflection.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

public class FixOrientationUtils
{
    /**
     * Reads three window attributes from the theme in one TypedArray. Each index matches the
     * position in the attribute array, and any attribute the theme leaves unset reads as false.
     */
    private static boolean IsTranslucent(Activity activity) {
        TypedArray array = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating,
                android.R.attr.windowSwipeToDismiss

        });
        boolean isTranslucent = array.getBoolean(0, false);
        boolean isFloating = array.getBoolean(1, false);
        boolean isSwipeToDismiss = array.getBoolean(2, false);
        // recycle hands the array back to the system, so it must come after all three reads.
        array.recycle();
        return isTranslucent || isFloating || isSwipeToDismiss;
    }

    public static void fixOrientation(Activity activity) {
        try {
            // On any API level outside 26 and 27 the method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                if (IsTranslucent(activity)) {
                    //使用反射方法，对activity对象进行修改
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    //开启私有成员可访问标志
                    field.setAccessible(true);
                    //对其值进行修改，将屏幕方向修改为跟随下层Activity
                    ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                    //关闭访问标识
                    field.setAccessible(false);
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as the field being absent, is printed and swallowed,
            // and the activity keeps its declared orientation.
            e.printStackTrace();
        }
    }
}
