/*
 * Vertical layout that picks line limits for a title and content TextView pair. After layout, a
 * title of two or more lines is capped at 2 and the content is hidden. Otherwise both are limited
 * to one line. It must be called after both texts are set.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 标题简介布局，根据标题行数设置标题和简介的 maxLine
 *
 */
public class TitleAndContentLayout extends LinearLayout {


	public TitleAndContentLayout(Context context) {
		this(context, null);
	}

	public TitleAndContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);
	}

	private TextView mTitleText;

	private TextView mContentText;

	/**
	 * 【描述：在给子View设置完内容后，再调用 请求Measure 】
	 * 
	 * @param titleText
	 * @param contentText
	 */
	public void setMesasureChildren(TextView titleText, TextView contentText) {
		// When either argument is null, the previously held views are reset to 2 lines each before
		// being replaced.
		if (titleText == null || contentText == null) {
			if (mTitleText != null) {
				mTitleText.setMaxLines(2);
			}
			if (mContentText != null) {
				mContentText.setMaxLines(2);
			}
		}
		this.mTitleText = titleText;
		this.mContentText = contentText;
		if (mTitleText == null || mContentText == null) {
			return;
		}
		// Posted so getLineCount is read after the pending layout pass; before layout it returns
		// 0.
		post(new Runnable() {
			@Override
			public void run() {
				try {
					int mTitleLineCount = mTitleText.getLineCount();
					// A title of two or more lines hides the content; the content is never made
					// visible again here.
					if (mTitleLineCount >= 2) {
						mTitleText.setMaxLines(2);
						mContentText.setVisibility(GONE);
					} else {
						mTitleText.setMaxLines(1);
						mContentText.setMaxLines(1);
					}
				} catch (Exception e) {
				}
			}
		});
		

	}

}
