/*
 * Adds nothing to com.lanravo.view.FlowLayout; both constructors pass straight through to the
 * parent.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mall layouts' name for com.lanravo.view.FlowLayout.
 */
public class FlowLayout extends com.lanravo.view.FlowLayout {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
