package com.lanravo.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * The scrollable view inside a ScrollableLayout (the current page's list): whether it is at its
 * top, and hands it the rest of a fling once the layout itself has scrolled as far as it goes.
 */
public class ScrollableHelper {

    /** A page whose list a ScrollableLayout scrolls together with itself. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    public void setCurrentScrollableContainer(final View scrollableView) {
        mCurrentScrollableContainer = new ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return scrollableView;
            }
        };
    }

    public View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /** True when there is no inner view or it cannot scroll further up. */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /** Continues a fling of velocityY (pixels per second) over distance pixels in the inner view. */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View view = getScrollableView();
        if (view instanceof AbsListView) {
            ((AbsListView) view).smoothScrollBy(distance, duration);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof WebView) {
            ((WebView) view).flingScroll(0, velocityY);
        } else if (view != null) {
            view.scrollBy(0, distance);
        }
    }
}
