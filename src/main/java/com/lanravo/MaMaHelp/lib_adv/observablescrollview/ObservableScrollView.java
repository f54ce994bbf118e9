/*
 * Gesture state moves across the three touch and scroll hooks. onInterceptTouchEvent sees each
 * ACTION_DOWN, even one a child then consumes, and marks a gesture as started. onScrollChanged
 * passes every new offset to the callbacks with those flags and records the direction.
 * onTouchEvent ends the gesture and reports the last direction. While the view sits at its top, a
 * downward move is offered to TouchInterceptionFrameLayout.handOver, and once that succeeds the
 * remaining moves of the gesture are left to the layout.
 */
package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its ObservableScrollViewCallbacks its scroll offset and the start and
 * end of each touch; at its top it hands a downward drag to its touch interception layout.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {
    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;
    private boolean mIntercepted;
    private float mPrevMoveY = Float.NaN;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // mPrevScrollY and mScrollState are updated only while callbacks are set, so the direction
        // is tracked only then.
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            // mFirstScroll stays true only for the first offset reported after a down.
            mFirstScroll = false;
            // A rising offset means the content moved up: with mPrevScrollY 100 and t 140 the
            // state becomes UP, with t 60 it becomes DOWN, and an equal value gives STOP.
            mScrollState = mPrevScrollY < t ? ScrollState.UP : t < mPrevScrollY ? ScrollState.DOWN : ScrollState.STOP;
            mPrevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercepted = false;
                mDragging = false;
                mPrevMoveY = Float.NaN;
                if (mCallbacks != null) {
                    // Reports the direction of the last offset change, which the callbacks can use
                    // to decide, for instance, whether to show or hide a header.
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a down has no previous Y, so its diff counts as 0.
                float diffY = Float.isNaN(mPrevMoveY) ? 0 : ev.getY() - mPrevMoveY;
                mPrevMoveY = ev.getY();
                // A positive diffY is a drag downward; at scroll 0 a 12 px drag gives 0 - 12 =
                // -12, so a hand-over is tried, while at scroll 5 a 3 px drag gives 2 and the view
                // scrolls itself.
                if (getCurrentScrollY() - diffY <= 0) {
                    // can't scroll any further up: the interception layout may take the drag
                    if (mIntercepted) {
                        // Once the layout has the gesture, this view stops consuming moves until
                        // the next up or cancel.
                        return false;
                    }
                    if (TouchInterceptionFrameLayout.handOver(this, mTouchInterceptionViewGroup, ev)) {
                        mIntercepted = true;
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
