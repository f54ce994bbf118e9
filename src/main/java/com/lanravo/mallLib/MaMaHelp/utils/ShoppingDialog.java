/*
 * Builds its whole layout in code in the constructor: a white vertical column holding the optional
 * limit text, the caller's picker stretched to full width, and a row of two equal buttons with
 * cancel on the left and OK on the right. Both buttons report to onClick, which hands the click to
 * the listener set through setOnClickListener.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择购买数量: a dialog around the given picker view (the quantity wheel), with the purchase
 * limit text above it when there is one, and 确定 / 取消 below, which the listener handles.
 */
public class ShoppingDialog extends Dialog implements View.OnClickListener {
	private OnClickListener listener;
	private Button okButton;
	private Button cancelButton;

	public ShoppingDialog(Context context, int theme, View pickerView, String limitInfo) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// 12 dp turned into pixels, e.g. 36 px on a screen of density 3.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		if (!TextUtils.isEmpty(limitInfo)) {
			TextView limitView = new TextView(context);
			limitView.setGravity(Gravity.CENTER);
			limitView.setText(limitInfo);
			root.addView(limitView);
		}
		root.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		// Width 0 with weight 1 gives each of the two buttons half of the row.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener either button just closes the dialog; once a listener is set the dialog
		// never closes itself, so onOk and onCancel must dismiss it.
		if (listener == null) {
			dismiss();
		} else if (v == okButton) {
			listener.onOk();
		} else {
			listener.onCancel();
		}
	}

	public interface OnClickListener {
		void onOk();

		void onCancel();
	}
}
