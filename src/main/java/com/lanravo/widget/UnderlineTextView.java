/*
 * Draws a bitmap line under every line of text, and can render text whose emoji tags become inline
 * images.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.base.widget.EmojiUtils;

/**
 * 带虚线的Textview
 *
 */
public class UnderlineTextView extends TextView {

	private Context context;

	private Bitmap mBitmap;
	private Rect mRect;
	private Paint mPaint;
	private float mult = 1.3f;
	private float add = 2f;

	public UnderlineTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Each img source is looked up as a drawable name in the app package; an unknown name
			// yields id 0, and getDrawable then throws.
			int id = getResources().getIdentifier(source, "drawable", context.getPackageName());
			Drawable drawable = getResources().getDrawable(id);
			// Scales the image to half its intrinsic size, e.g. 64 by 64 becomes 32 by 32.
			drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*0.5), (int)(drawable.getIntrinsicHeight()*0.5));
			return drawable;
		}
	};

	public void setEmojiText(String text) {
		CharSequence emojiText = Html.fromHtml(EmojiUtils.convertTag(context, text), emojiGetter, null);
		setText(emojiText);
	}

	private void init() {
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuxian_text);
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		mPaint.setAntiAlias(true); // 抗锯齿
		// Adds 2 px and multiplies by 1.3, which enlarges getLineHeight and so the gap each bitmap
		// sits in.
		setLineSpacing(add, mult);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int lineCount = getLineCount();
		for (int i = 0; i < lineCount; i++)
		{
			getLineBounds(i, mRect);
			// The bitmap's top goes at line height times line number, e.g. 40, 80 and 120 for
			// three 40 px lines; it is drawn before super so the text paints over it.
			canvas.drawBitmap(mBitmap, mRect.left, getLineHeight()*(i+1), mPaint);
		}
		super.onDraw(canvas);
	}
}
