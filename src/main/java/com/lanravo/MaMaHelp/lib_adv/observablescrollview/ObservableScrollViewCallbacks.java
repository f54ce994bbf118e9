/*
 * Listener for scroll position changes plus touch-down and touch-up or cancel events from a
 * scrollable view.
 */
package com.lanravo.MaMaHelp.lib_adv.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
