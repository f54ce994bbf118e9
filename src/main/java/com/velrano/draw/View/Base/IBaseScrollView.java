/*
 * Base for charts that scroll sideways by drag and fling, holding a CurveScroller whose settings
 * come from XML attributes. Each touch move adds the finger's horizontal change to the scroller's
 * deltaLength and redraws. On release the velocity goes to the scroller, which supplies a fling
 * length and time. A decelerating animator then feeds values from that length down to 0 into
 * computeUpdate. Every touch event also passes through a GestureDetector so taps reach the
 * subclass's onSingleTapUp, and onMeasure hands the padded content size to the scroller.
 */
package com.velrano.draw.View.Base;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.velrano.draw.R;
import com.velrano.draw.View.Curve.CurveScroller;

public abstract class IBaseScrollView extends IBaseView implements ValueAnimator.AnimatorUpdateListener, GestureDetector.OnGestureListener {

    /**
     * Holds the drag offset, index and grid sizes that subclasses read while drawing.
     */
    protected CurveScroller mScroller = null;        //控制滑动类
    protected int COLOR_LINE_V = Color.rgb(77, 195, 186);//竖线的颜色
    protected int COLOR_LINE_H = Color.argb(102, 77, 195, 186);//竖线的颜色h
    protected int COLOR_TEXT = Color.rgb(77, 195, 186);//文字的颜色
    protected VelocityTracker mTracker = null;//用来追踪滑动的速度
    protected ValueAnimator mAnimTranslate = null;//这个anim对象用来控制滑动，在松开手指之后做动画效果
    protected IBaseScrollView.PointClickListener mPointClickListener = null;//中间点监听
    //自定义的手势操作
    protected GestureDetector mGestureDetector;

    public IBaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new CurveScroller(context);//初始化滑动类
        //得到自定义属性的数据
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Scroller);
        // scaleNum must be read before min and max, which are multiplied by it; e.g. scale_num 7
        // and max_value 200 store a maxValue of 1400.
        mScroller.scaleNum = array.getInteger(R.styleable.Scroller_scale_num, 1);
        mScroller.outUnit = array.getInteger(R.styleable.Scroller_out_unit, 2);
        // unit_length is a pixel size, 100 when not set.
        mScroller.unitLength = array.getDimensionPixelSize(R.styleable.Scroller_unit_length, 100);
        mScroller.minValue = array.getInteger(R.styleable.Scroller_min_value, 0) * mScroller.scaleNum;    //如果scaleNum改变了，那么实际刻度就需要修改，就是多乘以或者少乘以这个系数
        mScroller.maxValue = array.getInteger(R.styleable.Scroller_max_value, 200) * mScroller.scaleNum;
        mScroller.showLineNum = array.getInteger(R.styleable.Scroller_show_line_num, 5);
        array.recycle();

        //手势操作
        mGestureDetector = new GestureDetector(context, this);
        // Obtained once here and recycled in onDetachedFromWindow.
        mTracker = VelocityTracker.obtain();

        mScalePaint.setStrokeWidth(1);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setPathEffect(effect);
    }

    /**
     * Writes straight into the scroller with no redraw or relayout.
     */
    public void setCurrentValue(int value){
        mScroller.mCurrentValue = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScroller != null) {
            // Passes width and height minus padding, so the scroller works in content space.
            mScroller.computeAttributes(//计算一些数据
                    mComputeWidth - mPaddingLeft - mPaddingRight,
                    mComputeHeight - mPaddingTop - mPaddingBottom
            );
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTracker != null) {
            mTracker.clear();
            mTracker.recycle();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, down included, feeds the tracker so the velocity at release covers the
        // whole gesture.
        mTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下的时候，记录位置
                mScroller.lastCoord = (int) event.getX();
                // A new touch stops a running fling so the finger takes over.
                if (mAnimTranslate != null) {
                    if (mAnimTranslate.isRunning()) {
                        mAnimTranslate.cancel();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int transX = (int) event.getX();
                // Adds only the horizontal change since the last event; e.g. last x 100 and now
                // 130 adds 30.
                mScroller.deltaLength += (transX - mScroller.lastCoord);
                mScroller.lastCoord = transX;
                invalidate();   //通知绘制
                break;

            case MotionEvent.ACTION_UP:
                // A unit of 1 gives velocity in pixels per millisecond.
                mTracker.computeCurrentVelocity(1);//计算速度
                mScroller.computeFlingLength(mTracker);//计算滑动距离和时间
                // Runs from the fling length down to 0 over the scroller's fling time, easing out.
                mAnimTranslate = ValueAnimator.ofFloat(mScroller.flingLength, 0);//设置滑动结束动画
                mAnimTranslate.setDuration((long) mScroller.flingTime);
                mAnimTranslate.setInterpolator(new DecelerateInterpolator());
                mAnimTranslate.addUpdateListener(this);
                mAnimTranslate.start();//动画开始惯性滚动
                break;
        }
        // The gesture detector sees every event so taps reach onSingleTapUp, and its result
        // becomes this method's result.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only the fling animator moves the scroller, but any update triggers a redraw.
        if (animation == mAnimTranslate) {
            float currentValue = (float) animation.getAnimatedValue();//获取当前动画的值
            mScroller.computeUpdate(currentValue);//根据此值改变坐标
        }
        invalidate();
    }

    /******************************
     * 手势监听接口方法，只需要监听UP事件
     ******************************/

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the down event so the detector keeps tracking the gesture through to the tap.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //不处理
    }

    @Override
    public abstract boolean onSingleTapUp(MotionEvent e);

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //不处理
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //该方法不用，滑动由onTouchEvent处理
        return false;
    }


    /*****************************
     ***************外部接口********
     *****************************/

    public void setPointClickListener(IBaseScrollView.PointClickListener mPointClickListener) {
        this.mPointClickListener = mPointClickListener;
    }

    public void setMaxValue(int maxWeight){
        // Scaled by scaleNum like the XML max, then relaid out so onMeasure recomputes the
        // scroller.
        mScroller.maxValue = maxWeight * mScroller.scaleNum;
        requestLayout();

    }

    /**
     * Called with the point's list index, its value as text and its screen position.
     */
    public interface PointClickListener {
        void pointClick(int index, String value, float x, float y);
    }

}
