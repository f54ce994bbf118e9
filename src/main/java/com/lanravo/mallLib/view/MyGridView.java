package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The MyGridView of the mall's older package layout: com.lanravo.mallLib.base.view.MyGridView, under the name its older callers import.
 */
public class MyGridView extends com.lanravo.mallLib.base.view.MyGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
