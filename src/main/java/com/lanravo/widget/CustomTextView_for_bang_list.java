/*
 * Adds nothing: both constructors go straight to the base-package class of the same name, so code
 * and layouts using this package's name get that view.
 */
package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older adapters' name for com.lanravo.base.widget.CustomTextView_for_bang_list.
 */
public class CustomTextView_for_bang_list extends com.lanravo.base.widget.CustomTextView_for_bang_list {
    public CustomTextView_for_bang_list(Context context) {
        super(context);
    }

    public CustomTextView_for_bang_list(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
