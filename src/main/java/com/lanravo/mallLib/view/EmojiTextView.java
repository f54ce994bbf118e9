package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The EmojiTextView of the mall's older package layout: com.lanravo.base.view.EmojiTextView, under the name its older callers import.
 */
public class EmojiTextView extends com.lanravo.base.view.EmojiTextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
