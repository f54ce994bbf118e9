/*
 * Shows a list of PPFetusHistoryWeekItem entries, each row showing a title, a completion text and
 * a vertical bar coloured from the item. The constructor keeps the caller's list, and addAll and
 * addAllAfterClear add to that same list before asking for a redraw. getView reuses rows through a
 * holder stored as the view's tag.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusHistoryWeekItem;

import java.util.ArrayList;
import java.util.List;

public class PPFetusHistoryWeekReportListAdapter extends BaseAdapter {
    private List<PPFetusHistoryWeekItem> historyList;
    private Context context;

    public PPFetusHistoryWeekReportListAdapter(Context context, ArrayList<PPFetusHistoryWeekItem> list) {
        this.context = context;
        // The caller's list is kept as is, not copied, so addAll and addAllAfterClear also change
        // the caller's list.
        historyList = list;
    }

    public void addAll(List<PPFetusHistoryWeekItem> list) {
        if (list != null) {
            this.historyList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list leaves the current rows unchanged; otherwise the rows are cleared and then
     * refilled through addAll, which sends the single redraw.
     */
    public void addAllAfterClear(List<PPFetusHistoryWeekItem> list) {
        if (list != null) {
            this.historyList.clear();
            addAll(list);
        }
    }

    @Override
    public int getCount() {
        return null == historyList ? 0 : historyList.size();
    }

    @Override
    public PPFetusHistoryWeekItem getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pp_fetus_week_report_one_week_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PPFetusHistoryWeekItem historyWeekItem = historyList.get(position);
        holder.mTxt_week_name.setText(historyWeekItem.title);
        holder.mTxt_completion_degree.setText(historyWeekItem.completion_degree);

        // A new drawable is built on each bind; Color.parseColor accepts forms such as "#RRGGBB"
        // and throws IllegalArgumentException for a string it cannot parse.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(historyWeekItem.color));
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two left corners get an 8-pixel radius.
        gradientDrawable.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
        holder.mV_line_vertical.setBackgroundDrawable(gradientDrawable);
        return convertView;
    }

    public class ViewHolder {
        private View mV_line_vertical;
        private TextView mTxt_week_name, mTxt_completion_degree;

        public ViewHolder(View convertView) {
            mTxt_week_name = (TextView) convertView.findViewById(R.id.txt_week_name);
            mTxt_completion_degree = (TextView) convertView.findViewById(R.id.txt_completion_degree);
            mV_line_vertical = convertView.findViewById(R.id.v_line_vertical);
        }
    }
}
