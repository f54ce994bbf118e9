/*
 * Shows a milestone dialog. Its image is switched to the achieved drawable when isFinish is true,
 * and the dialog dismisses when the iv_yeah image is tapped.
 */
package com.lanravo.lib_earlyedu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.R;

/**
 * 里程碑达成弹框
 */
public class MilestoneFinishDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown.
	 */
	private boolean isFinish = false;//true已达成，false未达成
	private Context context;
	private ImageView iv_yeah;

	public MilestoneFinishDialog(Context context, boolean isFinish) {
		super(context, R.style.dialog);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(false);
		this.context = context;
		this.isFinish = isFinish;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.milestone_finish_dialog);
		if(isFinish) {//达成
			ImageView iv_finish = (ImageView) findViewById(R.id.iv_finish);
			iv_finish.setImageResource(R.drawable.yidacheng);
		}
		iv_yeah = (ImageView) findViewById(R.id.iv_yeah);
		iv_yeah.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click that BaseTools judges to follow a previous click too quickly is ignored.
		if(BaseTools.isFastDoubleClick()){
			return;
		}
		if (v == iv_yeah) {
			dismiss();
		}
	}
}
