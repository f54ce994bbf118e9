package com.lanravo.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module layouts' name for the emoji keyboard com.lanravo.view.EmojiView.
 */
public class EmojiView extends com.lanravo.view.EmojiView {
    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
