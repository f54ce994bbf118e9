package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress of a topic being sent (SendTopicTaskView): a grey ring with an arc over it,
 * the progress given in degrees (0 to 360).
 */
public class ProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mCurrProgress;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/** the arc's sweep in degrees */
	public void setCurrProgress(int degrees) {
		mCurrProgress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0xFF, 0x66, 0x80));
		canvas.drawArc(mOval, -90, mCurrProgress, false, mPaint);
	}
}
