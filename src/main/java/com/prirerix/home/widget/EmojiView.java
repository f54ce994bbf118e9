/*
 * A subclass of the shared emoji panel that only adds init(EditText), which calls the parent's
 * setEditText. Its constructors pass straight through to the parent.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 孕育模块的表情面板：与 com.lanravo.view.EmojiView 相同，init 绑定输入框。
 */
public class EmojiView extends com.lanravo.view.EmojiView {

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EditText editText) {
        setEditText(editText);
    }
}
