package com.lanravo.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar icons (for systems whose own switch SystemStatusTool does not use).
 */
public class StatusbarColorUtils {
    /** dark: dark icons on a light status bar; else light icons. */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
