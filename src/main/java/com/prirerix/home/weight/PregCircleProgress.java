/*
 * Draws a ring in the background colour with an arc in the progress colour on top of it, starting
 * at the top and sweeping clockwise. The progress field holds the sweep angle in degrees.
 * setProgress takes a percentage and converts it to degrees. dodo animates the "progress" property
 * from the previous target to the new one. The animator calls setProgress on each frame, so
 * animated values count as percentages and every frame redraws. The colour and width setters store
 * the new value and invalidate, so onDraw picks it up on the next frame.
 */
package com.prirerix.home.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.prirerix.home.R;

public class PregCircleProgress extends View{
    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    /**
     * Paints are allocated once here so onDraw does not allocate on every frame; onDraw draws both
     * the ring and the arc with paints[0], changing its colour in between.
     */
    private Paint[] paints = new Paint[4];
    /**
     * Sweep angle in degrees, 0 to 360 for 0 to 100 percent, as set by setProgress.
     */
    protected float progress = 0;
    /**
     * Target of the previous dodo call, used as the starting value of the next animation so it
     * continues from where the last one ended.
     */
    private float oldProgress = 0;
    RectF oval;
    Scroller scroller;

    public PregCircleProgress(Context context) {
        this(context, null);
    }

    public PregCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PregCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
        }
        oval = new RectF();

        // Attributes fall back to gray for the ring, a 3 px stroke and red for the arc when the
        // layout does not set them.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PregCircleProgress, defStyle, 0);
        roundColor = typedArray.getColor(
                R.styleable.PregCircleProgress_roundBgColor,
                Color.GRAY);
        roundWidth = typedArray.getDimension(
                R.styleable.PregCircleProgress_roundWidth, 3);
        roundProgressColor = typedArray
                .getColor(R.styleable.PregCircleProgress_roundProgColor,
                        Color.RED);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both axes of the centre use the width, so the ring assumes a square view; the radius is
        // inset by half the stroke so the stroke stays inside the bounds, e.g. width 100 and
        // stroke 10 give centre 50 and radius 45, and the outer edge lands at 100.
        int centre = getWidth() / 2;
        float radius = centre - roundWidth / 2;

        /**
         * 画进度圆环
         */
        paints[0].setColor(this.roundColor);
        paints[0].setStyle(Paint.Style.STROKE);
        paints[0].setStrokeWidth(roundWidth);
        paints[0].setAntiAlias(true);
        paints[0].setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(centre, centre, radius, paints[0]);

        /**
         * 画进度百分比
         */
        paints[0].setColor(roundProgressColor);
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // -90 degrees is the 12 o'clock position, so a progress of 90 draws a quarter arc from the
        // top round to 3 o'clock.
        canvas.drawArc(oval, -90, this.progress, false, paints[0]); // 根据进度画圆弧


        paints[0].setStrokeWidth(0);
        paints[0].setColor(this.roundColor);
        paints[0].setTextSize(14);
        paints[0].setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
    }

    /**
     * 获取进度
     *
     * @return 进度对应的角度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度（百分比），换算为角度后刷新界面
     */
    public void setProgress(float progress) {
        // Percentage to degrees, e.g. 25 becomes 90 and 100 becomes 360.
        this.progress = (360 * progress / 100);
        invalidate();
    }

    public void dodo(float progress) {
        this.progress = progress;
        AnimatorSet set = new AnimatorSet();
        // The property name "progress" makes the animator call setProgress with each interpolated
        // value, so a call with 50 after a previous 20 animates the arc from 72 to 180 degrees
        // over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", oldProgress, progress);
        animator.setDuration(1000);
        set.playTogether(animator);
        set.start();
        // Stored after start so the next call animates from this target.
        oldProgress = progress;
    }

    public void setRoundColor(int color) {
        roundColor = color;
        invalidate();
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
        invalidate();
    }

    public void setRoundProgressColor(int color) {
        roundProgressColor = color;
        invalidate();
    }
}
