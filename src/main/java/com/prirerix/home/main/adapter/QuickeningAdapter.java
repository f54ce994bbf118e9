/*
 * Shows fetal-movement records, one HashMap per row, or a placeholder message while isNoData is
 * set. isNoData starts true and changes only through setisNoData, so real records appear only
 * after the caller sets it to false. In no-data mode each entry in the list draws the message from
 * its "msg" key, or a built-in HTML hint when that is empty. In data mode rows show Date, Time,
 * Num and Statue, with a status badge chosen from the Num count and alternating stripes.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickeningAdapter extends BaseAdapter {
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();//返回的数据列表
    private ViewHolder viewHolder = null;
    private Context mContext;//上下文
    /**
     * Defaults to no-data mode until setisNoData(false) is called.
     */
    private boolean isNoData = true;

    /**
     * 构造方法(适配器的初始化)
     *
     * @param context
     * @param listData
     * @param actionId
     */
    public QuickeningAdapter(Context context, List<HashMap<String, String>> listData, int actionId) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.quickening_item_title, null);
            viewHolder.content = (LinearLayout) convertView.findViewById(R.id.llContent);
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.textDate);
            viewHolder.textTime = (TextView) convertView.findViewById(R.id.textTime);
            viewHolder.textNum = (TextView) convertView.findViewById(R.id.textNum);
            viewHolder.textStatue = (TextView) convertView.findViewById(R.id.textStatue);
            viewHolder.textNoDataToast = (TextView) convertView.findViewById(R.id.textNoDataToast);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row count still comes from listData, so the placeholder appears once for each entry the
        // caller supplies.
        if (isNoData) {
            viewHolder.textNoDataToast.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.GONE);
            // Falls back to the built-in hint when the "msg" value is empty or missing.
            if (!TextUtils.isEmpty(listData.get(position).get("msg"))) {//防止服务器没有提示语文字
                viewHolder.textNoDataToast.setText(listData.get(position).get("msg"));
            } else {
                viewHolder.textNoDataToast.setText(Html.fromHtml("您还没开始记录胎动<br>按<font color=#ffba00>\"开始记录\"</font>记录宝宝动态吧！</br>"));
            }

        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.textNoDataToast.setVisibility(View.GONE);
            viewHolder.textDate.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
            viewHolder.textTime.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
            viewHolder.textNum.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
            viewHolder.textStatue.setTextColor(mContext.getResources().getColor(R.color.black_center_light));
            viewHolder.textStatue.setTextColor(mContext.getResources().getColor(R.color.white));
            // Num must parse as an int. Values above 2 get the normal badge, the exact text "2"
            // gets the attention badge, and anything else gets the abnormal one. For example, "5"
            // is normal, "2" means attention, and "1" or "02" is abnormal, because "02" parses to
            // 2 but does not equal "2".
            if (Integer.parseInt(listData.get(position).get("Num")) > 2) {
                viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_ok);
            } else if (listData.get(position).get("Num").equals("2")) {
                viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_attention);
            } else {
                viewHolder.textStatue.setBackgroundResource(R.drawable.quickening_abnorma);
            }

            // Even positions are transparent and odd ones use item_bg. Both are set every time
            // because rows are recycled.
            if (position % 2 == 0) {
                viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
            } else {
                viewHolder.content.setBackgroundColor(mContext.getResources().getColor(R.color.item_bg));
            }
            viewHolder.textDate.setText(listData.get(position).get("Date"));
            viewHolder.textTime.setText(listData.get(position).get("Time"));
            viewHolder.textNum.setText(listData.get(position).get("Num"));
            viewHolder.textStatue.setText(listData.get(position).get("Statue"));
        }

        return convertView;
    }

    class ViewHolder {
        //胎动的日期
        public TextView textDate;
        //胎动胎动时间
        public TextView textTime;
        //胎动的次数
        public TextView textNum;
        //胎动的状态是正常还是异常
        public TextView textStatue;
        public TextView textNoDataToast;
        public LinearLayout content;
    }

    /**
     * Does not redraw the list, so the caller must call notifyDataSetChanged after switching
     * modes.
     */
    public void setisNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    /**
     * Reports the inverse of isNoData, so it is false until the caller switches to data mode.
     */
    public boolean hasData() {
        return !isNoData;
    }

}
