/*
 * Keeps the screen's size and density in static fields that init fills from the context's display
 * metrics, and converts between dp, sp and pixels with them. Until init runs, both densities stay
 * 1 and the sizes stay 0. In that state dp2px returns roughly the dp value itself, and
 * designedDP2px falls back to dp2px. getScreenSize, checkNavigationBarShow and
 * getNavigationBarHeight ask the system at call time rather than reading the stored fields.
 */
package com.lanravo.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen metrics, filled once by init (BaseApplication.onCreate), and dp/sp/px conversions.
 */
public class LocalDisplay {
    /** Width of the layouts' design draft, in dp; designedDP2px scales to the real screen width. */
    private static final int DESIGN_WIDTH_DP = 375;

    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    /**
     * Taken from getRealMetrics, the full display height including the system bars' area, which
     * heightPixels may leave out.
     */
    public static int SCREEN_REAL_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY = 1;
    public static float SCREEN_SCALED_DENSITY = 1;
    public static int SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT_DP;
    public static int STATUS_BAR_HEIGHT;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
        SCREEN_SCALED_DENSITY = dm.scaledDensity;
        // For example, 1080 px at density 3 gives 360 dp; the cast drops any fraction.
        SCREEN_WIDTH_DP = (int) (SCREEN_WIDTH_PIXELS / SCREEN_DENSITY);
        SCREEN_HEIGHT_DP = (int) (SCREEN_HEIGHT_PIXELS / SCREEN_DENSITY);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the real height keeps its earlier value, 0 before the first
        // init.
        if (wm != null) {
            DisplayMetrics real = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(real);
            SCREEN_REAL_HEIGHT_PIXELS = real.heightPixels;
        }
        STATUS_BAR_HEIGHT = getDimen(context.getResources(), "status_bar_height");
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values, e.g. 1.5 dp at density 3
        // gives 4.5 + 0.5 = 5.
        return (int) (dp * SCREEN_DENSITY + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / SCREEN_DENSITY + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * SCREEN_SCALED_DENSITY + 0.5f);
    }

    public static int designedDP2px(float designedDp) {
        // A width of 0 means init has not filled the metrics, so plain density scaling is used
        // instead.
        if (SCREEN_WIDTH_DP == 0) {
            return dp2px(designedDp);
        }
        // Scales by the pixel width rather than the density, e.g. 20 design dp on a screen 1080 px
        // wide gives 20 * 1080 / 375 = 57.6, rounded to 58.
        return (int) (designedDp * SCREEN_WIDTH_PIXELS / DESIGN_WIDTH_DP + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        return point;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A frame top above 0 is taken as the status bar's height; at 0 the system dimension is
        // used, read once and kept in STATUS_BAR_HEIGHT.
        if (frame.top > 0) {
            return frame.top;
        }
        if (STATUS_BAR_HEIGHT == 0) {
            STATUS_BAR_HEIGHT = getDimen(activity.getResources(), "status_bar_height");
        }
        return STATUS_BAR_HEIGHT;
    }

    /** True when the navigation bar takes screen space below the content. */
    public static boolean checkNavigationBarShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // For example, a real size of 1080x2340 against a usable size of 1080x2210 gives true;
        // checking x covers a bar at the side in landscape.
        return realSize.y > size.y || realSize.x > size.x;
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimen(context.getResources(), "navigation_bar_height");
    }

    private static int getDimen(Resources res, String name) {
        // Looks up the platform's own dimension by name; an unknown name yields id 0 and so a
        // result of 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
