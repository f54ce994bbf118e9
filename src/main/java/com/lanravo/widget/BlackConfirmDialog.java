/*
 * Confirmation dialog for one user id with a cancel button and a confirm button. Confirm passes
 * the context, executor, callback and id to InfirmSelectDialog.addBlank and then dismisses the
 * dialog. Cancel, or a touch outside the dialog, only dismisses it.
 */
package com.lanravo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanravo.MaMaHelp.R;
import com.lanravo.base.LmbRequestCallBack;

import java.util.concurrent.ExecutorService;

public class BlackConfirmDialog extends Dialog implements View.OnClickListener {

	private Button cancelBtn;
	private Button joinBtn;
	private Context mContext;
	private String uid;// 用户Id
	private LmbRequestCallBack mListener;
	/**
	 * The executor and the callback are not used in this class; they are only passed on when
	 * confirm is pressed.
	 */
	private ExecutorService executorService;

	public BlackConfirmDialog(Context mContext, String uid,
			ExecutorService executorService, LmbRequestCallBack mListener) {
		super(mContext, R.style.attr_dialog);
		this.mContext = mContext;
		this.uid = uid;
		this.mListener = mListener;
		this.executorService = executorService;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_confirm_dialog);
		getWindow().setGravity(Gravity.CENTER);

		// The buttons are looked up after setContentView, and onClick compares the clicked view
		// against these exact instances.
		cancelBtn = (Button) findViewById(R.id.cancle_btn);
		cancelBtn.setOnClickListener(this);
		joinBtn = (Button) findViewById(R.id.join_btn);
		joinBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == cancelBtn) {
			dismiss();
		} else if (view == joinBtn) {
			InfirmSelectDialog.addBlank(mContext, executorService, mListener,
					uid);
			dismiss();
		}

	}
}
