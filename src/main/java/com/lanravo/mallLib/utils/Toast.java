/*
 * Wraps the toast that LmbToast.makeText returns so callers use this class much like
 * android.widget.Toast. Each factory builds a fresh wrapper, and show shows the wrapped toast.
 */
package com.lanravo.mallLib.utils;

import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

/**
 * The older screens' toast: shows its text in the app's toast style (LmbToast).
 */
public class Toast {
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    /**
     * The LmbToast-made toast that show displays.
     */
    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(LmbToast.makeText(context, text, duration));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return new Toast(LmbToast.makeText(context, resId, duration));
    }

    /**
     * Same as makeText with text.
     */
    public static Toast makeText_2(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    /**
     * Same as makeText with a resource id.
     */
    public static Toast makeText_3(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public void show() {
        toast.show();
    }
}
