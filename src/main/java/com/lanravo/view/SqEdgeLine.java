/*
 * Edge-line view filled with the card_edge color, then registered with SkinUtil under "card_edge"
 * so skins can replace it.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.skin.R;
import com.lanravo.skin.SkinUtil;

public class SqEdgeLine extends View {
    public SqEdgeLine(Context context) {
        this(context,null);
    }

    public SqEdgeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.card_edge));
        SkinUtil.setBackground(this, "card_edge");
    }
}
