/*
 * Shows a title and a content text inflated from a layout, with optional tag icons drawn in front
 * of the title. setText fills both texts through the activity's emoji helper and then puts tag
 * spans in front of the title. onMeasure measures twice so that the title and the content share
 * three lines between them.
 */
package com.lanravo.view;

import com.lanravo.base.view.TagSpan;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;

import java.util.List;

public class TitleAndContentView extends LinearLayout {

	private static SparseArray<Drawable> drawableMap = new SparseArray<Drawable>();

	private TextView mTitleText;
	private TextView mContentText;
	private LinearLayout contentLayout;
	private Context context;

	public TitleAndContentView(Context context) {
		this(context, null);
		this.context = context;
	}

	public TitleAndContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.addChild(context);
	}

	private void addChild(Context context) {
		// The layout is inflated without a root, so its layout params come from addView below:
		// full width and wrapped height.
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.title_and_content, null);
		findViews();
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(contentLayout, mParam);
	}

	private void findViews() {
		mTitleText = (TextView) contentLayout.findViewById(R.id.title_layout);
		mContentText = (TextView) contentLayout
				.findViewById(R.id.content_layout);
	}

	public void setText(BaseActivity base, String title, String content,
			List<Integer> tag) {
		base.setEmojiTextView(mTitleText, title);
		// This must come after the title's setEmojiTextView, because addTagText adds the tags in
		// front of whatever text the title already shows.
		addTagText(mTitleText, tag);
		base.setEmojiTextView(mContentText, content);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass runs with no line limit so that getLineCount returns the title's full
		// wrapped length. The second pass measures again with the chosen limits. For example, a
		// title that wraps to three lines is cut to two, and the content is cut to one.
		mTitleText.setMaxLines(Integer.MAX_VALUE);
		mContentText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTitleText.getLineCount() >= 2) {
			mTitleText.setMaxLines(2);
			mContentText.setMaxLines(1);
		} else {
			mTitleText.setMaxLines(1);
			mContentText.setMaxLines(2);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void addTagText(TextView titleText, List<Integer> tag) {
		// A null or empty list leaves the title unchanged.
		if (tag != null && tag.size() != 0) {
			SpannableStringBuilder spannable = new SpannableStringBuilder("");
			for (int i = 0; i < tag.size(); i++) {
				spannable.append("t ");
			}
			for (int i = 0; i < tag.size(); i++) {
				int id = tag.get(i);
				TagSpan span = new TagSpan(context, id,
						(int) titleText.getTextSize(), 1,
						(int) titleText.getTextSize());
				// Each tag gets a placeholder "t" followed by a space. For tags [5, 8] the text is
				// "t t ", and the spans cover 0..1 and 2..3. Each span replaces only the letter,
				// and the spaces keep the icons apart. Each TagSpan gets the title's text size.
				spannable.setSpan(span, 2 * i, i * 2 + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The text is appended after the spans are set, so the existing title text follows the
			// tags.
			spannable.append(titleText.getText());
			titleText.setText(spannable);
		}
	}

}
