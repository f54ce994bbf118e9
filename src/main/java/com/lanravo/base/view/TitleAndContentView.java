/*
 * Shows a title, with tags appended, and a content line from one inflated layout, both colored
 * from the skin. setText sets both texts with emoji support, then checks the title's line count. A
 * title of two or more lines is capped at 2 and the content is hidden. Otherwise both are limited
 * to one line and the content is shown.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.List;

public class TitleAndContentView extends LinearLayout {

	private TextView mTitleText;
	private TextView mContentText;
	@SuppressWarnings("unused")
	private Context mContext;

	public TitleAndContentView(Context context) {
		this(context, null);
	}

	public TitleAndContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(mContext).inflate(R.layout.title_and_content2, this);
		mTitleText = (TextView) findViewById(R.id.title_layout);
		mContentText = (TextView) findViewById(R.id.content_layout);
		SkinUtil.setTextColor(mTitleText, "gray_2");
		SkinUtil.setTextColor(mContentText, "gray_9");
	}

	/**
	 * Direct override; the next setText call may change the content's visibility again.
	 */
	public void setDescVisibility(int visibility) {
		mContentText.setVisibility(visibility);
	}

	/**
	 * Arguments are skin color names, resolved through SkinUtil.
	 */
	public void setTitleAndContentColor(String title, String content) {
		if (mTitleText != null && mContentText != null) {
			mTitleText.setTextColor(SkinUtil.getColorByName(title));
			mContentText.setTextColor(SkinUtil.getColorByName(content));
		}
	}

	/**
	 * A null or empty title or content becomes "", and both are trimmed before display.
	 */
	public void setText(Context context, String title, String content, List<Integer> tagList) {
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		mTitleText.setMaxLines(Integer.MAX_VALUE); // 需要先重置回来，不然不会变
		// The content's limit is reset too, so a 1-line cap from an earlier call does not carry
		// over.
		mContentText.setMaxLines(Integer.MAX_VALUE);

		EmojiLoadTools.getInstance(context).setEmojiTextView(mTitleText, title.trim());

		// 添加标签
		BaseTools.addTagText(mTitleText, tagList);

		EmojiLoadTools.getInstance(context).setEmojiTextView(mContentText, content.trim());

		// The line count is read right after the text changes, from the TextView's current layout.
		// If the view has not been laid out yet, getLineCount returns 0, so the one-line branch is
		// taken.
		if (mTitleText.getLineCount() >= 2) {
			// 如果标题达到2行，则不要内容
			mTitleText.setMaxLines(2);
			mContentText.setVisibility(View.GONE);
		} else {
			mTitleText.setMaxLines(1);
			mContentText.setMaxLines(1);
			mContentText.setVisibility(View.VISIBLE);
		}
	}
}
