/*
 * Binds a list of fetal ultrasound records to list rows. changeData replaces the held list and
 * notifies the list view, which then calls getCount, getItem and getView for each visible row.
 * getView reuses an inflated row through a ViewHolder stored as the view's tag. It fills the date,
 * the pregnancy week, three measurements in cm and the weight in grams, then styles the gain as
 * up, down or flat. Last, it grays out every row whose is_effective is not 1.
 */
package com.prirerix.home.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightAntenatalBaby;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 胎心体重宝宝的适配
 */
@SuppressLint("InflateParams")
public class WeightAntenatalDataBabyAdapter extends BaseAdapter
{
	/**
	 * The Activity is used both to inflate rows and to look up the colors and drawables used for
	 * styling.
	 */
	private Activity mContext = null;
	/**
	 * Backing list owned by this adapter; changeData copies the caller's elements into it, so
	 * adding to or removing from the caller's list has no effect until changeData runs again.
	 */
	private List<WeightAntenatalBaby> mList = new ArrayList<WeightAntenatalBaby>();		
	
	public WeightAntenatalDataBabyAdapter(Activity context) 
	{
        this.mContext = context;
	}
	
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public WeightAntenatalBaby getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		// With no row to recycle, one is inflated and its holder attached as the tag; otherwise
		// the holder saved on that earlier inflate is read back, so findViewById runs only once
		// per row view.
		if( null == convertView )
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weight_antenatal_data_show_baby_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WeightAntenatalBaby entity = getItem(position);
		
		//时间
		if( !BaseTools.isEmpty(entity.rtime_format) )
		{
			viewHolder.mDate.setText(entity.rtime_format);
		}
		//孕天数
		if( !BaseTools.isEmpty(entity.pregWeekDayDesc) )
		{
			viewHolder.mWeek.setText(entity.pregWeekDayDesc);
		}
		
		//双顶径
		if (!BaseTools.isEmpty(entity.bpd)) {
			viewHolder.mBPD.setText(entity.bpd + "cm");
		}
		//腹围
		if (!BaseTools.isEmpty(entity.ac)) {
			viewHolder.mAC.setText(entity.ac + "cm");
		}
		//股骨长
		if (!BaseTools.isEmpty(entity.fl)) {
			viewHolder.mFL.setText(entity.fl + "cm");
		}
		//体重
		if (!BaseTools.isEmpty(entity.weight)) {
			viewHolder.mWeight.setText(entity.weight + "g");
		}
		//增长
		if( BaseTools.isEmpty(entity.gain) || entity.gain.contains("--") )
		{
			// An empty gain, or one containing "--", is shown as given in black. Only other
			// strings reach Float.valueOf, and one of those that is not a number throws
			// NumberFormatException there.
			viewHolder.mGain.setText(entity.gain);
			viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.black) );
		}
		else
		{
			// A positive gain keeps its original text, so "150" shows as "150g" with the increase
			// icon and orange text.
			if (Float.valueOf(entity.gain) > 0) {
				viewHolder.mGain.setCompoundDrawablePadding(3);
				viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hospital_zeng), null, null, null);
				viewHolder.mGain.setText(entity.gain+"g");
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_oringe) );
			} else if (Float.valueOf(entity.gain) < 0) {
				// A negative gain is shown as its magnitude beside the decrease icon. For example,
				// "-120" parses to -120.0, multiplying by -1 gives 120.0, and Float's toString
				// yields "120.0g", so unlike the positive case a decimal part always appears.
				BigDecimal minus = new BigDecimal("-1");
				Float  gain =  Float.valueOf(entity.gain);
				Float gainNumber  = minus.multiply(new BigDecimal(gain)).floatValue();
				viewHolder.mGain.setCompoundDrawablePadding(3);
				viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hospital_jian), null, null, null);
				viewHolder.mGain.setText(gainNumber+"g");
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_green) );
			} else {
				// A zero such as "0" or "0.0" keeps its original text and is drawn in green; no
				// icon is set in this branch.
				viewHolder.mGain.setText(entity.gain+"g");
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_green) );
			}
		}
		//无效记录置灰
		if( 1 == entity.is_effective)
		{
			// Only is_effective == 1 counts as valid; any other value shows the invalid marker and
			// gray text.
			viewHolder.ivInvalidate.setVisibility(View.GONE);
			viewHolder.mWeek.setTextColor(mContext.getResources().getColor(R.color.text_color_deep));
			viewHolder.mBPD.setTextColor(mContext.getResources().getColor(R.color.text_color_deep));
			viewHolder.mAC.setTextColor(mContext.getResources().getColor(R.color.text_color_deep));
			viewHolder.mFL.setTextColor(mContext.getResources().getColor(R.color.text_color_deep));
			viewHolder.mWeight.setTextColor(mContext.getResources().getColor(R.color.text_color_deep));
		}
		else
		{
			viewHolder.ivInvalidate.setVisibility(View.VISIBLE);
			viewHolder.mWeek.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mBPD.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mAC.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mFL.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mWeight.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			// This runs after the weight was written above, so an invalid record shows "——" in
			// place of its weight, while the gain column keeps the color chosen earlier.
			viewHolder.mWeight.setText("——");
		}
		return convertView;
	}
	
	/**
	 * A null list is ignored and the current rows stay; an empty list clears them. Clearing before
	 * addAll makes this a replace, not an append.
	 */
	public void changeData(List<WeightAntenatalBaby> list )
	{
		if( null != list )
		{
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * Caches the row's child views once per inflated row so that getView can rebind without
	 * lookups.
	 */
	private class ViewHolder
	{
		public TextView mWeek;
		public TextView mDate;
		public TextView mBPD;//双顶径
		public TextView mAC;//腹围
	    public TextView mFL;//股骨长
	    public TextView mWeight;//重量
	    public TextView mGain;//增长
	    private ImageView ivInvalidate;

		public ViewHolder( View convertView )
		{
			mWeek = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_week);
			mDate = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_date);
			mBPD = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_bpd);
			mAC = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_ac);
			mFL = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_fl);
			mWeight = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_weight);
			mGain = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_baby_item_up);
			ivInvalidate=(ImageView) convertView.findViewById(R.id.iv_history_antenatal_invalidate);
		}
	}

}
