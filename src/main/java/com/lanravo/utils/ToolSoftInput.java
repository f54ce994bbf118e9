package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class ToolSoftInput {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showInputBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Opens the keyboard for the focused view of the activity's window. */
    public static void showInputBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showInputBoard(activity, focus);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void hideInputBoard(Context context, View view) {
        hideSoftInputFromWindow(context, view);
    }

    /** Closes the keyboard that belongs to the activity's focused view. */
    public static void hideInputBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInputFromWindow(activity, focus);
    }

    /** Closes the keyboard and keeps it closed when the activity's window gets the focus back. */
    public static void hideInputBoard2(Activity activity) {
        hideInputBoard(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether the keyboard covers part of the window: the visible frame is more than a quarter shorter. */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
