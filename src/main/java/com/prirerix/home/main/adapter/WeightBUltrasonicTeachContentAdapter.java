/*
 * Shows a private copy of a list of B-ultrasound items, each row a title filling the width beside
 * a range text. Rows are built in code and reused through a holder kept as the row's tag.
 * changeData is the only way items get in: it replaces the copy's contents and tells the list to
 * redraw. The adapter starts empty, so the list shows nothing until changeData runs.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightBUltrasonicContentItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * B超教程的内容适配器: one row per B-ultrasound item of the chosen week, its name (ptitle) on the
 * left and its normal range (prange) on the right. A tap opens the item's detail.
 */
public class WeightBUltrasonicTeachContentAdapter extends BaseAdapter
{
	private Context mContext = null;
	/**
	 * Owned by the adapter: changeData copies into it, so later changes to the caller's list don't
	 * show until changeData runs again.
	 */
	private List<WeightBUltrasonicContentItemBean> mList = new ArrayList<WeightBUltrasonicContentItemBean>();

	public WeightBUltrasonicTeachContentAdapter(Context context)
	{
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public WeightBUltrasonicContentItemBean getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		View view;
		if( null != convertView )
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else{
			// 15dp on every side, for example 45 px at density 3; this runs once per new row, not
			// once per item.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			viewHolder = new ViewHolder();
			viewHolder.titleText = new TextView(mContext);
			viewHolder.titleText.setTextSize(15);
			viewHolder.titleText.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
			// Zero width with weight 1 gives the title all the space the range text doesn't need,
			// which keeps ranges at the row's right end.
			row.addView(viewHolder.titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			viewHolder.rangeText = new TextView(mContext);
			viewHolder.rangeText.setTextSize(14);
			viewHolder.rangeText.setTextColor(mContext.getResources().getColor(R.color.pp_percent_text_color));
			row.addView(viewHolder.rangeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view = row;
			view.setTag(viewHolder);
		}

		WeightBUltrasonicContentItemBean entity = getItem(position);
		viewHolder.titleText.setText(entity.ptitle);
		viewHolder.rangeText.setText(entity.prange);
		return view;
	}

	public void changeData(List<WeightBUltrasonicContentItemBean> list)
	{
		// A null list is ignored and the current items stay.
		if( null != list )
		{
			// Clear then addAll keeps the same list instance that getCount and getItem read.
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder
	{
		TextView titleText;
		TextView rangeText;
	}
}
