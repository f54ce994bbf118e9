/*
 * Divider view painted with the card_line color and then bound to SkinUtil under "card_line" so a
 * skin can restyle it.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.skin.R;
import com.lanravo.skin.SkinUtil;

public class SqCardLine extends View {
    public SqCardLine(Context context) {
        this(context,null);
    }

    public SqCardLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A NumberFormatException from the color lookup is only logged, so the skin binding below
        // still runs.
        try {
            setBackgroundColor(getResources().getColor(R.color.card_line));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SkinUtil.setBackground(this, "card_line");
    }
}
