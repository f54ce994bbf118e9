/*
 * Reports horizontal scroll state to one listener as TOUCH_SCROLL, FLING or IDLE. Finger moves
 * report TOUCH_SCROLL and cancel any pending poll. Lifting the finger starts a poll on the Handler
 * given to setHandler, which runs every 50 ms and reports FLING while the scroll offset changes
 * and IDLE once it holds still. Each scroll change is also forwarded with the current state, and
 * the last offsets are cached for the touch and poll reports.
 */
package com.lanravo.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener = null;
    private Handler mHandler;

    /**
     * Sentinel that no real offset should match, so the first poll after the first lift reports
     * FLING before it can reach IDLE. Later gestures start from the last polled value, so a view
     * that has not moved reports IDLE on the first poll.
     */
    private int currentScrollX = -99999;
    private ScrollType mScrollType = ScrollType.IDLE;

    private int mCurrentHorizontalScroll = 0;
    private int mCurrentVerticalScroll = 0;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Compares against the offset saved 50 ms earlier; equal means the motion has settled.
            if (getScrollX() == currentScrollX) {
                Log.d("","停止滚动");
                mScrollType = ScrollType.IDLE;
                if (scrollViewListener != null)
                    scrollViewListener.onScrollChanged(ObservableScrollView.this, mScrollType, mCurrentHorizontalScroll, mCurrentVerticalScroll);
                // Clears any other queued copy so polling stops completely once IDLE is reported.
                mHandler.removeCallbacks(this);
                return;
            } else {
                Log.d("","Fling。。。。。");
                mScrollType = ScrollType.FLING;
                if (scrollViewListener != null)
                    scrollViewListener.onScrollChanged(ObservableScrollView.this, mScrollType, mCurrentHorizontalScroll, mCurrentVerticalScroll);
            }
            currentScrollX = getScrollX();
            // Saves the offset before rescheduling so the next run can compare against it.
            mHandler.postDelayed(this, 50);

        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override

    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Without a Handler no poll starts, so FLING and IDLE are never reported.
                if (mHandler != null)
                    mHandler.post(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollType = ScrollType.TOUCH_SCROLL;
                if (scrollViewListener != null)
                    scrollViewListener.onScrollChanged(ObservableScrollView.this, mScrollType, mCurrentHorizontalScroll, mCurrentVerticalScroll);
                if (mHandler != null)
                    mHandler.removeCallbacks(scrollRunnable);
                break;

        }
        // The superclass performs the actual scrolling, so state is reported before the scroll
        // moves.
        return super.onTouchEvent(ev);
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // These cached offsets are what the touch and poll reports pass, so those reports carry
        // the last known position, not a fresh read.
        mCurrentHorizontalScroll = l;
        mCurrentVerticalScroll = t;
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, mScrollType, l, t);
        }

    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, ScrollType mScrollType, int x, int y);

    }

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }
}
