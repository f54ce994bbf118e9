/*
 * Shows a list of groups with icon, title, member count, introduction and a join button, and
 * handles both row taps and join requests. Each row's GroupChatMyParent is stored on the row under
 * a layout-id tag key and on the join button under its plain tag, and shared click listeners read
 * it back from the clicked view. A join tap starts an asynchronous request through
 * LmbRequestRunabel with this adapter as callback, and isRequesting blocks further join taps until
 * onSuccess or onFault clears it. The server's msg field is shown as a toast.
 */
package com.lanravo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GroupChatMyParent;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotGroupAdapter extends BaseAdapter implements LmbRequestCallBack{

	private BaseActivity context;
	private LayoutInflater myinflater;
	private ArrayList<GroupChatMyParent> al;
	private boolean mBusy=false;
	private String vipUrl="";
	String flag="";
	/**
	 * Missing, loading or failed group icons all show the group_head drawable.
	 */
	public DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.showImageForEmptyUri(R.drawable.group_head)
	.showImageOnLoading(R.drawable.group_head)
	.showImageOnFail(R.drawable.group_head).build();
	/**
	 * The three constructors differ only in setting flag or mBusy; none copies the list, so later
	 * changes to it show after notifyDataSetChanged.
	 */
	public HotGroupAdapter(BaseActivity mContext,ArrayList<GroupChatMyParent> al,String flag) {
		this.al = al;
		this.context = mContext;
		myinflater = LayoutInflater.from(context);
		this.flag = flag;
	}
	
	public HotGroupAdapter(BaseActivity mContext,ArrayList<GroupChatMyParent> al, boolean mBusy) {
		this.al = al;
		this.context = mContext;
		myinflater = LayoutInflater.from(context);
		this.mBusy=mBusy;
	}

	public HotGroupAdapter(BaseActivity mContext,ArrayList<GroupChatMyParent> al) {
		this.al = al;
		this.context = mContext;
		myinflater = LayoutInflater.from(context);
	
	}
	@Override
	public int getCount() {
		return al.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myinflater.inflate(R.layout.groupchat_seach_list_item_new, null);
			holder = new ViewHolder();
			//设置
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.isinjoin = (TextView) convertView.findViewById(R.id.is_injoin_tv);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//赋值
	holder.groupnameTv.setText(al.get(position).grouptitle);
		// A members value of 35 displays as "(35人)".
		holder.memberscountTv.setText("("+al.get(position).members+"人)"); 
		holder.descTv.setText(al.get(position).introduction);
		String picture=al.get(position).groupicon;
		// An empty or null icon skips the loader and sets group_head directly, which also clears
		// an icon left on a recycled row.
		if(!TextUtils.isEmpty(picture)){
				imageLoader.displayImage(picture, holder.groupImage,roundedOptions);
		}else{
			holder.groupImage.setImageResource(R.drawable.group_head);
		}
		// Only isjoin "0" shows the selected "加入" state; any other value, including null, shows
		// "已加入" unselected.
		if("0".equals(al.get(position).isjoin)){
			 holder.isinjoin.setSelected(true);
			 holder.isinjoin.setText("加入");
		}else{
			 holder.isinjoin.setSelected(false);
			 holder.isinjoin.setText("已加入");
		}
		
		// The button uses the plain tag, while the row uses a key tag so it doesn't overwrite the
		// ViewHolder stored in the row's plain tag.
		holder.isinjoin.setTag(al.get(position));
		holder.isinjoin.setOnClickListener(onJoninClick);
		convertView.setTag(R.layout.groupchat_seach_list_item_new, al.get(position));
		convertView.setOnClickListener(onItemClick);
		return convertView;
	}
	class ViewHolder {
		ImageView groupImage;
  		TextView groupnameTv;
  		TextView memberscountTv;
  		TextView descTv;
  		TextView isinjoin;
	}
	private View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GroupChatMyParent g = (GroupChatMyParent) v.getTag(R.layout.groupchat_seach_list_item_new);
			// Groups not yet joined open the detail screen and log analytics events; joined groups
			// open the chat directly.
			if("0".equals(g.isjoin)){
				GroupChatDetailMemberNew.startInstanceFroResult(context, g.gid, 0);
				Tools.collectStringData(context, "10089", " | | |2| ");	
				HashMap<String, String> analyMap = new HashMap<String, String>();
    			analyMap.put("Moregroup", "2");
    			AnalyticsEvent.collectData_V7(context, "10089", analyMap);
			}else{
				GroupChatActivity.startInstance(context, g.gid, "", "4");
			}
		
		}
	};
	
	private View.OnClickListener onJoninClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tourist session is sent to login without starting a request; otherwise
			// isRequesting is set before the request so quick repeated taps send only one join.
			if(!isRequesting){
				if(Login.isTouristLogin(context)){
					isRequesting=false;
		        	Login.startLoginForResult(context, 1);
		        }else{
		        	isRequesting=true;
		        	GroupChatMyParent g = (GroupChatMyParent) v.getTag();
		        	joinGroup(g.gid);
		        }
			}
		}
	};
	
	private boolean isRequesting = false;
	private void joinGroup(String gid) {

		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", gid);
		// The gid is posted to the group_chat_host apply path on the inherited executorService,
		// and results come back to this adapter's callback methods.
		String url = Define.group_chat_host + "/user/apply";
		executorService.execute(new LmbRequestRunabel(context, 1, url, 1,
				mapParams, this));
	}

	@Override
	public void onStart(int type) {
		// The loading dialog opened here is closed in both onSuccess and onFault.
		context.showLoadingDialog(context);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		try {
			// Dismissing and clearing the flag before parsing means a malformed response, whose
			// exception is caught below, still leaves the join button usable.
			context.dismissLoading(context);
			isRequesting = false;
			JSONObject obj = new JSONObject(result);
			context.showShortToast(obj.optString("msg"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only closes the dialog and re-enables joining, with no message to the
		// user.
		context.dismissLoading(context);
		isRequesting = false;
	}
}
