package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.base.domain.GroupChatTagChild;
import com.lanravo.lib_message.R;

import java.util.ArrayList;

/**
 * The second level of the group chat categories: one row per tag. getItem gives the tag's id and
 * getTagName its name; with hasNext the rows show an arrow, since they open a third level.
 */
public class GroupChatTagScondAdapter extends BaseAdapter {
    private ArrayList<GroupChatTagChild> taglist;
    private Context context;
    private boolean hasNext;

    public GroupChatTagScondAdapter(ArrayList<GroupChatTagChild> taglist, Context context, boolean hasNext) {
        this.taglist = taglist == null ? new ArrayList<GroupChatTagChild>() : taglist;
        this.context = context;
        this.hasNext = hasNext;
    }

    @Override
    public int getCount() {
        return taglist.size();
    }

    /** The tag's id. */
    @Override
    public Object getItem(int position) {
        return taglist.get(position).tagid;
    }

    public String getTagName(int position) {
        return taglist.get(position).tagname;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasNext) {
            convertView = View.inflate(context, R.layout.expandablelistview_groups, null);
            ((TextView) convertView.findViewById(R.id.bang_assortment_tv)).setText(getTagName(position));
            convertView.findViewById(R.id.arrow_iv).setBackgroundResource(R.drawable.arrow_down);
        } else {
            convertView = View.inflate(context, R.layout.groupchat_classify_child_item, null);
            ((TextView) convertView.findViewById(R.id.tag_name_tv)).setText(getTagName(position));
        }
        return convertView;
    }
}
