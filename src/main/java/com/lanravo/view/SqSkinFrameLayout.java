/*
 * FrameLayout that starts with the bg_white color and then binds its background to SkinUtil under
 * "bg_white" for skin switching.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanravo.skin.R;
import com.lanravo.skin.SkinUtil;

public class SqSkinFrameLayout extends FrameLayout {
    public SqSkinFrameLayout(Context context) {
        this(context,null);
    }

    public SqSkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.bg_white));
        SkinUtil.setBackground(this, "bg_white");
    }
}
