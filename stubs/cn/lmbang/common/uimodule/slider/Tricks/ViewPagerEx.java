// Stands in for the in-house slider's Tricks.ViewPagerEx: the slider's pager, here the support ViewPager itself.
package cn.lmbang.common.uimodule.slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
