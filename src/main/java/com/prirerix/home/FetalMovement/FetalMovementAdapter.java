/*
 * List adapter for history rows. It keeps its own copy of the beans, filled by changeData, and
 * uses the row position as the item id. getView reuses row views through a tagged ViewHolder,
 * shades every other row, and picks the status badge background from the count.
 */
package com.prirerix.home.FetalMovement;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.List;

public class FetalMovementAdapter extends BaseAdapter {

	private List<FetalMovementBean> listData = new ArrayList<FetalMovementBean>();

	private Context mContext;

	public FetalMovementAdapter(Context mContext, int width) {
		this.mContext = mContext;
	}

	/**
	 * Copies the given items, replacing the current ones; null or empty input is ignored, so an
	 * empty list must be cleared through getListData().
	 */
	public void changeData(List<FetalMovementBean> data) {
		if (data != null && data.size() > 0) {
			listData.clear();
			listData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
	 * themselves.
	 */
	public List<FetalMovementBean> getListData() {
		return listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	class ViewHolder {
		public TextView textDate,textTime,textNum,textStatue, textNoDataToast;
		public LinearLayout content;

	}

	@Override
	public FetalMovementBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, which the activity relies on to index its own data list.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// Views are inflated and looked up only for a new row; a recycled row reads its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quickening_item_title,
					null);
			viewHolder.content = (LinearLayout) convertView.findViewById(R.id.llContent);
			viewHolder.textDate = (TextView) convertView.findViewById(R.id.textDate);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.textTime);
			viewHolder.textNum = (TextView) convertView.findViewById(R.id.textNum);
			viewHolder.textStatue = (TextView) convertView.findViewById(R.id.textStatue);
			viewHolder.textNoDataToast = (TextView) convertView.findViewById(R.id.textNoDataToast);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.content.setVisibility(View.VISIBLE);
		viewHolder.textNoDataToast.setVisibility(View.GONE);
		FetalMovementBean data = getItem(pos);
		viewHolder.textDate.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
		viewHolder.textTime.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
		viewHolder.textNum.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
		viewHolder.textStatue.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
		viewHolder.textStatue.setTextColor(mContext.getResources().getColor(R.color.white));
		// Same thresholds as the activity's deletion report: above 2, exactly "2", else the third
		// badge. A non-numeric count makes parseInt throw.
		if(!TextUtils.isEmpty(data.count) && Integer.parseInt(data.count) > 2){
			viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_ok);
		}else if("2".equals(data.count)){
			viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_attention);
		}else{
			viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_abnorma);
		}
		// Even rows are transparent and odd rows use item_bg, giving alternating stripes.
		if (pos % 2 == 0) {
			viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
		} else {
			viewHolder.content.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
		}
		viewHolder.textDate.setText(data.date);
		viewHolder.textTime.setText(data.times);
		viewHolder.textNum.setText(data.count);
		viewHolder.textStatue.setText(data.status);
		return convertView;
	}

}
