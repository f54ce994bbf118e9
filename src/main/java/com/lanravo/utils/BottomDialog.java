/*
 * Shows a caller-supplied layout in a dialog pinned to the bottom of the screen at full width,
 * using the dialog_animation_style window animation. The callback given to the constructor binds
 * each freshly inflated view to a data object before the dialog appears. One Dialog is created on
 * first use and then reused.
 */
package com.lanravo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravo.lib_adv.R;

public class BottomDialog {
    private Context mContext;
    private Dialog bottomDialog;
    private DialogViewCallBack cbDialogView;
    private int resLayoutId;

    public BottomDialog(Context context, int layoutId, DialogViewCallBack callBack) {
        mContext = context;
        resLayoutId = layoutId;
        cbDialogView = callBack;
    }

    /**
     * Does nothing without a callback. The layout is inflated anew on every call, so views keep
     * nothing from the previous showing. The callback runs after the window is configured and
     * before show().
     */
    public void showDialog(Object obj) {
        if (cbDialogView != null) {
            if (bottomDialog == null) {
                bottomDialog = new Dialog(mContext, R.style.dialog);
            }
            View dialogview = View.inflate(mContext, resLayoutId, null);
            bottomDialog.setContentView(dialogview);
            Window window = bottomDialog.getWindow();

            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation_style);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            lp.alpha = 1f;
            bottomDialog.setCancelable(true);
            bottomDialog.setCanceledOnTouchOutside(true);

            cbDialogView.initDialogView(dialogview, obj);

            bottomDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismiss() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Implemented by callers to find views in the inflated layout and fill them from the object
     * passed to showDialog.
     */
    public interface DialogViewCallBack {
        public void initDialogView(View view, Object obj);
    }
}
