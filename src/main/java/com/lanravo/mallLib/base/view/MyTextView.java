/*
 * A TextView under its own name with no behaviour added; both constructors call the TextView ones.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The goods detail's text view.
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
