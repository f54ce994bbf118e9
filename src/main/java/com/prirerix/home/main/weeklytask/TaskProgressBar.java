/*
 * Draws a horizontal track whose fill is proportional to progressNum / totalNum, with numbered
 * circles for 0, the current progress and the total. All geometry comes from the view height: the
 * track covers the middle half vertically and is inset by half the height at each end, so the end
 * circles sit on its ends. Each setter invalidates so the next draw uses the new value.
 */
package com.prirerix.home.main.weeklytask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.base.LocalDisplay;

/**
 * 任务进度条
 */
public class TaskProgressBar extends View {

    /**
     * These defaults show until setTotalNum and setProgressNum are called.
     */
    private int totalNum = 8;
    private int progressNum = 6;
    private int numStrokeWidth = LocalDisplay.dp2px(1);
    private int textSize = LocalDisplay.dp2px(10);
    /**
     * Set on the canvas at every draw to turn on anti-aliasing and bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * One Paint is reused for every shape; each step sets color and style before it draws.
     */
    private Paint paint = new Paint();

    public TaskProgressBar(Context context) {
        this(context, null);
    }

    public TaskProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // 绘制背景
        paint.setColor(Color.parseColor("#FFF7DA"));
        canvas.drawRect(getHeight() / 2, getHeight() / 4f, getWidth() - (getHeight() / 2), getHeight() * 3 / 4f, paint);

        paint.setColor(Color.parseColor("#FFD472"));
        // The stored value is clamped so the fill and the middle circle never pass the total; 9 of
        // 8 becomes 8.
        if (progressNum > totalNum) progressNum = totalNum;
        // The fill ends at (width - height/2) * progress / total; with width 300, height 20 and 4
        // of 8 that is 290 * 4 / 8 = 145.
        canvas.drawRect(getHeight() / 2, getHeight() / 4f, (((getWidth() - (getHeight() / 2)) * progressNum) / (float) totalNum), getHeight() * 3 / 4f, paint);

        // 绘制数字
        drawNum(canvas, paint, 0);
        drawNum(canvas, paint, progressNum);
        drawNum(canvas, paint, totalNum);
    }

    /**
     * The step is (width - height) / totalNum in integer math; at width 300, height 20 and total 8
     * it is 35, so num 8 centres at 10 + 280 = 290, the track's right end. num 0, or a total of 0
     * or less, stays at the left end.
     */
    private void drawNum(Canvas canvas, Paint paint, int num) {
        int offset = 0;
        if (totalNum > 0 && num > 0)
            offset = ((getWidth() - getHeight()) / totalNum) * num;

        paint.setStrokeWidth(numStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffffff"));
        // A white ring is drawn first, then a filled disc one stroke smaller on top, leaving a
        // white border.
        canvas.drawCircle(getHeight() / 2f + offset, getHeight() / 2f, getHeight() / 2f - numStrokeWidth / 2f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFD472"));
        canvas.drawCircle(getHeight() / 2f + offset, getHeight() / 2f, getHeight() / 2f - numStrokeWidth, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        Rect textBounds = new Rect();
        String text = num + "";
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        // Text is centred horizontally from its measured bounds; the baseline sits at height -
        // (height - textHeight) / 2, raised 0.5dp.
        canvas.drawText(text, (getHeight() - textWidth) / 2 + offset, getHeight() - (getHeight() - textHeight) / 2 - LocalDisplay.dp2px(0.5f), paint);
    }

    public void setNumStrokeWidth(int numStrokeWidth) {
        this.numStrokeWidth = numStrokeWidth;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
        invalidate();
    }

    public void setProgressNum(int progressNum) {
        this.progressNum = progressNum;
        invalidate();
    }
}
