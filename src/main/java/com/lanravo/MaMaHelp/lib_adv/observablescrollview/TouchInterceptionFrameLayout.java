/*
 * Coordinates one gesture between this layout, its listener and its children.
 * onInterceptTouchEvent asks the listener on each down and move whether to take the gesture. Once
 * the gesture is taken, onTouchEvent sends the listener a down (made up from a move if the real
 * down went to a child), then the moves, then the up or cancel, and it cancels the children.
 * mInitialPoint is the origin of every diff, and mDownMotionEventPended records whether the
 * listener still lacks a down for this gesture. handOver starts the same path from inside a
 * Scrollable child's own onTouchEvent.
 */
package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame that can take a drag away from its children (a scrolling list) when its
 * TouchInterceptionListener says so, for instance to slide a header away before the list
 * scrolls. The diffs handed to the listener are measured from where the finger went down.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

    public interface TouchInterceptionListener {
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev, boolean cancelled);
    }

    private TouchInterceptionListener mListener;
    /**
     * The listener's last answer for the gesture in progress; it is cleared on up or cancel.
     */
    private boolean mIntercepting;
    /**
     * True from a down until the listener has received a down, or until the gesture ends.
     */
    private boolean mDownMotionEventPended;
    private final PointF mInitialPoint = new PointF();

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollInterceptionListener(TouchInterceptionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener the children get every touch.
        if (mListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialPoint.set(ev.getX(), ev.getY());
                mDownMotionEventPended = true;
                // At the down there is no movement yet, so the listener is asked with moving false
                // and diffs of 0.
                mIntercepting = mListener.shouldInterceptTouchEvent(ev, false, 0, 0);
                return mIntercepting;
            case MotionEvent.ACTION_MOVE:
                // The diffs are measured from the down: a down at (50, 200) and a move at (52,
                // 260) give diffX 2 and diffY 60.
                mIntercepting = mListener.shouldInterceptTouchEvent(ev, true,
                        ev.getX() - mInitialPoint.x, ev.getY() - mInitialPoint.y);
                return mIntercepting;
            default:
                // An up or cancel is never intercepted here, so it always reaches the child that
                // owns the gesture.
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialPoint.set(ev.getX(), ev.getY());
                if (mIntercepting) {
                    mListener.onDownMotionEvent(ev);
                    mDownMotionEventPended = false;
                }
                // Returning true keeps the rest of the gesture coming to this layout even when the
                // listener declined the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float diffX = ev.getX() - mInitialPoint.x;
                float diffY = ev.getY() - mInitialPoint.y;
                // The listener is asked again on each move, so it can give the gesture back to the
                // children partway through.
                mIntercepting = mListener.shouldInterceptTouchEvent(ev, true, diffX, diffY);
                if (mIntercepting) {
                    if (mDownMotionEventPended) {
                        mDownMotionEventPended = false;
                        // The made-up down is built from the current move and takes its position,
                        // while the diffs still run from mInitialPoint.
                        MotionEvent down = MotionEvent.obtainNoHistory(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        mListener.onDownMotionEvent(down);
                        down.recycle();
                    }
                    mListener.onMoveMotionEvent(ev, diffX, diffY);
                    // the children lose the gesture while this layout moves
                    cancelChildren(ev);
                    return true;
                }
                // While the listener declines, moves are handed to the children directly, since
                // this layout is now the one receiving the gesture.
                return dispatchToChildren(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownMotionEventPended = false;
                if (mIntercepting) {
                    // The listener hears the end only of a gesture it holds, told whether it was
                    // cancelled.
                    mListener.onUpOrCancelMotionEvent(ev, ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                }
                mIntercepting = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtainNoHistory(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        dispatchToChildren(cancel);
        cancel.recycle();
    }

    private boolean dispatchToChildren(MotionEvent ev) {
        // Children are tried from the last added, which is drawn on top, and the first one to
        // handle the event ends the search.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            MotionEvent event = MotionEvent.obtainNoHistory(ev);
            // Shifts the event into the child's own coordinates: a child with top 100, scrollY 0
            // and an event at y 250 gets y 150.
            event.offsetLocation(getScrollX() - child.getLeft(), getScrollY() - child.getTop());
            boolean handled = child.dispatchTouchEvent(event);
            event.recycle();
            if (handled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by a Scrollable child that can scroll no further: when this layout wants the drag it
     * gets it from here on.
     */
    static boolean handOver(View child, ViewGroup interceptionGroup, MotionEvent ev) {
        // With no interception group set, the child's direct parent is used.
        final ViewGroup parent = interceptionGroup != null ? interceptionGroup : (ViewGroup) child.getParent();
        if (parent == null) {
            return false;
        }
        float offsetX = 0, offsetY = 0;
        // Adds each view's position, less its scroll, on the way up to the layout: a child with
        // top 120 turns an event at y 30 into y 150 in the layout's coordinates.
        for (View v = child; v != null && v != parent && v.getParent() instanceof View; v = (View) v.getParent()) {
            offsetX += v.getLeft() - v.getScrollX();
            offsetY += v.getTop() - v.getScrollY();
        }
        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
        event.offsetLocation(offsetX, offsetY);
        if (parent.onInterceptTouchEvent(event)) {
            // Posted as a down, the event makes the layout start a fresh gesture at the current
            // point, so its diffs are then measured from there.
            event.setAction(MotionEvent.ACTION_DOWN);
            // Posting lets the dispatch run after the child's current touch handling has returned,
            // rather than nested inside it.
            child.post(new Runnable() {
                @Override
                public void run() {
                    parent.dispatchTouchEvent(event);
                }
            });
            return true;
        }
        event.recycle();
        return false;
    }
}
