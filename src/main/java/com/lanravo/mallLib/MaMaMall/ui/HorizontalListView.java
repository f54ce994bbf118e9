package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The HorizontalListView of the newer mall layout: com.lanravo.mallLib.base.view.HorizontalListView,
 * under the name its callers import.
 */
public class HorizontalListView extends com.lanravo.mallLib.base.view.HorizontalListView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
