package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.mallLib.view.LMBListView;

/**
 * The list of the newer mall layout: LMBListView (pull to refresh, and a footer that loads the
 * next page, says there is no more, or offers a retry), under the name its layouts and fragments
 * use.
 */
public class LMListView extends LMBListView {

	public LMListView(Context context) {
		super(context);
	}

	public LMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
