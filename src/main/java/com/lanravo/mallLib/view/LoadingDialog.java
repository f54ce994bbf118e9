/*
 * Builds a centered, undimmed, cancelable loading dialog from a layout and theme, and keeps the
 * most recently shown one in a static field so cancelDialog() can dismiss it.
 */
package com.lanravo.mallLib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ralbero.activity.R;

public final class LoadingDialog {
	/**
	 * Overwritten by each showDialog() call, so only the latest dialog can be dismissed through
	 * cancelDialog().
	 */
	public static Dialog dialog;

	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.lmb_loading_dialog, null);
		Dialog loadingDialog = new Dialog(context,
				R.style.lmb_loading_dialog_theme);
		WindowManager.LayoutParams attr;
		loadingDialog.setContentView(v);
		attr = loadingDialog.getWindow().getAttributes();
		attr.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		// A dim amount of 0.0 leaves the screen behind the dialog undarkened.
		attr.dimAmount = 0.0f;
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}

	public static void showDialog(Context context, String msg) {
		dialog = LoadingDialog.createLoadingDialog(context, msg);
		dialog.show();
	}
	
	/**
	 * 取消加载圈
	 */
	public static void cancelDialog() {
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
