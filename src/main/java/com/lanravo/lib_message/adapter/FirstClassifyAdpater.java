/*
 * Backs a list of GroupChatTagParent entries, showing each entry's catgname in the
 * expandablelistview_groups row together with a down arrow. The position doubles as the row id.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.base.domain.GroupChatTagParent;
import com.lanravo.lib_message.R;

import java.util.ArrayList;

/**
 * The first level of the group chat categories: one row per category, with an arrow, since each
 * row opens its next level.
 */
public class FirstClassifyAdpater extends BaseAdapter {
    private Context context;
    private ArrayList<GroupChatTagParent> al;

    public FirstClassifyAdpater(Context context, ArrayList<GroupChatTagParent> al) {
        this.context = context;
        // A null list becomes an empty one, so getCount gives 0 rather than failing.
        this.al = al == null ? new ArrayList<GroupChatTagParent>() : al;
    }

    @Override
    public int getCount() {
        return al.size();
    }

    @Override
    public Object getItem(int position) {
        return al.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; the text and arrow are set on every
            // call so a reused row shows the current entry.
            convertView = View.inflate(context, R.layout.expandablelistview_groups, null);
        }
        ((TextView) convertView.findViewById(R.id.bang_assortment_tv)).setText(al.get(position).catgname);
        convertView.findViewById(R.id.arrow_iv).setBackgroundResource(R.drawable.arrow_down);
        return convertView;
    }
}
