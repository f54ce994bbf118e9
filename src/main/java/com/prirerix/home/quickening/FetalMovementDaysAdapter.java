/*
 * A ListView-style adapter that shows one TextView per day in the completion strip. The screen
 * passes in finish_list from the header bean through changeData. getView reuses the holder stored
 * in each recycled row and chooses background and text color from the day's today flag and
 * completion status.
 */
package com.prirerix.home.quickening;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.quickening.FetalMovementBeanTop.FetalMovementDayBean;

import java.util.ArrayList;
import java.util.List;

public class FetalMovementDaysAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private List<FetalMovementDayBean> mList = new ArrayList<FetalMovementDayBean>();

    public FetalMovementDaysAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null or empty list is ignored: the old data stays and no refresh is sent.
     */
    public void changeData(List<FetalMovementDayBean> list){
        if(list != null && list.size() > 0){
            mList.clear();
            mList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FetalMovementDayBean getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.fetal_movement_days_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            // The holder was attached by setTag when this row was first inflated.
            holder = (ViewHolder)convertView.getTag();
        }


        FetalMovementDayBean bean = this.getItem(position);
        // The description is set first; for today it is then replaced with "今".
        holder.day.setText(bean.desc);
        // Today is shown in its own style. When complete it gets the filled background and normal
        // text color; otherwise it gets the circle background with white text.
        if (bean.is_today == 1){
            holder.day.setText("今");
            holder.day.setBackgroundResource(bean.complete_status ==1? R.drawable.fetal_movement_week_num: R.drawable.fetal_movement_week_num_circle);
            holder.day.setTextColor(mContext.getResources().getColor(bean.complete_status ==1? R.color.weight_text_color: R.color.white));
        } else {
            // Only statuses 1, 0 and 2 are handled. Any other value sets no background or color,
            // so a recycled row keeps the look left by the previous day it showed.
            if (bean.complete_status == 1){
                holder.day.setBackgroundResource(R.drawable.fetal_movement_week_num);
                holder.day.setTextColor(mContext.getResources().getColor(R.color.weight_text_color));
            } else if (bean.complete_status == 0){
                holder.day.setBackgroundResource(R.drawable.fetal_movement_week_num_alpha);
                holder.day.setTextColor(mContext.getResources().getColor(R.color.weight_text_color));
            } else if (bean.complete_status == 2){
                holder.day.setBackgroundResource(R.drawable.fetal_movement_week_num_circle);
                holder.day.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        return convertView;
    }

    private class ViewHolder{
        TextView day;

        ViewHolder(View convertView){
            day = (TextView)convertView.findViewById(R.id.fetal_movement_days_item);
        }
    }
}
