/*
 * A HorizontalScrollView that, when the finger lifts, reports its scroll offset to an optional
 * scroll listener and, if an exposure listener is set, reports which children count as on screen.
 * Children are read from a single ViewGroup child, and visibility is judged against the screen
 * width minus this view's side margins.
 */
package com.obtetia.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lanravo.base.LocalDisplay;

/**
 * 支持左右滑动停止监听和子View曝光收集的HorizontalScrollView
 */
public class ObtetiaHoriScrollView extends HorizontalScrollView {
    public ObtetiaHoriScrollView(Context context) {
        super(context);
    }

    public ObtetiaHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObtetiaHoriScrollView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only finger-up is reported, and always with sort 1; later fling movement is not
        // reported.
        if (action == MotionEvent.ACTION_UP ) {
            if (onScrollListener != null )
                onScrollListener.onScroll( getScrollX() ,  getScrollY() , 1);

            if(onCollectExposureListener != null){
                // Measures children at finger-up, before the scroll has settled.
                findChildViewOnScreen(getScrollX() ,  1);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void findChildViewOnScreen(int scrollX , int sort){
        // Expects the first child to be a ViewGroup that holds the items.
        ViewGroup childContainer = (ViewGroup) getChildAt( 0);
        int childCount = childContainer.getChildCount();
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();//获取当前布局
        int screenWidth =        LocalDisplay.SCREEN_WIDTH_PIXELS;
        if(marginLayoutParams != null){
            // The usable width is the screen width minus this view's left and right margins.
            screenWidth -= (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
        }

        //判断各子View是否在屏幕中
        for(int i = 0 ; i<childCount ;i++){
            View childView = childContainer.getChildAt( i);
            // View is in Window Screen
            int[] location = new int[2];
            childView.getLocationOnScreen(location);
            // A child counts as shown once at least its left third is inside the width. For
            // example, with 1020 px usable, a 240 px child at screen x 900 gives 900 + 80 = 980,
            // which is below 1020, so it is collected.
            if ( ( scrollX  >= 0 ) && (childView.getRight() >= scrollX) && ( location[0] + (childView.getWidth() /3)  < screenWidth  )  ) {
                //收集曝光
                onCollectExposureListener.collect(ObtetiaHoriScrollView.this, i, sort );
            } else {
                // The search stops at the first child whose left edge is past the usable width,
                // since later children lie further right.
                if(childView.getLeft() > screenWidth ){  // view的左边已经在屏幕之外，那么不继续查找
                    break;
                }
            }
        }
    }

    private OnCollectExposureListener onCollectExposureListener;



    /**
     * 收集曝光
     */
    public interface OnCollectExposureListener<T>{
        void collect(HorizontalScrollView view , int position , int sort );
    }

    public void setOnCollectExposureListener(OnCollectExposureListener onCollectExposureListener){
        this.onCollectExposureListener = onCollectExposureListener;
    }


    //==================================================

    // 使用观察者模式，定义自己的消息/事件监听接口
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        public void onScroll(int scrollX , int scrollY,int sort);
    }

    // 设置监听器的方法
    public void setOnScrollListener(OnScrollListener OnChangeListener) {
        this.onScrollListener = OnChangeListener;
    }
}
