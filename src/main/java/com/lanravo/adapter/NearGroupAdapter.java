/*
 * Shows nearby groups, each a map with the keys gid, title, members, icon, introduction, dist and
 * isjoin, as groupchat_near_list_item rows, and sends join requests. A row tap opens the group
 * detail for result when isjoin is "0", and opens the chat otherwise. The join button carries its
 * row map as its tag; joinClick sends tourist users to login, and otherwise posts the gid to the
 * apply URL through executorService, with this adapter as the callback. The isRequesting flag
 * blocks further join taps until onSuccess or onFault clears it.
 */
package com.lanravo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearGroupAdapter extends BaseAdapter implements LmbRequestCallBack{
	
	/**
	 * The constructor replaces this initial list; getCount also treats a null list as empty.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater myinflater;
	private BaseActivity context;
	private String vipUrl="";
	/**
	 * Set just before a join request is sent and cleared in onSuccess or onFault, so at most one
	 * join request is in flight from this adapter.
	 */
	private boolean isRequesting = false;
	private String currentGid = null;

	
	public  NearGroupAdapter(BaseActivity context,ArrayList<HashMap<String, Object>> al){
		this.context=context;
		this.al=al;
		myinflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return al == null ? 0 : al.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=myinflater.inflate(R.layout.groupchat_near_list_item, null); 
			holder.groupIcon = (ImageView)convertView.findViewById(R.id.member_touXiang);
			holder.groupTitle = (TextView)convertView.findViewById(R.id.groupchat_nearby_title_tv);
			holder.is_join = (TextView)convertView.findViewById(R.id.is_injoin_tv);
			holder.member_count=(TextView)convertView.findViewById(R.id.member_count_tv);
			holder.near_num=(TextView)convertView.findViewById(R.id.near_count_tv);
			holder.desc = (TextView)convertView.findViewById(R.id.desc_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> map= al.get(position);
		holder.maxRl = (RelativeLayout) convertView.findViewById(R.id.member_rl);	
		holder.maxRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is read again at click time from the captured position, so the tap acts
				// on whatever is at that position now.
				HashMap<String, Object> map= al.get(position);
				// isjoin is compared as the string "0"; any other value, null included, counts as
				// already joined.
				if("0".equals(map.get("isjoin"))){
					GroupChatDetailMemberNew.startInstanceFroResult(context, map.get("gid").toString(), 0);
					Tools.collectStringData(context, "10089",  " | | |"
							+ 1 + "| ");
					HashMap<String, String> analyMap=new HashMap<String, String>();
					analyMap.put("Moregroup", "1");
					AnalyticsEvent.collectData_V7(context,"10089",analyMap);
				}else{
					GroupChatActivity.startInstance( context, map.get("gid").toString(), "", "4");
				}
			}
		});
		// members, title, icon and introduction must all be present, because a missing key throws
		// NullPointerException from toString.
		holder.member_count.setText("("+map.get("members").toString()+")");
		holder.groupTitle.setText(map.get("title").toString());
		String picture=map.get("icon").toString();
		// For example, an empty icon string skips loading and shows group_head.
		if (picture != null&&!"".equals(picture) && !picture.equals(Define.host)) {
			holder.groupIcon.setTag(picture);
			imageLoader.displayImage(picture, holder.groupIcon , BaseActivity.roundedOptions);
		} else {
			holder.groupIcon.setTag(picture);
			holder.groupIcon.setImageResource(R.drawable.group_head);
		}
		holder.desc.setText(map.get("introduction").toString());
		// A missing dist hides the distance view; GONE collapses its space.
		if(map.get("dist")!=null){
		holder.near_num.setVisibility(View.VISIBLE);
		holder.near_num.setText(map.get("dist").toString());
		}else{
			holder.near_num.setVisibility(View.GONE);
		}
		if("0".equals(map.get("isjoin"))){
			holder.is_join.setSelected(true);
		     holder.is_join.setText("加入");     
		}else{
			holder.is_join.setSelected(false);
			holder.is_join.setText("已加入");
		}
		// One shared listener serves every row, and it finds its row through the map set as the
		// tag on the next line.
		holder.is_join.setOnClickListener(joinClick);
		holder.is_join.setTag(map);
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView groupIcon;
		TextView groupTitle;
		TextView member_count;
		TextView desc;
		TextView near_num;
		RelativeLayout maxRl;
		TextView is_join;
		
	}
	
	private View.OnClickListener joinClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isRequesting) {
				// Tourists are sent to login with request code 1, and the flag stays false so a
				// later tap can try again.
				if (Login.isTouristLogin(context)) {
					Login.startLoginForResult(context, 1);
					isRequesting = false;
				}else {
					isRequesting = true;
					// The gid must be stored as a String, or this cast throws ClassCastException.
					HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
					currentGid = (String) map.get("gid");
					joinGroup(currentGid);
				}
			}
		}
	};
	 
	 private void joinGroup(String gid) {
			// A LinkedHashMap keeps the request parameters in insertion order.
			LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
			mapParams.put("gid", gid);
			String url = Define.group_chat_host + "/user/apply";
			 // The request runs on executorService and reports back through this adapter's
			 // onStart, onSuccess and onFault.
			 executorService.execute(new LmbRequestRunabel( context,1,url, 1, mapParams,this));
		}


		@Override
		public void onStart(int callbackid) {
			context.showLoadingDialog(context);
		}


		@Override
		public void onSuccess(int callbackid,String url, Map<String, String> params, String rawjson) {
			try {
				isRequesting = false;
				context.dismissLoading(context);
				JSONObject jsonObject= new JSONObject(rawjson);
				context.showShortToast(jsonObject.optString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
				isRequesting = false;
			}
		}


		/**
		 * The loading dialog is dismissed and the guard cleared; errtips is not shown to the user.
		 */
		@Override
		public void onFault(int callbackid,String url, String errtips) {
			context.dismissLoading(context);
			isRequesting = false;
		}

	  
}
