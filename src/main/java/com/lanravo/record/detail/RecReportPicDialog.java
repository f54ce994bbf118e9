/*
 * Shows a full-width bottom sheet with a single report button, tv_rec_report_pic, plus cancel. The
 * rid and pid given to the constructor are held until report is tapped, then passed unchanged to
 * ReportDialogCallBack.onReport. Every tap closes the sheet, whether or not a callback was set.
 */
package com.lanravo.record.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;

public class RecReportPicDialog extends Dialog {

	private Context mContext;
	private ReportDialogCallBack mCallBack;
	
	/**
	 * Both ids are passed back verbatim to onReport and are never read or checked here, so a null
	 * stays null.
	 */
	private String rid;
	private String pid;

	
	public RecReportPicDialog(Context context,String rid,String pid) {
		super(context, com.ralbero.activity.R.style.bottomdialog);
		mContext = context;
		this.rid = rid;
		this.pid = pid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero padding, bottom gravity and MATCH_PARENT width pin the sheet edge to edge along the
		// bottom of the screen.
		Window window = getWindow();
		if (window != null) {
			View dv = window.getDecorView();
			dv.setPadding(0, 0, 0, 0);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_animation_style);
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.alpha = 1.0f;
			window.setAttributes(attributes);
		}
		setContentView(getContentView());
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 底部操作视图
	 */
	private View getContentView() {
		View view = View.inflate(mContext, R.layout.record_detail_report_dialog, null);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.area_oper);
		layout.getBackground().setAlpha(250);

		TextView tv_rec_report_pic = (TextView) view.findViewById(R.id.tv_rec_report_pic);
		setSkin(tv_rec_report_pic);
		
		TextView tv_rec_detail_cancel = (TextView) view.findViewById(R.id.tv_rec_detail_cancel);
		setSkin(tv_rec_detail_cancel);
		
		SkinUtil.injectSkin(view);

		// 事件监听
		tv_rec_detail_cancel.setOnClickListener(itemSelectedListenner);
		// Tag 0 is cancel and tag 1 is report; itemSelectedListenner switches on these values.
		tv_rec_detail_cancel.setTag(0);
		tv_rec_report_pic.setOnClickListener(itemSelectedListenner);
		tv_rec_report_pic.setTag(1);
		
		// Taps on the root outside the two buttons dismiss without reporting.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
	
	private View.OnClickListener itemSelectedListenner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mCallBack != null) {
				int selectPosition = (Integer) view.getTag();
				switch (selectPosition) {
					case 0:
	
						break;
					case 1:
						// There is no confirmation step here, unlike the report action in
						// RecDetailCommentDialog, so the callback runs at once.
						mCallBack.onReport(rid, pid);
						break;
				}
			}
			// Runs for both buttons and also when mCallBack is null.
			dismiss();
		}
	};
	
	@Override
	public void show() {
		super.show();
		
	}

	public void setCallBack(ReportDialogCallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface ReportDialogCallBack {
		void onReport(String rid, String pid);
	}

	public void setSkin(TextView tv) {
		SkinUtil.setTextColor(tv, "gray_2");
	}
}
