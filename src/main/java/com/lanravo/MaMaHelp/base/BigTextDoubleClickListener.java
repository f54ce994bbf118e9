/*
 * Treats two clicks within one second as a double click; it then records the event with the parent
 * id and opens the text in BigTextActivity at size 20.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Context;
import android.view.View;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

/**
 * 双击可弹出大的字体。
 */
public class BigTextDoubleClickListener implements View.OnClickListener {

	/**
	 * Starts at 0, so the first click never counts as a double click.
	 */
	private long lastClickTime;
	private String content;
	private String mParentId = "";

	private Context mContext;

	public BigTextDoubleClickListener(Context mContext, String content) {
		super();
		this.content = content;
		this.mContext = mContext;
	}

	public BigTextDoubleClickListener(Context mContext, String content, String mParentId) {
		super();
		this.content = content;
		this.mContext = mContext;
		this.mParentId = mParentId;
	}

	public void onClick(View v) {
		long current = System.currentTimeMillis();
		// For example, clicks at 5000 and 5600 ms differ by 600, which is within 1000, so the text
		// opens. The time is stored either way, so a third quick click opens it again.
		if (current - lastClickTime <= 1000) {
			BaseTools.collectStringData(mContext, mParentId, "100|0| | | ");
			BigTextActivity.startBigTextAct(mContext, content, 20);
			AppManagerWrapper.getInstance().getAppManger().setNotPostStopAndNotUpdateTime(mContext);
		}
		lastClickTime = current;
	}

}
