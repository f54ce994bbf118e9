package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable big picture of the picture screens, told the picture's size before it arrives.
 */
public class MyImageView extends TouchImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture's size in pixels, used while the shown drawable has none (e.g. the loading picture). */
    public void setImageSize(int width, int height) {
        knownWidth = width;
        knownHeight = height;
    }
}
