/*
 * Draws a four-point radar shape over a background drawable: a filled quadrilateral, its outline,
 * and a dot at each vertex. setLv turns four scores into levels on a 0–10 scale, stores them and
 * invalidates. onDraw reads the current size and then draws the fill, the outline and the dots in
 * that order, so the outline and dots sit on top of the fill.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.lib_earlyedu.R;

public class RadarView extends View {

    private Path path;
    private int viewWidth;
    private int viewHeight;
    /**
     * Vertex positions in tenths of the view width (left, right) or height (top, bottom); 5 is the
     * centre.
     */
    private float leftLv;
    private float topLv;
    private float rightLv;
    private float bottomLv;
    private Paint paint;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.leida);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#7fffb04b"));
        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawPath(canvas);
        drawPathLine(canvas);
        drawDot(canvas);
    }

    /**
     * 绘制4个点
     *
     * @param canvas
     */
    private void drawDot(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // A dot centred exactly on an edge would be half cut off, so dots at level 0 move 5 px
        // inward, and dots at level 10 move 5 px back from the far edge.
        if (leftLv == 0) {
            canvas.drawCircle(5f + (viewWidth * leftLv * 0.1f), viewHeight * 0.5f, 5, paint);
        } else {
            canvas.drawCircle((viewWidth * leftLv * 0.1f), viewHeight * 0.5f, 5, paint);
        }
        if (topLv == 0) {
            canvas.drawCircle(viewWidth * 0.5f, 5f + (viewHeight * topLv * 0.1f), 5, paint);
        } else {
            canvas.drawCircle(viewWidth * 0.5f, (viewHeight * topLv * 0.1f), 5, paint);
        }
        if (rightLv == 10) {
            canvas.drawCircle((viewWidth * rightLv * 0.1f) - 5f, viewHeight * 0.5f, 5, paint);
        } else {
            canvas.drawCircle((viewWidth * rightLv * 0.1f), viewHeight * 0.5f, 5, paint);
        }
        if (bottomLv == 10) {
            canvas.drawCircle(viewWidth * 0.5f, (viewHeight * bottomLv * 0.1f) - 5f, 5, paint);
        } else {
            canvas.drawCircle(viewWidth * 0.5f, (viewHeight * bottomLv * 0.1f), 5, paint);
        }
    }

    /**
     * 绘制四边形的线条
     *
     * @param canvas
     */
    private void drawPathLine(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The paint is shared, so drawDot, which runs after this, draws the dots in this stroke
        // colour; drawPath resets the fill colour on the next frame.
        paint.setColor(Color.parseColor("#fb7644"));
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制四边形
     *
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        path.reset();
        path.moveTo(viewWidth * leftLv * 0.1f, viewHeight * 0.5f);
        path.lineTo((viewWidth * 0.5f), viewHeight * topLv * 0.1f);
        path.lineTo(viewWidth * rightLv * 0.1f, viewHeight * 0.5f);
        path.lineTo((viewWidth * 0.5f), viewHeight * bottomLv * 0.1f);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#7fffb04b"));
        canvas.drawPath(path, paint);
    }

    /**
     * Each score is floored at 0 and then moved away from the centre level 5, capped to 0..10:
     * left and top move toward the near edge, right and bottom toward the far edge. For example,
     * setLv(3, 7, 2, 6) gives leftLv 2, topLv 0 (5 - 7 clamped), rightLv 7 and bottomLv 10 (11
     * capped).
     */
    public void setLv(float left, float top, float right, float bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right < 0) {
            right = 0;
        }
        if (bottom < 0) {
            bottom = 0;
        }
        bottomLv = bottom + 5f;
        if (bottomLv >= 10) {
            bottomLv = 10;
        }
        leftLv = 5f - left;
        if (leftLv <= 0) {
            leftLv = 0;
        }
        rightLv = right + 5f;
        if (rightLv >= 10) {
            rightLv = 10;
        }
        topLv = 5f - top;
        if (topLv <= 0) {
            topLv = 0;
        }
        invalidate();
    }

}
