/*
 * Binds maternal weight records to list rows, where a null entry acts as a header that shows only
 * the review title. changeData and remove change the backing list and notify the list view, which
 * then calls getView per row. Each call inflates a fresh row and fills the date, the pregnancy
 * week, the weight with its unit and a styled gain. For records whose is_effective is not 1, it
 * then grays the row and blanks the gain.
 */
package com.prirerix.home.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightAntenatalMother;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 胎心体重妈妈的适配
 */
@SuppressLint("InflateParams")
public class WeightAntenatalDataMotherAdapter extends BaseAdapter
{
	private Activity mContext = null;
	/**
	 * Backing list, which may hold null elements as header markers; changeData copies into it, and
	 * remove deletes from it.
	 */
	private List<WeightAntenatalMother> mList = new ArrayList<WeightAntenatalMother>();
	private int from;
	
	public WeightAntenatalDataMotherAdapter(Activity context) 
	{
        this.mContext = context;
	}
	
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public WeightAntenatalMother getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Because index is an int, List.remove(int) removes by position, not by value. An index
	 * outside 0..size-1 throws IndexOutOfBoundsException before any redraw.
	 */
	public void remove(int index){
		mList.remove(index);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults before any field is set.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.weight_antenatal_data_show_mother_item, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setTag(viewHolder);
		viewHolder = (ViewHolder) convertView.getTag();
		WeightAntenatalMother entity = getItem(position);
		
		// A null element is a header: the record frame is hidden, the review title is shown, and
		// the method returns before any field of the entity is read.
		if (entity==null) 
		{
			//空项只显示复查标题
			viewHolder.flItemParent.setVisibility(View.GONE);
			viewHolder.tvMomReviewTitle.setVisibility(View.VISIBLE);							
			return convertView;
		}else{
			// A missing unit defaults to "kg" and is written back into the entity itself, so later
			// binds of the same object see "kg" as well.
			if (BaseTools.isEmpty(entity.unit)) {
				entity.unit = "kg";
			}
			viewHolder.flItemParent.setVisibility(View.VISIBLE);
			viewHolder.tvMomReviewTitle.setVisibility(View.GONE);
		}
		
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
		
		//体重
		if (!BaseTools.isEmpty(entity.weight)) {
			// Weight and unit are joined without a space, so "58.5" and "kg" give "58.5kg".
			viewHolder.mWeight.setText(entity.weight + entity.unit);
		}
		//增长
		if( BaseTools.isEmpty(entity.gain) || entity.gain.contains("--") )
		{
			viewHolder.mGain.setText(entity.gain);
			viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.black) );
		}
		else
		{
			// A positive gain keeps its text, so "1.2" shows "1.2kg" in orange with the increase
			// icon.
			if (Float.valueOf(entity.gain) > 0) {
				viewHolder.mGain.setCompoundDrawablePadding(3);
				viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hospital_zeng), null, null, null);
				viewHolder.mGain.setText(entity.gain+entity.unit);
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_oringe) );
			} else if (Float.valueOf(entity.gain) < 0) {
				// A negative gain shows its magnitude: "-0.5" parses to -0.5, times -1 is 0.5,
				// shown as "0.5kg". A whole value such as "-2" becomes "2.0kg" because Float's
				// toString always adds a decimal part.
				BigDecimal minus = new BigDecimal("-1");
				Float  gain =  Float.valueOf(entity.gain);
				Float gainNumber  = minus.multiply(new BigDecimal(gain)).floatValue();
				viewHolder.mGain.setCompoundDrawablePadding(3);
				viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hospital_jian), null, null, null);
				viewHolder.mGain.setText(gainNumber+entity.unit);
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_green) );
			} else {
				// A zero gain has its icon slots cleared and is shown in green with the unit
				// appended.
				viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				viewHolder.mGain.setText(entity.gain+entity.unit);
				viewHolder.mGain.setTextColor( mContext.getResources().getColor(R.color.weight_text_green) );
				
			}
		}
		//无效记录置灰
		if( 1 == entity.is_effective)
		{
			// Valid rows color only the week and the weight, so the gain keeps the color chosen by
			// the gain branch above.
			viewHolder.ivInvalidate.setVisibility(View.GONE);
			viewHolder.mWeek.setTextColor(mContext.getResources().getColor(R.color.black));
			viewHolder.mWeight.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		else
		{
			// This branch runs after the gain was styled, so an invalid row replaces that color
			// with gray, drops the icon and sets the gain text to "——". The weight value stays
			// visible, also in gray.
			viewHolder.mWeek.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mWeight.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.mGain.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			viewHolder.ivInvalidate.setVisibility(View.VISIBLE);
			viewHolder.mGain.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			viewHolder.mGain.setText("——");
		}
		return convertView;
	}
	
	/**
	 * A null list is ignored; otherwise the old rows, headers included, are replaced by the new
	 * ones.
	 */
	public void changeData(List<WeightAntenatalMother> list )
	{
		if( null != list )
		{
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	/**
	 * Holds a row's views; flItemParent and tvMomReviewTitle switch the row between its record
	 * form and its header form.
	 */
	private class ViewHolder
	{
		private FrameLayout flItemParent;//container
		public TextView mWeek;//这里的孕周
		public TextView mDate;//日期
		public TextView mWeight;//母亲体重
		public TextView mGain;//增长的重量
	    private ImageView ivInvalidate;
	    private TextView tvMomReviewTitle;

		public ViewHolder( View convertView )
		{
			flItemParent=(FrameLayout) convertView.findViewById(R.id.fl_weight_item_parent);
			mWeek = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_mother_item_week);
			mDate = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_mother_item_date);
			mWeight = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_mother_item_weight);
			mGain = (TextView) convertView.findViewById(R.id.weight_antenatal_data_show_mother_item_gain);
			ivInvalidate=(ImageView) convertView.findViewById(R.id.iv_history_mom_invalidate);
			tvMomReviewTitle=(TextView) convertView.findViewById(R.id.tv_mom_review_title);
		}
	}

}
