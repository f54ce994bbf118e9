package com.lanravo.MaMaHelp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.utils.ToolString;

import java.util.List;

/**
 * The title and the start of the text of a liked topic (MyDianzanAdapter): the title with its
 * tag icons (essence, recommended, solved ...) in front, and below it up to two lines of the
 * content. A part without text is hidden.
 */
public class DianZanTitleAndContent extends LinearLayout {

	private final TextView mTitle;
	private final TextView mContent;

	public DianZanTitleAndContent(Context context) {
		this(context, null);
	}

	public DianZanTitleAndContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mTitle.setMaxLines(2);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		addView(mTitle);
		mContent = new TextView(context);
		mContent.setMaxLines(2);
		mContent.setEllipsize(TextUtils.TruncateAt.END);
		addView(mContent);
	}

	public void setText(Activity activity, String title, String content, List<Integer> tags) {
		mTitle.setText(title != null ? title : "");
		ToolString.addTagText(mTitle, tags);
		mTitle.setVisibility(TextUtils.isEmpty(mTitle.getText()) ? View.GONE : View.VISIBLE);
		mContent.setText(content != null ? content : "");
		mContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
	}
}
