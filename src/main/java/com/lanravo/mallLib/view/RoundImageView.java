package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RoundImageView of the mall's older package layout: com.lanravo.mallLib.base.view.RoundImageView, under the name its older callers import.
 */
public class RoundImageView extends com.lanravo.mallLib.base.view.RoundImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
