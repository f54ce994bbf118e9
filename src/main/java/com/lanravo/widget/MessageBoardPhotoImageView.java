package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable big picture (MyImageView) of the diary and message board picture screens.
 */
public class MessageBoardPhotoImageView extends MyImageView {
    public MessageBoardPhotoImageView(Context context) {
        super(context);
    }

    public MessageBoardPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
