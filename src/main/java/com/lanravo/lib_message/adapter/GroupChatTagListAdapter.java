/*
 * Backs a two-level expandable list: groups are GroupChatTagParent entries showing catgname, and
 * children are the entries of their taglist showing tagname. getChild returns a child's tagid, so
 * a child click can be resolved to an id. Both row kinds are inflated fresh on every call,
 * ignoring convertView, and the group row shows an up or down arrow that follows its expanded
 * state.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.domain.GroupChatTagParent;
import com.lanravo.base.widget.CustomTextView_for_bang_list;
import com.lanravo.lib_message.R;

import java.util.ArrayList;

public class GroupChatTagListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<GroupChatTagParent> al = new ArrayList<GroupChatTagParent>();
	private Drawable drawableArrow;

	public GroupChatTagListAdapter(Context context, ArrayList<GroupChatTagParent> list) {
		this.al = list;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns only the tag's id, not the tag object.
		return al.get(groupPosition).taglist.get(childPosition).tagid;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflates a new view for every child, so no recycled view's state carries over.
		convertView = View.inflate(context, R.layout.groupchat_classify_child_item, null);
		CustomTextView_for_bang_list tag_name_tv = (CustomTextView_for_bang_list)convertView.findViewById(R.id.tag_name_tv);
		tag_name_tv.setText(al.get(groupPosition).taglist.get(childPosition).tagname);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's taglist must be non-null, since its size is read directly.
		return al.get(groupPosition).taglist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null ;
	}

	@Override
	public int getGroupCount() {
		return al.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.expandablelistview_groups, null);
		TextView bang_assortment_tv = (TextView) convertView.findViewById(R.id.bang_assortment_tv);
		ImageView arrow_iv = (ImageView) convertView.findViewById(R.id.arrow_iv);
		
		bang_assortment_tv.setText(al.get(groupPosition).catgname);
		// An expanded group shows arrow_up and a collapsed one shows arrow_down, redrawn each time
		// the list rebinds the group.
		if (isExpanded) {
			drawableArrow = context.getResources().getDrawable(R.drawable.arrow_up);
			arrow_iv.setBackgroundDrawable(drawableArrow);
		} else {
			drawableArrow = context.getResources().getDrawable(R.drawable.arrow_down);
			arrow_iv.setBackgroundDrawable(drawableArrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false because every group and child id is 0, so ids cannot tell rows apart.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child click events.
		return true;
	}
}
