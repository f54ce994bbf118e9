/*
 * Draws a fixed half-dial gauge: ticks around the outer circle, a triangular pointer turned to
 * mValue, a hub disc at the bottom centre and two gradient arcs filling from the left up to the
 * value. Both the pointer and the arcs use one sweep, 180° times the value's fraction of the
 * range. setCurrentValue animates mValue linearly toward a clamped target, and each animator
 * update moves mValue and redraws.
 */
package com.prirerix.home.widget.weight.plate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 固定表盘view
 *
 */
@SuppressLint("DrawAllocation")
public class StationaryDialPlateView extends BasePlateView  implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Read at construction to set each view's range maximum.
     */
    public static int MaxValue = 100;
    private  Paint mSweepPaint = new Paint();
    private int mSweepOutWidth = dp2px(50);
    private int mSweepInnerWidth = dp2px(10);

    private int[] mOutColors = new int[] {Color.WHITE, 0x10ffffff, 0xdfffffff};
    private int[] mInnerolors = new int[] {Color.YELLOW, 0x05ffffff, 0xafffffff};

    // 0.0 - 100
    private float mValue = 50;

    public StationaryDialPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mExpectHeight = dp2px(300);
        mIsOpenScale = true;
        mRotater.maxValue = MaxValue;
        mRotater.minValue = 0;
        mRotater.showNum = 9;
        mRotater.outMinUnit = 0;

        mMainScalePaint.setColor(Color.WHITE);
        mBranchScalePaint.setColor(Color.argb(0x80, 0xFF,0xFF,0xFF));
        mPointerScalePaint.setColor(Color.WHITE);

        // Starts at the range midpoint, by integer division; 0–100 gives 50.
        mValue = ((mRotater.maxValue - mRotater.minValue) / 2) + mRotater.minValue;

        mSweepPaint.setStyle(Paint.Style.STROKE);
        mSweepPaint.setAntiAlias(true);// 消除锯齿
        mSweepPaint.setDither(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = dp2px(12);
        int min = dp2px(8);

        canvas.drawColor(Color.TRANSPARENT);

        mCirclePaint.setColor(Color.TRANSPARENT);
        canvas.drawCircle(mRotater.centerX, mRotater.centerY, mRotater.excircleRadius, mCirclePaint);


        canvas.save();

        canvas.translate(mRotater.centerX, mRotater.centerY);
        canvas.rotate(-mRotater.canvasRotateAngle());

        float rX = mRotater.excircleRadius;
        for (int i = 0; i < mRotater.outMinUnit; i++) {
            canvas.drawLine(rX, 0, rX - max, 0, mBranchScalePaint);

            canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
        }

        for (int i = 0; i < mRotater.showNum; i++) {
            // Each visible number gets five ticks, one major then four minor, each a fifth of
            // unitAngle apart.
            for (int j = 0; j < 5; j++) {

                if (j == 0) {
                    canvas.drawLine(rX, 0, rX - max, 0, mMainScalePaint);

                    int num = i % 2;
                } else {
                    canvas.drawLine(rX, 0, rX - min, 0, mBranchScalePaint);
                }

                canvas.rotate(mRotater.unitAngle / 5);
            }
        }

        canvas.drawLine(rX, 0, rX - max, 0, mMainScalePaint);
        for (int i = 0; i < mRotater.outMinUnit; i++) {
            canvas.drawLine(rX, 0, rX - min, 0, mBranchScalePaint);

            canvas.rotate(mRotater.unitAngle / mRotater.scaleNum);
        }



        canvas.restore();
        canvas.save();

        // mValue 50 in 0–100 gives 90°.
        float sweepAngle50 = (180.0f * ((mValue - mRotater.minValue) / (mRotater.maxValue - mRotater.minValue)));
        canvas.translate(mRotater.halfWidth, mRotater.excircleRadius);
        // With angle 90, the minimum turns the canvas -180° (pointer left), the midpoint -90° (up)
        // and the maximum 0° (right).
        canvas.rotate(-(mRotater.angle * 2 - sweepAngle50));

        int pointerEnd = dp2px(35);
        int half = dp2px(5);

        // A wedge from the pivot, with its tip pointerEnd inside the circle.
        Path path = new Path();
        path.moveTo(mRotater.excircleRadius - pointerEnd, 0);
        path.lineTo(0, -half);
        path.lineTo(0, half);
        // 封闭路径
        path.close();

        canvas.drawPath(path, mPointerScalePaint);

        canvas.restore();


        canvas.drawCircle(mRotater.halfWidth, mComputeHeight, dp2px(15), mPointerScalePaint);

        // Centred on the bottom-centre point, the same as the arcs' ovals.
        SweepGradient mSweepGradient = new SweepGradient(mRotater.halfWidth, mComputeHeight, mOutColors, null);

        mSweepPaint.setStrokeWidth(mSweepOutWidth);
        mSweepPaint.setShader(mSweepGradient);

        // Doubling the height centres the oval on (mComputeWidth/2, mComputeHeight). Strokes
        // straddle the oval edge, so insetting by pointerEnd plus half the stroke keeps the band's
        // outer edge pointerEnd inside. Starting at 180° and sweeping clockwise fills from the
        // left over the top.
        RectF rf = new RectF(
                pointerEnd + mSweepOutWidth / 2,
                pointerEnd + mSweepOutWidth / 2,
                mComputeWidth - (pointerEnd + mSweepOutWidth / 2),
                mComputeHeight * 2 - (pointerEnd + mSweepOutWidth / 2));
        canvas.drawArc(rf, 180, sweepAngle50, false, mSweepPaint);


        mSweepGradient = new SweepGradient(mRotater.halfWidth, mComputeHeight, mInnerolors, null);
        mSweepPaint.setStrokeWidth(mSweepInnerWidth);
        mSweepPaint.setShader(mSweepGradient);
        // Inset by the whole outer stroke plus half the inner one, so the thin band lies just
        // inside the wide one.
        rf = new RectF(
                pointerEnd + mSweepOutWidth + mSweepInnerWidth / 2,
                pointerEnd + mSweepOutWidth + mSweepInnerWidth / 2,
                mComputeWidth - (pointerEnd + mSweepOutWidth + mSweepInnerWidth / 2),
                mComputeHeight * 2 - (pointerEnd + mSweepOutWidth + mSweepInnerWidth / 2));

        canvas.drawArc(rf, 180, sweepAngle50, false, mSweepPaint);
    }


    // ------------------------指针自动移动动画

    private ValueAnimator va = null;
    private  float temp = 0;

    public void setCurrentValue(float currentValue) {
        // The target never lies outside [minValue, maxValue].
        currentValue  = Math.max(mRotater.minValue, Math.min(currentValue, mRotater.maxValue));

        // mValue keeps any partial progress, so the new offset starts from the pointer's current
        // spot.
        if (va != null) {
            va.cancel();
            va = null;
        }

        temp = 0;
        va = ObjectAnimator.ofFloat(0, currentValue - mValue);
        // About 11 ms per unit; going from 50 to 95 takes 45*2000/180 = 500 ms.
        va.setDuration((long)Math.abs((currentValue - mValue) * 2 * 1000 / 180));
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(this);
        va.start();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (Float) animation.getAnimatedValue();
        // The animated value is the total offset so far; subtracting the previous one applies only
        // the new step, which is why temp is reset to 0 before each start.
        mValue = mValue - temp + v;
        temp = v;

        invalidate();
    }
}
