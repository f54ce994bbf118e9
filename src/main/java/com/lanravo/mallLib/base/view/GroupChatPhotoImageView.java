package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.widget.MyImageView;

/**
 * A zoomable big picture (MyImageView) of the group chat's picture screen.
 */
public class GroupChatPhotoImageView extends MyImageView {
    public GroupChatPhotoImageView(Context context) {
        super(context);
    }

    public GroupChatPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
