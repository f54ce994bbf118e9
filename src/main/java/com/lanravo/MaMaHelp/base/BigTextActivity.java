/*
 * Shows a piece of text full screen, opened through startBigTextAct with the text and a size in
 * sp. Font tags are stripped from the text, it is rendered with emoji support, and its link spans
 * are replaced by CustomURLSpan, so links use that class's click handling. Touches on the text and
 * on its container both go to one GestureDetector, and a single tap or a press closes the screen.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.CustomURLSpan;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.view.SqSkinFrameLayout;
import com.ralbero.activity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示文章文字内容
 */
public class BigTextActivity extends LmbBaseActivity implements GestureDetector.OnGestureListener {

	private TextView tvBigText;
	private SqSkinFrameLayout flContent;
	private GestureDetector mGestureDetector;

	private String content;
	// 字体的大小
	private int contetnSize;

	public static void startBigTextAct(Context mContext, String content, int contetnSize) {
		// Nothing opens for a null context or empty content.
		if (mContext == null || BaseTools.isEmpty(content)) {
			return;
		}
		Intent mIntent = new Intent(mContext, BigTextActivity.class);
		mIntent.putExtra("content", content);
		mIntent.putExtra("contentSize", contetnSize);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_text_act);
		initViews();
	}

	@Override
	protected void initViews() {
		this.setclickToReloadGone();
		tvBigText = (TextView) findViewById(R.id.tv_big_text);
		tvBigText.setMovementMethod(ScrollingMovementMethod.getInstance());
		flContent = (SqSkinFrameLayout) findViewById(R.id.fl_content);
		SkinUtil.setTextColor(tvBigText, "gray_2");

		mGestureDetector = new GestureDetector(this, this);

		Intent mIntent = getIntent();
		content = mIntent.getStringExtra("content");
		// 16 sp is used when the extra is absent.
		contetnSize = mIntent.getIntExtra("contentSize", 16);
		tvBigText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contetnSize);

		ToolEmoji.setEmojiTextViewHtml(tvBigText, delHTMLFontTag(content));

		// 该方法是必须的
		tvBigText.setMovementMethod(LinkMovementMethod.getInstance());
		// 将URLSpan替换为CustomURLSpan
		CharSequence text = tvBigText.getText();
		// Only spannable text can carry URLSpans; other text is left as it was set.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tvBigText.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// Spans are changed on a copy, which is then set back, while start and end positions
			// are read from the unchanged original.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (URLSpan urlSpan : urls) {
				CustomURLSpan myURLSpan = new CustomURLSpan(urlSpan.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.removeSpan(urlSpan);
			}
			tvBigText.setText(style);
		}

		tvBigText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isTouch = mGestureDetector.onTouchEvent(event);
				return isTouch;
			}
		});
		flContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isTouch = mGestureDetector.onTouchEvent(event);
				return isTouch;
			}
		});
	}

	/**
	 * 清除HTML文本中 标签为font的标签
	 */
	public static String delHTMLFontTag(String content) {
		// Matches an opening or closing font tag with any attributes, ignoring case; for example,
		// "<FONT color=red>hi</font>" becomes "hi". It also matches any tag name that merely
		// starts with "font", and content must not be null, or matcher throws.
		String str = "</*font[^>]*>";
		Pattern p_zk = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
		Matcher m_zk = p_zk.matcher(content);
		String message = m_zk.replaceAll(""); // 过滤font开始及结束标签

		// trim removes whitespace left at both ends once the tags are gone.
		return message.trim();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		// A press held briefly already closes the screen, before the finger is lifted.
		finish();
	}

	public boolean onSingleTapUp(MotionEvent e) {
		// Closes on a tap; returning false leaves the event unconsumed.
		finish();
		return false;
	}

}
