/*
 * Shows a list of expert groups, where each row has the group title, a grid of that group's
 * experts and a divider line. Each row is recycled through a holder kept in the view's tag, and
 * skin colours are applied only when a row is first inflated. On every bind the row gets a new
 * grid adapter over the group's expert list. It also gets a click listener that opens the tapped
 * expert's user page by uid.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.model.ExpertList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 发现帮外部分专家的ListView的Adapter
 */
public class BangInnerExpertAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExpertList> list;

    /**
     * Only the list and context are kept, and getCount and getView read the list directly.
     */
    public BangInnerExpertAdapter(ArrayList<ExpertList> list, Context context, LayoutInflater inflater) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        // Skin colour and injection run only on a fresh inflation, so recycled rows keep the
        // styling they got then.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.expertlist, null);
            holder = new ViewHodler();
            holder.expert_textView = (TextView) convertView.findViewById(R.id.expert_textView);
            holder.expert_gridView = (MyGridView) convertView.findViewById(R.id.expert_gridView);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);

            SkinUtil.setTextColor(holder.expert_textView, "gray_2");
            SkinManager.getInstance().injectSkin(convertView);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // The divider is hidden only on the last row, so for 3 groups position 2 hides it. The
        // else branch must reset it to VISIBLE, because a recycled view may still carry GONE from
        // when it was the last row.
        if (list.size() - 1 == position) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        final ExpertList expertList = list.get(position);
        holder.expert_textView.setText(expertList.title);
        // A new grid adapter is built on every bind, including recycled rows, so the grid always
        // shows the current group's experts.
        BangInnerExpertGridAdapter adapter = new BangInnerExpertGridAdapter(expertList.list, context);
        holder.expert_gridView.setAdapter(adapter);
        holder.expert_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // This position is the tapped grid cell, not the outer row, so it indexes
                // expertList.list, which is captured as final for this bind.
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, expertList.list.get(position).uid);
            }
        });
        return convertView;
    }

    private class ViewHodler {
        TextView expert_textView;
        MyGridView expert_gridView;
        View line;
    }

}
