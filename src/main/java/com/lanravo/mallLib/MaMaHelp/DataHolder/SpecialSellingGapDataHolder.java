/*
 * Produces a full-width strip 10dp high in a light grey, used as a spacer between rows of the
 * special-selling list; the data is never read, so onUpdateView has nothing to refresh.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

/**
 * A plain gap between two rows of the special-selling page; it carries no data.
 */
public class SpecialSellingGapDataHolder extends DataHolder {

	public SpecialSellingGapDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View gap = new View(context);
		gap.setBackgroundColor(Color.parseColor("#F2F2F2"));
		// 10dp in pixels for this screen, e.g. 30px at a density of 3.0; the cast drops any
		// fraction.
		int height = (int) (10 * context.getResources().getDisplayMetrics().density);
		gap.setLayoutParams(new AbsListView.LayoutParams(-1, height));
		return gap;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
	}

	@Override
	public int getType() {
		// Differs from the type value of each other holder here, so a gap row's view is kept apart
		// from theirs.
		return 9;
	}
}
