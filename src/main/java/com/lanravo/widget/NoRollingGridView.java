package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.mallLib.base.view.MyGridView;

/**
 * The record and pay screens' name for the full-height grid MyGridView.
 */
public class NoRollingGridView extends MyGridView {
    public NoRollingGridView(Context context) {
        super(context);
    }

    public NoRollingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
