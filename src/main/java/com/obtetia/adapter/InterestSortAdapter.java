/*
 * Backs the list of tags not yet followed in the interest sort dialog. It keeps its own list,
 * filled by changeData and edited one item at a time by removeItem and addFirst. Taps on a row's
 * status view go to the dialog's listener.
 */
package com.obtetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.obtetia.InterestSortDialog;
import com.obtetia.model.ObtetiaInterestModel;

import java.util.ArrayList;
import java.util.List;

public class InterestSortAdapter extends android.widget.BaseAdapter {
    private List<ObtetiaInterestModel.InterestItem> mList = new ArrayList();
    private Context mContext = null;
    private InterestSortDialog.InterestTagListerner tagListerner;
    public InterestSortAdapter(Context context,InterestSortDialog.InterestTagListerner tagListerner) {
        mContext = context;
        this.tagListerner = tagListerner;
    }

    /**
     * Replaces all rows only when the list is non-empty; a null or empty list keeps the current
     * rows.
     */
    public void changeData(List<ObtetiaInterestModel.InterestItem> list) {
        if (null == list || list.size() <= 0) {
            return;
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ObtetiaInterestModel.InterestItem getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids move when rows are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.obtetia_interest_order_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_interest_sort_title);
            holder.state = (TextView) view.findViewById(R.id.tv_interest_sort_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ObtetiaInterestModel.InterestItem item = getItem(i);
        holder.title.setText(item.title);
        // Rebound on every call because recycled rows are reused for other positions; the listener
        // must capture the item now shown in this row.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tagListerner != null){
                    tagListerner.like(item);
                }
            }
        });

        return view;

    }

    /**
     * Matches with List.remove(Object), so equals decides which row goes; the list refreshes only
     * if something was removed.
     */
    public void removeItem(ObtetiaInterestModel.InterestItem item){
        if(mList.remove(item)){
            notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored; otherwise the item becomes row 0, so an unliked tag appears at the top.
     */
    public void addFirst(ObtetiaInterestModel.InterestItem item){
        if(null != item){
            mList.add(0,item);
            notifyDataSetChanged();
        }
    }
    private class ViewHolder {
        TextView title;
        TextView state;
    }

}
