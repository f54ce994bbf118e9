package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The MyListView of the mall's older package layout: com.lanravo.mallLib.base.view.MyListView, under the name its older callers import.
 */
public class MyListView extends com.lanravo.mallLib.base.view.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
