/*
 * Lays out a fixed two-cell row and fills it from a list of categories; each filled cell opens
 * GoodsListActivity for its category. The same row may be bound again with other data, so
 * onUpdateView sets or clears both cells each time.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * A row of up to two third-level categories; a tap on one opens its goods list.
 */
public class MallCategoryChildDataHolder extends DataHolder {

	public MallCategoryChildDataHolder(ArrayList<GoodsCategory> categories, DisplayImageOptions options) {
		super(categories, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (44 * context.getResources().getDisplayMetrics().density)));
		// Two cells of width 0 and weight 1 split the row into equal halves; the row is 44 dp
		// tall.
		for (int i = 0; i < 2; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		onUpdateView(context, position, row, data);
		return row;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		ArrayList<GoodsCategory> categories = (ArrayList<GoodsCategory>) data;
		LinearLayout row = (LinearLayout) view;
		for (int i = 0; i < 2; i++) {
			TextView cell = (TextView) row.getChildAt(i);
			// Only the first two categories are shown. With a one-item list, the second cell is
			// blanked and loses its click handler, so a reused row keeps neither the earlier text
			// nor the earlier target.
			if (i < categories.size()) {
				final GoodsCategory category = categories.get(i);
				cell.setText(category.cat_name);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The category id goes in an Action under "id", and the activity receives
						// it together with the name as the title.
						Action action = new Action();
						action.put("id", category.cat_id);
						Intent intent = new Intent(context, GoodsListActivity.class);
						intent.putExtra("android.intent.extra.TITLE_NAME", category.cat_name);
						intent.putExtra("android.intent.extra.ACTION", action);
						context.startActivity(intent);
					}
				});
			} else {
				cell.setText("");
				cell.setOnClickListener(null);
			}
		}
	}

	@Override
	public int getType() {
		// Type 1, as opposed to the banner's 2.
		return 1;
	}
}
