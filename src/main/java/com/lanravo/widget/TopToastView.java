package com.lanravo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a view (e.g. "record published") at the top of the screen for a while, as a toast.
 */
public class TopToastView {
    /** duration in milliseconds; above 2 s it counts as a long toast. */
    public static void showToast(Context context, View view, int duration) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
