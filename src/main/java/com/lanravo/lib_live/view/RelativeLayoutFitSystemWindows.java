package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the live screen under a translucent status bar: while it fits system windows it
 * takes only the bottom inset (the soft keyboard) as padding, so the video stays under the status
 * bar and the chat input rises above the keyboard.
 */
public class RelativeLayoutFitSystemWindows extends RelativeLayout {

    public RelativeLayoutFitSystemWindows(Context context) {
        super(context);
    }

    public RelativeLayoutFitSystemWindows(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutFitSystemWindows(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (getFitsSystemWindows()) {
            setPadding(0, 0, 0, insets.bottom);
            return true;
        }
        return super.fitSystemWindows(insets);
    }
}
