/*
 * Vertical compound view that shows a title above one line of content, inflated from
 * title_and_content2. onMeasure measures once with no limit on title lines. If the title then
 * wraps to two or more lines, the title is capped at two lines and the content is hidden;
 * otherwise the title is capped at one line and the content is shown. The layout is then measured
 * again with those settings. setText passes both strings through EmojiLoadTools and adds the tag
 * list to the title.
 */
package com.prirerix.home.subject;

import android.app.Activity;
import android.content.Context;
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

public class TitleAndContentView2 extends LinearLayout {
	private TextView mTitleText;
	private TextView mContentText;
	private Context context;

	/**
	 * ui 重写的单行展示类
	 * 
	 * @param c
	 */
	public TitleAndContentView2(Context c) {
		this(c, null);
		// The delegated constructor has already inflated the layout and stored the context, so
		// this only assigns the same value again.
		this.context=c;
	}

	/**
	 * ui 重写的单行展示类
	 * @param context
	 * @param attrs
	 */
	public TitleAndContentView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root attaches the layout's children directly, which is why the
		// text views can be found on this.
		LayoutInflater.from(context).inflate(R.layout.title_and_content2, this);
		mTitleText = (TextView) this.findViewById(R.id.title_layout);
		mContentText = (TextView) this.findViewById(R.id.content_layout);
	}

	/**
	 * 设置标题和内容文字颜色
	 */
	public void setTitleAndContentColor(String titleTextColorName, String contentTextColorName) {
		if (mTitleText != null && mContentText != null) {
			// Colours are looked up by skin resource name, so they follow the current skin.
			mTitleText.setTextColor(SkinUtil.getColorByName(titleTextColorName));
			mContentText.setTextColor(SkinUtil.getColorByName(contentTextColorName));
		}
	}

	/**
	 * 设置标题和内容文字颜色
	 */
	public void setTitleAndContentColor(int sex_color, int sex_color1) {
		if (mTitleText != null && mContentText != null) {
			mTitleText.setTextColor(sex_color);
			mContentText.setTextColor(sex_color);
		}
	}

	/**
	 * 设置标题和内容
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public void setText(Activity act, String title, String content,List<Integer> tag) {
		EmojiLoadTools.getInstance(act).setEmojiTextView(mTitleText, title);
		BaseTools.addTagText(mTitleText, tag);
		EmojiLoadTools.getInstance(act).setEmojiTextView(mContentText, content);

	}

	/**
	 * 重写当前类的展示逻辑<br>
	 * 1.如果标题不满两行，那么将标题内容显示为 1 行，展示内容<br>
	 * 2.如果标题超过两行，那么将标题现实为2行， 不展示内容
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 做逻辑判断 如果不超过两行，那么将mContentText设置成可显示， 然后将mTitleText设置为1行，然后realMeasurde
		// 如果超过两行，那么将mContentText设置为不可见，mTitleText设置为maxline2，然后再measure
		try {
			// The caps are reset before the first pass so the line count reflects the whole title,
			// not the two-line or one-line cap left by an earlier measure.
			mTitleText.setMaxLines(Integer.MAX_VALUE);
			mContentText.setMaxLines(1);
			// This first pass exists only to get the title's natural line count.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// 判断行数
			if (mTitleText.getLineCount() >= 2) {
				// 如果行数大于等于2行，那么设置 mTitleText只展示两行， mContentText设置为不可见
				mTitleText.setMaxLines(2);
				mContentText.setVisibility(View.GONE);
			} else {
				mTitleText.setMaxLines(1);
				mContentText.setVisibility(View.VISIBLE);
			}
			this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
			// The second pass measures again so the new line cap and content visibility take
			// effect in the final size.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
		}
	}
}
