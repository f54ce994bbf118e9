package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that measures all its rows, so it can sit inside a ScrollView and show
 * every group and child at full height.
 */
public class MeasureExpandableListView extends ExpandableListView {

	public MeasureExpandableListView(Context context) {
		super(context);
	}

	public MeasureExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
