/*
 * LinearLayout given a default bg_white background and then bound to SkinUtil under "bg_white" so
 * skins can override it.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanravo.skin.R;
import com.lanravo.skin.SkinUtil;

/**
 * 卡片布局
 *
 */
public class SqSkinLinearLayout extends LinearLayout {
    public SqSkinLinearLayout(Context context) {
        this(context, null);
    }

    public SqSkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A NumberFormatException from the color lookup is only logged, and the skin binding still
        // runs.
        try {
            setBackgroundColor(getResources().getColor(R.color.bg_white));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SkinUtil.setBackground(this, "bg_white");
    }
}
