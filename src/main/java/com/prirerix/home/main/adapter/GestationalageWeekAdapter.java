/*
 * Lists week numbers as cells and highlights the one equal to oldWeek. In the pregnancy state
 * labels start at 0 and unselected cells are colored by stage. Otherwise labels start at 1 and all
 * unselected cells share the early background.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;

/**
 * 孕周列表adapter
 */
public class GestationalageWeekAdapter extends BaseAdapter {
	
	/**
	 * Number of cells; getItem returns only the position.
	 */
	private int count;
	private String type;
	private String oldWeek;
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Set before the list draws: outside the pregnancy state equals is called on this value, so it
	 * must not be null there.
	 */
	public void setOldWeek(String oldWeek) {
		this.oldWeek = oldWeek;
	}

	public GestationalageWeekAdapter(Context context,String type,int count){
		 this.mContext=context;
		 mInflater=LayoutInflater.from(context);
		 this.type=type;
		 this.count=count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gestationalag_week_item, null);
 		}
		// No holder is cached, so both children are looked up on every call.
		TextView item=(TextView) convertView.findViewById(R.id.week_tv);
		ImageView left_arrow_iv=(ImageView) convertView.findViewById(R.id.left_arrow_iv);

		if(PregHomeTools.isStateOfPregnancy(mContext)){
			String week = String.valueOf(position);
			item.setText(week);
			if (week.equals(oldWeek)){
				item.setBackgroundResource(R.drawable.gestationalage_week_select);
				item.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				item.setTextColor(mContext.getResources().getColor(R.color.text_color_mid));
				// Stages: 0 to 12 early, 13 to 27 mid, 28 and above late, so position 20 gets the
				// mid background.
				if (position >= 0 && position < 13) {
					item.setBackgroundResource(R.drawable.gestationalage_week_early);
				} else if (position >= 13 && position < 28) {
					item.setBackgroundResource(R.drawable.gestationalage_week_mid);
				} else {
					item.setBackgroundResource(R.drawable.gestationalage_week_late);
				}
			}
		}else{
			String week = String.valueOf(position+1);
			item.setText(week);
			// The label is position plus one but the match uses position, so oldWeek "5"
			// highlights the cell labeled 6. The second test also highlights label 52 when oldWeek
			// is "52".
			if (oldWeek.equals(""+position) || ("52".equals(week)&&"52".equals(oldWeek))){
				item.setBackgroundResource(R.drawable.gestationalage_week_select);
				item.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				item.setBackgroundResource(R.drawable.gestationalage_week_early);
				item.setTextColor(mContext.getResources().getColor(R.color.text_color_mid));
			}
		}
		return convertView;
	}
}
