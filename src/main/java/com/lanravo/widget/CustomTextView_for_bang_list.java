package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tag text of a group list item.
 */
public class CustomTextView_for_bang_list extends TextView {
    public CustomTextView_for_bang_list(Context context) {
        super(context);
    }

    public CustomTextView_for_bang_list(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
