/*
 * Sets the status-bar colour and icon tone per activity across vendor systems.
 * setStatusBarLightMode is the entry point. Activities whose simple class names were registered,
 * through addIgnoreActivityName or cancelFullScreen, get a plain black, non-translucent bar.
 * Others get a translucent bar and then the Xiaomi, Meizu, OPPO or stock routine for dark or light
 * icons. The name list is static and shared by all callers, so a registration lasts as long as the
 * process.
 */
package com.lanravo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

//设置状态栏状态工具类
public class SystemStatusTool {
    /**
     * Keyed by simple class name, so two activity classes with the same simple name in different
     * packages share one entry; names are never removed.
     */
    private static List<String> ignoreActivity = new ArrayList<>();


    public static void addIgnoreActivityName(String activityName) {
        if (ignoreActivity != null && !ignoreActivity.contains(activityName)) {
            ignoreActivity.add(activityName);
        }
    }

    public static void cancelFullScreen(Activity activity, TitleHeaderBar titleHeaderBar) {

        if (null == activity) return;
        // Registers the activity first, so later setStatusBarLightMode calls restore the plain bar
        // instead of undoing this one.
        addIgnoreActivityName(activity.getClass().getSimpleName());
        Window mWindow = activity.getWindow();
        if (null == mWindow) return;
        // Replaces every system UI flag with the visible state, dropping any fullscreen layout
        // flags set earlier.
        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
            mWindow.setStatusBarColor(Color.BLACK);
        }

        if (null != titleHeaderBar) {
            // A null title bar is skipped; otherwise all four of its paddings become 0.
            titleHeaderBar.setPadding(0, 0, 0, 0);
        }
    }


    public static void setStatusBarLightMode(Activity activity, boolean isLight) {
        // Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 19) {
            if (null == activity) return;
            if (ignoreActivity != null && ignoreActivity.contains(activity.getClass().getSimpleName())) {
                Window mWindow = activity.getWindow();
                if (null == mWindow) return;
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    mWindow.setStatusBarColor(Color.BLACK);
                }
                return;
            }
            // Added before the vendor routines. The stock and OPPO routines clear it again on API
            // 23 and above, as does the Xiaomi one when dark icons are requested.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (RomUtils.isXiaomi()) {
                MIUISetStatusBarLightMode(activity, isLight);
            } else if (RomUtils.isMeizu()) {
                MeizuSetStatusBarLightMode(activity, isLight);
            } else if (RomUtils.isOppo()) {
                setOPPOLightStatusBarIcon(activity, isLight);
            } else {
                setAndroidNativeLightStatusBar(activity, isLight);
            }
        }
    }


    /**
     * 小米设置状态栏黑色模式
     *
     * @param activity 需要目标
     * @param targInt  状态栏字体颜色，true：黑色， false：白色
     */
    public static void MIUISetStatusBarLightMode(Activity activity, boolean targInt) {

        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // On systems without this class the lookup throws; the stack trace is printed and
                // the standard flags below are still applied.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag or 0 as the first argument picks dark or light icons; the second
                // argument is the flag in both cases.
                extraFlagField.invoke(window, targInt ? darkModeFlag : 0, darkModeFlag);//设置状态栏字体颜色
            } catch (Exception e) {
                e.printStackTrace();
            }


            // On API 23 and above the standard light-status-bar flag is applied as well.
            if (Build.VERSION.SDK_INT >= 23) {
                if (RomUtils.isXiaomi()) {
                    if (targInt) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//清除黑色半透明背景
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//清除透明状态栏
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // Clears only the light-status-bar bit and keeps the other flags; the
                        // translucent flag added by the caller stays set on this path.
                        final int code = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  // 清除 light StatusBar
                        window.getDecorView().setSystemUiVisibility(code);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }


    /**
     * 魅族设置状态栏黑色模式
     *
     * @param activity 需要目标
     * @param targInt  状态栏字体颜色，true：黑色， false：白色
     */
    public static void MeizuSetStatusBarLightMode(Activity activity, boolean targInt) {

        StatusbarColorUtils.setStatusBarDarkIcon(activity, targInt);

    }


    /**
     * 设置android自带标准模式
     *
     * @param dark     dark ：背景板颜色是白色，所以状态栏要黑色
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (null == activity) return;

        Window window = activity.getWindow();
        if (null == window) return;


        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A status bar colour only takes effect while the window is not translucent and draws
            // system bar backgrounds, so both are arranged before the transparent colour is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (dark) {
                // setSystemUiVisibility replaces all flags. Dark icons get LAYOUT_FULLSCREEN with
                // LIGHT_STATUS_BAR, light icons get LAYOUT_FULLSCREEN with LAYOUT_STABLE, and the
                // content draws under the bar in both cases. Below API 23 this method changes
                // nothing.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//清除黑色半透明背景
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置OPPO系统状态栏图标字体颜色(黑色还是白色)
     *
     * @param drak 状态栏字体颜色，true：黑色， false：白色
     */
    public static void setOPPOLightStatusBarIcon(Activity activity, boolean drak) {

        if (null == activity) return;

        Window window = activity.getWindow();
        if (null == window) return;


        View decorView = window.getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Read before any change, so the API 21–22 branch toggles a single bit of the current
        // flags.
        int vis = decorView.getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (drak) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // On API 23 and above this matches the stock routine; the 0x10 bit is used only on API
            // 21 and 22.
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 0x10：OPPO 状态栏图标颜色标志
            if (drak) {

                // Example: current flags 0x500 become 0x510 for dark icons, and 0x510 becomes
                // 0x500 for light ones; the other bits stay.
                vis |= 0x10;
            } else {
                vis &= ~0x10;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }


}
