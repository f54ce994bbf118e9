/*
 * Static UI helpers for bottom-anchored popup dialogs, toasts, confirm dialogs, clipboard copy,
 * score-tip and loading animations, and WebView teardown. Each dialog helper either builds a
 * platform AlertDialog or creates the nested CustomDialog and shows it at once; only showDialog
 * and showCommonDialog hand the dialog back to the caller. CustomDialog's constructors only store
 * text, flags and listeners. Its views are inflated and wired in onCreate, which runs on the first
 * show. Every button press then goes through one onClick that calls the matching listener with a
 * fixed "which" code and dismisses. The Activity toast helpers post their work through
 * runOnUiThread, so callers may use them from background threads.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

public class ToolWidget {

	/**
	 * 弹出一个dialog
	 * 
	 * @param context
	 * @param layoutId
	 *            弹出布局文件
	 * @param pct
	 *            透明度
	 * @return 弹出的Dialog
	 */
	public static Dialog showDialog(Context context, int layoutId, float pct) {
		// The dialog theme comes from R.style.dialog, and the inflated layout becomes the whole
		// content view.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = View.inflate(context, layoutId, null);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		// Gravity BOTTOM and MATCH_PARENT width make the dialog a full-width panel pinned to the
		// screen bottom, with the style's enter and exit animation.
		window.setWindowAnimations(R.style.dialog_animation_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = LayoutParams.MATCH_PARENT;
		// The default window alpha is 0.6. It is replaced only when pct is in [0, 1): pct 0.3
		// gives alpha 0.3, while pct 1.0 or -1 leaves 0.6.
		wl.alpha = 0.6f;
		// 设置透明度
		if (pct < 1 && pct >= 0) {
			wl.alpha = pct;
		}
		window.setAttributes(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is already showing when returned, so the caller only needs to keep the
		// reference to dismiss it later.
		dialog.show();
		return dialog;
	}

	public static final void startCircleLoading(Context context,
			ImageButton ibtnBack) {
		try {
			// Clearing first drops any animation still on the button, so repeated calls restart
			// the spin instead of stacking.
			ibtnBack.clearAnimation();

			Animation operatingAnim = AnimationUtils.loadAnimation(context,
					R.anim.loading_progress);
			LinearInterpolator lin = new LinearInterpolator();

			operatingAnim.reset();
			// fillAfter keeps the last frame's transform after the animation ends, and the linear
			// interpolator set next gives constant rotation speed with no ease-in or ease-out.
			operatingAnim.setFillAfter(true);
			// 设置运动的插值器
			operatingAnim.setInterpolator(lin);
			ibtnBack.startAnimation(operatingAnim);

		} catch (Exception e) {
			// Failures such as a missing resource or a null button are only printed, so a broken
			// spinner never interrupts the caller.
			e.printStackTrace();
		}
	}

	public static void setTextView(TextView view, String string) {
		// Null and empty input both end as an empty text, so the view never keeps a previous
		// value.
		if (TextUtils.isEmpty(string)) {
			view.setText("");
		} else {
			view.setText(string);
		}
	}

	public static void copyTextToClipboard(Context ctx, String text) {
		try {
			// "clipboard" is the string value of Context.CLIPBOARD_SERVICE.
			ClipboardManager clipboard = (ClipboardManager) ctx
					.getSystemService("clipboard");
			ClipData clip = ClipData.newPlainText("", text);
			clipboard.setPrimaryClip(clip);
			// Duration 0 is Toast.LENGTH_SHORT. The success toast appears only if setPrimaryClip
			// returned without throwing.
			LmbToast.makeText(ctx, "已经拷贝到剪切板", 0).show();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in getting the service or setting the clip ends here, and the user
			// sees the failure toast instead.
			LmbToast.makeText(ctx, "拷贝失败", 0).show();
		}
	}

	/**
	 * 显示短暂的toast
	 * 
	 * @param act
	 * @param msg
	 */
	public static void showShortToast(final Activity act, final String msg) {
		// A null Activity shows nothing. runOnUiThread runs the toast at once on the main thread
		// and posts it otherwise, so this is callable from worker threads.
		if (act != null) {
			try {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LmbToast.makeText(act, msg, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示短暂的toast
	 * 
	 * @param context
	 * @param msg
	 */

	@Deprecated
	public static void showShortToast(final Context context, final String msg) {
		// Unlike the Activity overload, this makes the toast on the calling thread with no null
		// check or catch, so it must be called from a thread with a Looper.
		LmbToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 
	 * @Title: showShortToast
	 * @Description: 根据retcode自定义显示提示消息
	 * @param act
	 * @param retCode
	 * @param msg
	 * @return: void
	 */
	public static void showShortToast(final Activity act, String retCode,
			String msg) {
		// Nothing is shown when retCode is null or empty, even if msg has text.
		if (!TextUtils.isEmpty(retCode) && act!=null) {
			if (TextUtils.isEmpty(msg)) {
				// An empty msg falls back to a text built from the code: retCode "500" shows
				// 服务器繁忙RET[500].
				showShortToast(act, "服务器繁忙RET[" + retCode + "]");
			} else {
				showShortToast(act, msg);
			}
		}
	}

	/**
	 * 显示短暂的toast
	 * 
	 * @param strResId
	 *            消息id
	 */
	public static void showShortToast(final Activity act, final int strResId) {
		// Same thread handling as the String overload, but the text is looked up from the resource
		// id when the toast is made.
		if (act != null) {
			try {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LmbToast.makeText(act, strResId, Toast.LENGTH_SHORT)
								.show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示长toast
	 * 
	 * @param act
	 * @param msg
	 */
	public static void showLongToast(final Activity act, final String msg) {
		// Long-duration variant of the String toast; a null Activity shows nothing.
		if (act != null) {
			try {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LmbToast.makeText(act, msg, Toast.LENGTH_LONG).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示长toast
	 * 
	 * @param strResId
	 *            消息id
	 */
	public static void showLongToast(final Activity act, final int strResId) {
		// Long-duration variant taking a string resource id.
		if (act != null) {
			try {
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LmbToast.makeText(act, strResId, Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/******************** 对话框 begin *************************/

	/**
	 * 显示对话框
	 * 
	 * @param context
	 *            环境
	 * @param title
	 *            如果没有标题，传null或空字符串
	 * @param message
	 *            提示内容
	 * @param confirmMsgId
	 *            确定按钮的文字资源id
	 * @param OnClickListener
	 *            确定按钮的点击处理器
	 */
	public static void showConfirmDialog(Context context, String title,
			String message, int confirmMsgId,
			DialogInterface.OnClickListener OnClickListener) {
		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is left off entirely for a null or empty value, so no empty title bar is
		// drawn.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// The negative button text is fixed at 取消 and only dismisses. The positive button calls
		// the caller's listener, and AlertDialog dismisses after it.
		builder.setMessage(message)
				.setPositiveButton(confirmMsgId, OnClickListener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 显示弹出框，注意弹出框不能在findViewById之前执行
	 * 
	 * @param context
	 * @param title
	 *            可以为null
	 * @param message
	 * @param buttonText
	 *            确定按钮的文字
	 * @param okListener
	 *            确定按钮的回调
	 */
	public static void showConfirmDialog(Context context, String title,
			String message, String buttonText,
			DialogInterface.OnClickListener okListener) {
		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same as the resource-id overload, but the positive button text is passed as a String.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message)
				.setPositiveButton(buttonText, okListener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showConfirmDialog(Context context, String title,
			String message, String buttonText,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancleListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Unlike the two overloads above, the title is set even when null or empty, and the
		// caller's cancelListener runs for 取消.
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, okListener)
				.setNegativeButton("取消", cancleListener).show();
	}

	public static void showOneButtonDialog(Context context, String title,
			String message, int confirmMsgId,
			DialogInterface.OnClickListener OnClickListener, boolean cancelable) {
		// The only button is put in the negative slot, and cancelable decides whether back can
		// close the dialog without a press.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message).setCancelable(cancelable)
				.setNegativeButton(confirmMsgId, OnClickListener).show();
	}

	public static void showConfirmDialog(Context context, String title,
			int messageId, DialogInterface.OnClickListener OnClickListener,
			boolean cancelable) {
		// Resolves the message resource, then delegates to the CustomDialog-based overload taking
		// a String message.
		String message = context.getResources().getString(messageId);
		showConfirmDialog(context, title, message, OnClickListener, cancelable);
	}

	/**
	 * 显示帖子删除提示对话框
	 * 
	 * @param context
	 *            上下文
	 * @param score
	 *            抵扣金币数
	 * @param isCheckBoxShow
	 *            显示checkbox
	 * @param mOnTopicDeleteCallBack
	 *            回调
	 */
	public static void showDeleteTopicDialog(Context context, int score,
			boolean isCheckBoxShow,
			CustomDialog.OnTopicDeleteCallBack mOnTopicDeleteCallBack) {
		// This constructor leaves listener null, so the confirm button reports through
		// mOnTopicDeleteCallBack with the checkbox state.
		new CustomDialog(context, score, isCheckBoxShow, mOnTopicDeleteCallBack)
				.show();
	}

	public static void showConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			boolean cancelable) {
		// isSingleBtn is false, so the dialog shows the two-button row.
		new CustomDialog(context, title, message, listener, false, cancelable)
				.show();
	}

	public static void showConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			String nString, DialogInterface.OnClickListener naListener,
			boolean cancelable) {
		// Two-button CustomDialog where naListener runs for the cancel button with which = 3.
		new CustomDialog(context, title, message, listener, nString, naListener,
				cancelable).show();
	}

	public static void showConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			String nString, DialogInterface.OnClickListener naListener,
			boolean cancelable, int resSureDrawable) {
		// resSureDrawable, when non-zero, replaces the confirm button background in onCreate after
		// the skin drawable.
		new CustomDialog(context, title, message, listener, nString, naListener,
				cancelable, resSureDrawable).show();
	}

	public static void showPregConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			boolean cancelable) {
		// The trailing true sets isPreg, which gives the confirm button the edu background in
		// onCreate.
		new CustomDialog(context, title, message, listener, false, cancelable,
				true).show();
	}

	public static void showSystemConfirmDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			String nString, DialogInterface.OnClickListener naListener,
			boolean cancelable) {
		CustomDialog cd = new CustomDialog(context, title, message, listener,
				nString, naListener, cancelable);
		// The window type is set before show. On API 26 and up only TYPE_APPLICATION_OVERLAY is
		// allowed, and older versions use TYPE_SYSTEM_ALERT.
		if (cd.getWindow() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				cd.getWindow().setType(
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			} else {
				cd.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
		}
		// The dialog is shown only when ToolFloatWindowPermission.isGranted() returns true;
		// otherwise it is built and dropped unseen.
		if (ToolFloatWindowPermission.isGranted()) {
			cd.show();
		}
	}

	public static CustomDialog showCommonDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener,
			String nString, DialogInterface.OnClickListener naListener,
			boolean cancelable) {
		CustomDialog cd = new CustomDialog(context, title, message, listener,
				nString, naListener, cancelable);
		// Returned after show so the caller can dismiss it or call showCloseView on it.
		cd.show();
		return cd;
	}

	public static void showOneButtonDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener) {

		// A null context returns quietly. Exceptions from building or showing the dialog are
		// caught and printed below so the caller keeps running.
		if (context == null) {
			return;
		}
		try {
			// Single-button, non-cancelable CustomDialog: only sure_long is visible, and it
			// reports which = 2.
			new CustomDialog(context, title, message, listener, true, false)
					.show();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Dialog whose layout, labels and backgrounds are applied in onCreate from the fields its
	 * constructors fill. Each click goes to a listener and then dismisses.
	 */
	public static class CustomDialog extends Dialog implements
			View.OnClickListener {

		private Button mCancelBtn;
		private Button mSureBtn;
		private Button mSureLongBtn;
		private String mMsg;
		private TextView mMsgText;
		private Context context;
		private DialogInterface.OnClickListener listener;
		/**
		 * Stays null unless a constructor with a cancel listener is used, and then cancel or an
		 * unmatched view only dismisses.
		 */
		private DialogInterface.OnClickListener naListener = null;
		private boolean mIsSingleBtn = false;
		private LinearLayout mTwoBtnLayout;
		/**
		 * The empty defaults let onCreate keep the layout's own button texts when no label was
		 * given.
		 */
		private String mSureStr = "";
		private String mNaStr = "";
		private CheckBox mCheckBox;
		// 是否显示勾选框
		private boolean isCheckBoxShow = false;
		// 删除回调
		private OnTopicDeleteCallBack mOnTopicDeleteCallBack;
		// 是否是孕期用的dialog
		private boolean isPreg = false;

		/**
		 * Zero means no override of the confirm button background.
		 */
		private int resSureDrawable = 0;

		/**
		 * Stays null until onCreate runs, so showCloseView works only after the dialog has been
		 * shown.
		 */
		private ImageView ivCloseDialog;

		public CustomDialog(Context context, int score, boolean isCheckBoxShow,
				OnTopicDeleteCallBack mOnTopicDeleteCallBack) {
			super(context, R.style.dialog);
			setCanceledOnTouchOutside(true);
			this.context = context;
			mIsSingleBtn = false;
			// setCancelable(false) runs after setCanceledOnTouchOutside(true), so this delete
			// dialog starts non-cancelable.
			setCancelable(false);
			// 是否显示checkbox
			this.isCheckBoxShow = isCheckBoxShow;
			// 删除回调
			this.mOnTopicDeleteCallBack = mOnTopicDeleteCallBack;
			// 根据扣除的金币数显示提示
			if (score > 0) {
				// With score 5 the message reads 删除后将扣除5金币数，是否确认删除？. A score of zero or less uses
				// the plain delete question.
				mMsg = "删除后将扣除" + score + "金币数，是否确认删除？";
			} else {
				mMsg = "确定删除帖子吗？";
			}
		}

		public CustomDialog(Context context, String message,
				String sureString, DialogInterface.OnClickListener listener,
				String nString, DialogInterface.OnClickListener naListener,
				boolean cancelable) {
			super(context, R.style.dialog);
			setCanceledOnTouchOutside(true);
			this.context = context;
			this.listener = listener;
			mMsg = message;
			mIsSingleBtn = false;
			this.mSureStr = sureString;
			// The cancel label and listener are kept for onCreate and onClick. The two-button row
			// is used because mIsSingleBtn is false.
			setCancelable(cancelable);
			this.naListener = naListener;
			this.mNaStr = nString;
		}

		public CustomDialog(Context context, String message,
				String sureString, DialogInterface.OnClickListener listener,
				String nString, DialogInterface.OnClickListener naListener,
				boolean cancelable, int sureResId) {
			super(context, R.style.dialog);
			setCanceledOnTouchOutside(true);
			this.context = context;
			this.listener = listener;
			mMsg = message;
			mIsSingleBtn = false;
			this.mSureStr = sureString;
			setCancelable(cancelable);
			this.naListener = naListener;
			this.mNaStr = nString;
			// Same as the constructor above, plus a drawable id that overrides the confirm
			// background.
			this.resSureDrawable = sureResId;
		}

		public CustomDialog(Context context, String message,
				String sureString, DialogInterface.OnClickListener listener,
				boolean isSingleBtn, boolean cancelable) {
			super(context, R.style.dialog);
			setCanceledOnTouchOutside(true);
			this.context = context;
			this.listener = listener;
			mMsg = message;
			// When isSingleBtn is true, onCreate hides the two-button row and shows the long
			// confirm button instead.
			this.mIsSingleBtn = isSingleBtn;
			this.mSureStr = sureString;
			setCancelable(cancelable);
		}

		public CustomDialog(Context context, String message,
				String sureString, DialogInterface.OnClickListener listener,
				boolean isSingleBtn, boolean cancelable, boolean isPreg) {
			super(context, R.style.dialog);
			setCanceledOnTouchOutside(true);
			this.context = context;
			this.listener = listener;
			mMsg = message;
			this.mIsSingleBtn = isSingleBtn;
			this.mSureStr = sureString;
			// isPreg only changes the confirm button background in onCreate.
			this.isPreg = isPreg;
			setCancelable(cancelable);
		}

		public void showCloseView() {
			// Throws if called before the first show, because ivCloseDialog is assigned in
			// onCreate.
			ivCloseDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_dialog);

			mSureBtn = (Button) findViewById(R.id.sure);
			mSureLongBtn = (Button) findViewById(R.id.sure_long);
			mCancelBtn = (Button) findViewById(R.id.cancle);
			ivCloseDialog = (ImageView) findViewById(R.id.iv_close_dialog);

			/** 添加勾选框 */
			mCheckBox = (CheckBox) findViewById(R.id.checkbox);
			// The checkbox is visible only for the delete-topic constructor when isCheckBoxShow is
			// true; its state is read in onClick.
			mCheckBox.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);

			mMsgText = (TextView) findViewById(R.id.msg);
			mMsgText.setText(mMsg);
			mTwoBtnLayout = (LinearLayout) findViewById(R.id.two_buttom_layout);

			// Confirm background priority: a context class name containing lib_earlyedu, or
			// isPreg, uses the edu drawable. Otherwise a skin drawable is used if SkinUtil finds
			// one. A non-zero resSureDrawable set further down overrides both.
			if (context.getClass().getName().contains("lib_earlyedu") || isPreg) {
				mSureBtn.setBackgroundResource(R.drawable.custon_dialog_sure_edu);
			} else if (SkinUtil
					.getdrawableByName("custon_dialog_sure") != null) {
				mSureBtn.setBackgroundDrawable(SkinUtil
						.getdrawableByName("custon_dialog_sure"));
			}

			if (SkinUtil
					.getdrawableByName("custon_dialog_sure_long") != null) {
				mSureLongBtn
						.setBackgroundDrawable(SkinUtil
								.getdrawableByName("custon_dialog_sure_long"));
			}
			// Custom labels are applied only when non-empty, so the defaults from the layout
			// remain otherwise.
			if (mSureStr != null && !TextUtils.isEmpty(mSureStr)) {
				mSureBtn.setText(mSureStr);
			}
			if (mNaStr != null && !TextUtils.isEmpty(mNaStr)) {
				mCancelBtn.setText(mNaStr);
			}

			if (resSureDrawable != 0) {
				mSureBtn.setBackgroundResource(resSureDrawable);
			}

			// Exactly one of the two-button row and the long button is visible, chosen by
			// mIsSingleBtn.
			mTwoBtnLayout.setVisibility(mIsSingleBtn ? View.GONE
					: View.VISIBLE);
			mSureLongBtn.setVisibility(mIsSingleBtn ? View.VISIBLE : View.GONE);

			mSureBtn.setOnClickListener(this);
			mSureLongBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
			// All four clickable views route to this dialog's onClick, which tells them apart by
			// identity.
			ivCloseDialog.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// 点击两个按钮响应
			if (v == mSureBtn) {
				if (listener != null) {
					// The which codes are fixed: 1 for the two-button confirm, 2 for the single
					// long button, 3 for cancel. If listener is set, the delete callback is
					// skipped.
					listener.onClick(this, 1);
				} else if (mOnTopicDeleteCallBack != null) {
					// 删除按钮
					mOnTopicDeleteCallBack.onTopicDeleteClick(mCheckBox
							.isChecked());
				}

				// 点击单个按钮
			} else if (v == mSureLongBtn) {
				if (listener != null) {
					listener.onClick(this, 2);
				}
			} else if (v == ivCloseDialog) {
				// 关闭按钮只关闭对话框
			} else {
				// The cancel button and any other unmatched view both call naListener with 3 when
				// it is non-null.
				if (v == mCancelBtn && naListener != null) {
					naListener.onClick(this, 3);
				} else {
					if (naListener != null) {
						naListener.onClick(this, 3);
					}
				}
			}
			// Every click ends here, so the dialog closes after the listener returns, including
			// for the close icon, which calls nothing.
			dismiss();
		}

		public interface OnTopicDeleteCallBack {
			/**
			 * isRiskChoose carries the checkbox's checked state at the moment confirm was pressed.
			 */
			public void onTopicDeleteClick(boolean isRiskChoose);
		}
	}

	/*************************************************
	 * 动画 begin
	 ***************************************************/

	/****************** 动画执行回调 *****************************/
	public interface AnimationExeListener {
		/**
		 * Called when a score-tip animation starts, after the view has been made visible.
		 */
		public void onAnimationStart();

		/**
		 * Called when the animation ends, after the view has been set to GONE.
		 */
		public void onAnimationEnd();
	}

	/****************** 积分提示上移动画 *****************************/
	public static void scoreTipsAnimation(final Context context,
			final View animationBtn) {
		// Same animation with no callbacks.
		scoreTipsAnimation(context, animationBtn, null);
	}

	public static final void scoreTipsAnimation(final Context context,
			final View animationBtn,
			final AnimationExeListener animationExeListener) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.score_tips_up);
		// The listener is attached right after startAnimation. The view is shown in
		// onAnimationStart and hidden again at the end, so it is visible only while it moves.
		animationBtn.startAnimation(operatingAnim);
		operatingAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				animationBtn.setVisibility(View.VISIBLE);
				if (animationExeListener != null) {
					animationExeListener.onAnimationStart();
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Hidden before the callback so the listener sees the final GONE state.
				animationBtn.setVisibility(View.GONE);
				if (animationExeListener != null) {
					animationExeListener.onAnimationEnd();
				}
			}
		});
	}

	public static final void scoreTipsReplyAnimation(final Context context,
			final Button animationBtn, final Activity activity) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.score_tips_up);
		// Same rise animation as scoreTipsAnimation, but its end also finishes the given Activity.
		animationBtn.startAnimation(operatingAnim);
		operatingAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				animationBtn.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				animationBtn.setVisibility(View.GONE);
				// Finishing here delays closing the screen until the tip has played out; a null
				// activity would throw at this point.
				activity.finish();
			}
		});
	}

	public static void destroyWebView(WebView wv) {
		if (wv != null) {
			try {
				// The WebView is detached from its parent before destroy, so the view tree no
				// longer holds a destroyed view.
				if ((ViewGroup) wv.getParent() != null) {
					((ViewGroup) wv.getParent()).removeView(wv);
				}
				wv.removeAllViews();
				// After destroy the WebView must not be used again. Any exception during teardown
				// is only printed.
				wv.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
