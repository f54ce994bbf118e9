/*
 * Lists the choices of a sort or switch popup as centred text rows built in code, redrawing when
 * the selected index changes.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The choices of a sort / switch popup list: one line per name, the current one in pink.
 */
public class SortPwAdapter extends BaseAdapter {
	private String[] names;
	private Context context;
	/**
	 * Index drawn in pink. It defaults to the first row, and an out-of-range value highlights
	 * none.
	 */
	private int curPosition = 0;

	public SortPwAdapter(String[] names, Context context) {
		this.names = names;
		this.context = context;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are 44dp high, converted to pixels. At density 2.0 that is 88px.
		if (convertView == null) {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (44 * context.getResources().getDisplayMetrics().density)));
			textView.setGravity(Gravity.CENTER);
			convertView = textView;
		}
		TextView textView = (TextView) convertView;
		textView.setText(names[position]);
		// The colour is set on every bind because a recycled row keeps the colour of the row it
		// last showed.
		textView.setTextColor(position == curPosition ? Color.parseColor("#ff5073") : Color.parseColor("#333333"));
		return convertView;
	}
}
