/*
 * Draws a horizontally scrolling number ruler under a fixed center pointer and turns drags and
 * flings into a scroll offset held in the shared mRuler model from BaseRulerView. onTouchEvent
 * adds drag distance to mRuler.deltaLengthX and passes the release velocity on to startAnimX. Each
 * onDraw then takes the first index and canvas shift from mRuler, paints ticks and labels and,
 * once touched, reports the value under the pointer to mListener.
 */
package com.prirerix.home.bloodpressure;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirerix.home.widget.weight.ruler.BaseRulerView;

@SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
public class BloodPressureRulerView extends BaseRulerView implements ValueAnimator.AnimatorUpdateListener {

    // Shows seven labeled major divisions at once and starts at value 60.
    public BloodPressureRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mExpectHeight = dp2px(92);
        mExpectWidth = dp2px(360);
        mIsOpenScale = false;
        mRuler.showNumX = 7;
        mRuler.outMinUnitX = 0;
        mRuler.currentValueX = 60;
    }

    // Stores the bounds without requesting a redraw.
    public void setMaxAndMinValue(int maxValue, int minValue) {
        mRuler.maxValueX = maxValue;
        mRuler.minValueX = minValue;
    }

    public void setCurrentValue(float value) {
        mRuler.currentValueX = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mRuler.computeCurrentIndex();
        canvas.save();
        canvas.translate(-mRuler.canvasTranslateLengthX(), 0);
        for (int i = 0; i < mRuler.showNumX; i++) {
            // Each division holds five ticks, the first long and labeled, and every tick shifts
            // the canvas one spacing to the right.
            for (int j = 0; j < 5; j++) {
                if (j == 0) {
                    canvas.drawLine(0, dp2px(23.5f), 0, dp2px(68.5f), mMainScalePaint);


                    // Labels step by 10 per division: minValueX 40, indexX 2 and i 1 give 40 + 3 *
                    // 10 = 70.
                    String text = String.valueOf(mRuler.minValueX + ((mRuler.indexX + i) * 10));
                    float textLength = mMainScalePaint.measureText(text);
                    float textSize = mMainScalePaint.getTextSize();
                    Path path=new Path();
                    path.moveTo(-textLength / 2, (dp2px(23) + textSize) / 2);
                    path.lineTo(textLength / 2, (dp2px(23) + textSize) / 2);
                    canvas.drawTextOnPath(text, path, 2, 0, mMainScalePaint);

                } else {

                    canvas.drawLine(0, dp2px(33.5f), 0, dp2px(58.5f), mBranchScalePaint);

                }
                canvas.translate(mRuler.unitLengthX / mRuler.scaleNumX * 2, 0);
            }
        }

        // One extra long tick closes the last division, so showNumX divisions carry showNumX + 1
        // labels.
        canvas.drawLine(0, dp2px(23.5f), 0, dp2px(68.5f), mMainScalePaint);
        String text = String.valueOf(mRuler.minValueX + ((mRuler.showNumX + mRuler.indexX) * 10));
        float textLength = mMainScalePaint.measureText(text);
        float textSize = mMainScalePaint.getTextSize();
        Path path = new Path();
        path.moveTo(-textLength / 2, (dp2px(23) + textSize) / 2);
        path.lineTo(textLength / 2, (dp2px(23) + textSize) / 2);
        canvas.drawTextOnPath(text, path, 2, 0, mMainScalePaint);
        canvas.translate(mRuler.unitLengthX / mRuler.scaleNumX * 2, 0);

        canvas.restore();

        mPointerScalePaint.setStrokeWidth(dp2px(2));
        canvas.drawLine(mComputeWidth / 2, 0, mComputeWidth / 2, mComputeHeight, mPointerScalePaint);

        // When the value under the pointer equals the minimum, the current offset is kept in
        // minLengthX.
        if (mListener != null && isTouch) {
            int x = (int) mRuler.getCurrentValueX(mComputeWidth / 2, 0);
            mListener.onTranslate(x, 0);
            if (x == mRuler.minValueX) {
                mRuler.minLengthX = (int) mRuler.deltaLengthX;
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        isTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRuler.lastX = (int) event.getX();
                mRuler.lastY = (int) event.getY();
                // A new touch stops a running fling.
                if (anim != null && anim.isRunning()) {
                    anim.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Dragging right lowers the offset: moving from lastX 100 to x 130 subtracts 30
                // pixels.
                mRuler.deltaLengthX += -(x - mRuler.lastX);
                mRuler.lastX = x;
                mRuler.lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per millisecond; mRuler turns it into a fling distance
                // that startAnimX animates.
                mVelocityTracker.computeCurrentVelocity(1);
                mRuler.computFlingLength(mVelocityTracker);
                startAnimX();
                break;
            default:
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving.
        return true;
    }

}
