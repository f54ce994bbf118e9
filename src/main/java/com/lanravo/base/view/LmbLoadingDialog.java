/*
 * Builds and shows a centered, non-dimming loading dialog. The content layout depends on the
 * client flag. Static helpers keep the last shown dialog in one shared field so cancelDialog can
 * close it.
 */
package com.lanravo.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanravo.base.BaseDefine;
import com.ralbero.activity.R;

/**
 * 用于显示loading框
 */
public final class LmbLoadingDialog {

    /**
     * Holds only the most recently shown dialog; showing another replaces this reference without
     * cancelling the earlier one.
     */
    private static Dialog mDialog;

    /**
     * Returns null for a null context; otherwise the dialog is built but not shown.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = null;
        // The "lmbang" client gets its own layout; every other client uses the pregnancy loading
        // layout.
        if (BaseDefine.isClientFlag("lmbang")) {
            v = inflater.inflate(R.layout.lmb_loading_dialog, null);// 得到加载view
        } else {
            v = inflater.inflate(R.layout.preg_loading_data_dialog, null);// 得到加载view
        }

        Dialog loadingDialog = new Dialog(context, R.style.lmb_loading_dialog_theme);// 创建自定义样式dialog
        loadingDialog.setContentView(v);
        Window window = loadingDialog.getWindow();
        // The attributes object is edited in place: centered, with dimAmount 0 so the screen
        // behind is not darkened.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0f;

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        return loadingDialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, null);
    }

    /**
     * The context must be non-null, since a null context makes createLoadingDialog return null
     * before show().
     */
    public static void showDialog(Context context, String msg) {
        mDialog = createLoadingDialog(context, msg);
        mDialog.show();
    }

    public static void showDialog(Context context) {
        mDialog = createLoadingDialog(context, null);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public static void cancelDialog() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }
}
