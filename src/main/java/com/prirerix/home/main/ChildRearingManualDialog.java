/*
 * Wraps a dialog that shows a single image with a close button. Tapping the image reports an
 * event, opens mChildRearingManualUrl in WebViewAct and dismisses the dialog. Every dismissal ends
 * in the dismiss listener, which forwards to the DialogOnClickLiscener if one was set. The static
 * methods keep a per-showValue flag in preferences that callers set, test and clear to decide
 * whether the dialog should appear.
 */
package com.prirerix.home.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.prirerix.home.R;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;

public class ChildRearingManualDialog {

	private Context mContext;

	private Dialog dialog;

	private DialogOnClickLiscener dialogListener;

	/**
	 * Public and non-final, so a caller can change the page the image opens before it is tapped.
	 */
	public String mChildRearingManualUrl = "http://www.app-host.example/pregguide?bbtype=3";

	public ChildRearingManualDialog(Context mContext) {
		this.mContext = mContext;
		dialog = new Dialog(this.mContext, R.style.dialog);
		dialog.setContentView(R.layout.pp_dialog_milespost);
		dialog.setCanceledOnTouchOutside(true);
		ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
		ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		icon.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.mm_tanceng));
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTools.collectStringData(ChildRearingManualDialog.this.mContext, "21230");
				WebViewAct.startInstance(ChildRearingManualDialog.this.mContext, "", mChildRearingManualUrl);
				dismiss();
			}
		});



		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The listener is optional and is read only when dismissal happens, so it may be
				// set any time before then.
				if (dialogListener != null) {
					dialogListener.dialogDismiss();
				}
			}
		});
	}

	/**
	 * 显示弹窗
	 */
	public void show() {
		BaseTools.collectStringData(mContext, "21229");
		dialog.show();
	}

	/**
	 * 隐藏弹窗
	 */
	public void hide() {
		// Unlike dismiss, hide keeps the dialog and does not fire the dismiss listener.
		dialog.hide();
	}

	/**
	 * 取消弹窗
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public static String Announce_Good_News = "announce_good_news";

	/**
	 * 保存信息
	 */
	public static void saveInfo(Context context, String showValue) {
		// The key is CLIENT_FLAG + showValue + "announce"; the stored value is the
		// Announce_Good_News text, which isShowDialog compares against.
		PreferenceUtil.getInstance(context).saveString(BaseDefine.CLIENT_FLAG + showValue + "announce", Announce_Good_News);
	}

	/**
	 * 是否显示弹窗
	 */
	public static boolean isShowDialog(Context context, String showValue) {
		// The default "NULL" is also what deleteInfo writes, so a key never saved and a deleted
		// key both give false.
		String data = PreferenceUtil.getInstance(context).getString(BaseDefine.CLIENT_FLAG + showValue + "announce", "NULL");
		if (Announce_Good_News.equals(data)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除保存的记录。
	 */
	public static void deleteInfo(Context context, String showValue) {
		PreferenceUtil.getInstance(context).saveString(BaseDefine.CLIENT_FLAG + showValue + "announce", "NULL");
	}

	public void setDialogOnClickListener(DialogOnClickLiscener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public interface DialogOnClickLiscener {
		void dialogDismiss();
	}
}
