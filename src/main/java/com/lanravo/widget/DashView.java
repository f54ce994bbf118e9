package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed horizontal line (dashes of lineWidth with gaps of dashWidth, lineHeight thick), used as
 * a divider between items.
 */
public class DashView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dashWidth = 4;
    private int lineWidth = 8;
    private int lineHeight = 1;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffe5e5e5);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Gap between two dashes, in pixels. */
    public void setDashWidth(int dashWidth) {
        this.dashWidth = dashWidth;
        invalidate();
    }

    /** Length of one dash, in pixels. */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /** Thickness of the line, in pixels. */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = (getHeight() - lineHeight) / 2;
        for (int x = getPaddingLeft(); x < getWidth() - getPaddingRight(); x += lineWidth + dashWidth) {
            canvas.drawRect(x, top, Math.min(x + lineWidth, getWidth() - getPaddingRight()), top + lineHeight, paint);
        }
    }
}
