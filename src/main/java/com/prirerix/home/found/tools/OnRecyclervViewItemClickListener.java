/*
 * Turns raw touches on a RecyclerView into item taps and long presses. Every event goes through a
 * GestureDetector. On a tap or long press, the child under the finger is found and its ViewHolder
 * is passed to the subclass. Touches are never intercepted, so child views and scrolling still
 * receive them.
 */
package com.prirerix.home.found.tools;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目的点击和长按（按在哪个条目上由触摸位置找出）。
 */
public abstract class OnRecyclervViewItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;

    public OnRecyclervViewItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder vh = holderUnder(e);
                if (vh != null) {
                    onItemClick(vh);
                }
                // Returning true marks the tap as consumed for the detector. Taps on empty space
                // are ignored.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = holderUnder(e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderUnder(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        // Null when the touch falls between items or outside them.
        return child == null ? null : mRecyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Always returns false, so the RecyclerView keeps its own scrolling while the detector
        // only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // RecyclerView routes events here only after a listener intercepts, which this class never
        // does.
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
