/*
 * Feeds a wheel-style list with one text row per string. In cycle mode it reports
 * Integer.MAX_VALUE rows and maps each position back into the list by modulo, so the strings seem
 * to repeat; otherwise it reports the real size. Rows are centred 40dp TextViews, reused whenever
 * the recycled view is a TextView.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of a WheelView, one centred text each. With scroll cycle on (the default) the rows
 * repeat without end, so callers take a selected position modulo the list size.
 */
public class WheelAdapter extends BaseAdapter {
    private ArrayList<String> data;
    private Context mContext;
    private boolean scrollCycle = true;

    public WheelAdapter(ArrayList<String> data, Context context) {
        this.data = data;
        this.mContext = context;
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
        // The mode changes what getCount returns, so the list has to redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, which also keeps getItem's modulo from dividing
        // by zero.
        if (data == null || data.isEmpty()) {
            return 0;
        }
        return scrollCycle ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public Object getItem(int position) {
        // With 12 entries, position 25 shows entry 1 (25 % 12).
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    mContext.getResources().getDisplayMetrics()));
        }
        textView.setText((String) getItem(position));
        return textView;
    }
}
