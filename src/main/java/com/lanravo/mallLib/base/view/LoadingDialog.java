/*
 * Builds a cancelable, undimmed loading dialog whose layout depends on the client flag. It also
 * keeps the last dialog shown through showDialog in a static field, so cancelDialog can dismiss it
 * later.
 */
package com.lanravo.mallLib.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanravo.base.BaseDefine;
import com.ralbero.activity.R;

/**
 * 功能描述：Loading的页面
 * 
 * 
 */
public final class LoadingDialog {
	
	public  static Dialog dialog; //Dialog实例
	
	/**
	 * 功能描述：创建加载对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	/**
	 * 功能描述：重载方法，创建加载对话框
	 * 
	 * @param context
	 * @param message
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String message) {
		// The layout is inflated without a parent and then set as the dialog's content.
		LayoutInflater inflater = LayoutInflater.from(context);// 得到加载view
		View view = null;
		if (BaseDefine.isClientFlag("lmbang")) {
			view = inflater.inflate(R.layout.lmb_loading_dialog, null);
		} else {
			view = inflater.inflate(R.layout.preg_loading_data_dialog, null);
		}
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context,R.style.lmb_loading_dialog_theme);
		// 设置布局
		loadingDialog.setContentView(view);

		/* 注释掉这一块就不能使上面的布局居中。 */
		WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
		attributes.gravity = 17;
		// A dim amount of 0 keeps the screen behind the dialog undarkened.
		attributes.dimAmount = 0; // 屏幕背景透明

		loadingDialog.setCancelable(true);

		return loadingDialog;
	}

	/**
	 * 显示
	 */
	public static void showDialog(Context context,String message){
		// Each call replaces the stored instance, so cancelDialog only reaches the most recently
		// shown dialog.
		dialog=LoadingDialog.createLoadingDialog(context,message);
		dialog.show();
	} 
	
	/**
	 * 关闭
	 */
	public static void cancelDialog(){
		if(dialog != null){
			// Does nothing when no dialog has ever been shown.
			dialog.dismiss();
		}
	}
}
