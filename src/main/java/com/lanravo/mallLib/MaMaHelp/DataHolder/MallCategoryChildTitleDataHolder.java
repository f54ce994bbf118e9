/*
 * Shows a second-level category's name as a padded grey text row; its background follows
 * isHideLine at each update.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

/**
 * The name of a second-level category above its entries; isHideLine drops the divider above the
 * first one.
 */
public class MallCategoryChildTitleDataHolder extends DataHolder {
	/**
	 * Read in onUpdateView, so it must be set before the holder's view is bound; a change shows at
	 * the next update.
	 */
	public boolean isHideLine;

	public MallCategoryChildTitleDataHolder(String name) {
		super(name);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		// The bottom padding is half the rest; at density 2 that is 20 px on three sides and 10 px
		// below.
		textView.setPadding(padding, padding, padding, padding / 2);
		textView.setTextColor(Color.parseColor("#666666"));
		onUpdateView(context, position, textView, data);
		return textView;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		TextView textView = (TextView) view;
		textView.setText((String) data);
		// A transparent background when isHideLine is set; otherwise the row is filled light grey.
		textView.setBackgroundColor(isHideLine ? Color.TRANSPARENT : Color.parseColor("#fafafa"));
	}
}
