/*
 * Shows hospitals grouped by area in an expandable list: each Hospital gives an area header, and
 * its hospital list supplies SelectHospital rows with name, optional level and distance. Headers
 * and rows reuse convertView when given but look up their child views on every bind. A tap on a
 * row sends an analytics event and, by the setCallBind flag, either shows the DataController bind
 * dialog or opens HospitalHomeActivity. Child rows get a fixed height from a dimension resource
 * each time they are bound.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.prirerix.home.R;
import com.prirerix.home.entity.Hospital;
import com.prirerix.home.entity.SelectHospital;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectHospiatlAdapter extends BaseExpandableListAdapter {
	
	
	
	private Context context;
	private ArrayList<Hospital> list;
	private LayoutInflater mInflater;
	DataController dataController;
	private String lon,lat;
	private BDLocation location;
	/**
	 * Defaults to false, so rows open the hospital page until setCallBind(true) is called; it is
	 * read when a tap happens.
	 */
	private boolean isCallBind = false;
	public SelectHospiatlAdapter(Context context,ArrayList<Hospital> list,
			String lon, String lat){
		this.context = context;
		this.list = list;
		this.lon = lon;
		this.lat = lat;
		mInflater = LayoutInflater.from(context);
		dataController = new DataController(context);
	}


	public void setCallBind(boolean isCallBind){
		this.isCallBind = isCallBind;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole hospital list whatever childPosition is; getChildView reads
		// its entry from list directly.
		return list.get(groupPosition).getHospital_list();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.hospiatl_name_expandablelistview_child, null);
		}
		// Found again on every bind because no holder is kept for these rows.
		TextView hospital_name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
		TextView hospital_rank_tv = (TextView) convertView.findViewById(R.id.hospital_rank_tv);
		TextView distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
		
		
		
		// Each child entry is cast to SelectHospital, so a group's list must hold only that type
		// or the cast throws ClassCastException.
		final String name = ((SelectHospital) list.get(groupPosition).getHospital_list().get(childPosition)).getTitle();
		hospital_name_tv.setText(name);
		
		String rank = ((SelectHospital) list.get(groupPosition).getHospital_list().get(childPosition)).getLevel();
		// An empty level hides the rank label; both branches set visibility because rows are
		// reused.
		if(!"".equals(rank) && rank.length()>0){
			hospital_rank_tv.setVisibility(View.VISIBLE);
			hospital_rank_tv.setText(rank);
		}else{
			hospital_rank_tv.setVisibility(View.GONE);
		}
		
		distance_tv.setText(((SelectHospital) list.get(groupPosition).getHospital_list().get(childPosition)).getDistance());
		
		// Kept final together with name so the listener below acts on this row's hospital.
		final String hospital_id = ((SelectHospital) list.get(groupPosition).getHospital_list().get(childPosition)).getHospital_id();
		convertView.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				HashMap<String,String> maps = new HashMap<String, String>();
				maps.put("toyyxq", "1");
				MobclickAgent.onEvent(context, "YQ10050", maps);  
				
				if(isCallBind){
					dataController.showBindDialog(context,name,hospital_id);
				}else{
					HospitalHomeActivity.startActivity(context, hospital_id);
				}
			}
		});
		// The row was inflated with a null parent, which drops the root layout params from the
		// XML, so the height is set here in code.
		int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.hospiatl_name_expandablelistview_child_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getHospital_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's area title.
		return list.get(groupPosition).getArea();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.hospital_region_expandablelistview_parent, null);
		}
		TextView region_tv = (TextView) convertView.findViewById(R.id.parent_tv);
		region_tv.setText(list.get(groupPosition).getArea());
		ImageView top_arrow_iv = (ImageView) convertView.findViewById(R.id.top_arrow_iv);
		// The arrow shows top_arrow when the group is expanded and bottom_arrow when it is
		// collapsed; both branches set it because headers are reused.
		if(isExpanded){
			top_arrow_iv.setBackgroundResource(R.drawable.top_arrow);
		}else{
			top_arrow_iv.setBackgroundResource(R.drawable.bottom_arrow);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
