/*
 * RelativeLayout whose only styling is a SkinUtil background bound to "bg_white"; unlike its
 * siblings it sets no default color first.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanravo.skin.SkinUtil;

/**
 * 卡片布局
 *
 */
public class SqSkinRelativeLayout extends RelativeLayout {
    public SqSkinRelativeLayout(Context context) {
        this(context,null);
    }

    public SqSkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinUtil.setBackground(this, "bg_white");
    }
}
