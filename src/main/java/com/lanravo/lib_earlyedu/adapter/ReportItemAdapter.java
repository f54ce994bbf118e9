/*
 * Binds a list of strings to single TextView rows; the list is held by reference, not copied, so
 * changes to it show once the list view refreshes.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.base.BaseTools;

import java.util.List;

/**
 * The lines of one report section (the summary, or one evaluation word's entries), one line per
 * row, each behind a dot. type is the section's evaluation type ("0" for the summary).
 */
public class ReportItemAdapter extends BaseAdapter {
    private Context context;
    private List<String> mDatas;
    private String type;

    public ReportItemAdapter(Context context, List<String> list, String type) {
        this.context = context;
        this.mDatas = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView textView = new TextView(context);
            int padding = BaseTools.dip2px(context, 4);
            // Only vertical padding, so the text starts at the left edge and consecutive lines get
            // a small gap between them.
            textView.setPadding(0, padding, 0, padding);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            convertView = textView;
        }
        ((TextView) convertView).setText("• " + getItem(position));
        return convertView;
    }
}
