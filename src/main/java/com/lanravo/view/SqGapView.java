/*
 * Gap view filled with the page background color, then bound to SkinUtil under "page_backgroud" so
 * skin changes can restyle it.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.skin.R;
import com.lanravo.skin.SkinUtil;

public class SqGapView extends View {
    public SqGapView(Context context) {
        this(context,null);
    }

    public SqGapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.page_backgroud));
        SkinUtil.setBackground(this, "page_backgroud");
    }
}
