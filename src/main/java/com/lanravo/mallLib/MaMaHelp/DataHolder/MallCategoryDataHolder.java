package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * A top category in the left column of the category page. Data is a GoodsCategory; isChoice marks
 * the one whose sub-categories are shown (pink on white, the others grey).
 */
public class MallCategoryDataHolder extends DataHolder {
	public boolean isChoice;

	public MallCategoryDataHolder(GoodsCategory category, DisplayImageOptions options) {
		super(category, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density)));
		textView.setGravity(Gravity.CENTER);
		onUpdateView(context, position, textView, data);
		return textView;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		TextView textView = (TextView) view;
		textView.setText(((GoodsCategory) data).cat_name);
		textView.setTextColor(isChoice ? Color.parseColor("#ff5073") : Color.parseColor("#333333"));
		textView.setBackgroundColor(isChoice ? Color.WHITE : Color.parseColor("#f2f2f2"));
	}
}
