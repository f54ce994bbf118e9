/*
 * Supplies the list of pregnancy-week titles for an ultrasound tutorial, with each row reading
 * "孕<week>周". The single row whose position equals mCurrentIndex is drawn larger, in the highlight
 * color, with a blue pointer line. Both setCurrentIndex and changeData trigger a redraw.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightBUltrasonicTitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * B超教程的标题适配器
 */
public class WeightBUltrasonicTeachTitleAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<WeightBUltrasonicTitleBean> mList = new ArrayList<WeightBUltrasonicTitleBean>();
	/**
	 * -1 matches no position, so no row is highlighted until setCurrentIndex is called.
	 */
	private int mCurrentIndex = -1;
	
	public WeightBUltrasonicTeachTitleAdapter(Context context)
	{
		this.mContext = context;
	}
	
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public WeightBUltrasonicTitleBean getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = null;
		// A recycled view brings its holder in the tag; a new one is inflated, its two views are
		// looked up once, and its holder is attached.
		if( null != convertView )
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}else{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.weight_b_ultrasonic_teach_title_item, null);
			viewHolder.titleText = (TextView) view.findViewById(R.id.weight_b_ultrasonic_teach_title_item);
			viewHolder.pointer = (View) view.findViewById(R.id.weight_b_ultrasonic_teach_title_pointer);
			view.setTag(viewHolder);
		}
		
		final WeightBUltrasonicTitleBean entity = getItem(position);
		// Both branches set the size, the color and the pointer, so a recycled row never keeps
		// another row's highlight. Sizes are in sp, 15 against 14.
		if( mCurrentIndex == position )
		{
			viewHolder.titleText.setTextSize(15);
			viewHolder.titleText.setTextColor(mContext.getResources().getColor(R.color.pp_percent_text_color));
			viewHolder.pointer.setBackgroundResource(R.drawable.line_blue);
		}else{
			viewHolder.titleText.setTextSize(14);
			viewHolder.titleText.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
			viewHolder.pointer.setBackgroundResource(R.drawable.line_white);
		}
		// For example, week 12 gives "孕12周".
		viewHolder.titleText.setText("孕"+entity.week+"周");
		return view;
	}
	/**
	 * Any index is accepted; one outside the list highlights nothing.
	 */
	public void setCurrentIndex(int index)
	{
		mCurrentIndex = index;
		notifyDataSetChanged();
	}
	
	public void changeData(List<WeightBUltrasonicTitleBean> list)
	{
		if( null != list )
		{
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	

	private class ViewHolder
	{
		TextView titleText;
		View pointer;
		
	}
}
