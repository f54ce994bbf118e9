/*
 * Subclass of the library wheel view that adds a two-argument setCurrentItem, which delegates to
 * the library's one-argument version.
 */
package com.prirerix.home.widget.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.view.base.wheelview.WheelView;

/**
 * 体重工具日期选择的滚轮，即 com.lanravo.view.base.wheelview.WheelView。
 */
public class MyWheelView extends WheelView {

    public MyWheelView(Context context) {
        super(context);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 滚到 index，animated 时也直接跳到该项 */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }
}
