/*
 * ViewGroup that scrolls its children upward continuously, like a vertical ticker. A Handler runs
 * move() every 30 ms, and move() positions each child itself instead of using onLayout. Each child
 * moves 3 px per tick while isRun is set and wraps back to the bottom after leaving the top.
 * IDataCallBack is told each time a different child starts entering from the bottom, together with
 * a running counter. Window attach and detach resume and pause the loop, but only after start()
 * has been called.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动视图，达到轮播的效果，
 */
public class AutoScollView extends ViewGroup {

    public void setiDataCallBack(IDataCallBack iDataCallBack) {
        this.iDataCallBack = iDataCallBack;
    }

    private IDataCallBack iDataCallBack;
    /**
     * 是否是可以运行
     */
    private boolean isRun = false;
    /***
     * 记录当前view
     */
    private View currentView;
    /**
     * 记录当前位置
     */
    private int currentPosition = 0;
    /**
     * 记录有没有开始
     */
    private boolean hasStart = false;
    /**
     * Current top offset of each child in pixels, indexed like the children.
     */
    private int[] dys;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            move();
            // Re-posts itself every 30 ms. Only stop(), onDetachedFromWindow or start() clearing
            // the queue ends the loop.
            handler.sendEmptyMessageDelayed(0, 30);
        }
    };

    public AutoScollView(Context context) {
        this(context, null);
    }

    public AutoScollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childSize = getChildCount();
        int widthModel = MeasureSpec.getSize(widthMeasureSpec);
        int widthModelSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getSize(heightMeasureSpec);
        int heightModelSpec = MeasureSpec.getMode(heightMeasureSpec);

        if (childSize == 0) {//没有孩子

            setMeasuredDimension(0, 0);
        } else if (widthModelSpec == MeasureSpec.AT_MOST && heightModelSpec == MeasureSpec.AT_MOST) {    //当宽高都属性都是  wrap_content的时候


            // With wrap_content the height is a whole number of rows of child 0's height: 1 child
            // gives 2 rows, 2 or 3 children give that many rows, and more than 3 give 3. For
            // example, a child height of 40 with 5 children gives 120.
            setMeasuredDimension(getChildAt(0).getMeasuredWidth(),
                    childSize > 3 ? getChildAt(0).getMeasuredHeight() * 3 : childSize < 2 ? getChildAt(0).getMeasuredHeight() * 2 : getChildAt(0).getMeasuredHeight() * childSize);
        } else if (widthModelSpec == MeasureSpec.AT_MOST) {             //当宽属性都是为warp_content的时候
            setMeasuredDimension(getChildAt(0).getMeasuredWidth(), heightModel);

        } else if (heightModelSpec == MeasureSpec.AT_MOST) {
            //当高属性都为warp_content的时候
            setMeasuredDimension(widthModel, childSize > 3 ? getChildAt(0).getMeasuredHeight() * 3 : childSize < 2 ? getChildAt(0).getMeasuredHeight() * 2 : getChildAt(0).getMeasuredHeight() * childSize);
        }

    }

    /**
     * 开始
     */
    public void start() {
        // Does nothing while already started and running. Otherwise it clears any queued tick and
        // posts one right away.
        if (hasStart&&isRun) {
        } else {
            hasStart = true;
            isRun = true;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only takes effect after start(). hasStart stays true, so a later reattach to the window
     * resumes scrolling.
     */
    public void stop() {
        if (hasStart) {
            isRun = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 向上移动
     */
    private void move() {
        int childCount = getChildCount();
        // Offsets are rebuilt when the child count changes or currentPosition is 0, so
        // setCurrentPosition(0) restarts the layout from the bottom.
        if (dys == null || dys.length != childCount||currentPosition==0) {
            dys = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                //移动子view的起始连续对
                dys[i] = getChildAt(0).getMeasuredHeight() * i + getMeasuredHeight();
            }
        }
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (isRun)
                dys[i] = dys[i] - 3;
            // Measuring with spec 0 (UNSPECIFIED) lets each child take its natural size, which is
            // then used to place it at its offset.
            view.measure(0, 0);
            view.layout(0, dys[i], view.getMeasuredWidth(), dys[i] + view.getMeasuredHeight());
            // Once a child has moved fully above the top, its offset wraps to this view's bottom
            // edge.
            if (view.getTop() <= -view.getMeasuredHeight()) {
                dys[i] = getMeasuredHeight();
            }
            //view 绘制的时候contentView 即parentView时候
            // 并且view不等于currentView 并且回调不为空的时候  调用
            if (Math.abs(view.getTop()) < getMeasuredHeight() && Math.abs(view.getTop()) > (getMeasuredHeight() - view.getMeasuredHeight()) && currentView != view) {
                currentView = view;
                if (iDataCallBack != null)
                    iDataCallBack.dataCallBack(currentView, currentPosition);
                currentPosition++;
            }
        }

    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Left empty because move() places every child directly on each tick.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hasStart){
        isRun = false;
        handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasStart){
        isRun = true;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
        }
    }

    public interface IDataCallBack {
        void dataCallBack(View view, int num);
    }
}
