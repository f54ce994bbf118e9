/*
 * A default item animator with 150 ms moves and change animations turned off, so rebinding an item
 * does not cross-fade.
 */
package com.prirerix.home.found.tools;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 工具排序时条目移动的动画：移动快一些，刷新内容时不闪烁。
 */
public class RecylerViewItemAnimator extends DefaultItemAnimator {

    public RecylerViewItemAnimator() {
        setMoveDuration(150);
        setSupportsChangeAnimations(false);
    }
}
