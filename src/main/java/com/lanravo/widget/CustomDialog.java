/*
 * Wraps a title-less Dialog with a transparent window background, so only the bound view's own
 * drawing shows. bindView supplies the content and should come before show.
 */
package com.lanravo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog around a view the screen builds itself (e.g. a confirmation with its own buttons).
 */
public class CustomDialog {
    private final Dialog dialog;

    public CustomDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the background is only set when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void bindView(View contentView) {
        dialog.setContentView(contentView);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        // Uses dismiss rather than Dialog.hide, so the window is removed; show can display it
        // again.
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
