/*
 * A progress dialog built entirely in code: a centered spinner above a fixed message, using the
 * loading dialog theme.
 */
package com.prirerix.home.fetal.heart.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 正在连接胎心仪的对话框
 */
public class FetalHeartBlueConnectDialog extends Dialog {

    public FetalHeartBlueConnectDialog(Context context) {
        super(context, R.style.lmb_loading_dialog_theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 dp to pixels; for example, density 3 gives 60 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在连接胎心仪…");
        layout.addView(text);
        setContentView(layout);
        // Touches outside the dialog do not dismiss it. The back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
