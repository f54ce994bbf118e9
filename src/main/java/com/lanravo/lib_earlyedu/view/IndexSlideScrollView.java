/*
 * Adds to ScrollView the check IndexSlideView asks for through its scroll listener: whether the
 * content is scrolled to its very top. All three constructors simply pass through to ScrollView.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class IndexSlideScrollView extends ScrollView implements IndexSlideView.IndexSlideViewScrollListener {


    public IndexSlideScrollView(Context context) {
        super(context);
    }

    public IndexSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexSlideScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isScrolledTop() {
        // Uses <= rather than == so any scroll offset at or below zero still counts as being at
        // the top.
        if (this.getScrollY() <= 0){
            return true;
        }

        return false;
    }

}
