/*
 * Inflates the shared section title layout as the fixed "今日最热" heading above the hottest goods,
 * with the layout's line and subtitle hidden; it has no data, so onUpdateView leaves the view as
 * built.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.MaMaMall.R;

/**
 * The title row above today's hottest goods, in the section title layout.
 */
public class TodayHottestGoodsTitleDataHolder extends DataHolder {

	public TodayHottestGoodsTitleDataHolder() {
		super(null);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// With no parent to inflate into, the root gets no list layout params, so they are set on
		// the next lines.
		View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_title_item, null);
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_title_item_height);
		item.setLayoutParams(new AbsListView.LayoutParams(-1, height));
		((TextView) item.findViewById(R.id.tvName)).setText("今日最热");
		((ImageView) item.findViewById(R.id.line)).setVisibility(View.GONE);
		((TextView) item.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
		return item;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
	}

	@Override
	public int getType() {
		return 13;
	}
}
