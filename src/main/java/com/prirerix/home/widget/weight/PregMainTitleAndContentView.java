/*
 * Vertical layout that inflates a title and a content text view, applies skin colours to both and
 * fills them with emoji-aware text. After layout, it limits the title to one or two lines and
 * hides the content when the title takes two.
 */
package com.prirerix.home.widget.weight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class PregMainTitleAndContentView extends LinearLayout {

	private Context mContext;
	private TextView mTitleText;// 标题文本
	private TextView mContentText;// 内容文本

	public PregMainTitleAndContentView(Context context) {
		this(context, null);
	}

	public PregMainTitleAndContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.preg_main_title_and_content, this);
		mTitleText = (TextView) findViewById(R.id.title_layout);
		mContentText = (TextView) findViewById(R.id.content_layout);
		
		// Default skin colour names; setTitleAndContentColor can replace them later by name.
		SkinUtil.setTextColor(mTitleText, "gray_2");
		SkinUtil.setTextColor(mContentText, "gray_9");
	}

	/**
	 * 设置文本的显隐性
	 */
	public void setDescVisibility(int visibility) {
		mContentText.setVisibility(visibility);
	}

	public void setTitleAndContentColor(String titleColor, String contentColor) {
		if (mTitleText == null || mContentText == null) {
			return;
		}
		mTitleText.setTextColor(SkinUtil.getColorByName(titleColor));
		mContentText.setTextColor(SkinUtil.getColorByName(contentColor));
	}

	public void setText(final Context context, String title, String content, List<Integer> list_tag) {// 文本赋值
		// Null or empty input becomes "", so the trim() calls below never see null.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		// The context must be an Activity; otherwise the cast throws ClassCastException.
		Activity activity = (Activity) context;
		EmojiLoadTools.getInstance(activity).setEmojiTextView(mTitleText, title.trim());

		// Runs after the title text is set and before the content is set.
		BaseTools.addTagText(mTitleText, list_tag);
		EmojiLoadTools.getInstance(activity).setEmojiTextView(mContentText, content.trim());

		// 动态设置行数
		post(new Runnable() {

			@Override
			public void run() {
				// Posted so it runs after layout, when getLineCount reflects the wrapped title.
				// The short-title branch does not make the content visible again, so after a long
				// title only setDescVisibility shows it.
				if (mTitleText.getLineCount() >= 2) {
					mTitleText.setMaxLines(2);
					mContentText.setVisibility(View.GONE);
				} else {
					mTitleText.setMaxLines(1);
					mContentText.setMaxLines(1);
				}
			}
		});
	}
}
