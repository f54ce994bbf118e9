/*
 * Builds a cancelable loading dialog with an animated icon and optional tip text. It keeps the
 * last dialog shown by showDialog in a static field so that cancelDialog can dismiss it.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;

/**
 * 加载Dialog
 * 
 */
public final class LoadingDialog {

	/**
	 * 自定义加载对话框
	 */
	
	public static Dialog dialog;

	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	public static Dialog createLoadingDialog(Context context, String tipMsg) {
		// 首先得到整个View
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lmall_loading_dialog, null); // 得到加载view
		TextView show_tv = (TextView) v.findViewById(R.id.show_tv);
		// A null or empty tip hides the text; a tip of "Loading" is shown as "Loading...".
		if (!TextUtils.isEmpty(tipMsg)) {
			show_tv.setVisibility(View.VISIBLE);
			show_tv.setText(tipMsg + "...");
		}else {
			show_tv.setVisibility(View.GONE);
		}
		
		ImageButton spaceshipImage = (ImageButton) v.findViewById(R.id.circle_btn);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.lmall_loading_progress);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
	
	
	public static void showDialog(Context context,String msg){
		// Each call replaces the stored dialog without dismissing the earlier one, so cancelDialog
		// reaches only the latest.
		dialog = createLoadingDialog(context,msg);
		dialog.show();
	}
	
	public static void cancelDialog(){
		// The field is never cleared, so a second call dismisses the same dialog again.
		if(dialog  != null){
			dialog.dismiss();
		}
	}

}
