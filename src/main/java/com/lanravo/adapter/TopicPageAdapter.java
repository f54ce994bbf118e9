/*
 * Supplies a page picker with one row per page, labelled from 1 up to the page count, and colours
 * a row's background by its mark in isSign.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;

public class TopicPageAdapter extends android.widget.BaseAdapter {
    private String[] strArr;
    private Context mContext;
    private SparseIntArray isSign = new SparseIntArray();

    public TopicPageAdapter(Context context, int total_page) {
        this.mContext = context;
        // Labels are 1-based: total_page 3 gives "1", "2", "3", and 0 gives an empty list.
        strArr = new String[total_page];
        for(int i =0; i< total_page;i++){
            strArr[i] = i+1+"";
        }
    }

    @Override
    public int getCount() {
        return strArr == null ? 0 : strArr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the 1-based page number as a number, not the label string.
        return position+1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.page_pw_list_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(strArr[position]);
        // SparseIntArray returns 0 for unset keys, so unmarked positions get a transparent
        // background and positions marked 1 get the selected colour.
        if(isSign.get(position) == 0){
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } else if(isSign.get(position) == 1){
            view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_topic_page_select));
        }

        return view;
    }
}
