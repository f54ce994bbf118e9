/*
 * TextView helper that puts one drawable on a single side with explicit pixel bounds, clearing the
 * other three sides on each call.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以用代码设置指定大小的上下左右图标的 TextView
 */
public class DrawableTextView extends TextView {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param gravity  0 左，1 上，2 右，3 下
     * @param drawable 图标，为 null 时去掉图标
     * @param width    图标宽（像素）
     * @param height   图标高（像素）
     */
    public void setDrawable(int gravity, Drawable drawable, int width, int height) {
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set
            // before the call; otherwise the icon has no size.
            drawable.setBounds(0, 0, width, height);
        }
        // Any gravity value other than 0–3 clears all four sides.
        setCompoundDrawables(gravity == LEFT ? drawable : null, gravity == TOP ? drawable : null,
                gravity == RIGHT ? drawable : null, gravity == BOTTOM ? drawable : null);
    }
}
