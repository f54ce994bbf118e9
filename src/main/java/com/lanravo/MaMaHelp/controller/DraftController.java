/*
 * Shows a full-screen popup asking whether to keep a draft and records the answer in actionCode
 * for the owner to read after it closes. The popup is built on the first show call. Each button
 * and a touch on the popup background set the code and dismiss the popup.
 */
package com.lanravo.MaMaHelp.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;

public class DraftController implements View.OnClickListener {

	public PopupWindow mPopWindow;
	private View mByView;
	// 10: 保存, 11: 不保存, 12: 取消
	public int actionCode = 12;

	/**
	 * Read only when the popup is first built, so it must be set before the first show().
	 */
	public boolean isFromDraftList = false;

	private Context mContext;

	public DraftController(Context context, View by_view) {
		mContext = context;
		mByView = by_view;
	}

	public void show() {
		// Built once and reused; if mContext is null nothing is built and the next line fails.
		if (mPopWindow == null) {
			createPopWin(mContext);
		}
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
		mPopWindow.showAtLocation(mByView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}

	public boolean isShowing() {
		return mPopWindow != null && mPopWindow.isShowing();
	}

	public void dismissPopWindow() {
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
	}

	private void createPopWin(Context context) {
		if (context != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.pw_draft, null);
			mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopWindow.setAnimationStyle(R.style.dialog_animation_style);
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isOnTouch = false;
					// A touch that reaches the background while the popup is up counts as cancel.
					if (mPopWindow != null && mPopWindow.isShowing()) {
						isOnTouch = true;
						actionCode = 12;
						dismissPopWindow();
					}
					return isOnTouch;
				}
			});
			initPopView(context, view);
		}
	}

	private void initPopView(Context context, View view) {
		view.findViewById(R.id.save).setOnClickListener(this);
		view.findViewById(R.id.notsave).setOnClickListener(this);

		// Relabels the second button for drafts opened from the list; its code stays 11.
		if (isFromDraftList) {
			((TextView) view.findViewById(R.id.tv_not_save)).setText("删除草稿");

		}
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			actionCode = 12;
			break;
		case R.id.save:
			actionCode = 10;
			break;
		case R.id.notsave:
			actionCode = 11;
			break;
		}
		dismissPopWindow();
	}
}
