package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr.AttrValue;

/**
 * One value of a goods specification in the spec dialog. Data is an AttrValue; its status, set by
 * the dialog, shows it free to choose (0), chosen (1, pink) or not to be had with the other
 * choices (2, grey).
 */
public class GoodsDetailAttrDataHolder extends DataHolder {

	public GoodsDetailAttrDataHolder(AttrValue attr) {
		super(attr);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView textView = new TextView(context);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
				context.getResources().getDisplayMetrics());
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		onUpdateView(context, position, textView, data);
		return textView;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		AttrValue attr = (AttrValue) data;
		TextView textView = (TextView) view;
		textView.setText(attr.attr_value);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(6);
		int color;
		if (attr.status == 1) {
			color = Color.parseColor("#ff5073");
		} else if (attr.status == 2) {
			color = Color.parseColor("#cccccc");
		} else {
			color = Color.parseColor("#666666");
		}
		background.setStroke(2, color);
		background.setColor(Color.WHITE);
		textView.setBackgroundDrawable(background);
		textView.setTextColor(color);
	}
}
