/*
 * Feeds an expandable list where each group is one RecipesParent shown by its week title and each
 * child is a RecipesChild row with thumbnail, title and short description. Child rows are recycled
 * through a ViewHolder stored as the view's tag, while group headers are inflated again on each
 * call. Tapping a child sends an analytics event with a trimmed copy of the user info map, opens
 * RecipesDetailAct with the recipe id, then records the id through ToolCollecteData. The adapter
 * keeps a reference to the list it was given, so changes to that list show once the list view
 * rebinds.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.RecipesChild;
import com.prirerix.home.main.bean.RecipesParent;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipesAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Used to inflate rows, send analytics events and start the detail activity.
	 */
	private Context context;
	private ArrayList<RecipesParent> recipes_list;
	private LayoutInflater mInflater;
	
	public RecipesAdapter(Context context,ArrayList<RecipesParent> recipes_list){
		this.context = context;
		this.recipes_list = recipes_list;
		this.mInflater =  LayoutInflater.from(context);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return recipes_list.get(groupPosition).getChild_list().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child index within its group, and hasStableIds returns false, so the
		// list does not rely on it across data changes.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return recipes_list.get(groupPosition).getChild_list().size();
	}

	public Object getGroup(int groupPosition) {
		// Returns the boxed group index rather than the RecipesParent, so callers wanting the
		// group's data read recipes_list directly.
		return (Object)groupPosition;
	}

	public int getGroupCount() {
		return recipes_list.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		// convertView is not reused here, so each header is a new view and needs no holder or tag.
		convertView = mInflater.inflate(R.layout.recipes_expandablelistview_parent, null);
		
		TextView textView=(TextView)convertView.findViewById(R.id.parent_tv);
		textView.setText(recipes_list.get(groupPosition).getWeek_title());
		
		Log.d("RecipesAdapter", "groupPosition:"+groupPosition);

		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	
	/**
	 * Caches the four child-row views so a recycled row skips findViewById; filled once when the
	 * row is first inflated.
	 */
	static class ViewHolder{
		private ImageView imageView;
		private TextView type_tv;
		private TextView recipes_introduce_tv;
		private View slip_view;
		
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder attached; otherwise the holder set earlier is read back from the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.recipes_expandablelistview_child, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.recipes_item_iv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.recipes_type_tv);
			holder.recipes_introduce_tv = (TextView) convertView.findViewById(R.id.recipes_introduce_tv);
			holder.slip_view = convertView.findViewById(R.id.slip_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Image, title and description are set on every bind because a recycled row still shows
		// the previous child's content.
		ImageLoader.getInstance().displayImage(((RecipesChild) recipes_list.get(groupPosition).getChild_list().get(childPosition)).getThumb(), holder.imageView,PregImageOption.albumDefaultPic9Options);
		holder.type_tv.setText(((RecipesChild) recipes_list.get(groupPosition).getChild_list().get(childPosition)).getTitle());
		
		holder.recipes_introduce_tv.setText(((RecipesChild) recipes_list.get(groupPosition).getChild_list().get(childPosition)).getShortdesc());
		// Held in a final local so the listener created below opens the child this row shows now;
		// each rebind replaces the listener.
		final String id=((RecipesChild) recipes_list.get(groupPosition).getChild_list().get(childPosition)).getId();
		// hide the divider below the last child of a group
		if(childPosition==recipes_list.get(groupPosition).getChild_list().size()-1){
			// INVISIBLE keeps the divider's space in the layout, unlike GONE.
			holder.slip_view.setVisibility(View.INVISIBLE);
		}else{
			// Reset explicitly because a recycled row may have been the last child of a group on
			// an earlier bind.
			holder.slip_view.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// Profile keys are removed before the event is sent; removing a key that is absent
				// does nothing, so the map may lack any of them.
				HashMap<String, String> userInfoForUM = PregHomeTools.getUserInfoForUM(context);
				userInfoForUM.remove("login");
				userInfoForUM.remove("nick");
				userInfoForUM.remove("head");
				userInfoForUM.remove("city");
				userInfoForUM.remove("follow");
				userInfoForUM.remove("fans");
				
				userInfoForUM.put("toDish", "1");
				MobclickAgent.onEvent(context, "YQ10022",userInfoForUM);
				
				
				Intent intent=new Intent();
				intent.putExtra("id", id);
				intent.setClass(context, RecipesDetailAct.class);
				context.startActivity(intent);
				// Runs after startActivity, using the context of the clicked view.
				ToolCollecteData.collectStringData(v.getContext(), "21841", id+"| | | | ");
			}
		});
		return convertView;
	}
}
