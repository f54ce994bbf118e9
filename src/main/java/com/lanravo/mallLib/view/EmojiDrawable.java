package com.lanravo.mallLib.view;

import android.widget.TextView;

/**
 * The EmojiDrawable of the mall's older package layout: com.lanravo.base.view.EmojiDrawable, made
 * with the text view it is drawn in only.
 */
public class EmojiDrawable extends com.lanravo.base.view.EmojiDrawable {

	public EmojiDrawable(TextView textView) {
		super(textView, null);
	}
}
