/*
 * Callback for scroll position changes of a MallHomePageScrollView.
 */
package com.prirerix.home.widget.view;

public interface ScrollViewListener {

    public void onScrollChanged(MallHomePageScrollView scrollView, int x, int y, int oldx, int oldy);

}
