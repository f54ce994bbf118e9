/*
 * A loading dialog with its own theme and layout, whose window does not dim the screen behind it.
 */
package com.prirerix.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.prirerix.home.R;

/**
 * 孕育模块加载中的对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.lmb_loading_dialog_theme);
        setContentView(R.layout.preg_loading_data_dialog);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0; // 屏幕背景透明
        // The edited attributes only take effect on the window once they are set again here.
        getWindow().setAttributes(attributes);
    }
}
