/*
 * Shows a modal message dialog in one of two layouts, chosen by the constructor used: a task
 * prompt whose bottom button calls an OnCompleteClickListener, or a milestone confirmation whose
 * bottom button reports the milestone through GoMilestoneUtil. The constructors only store state.
 * onCreate inflates the layout and sets up the views, and onClick dismisses the dialog before
 * running the button's action.
 */
package com.lanravo.lib_earlyedu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.utils.GoMilestoneUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

public class TaskDialog extends Dialog implements View.OnClickListener{
	private LmbBaseActivity mActivity;

	/**
	 * Both constructors overwrite this. onCreate and onClick only compare it against
	 * DIALOG_TYPE_MILESTONE and treat any other value as the task layout.
	 */
	private int mDialogType = 0;
	private final int DIALOG_TYPE_MILESTONE = 20; 
	private final int DIALOG_TASK_DIALOG = 31;

	private ImageView mCloseImg;
	private TextView mMsgText;
	private Button mBottomBtn;

	private String mMsg;
	private OnCompleteClickListener mOnCompleteClickListener;

	//extra
	private String milestoneId;
	/**
	 * Only the milestone constructor sets this, so a task dialog keeps the default button
	 * background.
	 */
	private boolean isCanMilestone = false;
	
	public interface OnCompleteClickListener {
		public void onCompleteClick();
	}

	public TaskDialog(LmbBaseActivity activity, String msg, OnCompleteClickListener onCompleteClickListener) {
		super(activity, R.style.dialog);
		mDialogType = DIALOG_TASK_DIALOG;
		this.setCanceledOnTouchOutside(true);
		// The back key does not cancel the dialog; the close image and the bottom button are its
		// ways out.
		setCancelable(false);
		this.mActivity = activity;
		this.mMsg = msg;
		this.mOnCompleteClickListener = onCompleteClickListener;
	}
	
	public TaskDialog(LmbBaseActivity activity, String msg, String milestoneId, boolean isCanMilestone) {
		super(activity, R.style.dialog);
		this.setCanceledOnTouchOutside(true);
		setCancelable(false);

		mDialogType = DIALOG_TYPE_MILESTONE;
		this.mActivity = activity;
		this.mMsg = msg;
		this.milestoneId = milestoneId;
		this.isCanMilestone = isCanMilestone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DIALOG_TYPE_MILESTONE == mDialogType) {
			setContentView(R.layout.milestone_sure_dialog);
		} else {
			setContentView(R.layout.earlyedu_task_dialog);
		}
		
		mCloseImg = (ImageView) findViewById(R.id.close_img);
		mCloseImg.setOnClickListener(this);
		
		mMsgText = (TextView) findViewById(R.id.msg);
		mMsgText.setText((!StringUtils.isEmpty(mMsg) ? mMsg : ""));
		
		mBottomBtn = (Button) findViewById(R.id.bottom_layout);
		mBottomBtn.setOnClickListener(this);
		
		// This must come after setOnClickListener above, because setting a click listener makes a
		// view clickable again. A milestone that cannot be completed keeps a visible button that
		// ignores taps.
		if (isCanMilestone) {
			mBottomBtn.setBackgroundResource(R.drawable.custon_dialog_sure_long_edu);
		} else if (DIALOG_TYPE_MILESTONE == mDialogType) {
			mBottomBtn.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap the helper reports as too quick is dropped, so the dismiss and the action below do
		// not run twice.
		if(BaseTools.isFastDoubleClick()) {
			return;
		}
	
		if (v == mCloseImg) { //close
			TaskDialog.this.dismiss();
		} else if (v == mBottomBtn) {//去完成
			TaskDialog.this.dismiss();
			
			if (DIALOG_TYPE_MILESTONE == mDialogType) {
				new GoMilestoneUtil(mActivity).actionMilestoneFinish(milestoneId);
			}
			
			// Only the task constructor sets the listener, so at most one of the two actions runs
			// for a given dialog.
			if (null != mOnCompleteClickListener) {
				mOnCompleteClickListener.onCompleteClick();
			}
		} 
	}

}
