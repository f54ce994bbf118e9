package com.lanravo.MaMaHelp.ui.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the whole search result page (SearchResultFragment), which watches its
 * touches to load more topics at the bottom: a plain ScrollView under the name the layout uses.
 */
public class ScrollViewSearchAll extends ScrollView {

	public ScrollViewSearchAll(Context context) {
		super(context);
	}

	public ScrollViewSearchAll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewSearchAll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
