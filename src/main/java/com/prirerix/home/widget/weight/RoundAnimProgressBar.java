/*
 * Draws a 270-degree gauge ring that opens at the bottom, with a coloured progress arc and two
 * centred lines of text. setProgress stores the texts and animates current from 0 to the clamped
 * progress over 800 ms, redrawing on each frame. onDraw scales the stroke and text sizes from the
 * view's shorter side.
 */
package com.prirerix.home.widget.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 体重评估的圆环：圆环动画走到 progress（0-100），中间显示 BMI 和孕期增重。
 */
public class RoundAnimProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Animated value in 0–100 read by onDraw; each setProgress call starts it again from 0.
     */
    private float current;
    private String title = "";
    private String subTitle = "";

    public RoundAnimProgressBar(Context context) {
        this(context, null);
    }

    public RoundAnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress, String title, String subTitle) {
        this.title = title == null ? "" : title;
        this.subTitle = subTitle == null ? "" : subTitle;
        // Clamped to 0..100, so 120 animates to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(progress, 100)));
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 1/14 of the shorter side, and the oval is the centred square inset by one
        // full stroke. For a 280×200 view: size 200, stroke about 14.3, oval x 54.3..225.7 and y
        // 14.3..185.7.
        float stroke = size / 14f;
        ringPaint.setStrokeWidth(stroke);
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        ringPaint.setColor(Color.parseColor("#EEEEEE"));
        // Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves a
        // 90-degree gap at the bottom. current 50 sweeps 135 degrees and reaches 12 o'clock.
        canvas.drawArc(oval, 135, 270, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF6F84"));
        canvas.drawArc(oval, 135, 270 * current / 100f, false, ringPaint);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(size / 6f);
        // The title's baseline sits at the vertical centre; the subtitle's baseline is one title
        // size (size/6) lower.
        canvas.drawText(title, getWidth() / 2f, getHeight() / 2f, textPaint);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(size / 11f);
        canvas.drawText(subTitle, getWidth() / 2f, getHeight() / 2f + size / 6f, textPaint);
    }
}
