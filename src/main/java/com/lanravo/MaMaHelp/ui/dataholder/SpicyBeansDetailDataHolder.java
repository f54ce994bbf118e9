/*
 * onCreateView builds a row in code: a weighted left column with the description over a grey date,
 * and the score at the right end. It stores the three text views in a ViewHolder tag and fills
 * them through onUpdateView. A reused row goes through onUpdateView only.
 */
package com.lanravo.MaMaHelp.ui.dataholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One row of the spicy beans detail list (SpicyBeansDetailFragment): what the beans were for and
 * when, and the beans gained or spent.
 */
public class SpicyBeansDetailDataHolder extends DataHolder {

	public SpicyBeansDetailDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		LinearLayout row = new LinearLayout(context);
		row.setPadding(30, 20, 30, 20);
		row.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout left = new LinearLayout(context);
		left.setOrientation(LinearLayout.VERTICAL);
		TextView desc = new TextView(context);
		TextView date = new TextView(context);
		date.setTextColor(Color.GRAY);
		left.addView(desc);
		left.addView(date);
		// A width of 0 with weight 1 lets the left column take all the space the score leaves,
		// which pushes the score to the right edge.
		row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView score = new TextView(context);
		row.addView(score);
		row.setTag(new ViewHolder(desc, date, score));
		onUpdateView(context, position, row, data);
		return row;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		// The params come back in the order they were passed to ViewHolder: description, date,
		// score.
		View[] params = ((ViewHolder) view.getTag()).getParams();
		// data must be a SpicyBeansDetail, and any other type throws ClassCastException here.
		SpicyBeansDetail detail = (SpicyBeansDetail) data;
		((TextView) params[0]).setText(detail.desc);
		((TextView) params[1]).setText(detail.getDateline());
		((TextView) params[2]).setText(detail.score);
	}
}
