/*
 * Feeds an expandable list of tag categories. Each group is a GroupChatTagParent whose catgname
 * heads the group and whose taglist entries appear as children by tagname. Group and child views
 * are inflated fresh on each call and convertView is never reused, so nothing carries over between
 * rows. getChild returns only the child's tagid, not the tag entry.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupChatTagParent;
import com.lanravo.widget.CustomTextView_for_bang_list;

import java.util.ArrayList;

public class GroupChatTagListAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	/**
	 * The constructor replaces this with the caller's list; group positions index into it, and
	 * child positions index into each group's taglist.
	 */
	private ArrayList<GroupChatTagParent> al = new ArrayList<GroupChatTagParent>();
	private Drawable drawableArrow;
	
	public GroupChatTagListAdapter(Context context,ArrayList<GroupChatTagParent> al){
		this.al= al;
		this.context = context;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return al.get(groupPosition).taglist.get(childPosition).tagid;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View view = View.inflate(context, R.layout.groupchat_classify_child_item, null);
		CustomTextView_for_bang_list tagname_tv = (CustomTextView_for_bang_list) view.findViewById(R.id.tag_name_tv);
		tagname_tv.setText(al.get(groupPosition).taglist.get(childPosition).tagname);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return al.get(groupPosition).taglist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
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
		View view = View.inflate(context, R.layout.expandablelistview_groups, null);
		TextView bangAssortmentTV = (TextView) view.findViewById(R.id.bang_assortment_tv);
		ImageView arrowIV = (ImageView) view.findViewById(R.id.arrow_iv);
		bangAssortmentTV.setText(al.get(groupPosition).catgname);
		// The arrow points up for an expanded group and down for a collapsed one; drawableArrow
		// keeps only the drawable from the latest call.
		if(isExpanded){
			drawableArrow =  context.getResources().getDrawable(R.drawable.arrow_up);
			arrowIV.setBackgroundDrawable(drawableArrow);
		}else{
			drawableArrow =  context.getResources().getDrawable(R.drawable.arrow_down);
			arrowIV.setBackgroundDrawable(drawableArrow);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// False, which matches every group and child id being 0.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// True so child rows accept clicks.
		return true;
	}

}
