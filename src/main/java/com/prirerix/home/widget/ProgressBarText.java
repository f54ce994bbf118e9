/*
 * Progress bar that draws a single line of white text centred over its normal drawing. The text
 * comes from the progress_text attribute or from setText.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.prirerix.home.R;

public class ProgressBarText extends ProgressBar {

    private String text;
    private Paint mPaint;
    private Rect mRect;

    public ProgressBarText(Context context) {
        super(context);
        initText(context, null);
    }

    public ProgressBarText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText(context, attrs);
    }

    public ProgressBarText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            // Text bounds are relative to the baseline, so centring uses the bounds' centre rather
            // than the text width. Example: width 200, height 60, bounds left 1, right 41, top
            // -18, bottom 0 give centerX 21 and centerY -9, so x = 79 and the baseline y = 39.
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            int x = getWidth() / 2 - mRect.centerX();
            int y = getHeight() / 2 - mRect.centerY();
            canvas.drawText(text, x, y, mPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
        // postInvalidate only schedules a redraw, so this may be called off the UI thread.
        postInvalidate();
    }

    private void initText(Context context, AttributeSet attributeSet) {
        mPaint = new Paint();
        mRect = new Rect();
        mPaint.setColor(Color.WHITE);
        // Text size is in pixels, so the label does not scale with screen density.
        mPaint.setTextSize(24);
        if (attributeSet == null) {
            // Without attributes the text stays null and nothing is drawn until setText is called.
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressBarText);
        try {
            text = typedArray.getString(R.styleable.ProgressBarText_progress_text);
        } finally {
            typedArray.recycle();
        }

    }
}
