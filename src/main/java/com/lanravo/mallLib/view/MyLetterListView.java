package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The MyLetterListView of the mall's older package layout: com.lanravo.mallLib.base.view.MyLetterListView, under the name its older callers import.
 */
public class MyLetterListView extends com.lanravo.mallLib.base.view.MyLetterListView {

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
