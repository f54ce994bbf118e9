package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable big picture (MyImageView) of the diary and message board picture screens.
 */
public class MyPhotoImageView extends MyImageView {
    public MyPhotoImageView(Context context) {
        super(context);
    }

    public MyPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
