/*
 * Draws a ring with a clockwise arc over it, both inset so their strokes stay inside the largest
 * centred square of the view. setSweepAngle sets the arc's share of the full circle, in percent,
 * and redraws.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round loading indicator for a picture being loaded: a faint ring and an arc over sweepAngle
 * percent of it.
 */
public class ProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int sweepAngle;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xffffffff);
    }

    /** Progress in percent (0..100). */
    public void setSweepAngle(int percent) {
        // Clamps the value, e.g. 150 becomes 100 and -5 becomes 0, so the arc never goes past a
        // full circle or backwards.
        sweepAngle = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width on every side, because a stroke is drawn
        // centred on the oval's edge.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(oval, ringPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: e.g. 25 percent gives 360 * 25 /
        // 100 = 90 degrees, a quarter circle.
        canvas.drawArc(oval, -90, 360f * sweepAngle / 100, false, arcPaint);
    }
}
