/*
 * Feeds a day or week selector list from an internal copy of PPBabyDaySummarizeItemBean items and
 * highlights two positions: today's index and the currently chosen index. getView combines them
 * into four looks. It draws a marker on today's row whose drawable depends on whether today is
 * also current and on the type given at construction, and it colours the current row's text.
 * setTodayIndex stores both indices without refreshing, so the change appears only after
 * changeData, setCurrentIndex or another redraw.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPBabyDaySummarizeItemBean;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PPBabyDaySummarizeAdapter extends BaseAdapter{
    private Context mContext = null;
    
    /**
     * This list is owned by the adapter: changeData clears and refills it, so later changes to the
     * caller's list are not seen.
     */
    private List<PPBabyDaySummarizeItemBean> mList = new ArrayList<PPBabyDaySummarizeItemBean>();
    /**
     * -1 matches no row, because positions start at 0; neither highlight applies until an index is
     * set.
     */
    private int mTodayIndex = -1;
    private int mCurrentIndex = -1;
    /**
     * Type 0 selects the day-summary drawables; any other value selects the fetus-week drawables.
     */
    private int mType = 0;
    
    public PPBabyDaySummarizeAdapter(Context context,int type){
    	mContext = context;
    	mType = type;
    }
    
    /**
     * Sets both indices but does not call notifyDataSetChanged.
     */
    public void setTodayIndex(int todayIndex,int currentIndex){
    	mTodayIndex = todayIndex;
    	mCurrentIndex = currentIndex;
    }
    
    public void setCurrentIndex(int currentIndex){
    	mCurrentIndex = currentIndex;
    	notifyDataSetChanged();
    }
    
    public void changeData(List<PPBabyDaySummarizeItemBean> list){
    	// A null list is ignored and the old items stay; an empty list clears them.
    	if(list != null){
    		mList.clear();
    		mList.addAll(list);
    		notifyDataSetChanged();
    	}
    }
    
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PPBabyDaySummarizeItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SummarizeViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pp_baby_day_summarize_item, null);
			viewHolder = new SummarizeViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SummarizeViewHolder) convertView.getTag();
		}
		
		PPBabyDaySummarizeItemBean itemBean = getItem(position);
		viewHolder.content.setText(itemBean.days_format);
		viewHolder.date.setText(itemBean.date);
		// Example with today at 5: if current is also 5, row 5 gets the selected marker and the
		// highlight colour. If current is 3, row 3 gets the highlight colour with no marker, and
		// row 5 gets the unselected marker with the normal colour. All other rows hide the marker.
		if(mTodayIndex == mCurrentIndex && mTodayIndex == position){
			viewHolder.image.setVisibility(View.VISIBLE);
			if (mType == 0) {
				viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pp_baby_day_summarize_select));
			}else {
				viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pp_fetus_week_change_select));
			}
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.weight_text_color));
		} else if(mCurrentIndex == position){
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.weight_text_color));
		}else if(mTodayIndex == position){
			viewHolder.image.setVisibility(View.VISIBLE);
			if (mType == 0) {
				viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pp_baby_day_summarize_unselect));
			}else {
				viewHolder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pp_fetus_week_change_normal));
			}
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
		} else{
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
		}
		
		// Text sizes are set in sp on every bind, overriding whatever sizes the layout declares.
		viewHolder.content.setTextSize(14);
		viewHolder.date.setTextSize(13);
		return convertView;
	}
	
	/**
	 * Caches the marker image and the two text views of a row.
	 */
	private class SummarizeViewHolder {
		public ImageView image;
		public TextView content;
		public TextView date;
		
		public SummarizeViewHolder(View view){
			image = (ImageView) view.findViewById(R.id.pp_baby_day_summarize_item_image);
			content = (TextView) view.findViewById(R.id.pp_baby_day_summarize_item_content);
			date = (TextView) view.findViewById(R.id.pp_baby_day_summarize_item_date);
		}
	}

}
