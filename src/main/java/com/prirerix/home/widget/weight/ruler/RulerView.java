/*
 * Draws a vertical ruler at the right edge and scrolls it by drag and fling, leaving all position
 * math to a Ruler set up for values 110 to 210. Touch events change the Ruler's deltaLengthY and
 * trigger a redraw; onDraw asks the Ruler for the unit index and leftover offset, draws ticks and
 * labels from there, and reports the value under the centre pointer to the listener.
 */
package com.prirerix.home.widget.weight.ruler;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 竖直刻度尺
 */

@SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
public class RulerView extends BaseRulerView implements ValueAnimator.AnimatorUpdateListener {

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mExpectHeight = dp2px(240);
        mExpectWidth = dp2px(80);
        mIsOpenScale = false;
        mRuler = new Ruler();
        // A range of 100 over the default scaleNumY 10 gives 10 units of 10 each, matching the
        // literal 10 used for labels and tick steps in onDraw.
        mRuler.maxValueY = 210; //最大刻度值
        mRuler.minValueY = 110; //最小刻度值
        mRuler.showNumY = 3; // 显示整数个数
        mRuler.outMinUnitY = 2; // 直尺两端额外的小刻度个数
        mRuler.currentValueY = 160; // 当前值

        // Gets every touch event and is read on finger lift for the fling.
        mVelocityTracker = VelocityTracker.obtain();

        mMainScalePaint.setColor(Color.rgb(154, 154, 154));
        mBranchScalePaint.setColor(Color.rgb(154, 154, 154));
        mPointerScalePaint.setStrokeWidth(3);
    }

    /**
     * 设置当前直尺所在的位置的数值
     *
     * @param value 当前值
     */
    public void setCurrentValue(float value) {
        // Only stores the value; Ruler.computeAttributes turns currentValueY into an offset on its
        // first call only.
        mRuler.currentValueY = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //清理画布
        canvas.drawColor(Color.TRANSPARENT);
        int currentX = mComputeWidth - getPaddingRight();
        // Must run before the translate below, which depends on indexY.
        mRuler.computeCurrentIndex();
        canvas.save();
        //特别画一下最上面的不完整的格子
        canvas.translate(0, mRuler.canvasTranslateLengthY());
        // Ticks go from the bottom edge upward, each step moving -unitLengthY/10, starting with
        // the outMinUnitY edge ticks.
        for (int j = 0; j < mRuler.outMinUnitY; j++) {
            canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(7), mComputeHeight, mBranchScalePaint);
            canvas.translate(0, -mRuler.unitLengthY / 10);
        }

        //开始除尺子最边上之外的尺子的刻度
        for (int iUnit = 0; iUnit < mRuler.showNumY; iUnit++) {
            // Ten steps per unit with scaleNumX at its default 10: 20dp tick with a label at step
            // 0, 15dp at step 5, 12dp otherwise.
            for (int jUnit = 0; jUnit < mRuler.scaleNumX; jUnit++) {
                // 画刻度
                if (jUnit == 0) {
                    //直尺大格子上的每个数字的绘制的坐标
                    canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(20), mComputeHeight, mMainScalePaint);
                    // Label of the (indexY + iUnit)-th major tick: indexY 4, iUnit 1 gives 110 + 5
                    // * 10 = 160.
                    String text = String.valueOf(mRuler.minValueY + (mRuler.indexY + iUnit) * 10);
                    float textWidth = mMainScalePaint.measureText(text);
                    Path path = new Path();
                    // Text lies on a horizontal path left of the tick, ending 43dp from the edge
                    // and shifted down by half the text size.
                    path.moveTo(currentX - dp2px(46) - textWidth, /*中间*/ mComputeHeight + mMainScalePaint
                            .getTextSize() / 2);
                    path.lineTo(currentX - dp2px(43), /*中间*/ mComputeHeight + mMainScalePaint.getTextSize() / 2);
                    canvas.drawTextOnPath(text, path, 2, 0, mMainScalePaint);
                } else if (jUnit == 5) {
                    canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(15), mComputeHeight, mBranchScalePaint);
                } else {
                    canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(12), mComputeHeight, mBranchScalePaint);
                }
                canvas.translate(0, -mRuler.unitLengthY / 10);
            }
        }

        //最下面要画最后一段的坐标

        {
            canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(20), mComputeHeight, mMainScalePaint);
            // Closing major tick after showNumY full units, labelled one step past the loop's last
            // label.
            String text = String.valueOf(mRuler.minValueY + (mRuler.showNumY + mRuler.indexY) * 10);
            float textWidth = mMainScalePaint.measureText(text);
            Path path = new Path();
            path.moveTo(currentX - dp2px(46) - textWidth, /*中间*/ mComputeHeight + mMainScalePaint.getTextSize() / 2);
            path.lineTo(currentX - dp2px(43), /*中间*/ mComputeHeight + mMainScalePaint.getTextSize() / 2);
            canvas.drawTextOnPath(text, path, 2, 0, mMainScalePaint);
        }


        //特别画一下最下面的不完整的格子
        canvas.translate(0, -mRuler.unitLengthY / 10);
        // Trailing edge ticks, after one extra step past the closing tick.
        for (int j = 0; j < mRuler.outMinUnitY; j++) {
            canvas.drawLine(currentX, mComputeHeight, currentX - dp2px(12), mComputeHeight, mBranchScalePaint);
            canvas.translate(0, -mRuler.unitLengthY / 10);
        }
        // Back to the untranslated canvas so the pointer stays fixed.
        canvas.restore();

        // 画指向的那条刻度线 位置在高度的中点
        mPointerScalePaint.setColor(Color.rgb(252, 100, 150));
        // Fixed pointer at half the height; its value is read with the same offset.
        canvas.drawLine(currentX, mComputeHeight / 2, currentX - dp2px(40), mComputeHeight / 2, mPointerScalePaint);
        if (mListener != null && isTouch) {
            // 回调中点所对应的直尺的值
            mListener.onTranslate(0f, mRuler.getCurrentValueY(mComputeHeight / 2, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes into the tracker so the lift velocity reflects the whole gesture.
        mVelocityTracker.addMovement(event);
        isTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //手指抬起计算相应的滑行的距离为了使值的得到滚动到近似的位置
                mVelocityTracker.computeCurrentVelocity(1);
                // Saves the start offset and sets the bounded flingLengthY and flingTime before
                // the animation starts.
                mRuler.computFlingLength(mVelocityTracker);
                startAnimY();
                break;
            case MotionEvent.ACTION_DOWN:
                mRuler.lastX = (int) event.getX();
                mRuler.lastY = (int) event.getY();
                // Cancelling a running fling lets the finger take over from the current offset.
                if (anim != null && anim.isRunning()) {
                    anim.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Dragging down 20 px raises deltaLengthY by 20, sliding the ticks with the
                // finger; only y movement counts.
                mRuler.deltaLengthY += (y - mRuler.lastY);
                mRuler.lastX = x;
                mRuler.lastY = y;
                invalidate();
                break;
        }
        // Returning true keeps the gesture's later MOVE and UP events coming to this view.
        return true;
    }
}
