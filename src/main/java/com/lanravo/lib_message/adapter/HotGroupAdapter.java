/*
 * Lists groups with their title, member count, introduction, icon, optional theme icon and a join
 * button. Tapping a row opens the group's detail screen when not joined, or its chat when joined.
 * The join button posts an apply request for the group on the executor, with this adapter as the
 * callback. isRequesting blocks a second tap until onSuccess or onFault clears it. A successful
 * join with data.isjoin 1 sends an "action_modify_group_info" broadcast, and the server's msg is
 * always shown as a toast.
 */
package com.lanravo.lib_message.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The adapter is its own request callback, so onStart, onSuccess and onFault all refer to the join
 * request started in joinGroup.
 */
public class HotGroupAdapter extends BaseAdapter implements
		LmbRequestCallBack {
	private LayoutInflater myinflater;
	private ArrayList<GroupChatMyParent> groups;
	private LmbBaseActivity context;
	private String guid;
	private boolean mBusy = false;
	private int index;
	private String vipUrl = "";
	String flag = "";
	/**
	 * Set just before a join request is sent and cleared in onSuccess and onFault, so only one
	 * join runs at a time.
	 */
	private boolean isRequesting = false;

	/**
	 * The three constructors differ only in the optional value they store: none, flag, or mBusy.
	 */
	public HotGroupAdapter(LmbBaseActivity context,
			ArrayList<GroupChatMyParent> groups) {
		super();
		this.groups = groups;
		this.context = context;
		myinflater = LayoutInflater.from(context);
	}
	
	public HotGroupAdapter(LmbBaseActivity context,
			ArrayList<GroupChatMyParent> groups, String flag) {
		super();
		this.groups = groups;
		this.context = context;
		myinflater = LayoutInflater.from(context);
		this.flag = flag;
	}

	public HotGroupAdapter(LmbBaseActivity context,
			ArrayList<GroupChatMyParent> groups, boolean isBusy) {
		super();
		this.groups = groups;
		this.context = context;
		myinflater = LayoutInflater.from(context);
		this.mBusy = isBusy;
	}

	class ViewHolder {

		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		// 是否已经加入该群
		ImageView isinjoin;
		ImageView ivThemeIcon;// 群头像icon

	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = myinflater.inflate(
					R.layout.groupchat_seach_list_item_new, null);
			viewHolder = new ViewHolder();

			viewHolder.groupImage = (ImageView) convertView
					.findViewById(R.id.group_touXiang);
			viewHolder.groupnameTv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			viewHolder.memberscountTv = (TextView) convertView
					.findViewById(R.id.group_member_tv);
			viewHolder.descTv = (TextView) convertView
					.findViewById(R.id.group_desc_tv);
			viewHolder.isinjoin = (ImageView) convertView
					.findViewById(R.id.is_injoin_tv);
			viewHolder.ivThemeIcon = (ImageView) convertView.findViewById(R.id.iv_theme_icon);
			convertView.setTag(viewHolder);

			SkinUtil.setTextColor(viewHolder.groupnameTv, "gray_2");
            SkinUtil.setTextColor(viewHolder.memberscountTv, "gray_9");
            SkinUtil.setTextColor(viewHolder.descTv, "gray_9");
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because convertView may be a recycled row.
		GroupChatMyParent groupChatMyParent = groups.get(position);
		viewHolder.groupnameTv.setText(groupChatMyParent.grouptitle);
		viewHolder.memberscountTv
				.setText("(" + groupChatMyParent.members + "人)");
		viewHolder.descTv.setText(groupChatMyParent.introduction);
		String groupIcon = groupChatMyParent.groupicon;
		// An empty icon URL falls back to the skin's group head drawable.
		if (!TextUtils.isEmpty(groupIcon)) {
			imageLoader.displayImage(groupIcon, viewHolder.groupImage,
					OptionsManager.roundedGroup_headOptions);
		} else {
			viewHolder.groupImage.setImageDrawable(SkinUtil
					.getdrawableByName("group_head"));
		}
		
		//群头像icon
		if("1".equals(groupChatMyParent.theme_type)){
			if(!StringUtils.isEmpty(groupChatMyParent.theme_icon)){
				viewHolder.ivThemeIcon.setVisibility(View.VISIBLE);
				ImageLoaderNew.loadStringRes(viewHolder.ivThemeIcon, groupChatMyParent.theme_icon);
			}else{
				viewHolder.ivThemeIcon.setVisibility(View.GONE);
			}
			
		}else {
			viewHolder.ivThemeIcon.setVisibility(View.GONE);
		}

		// isjoin "0" shows the red, selected join button, preferring the skin drawable and falling
		// back to the bundled one. Any other value shows the gray, unselected one.
		if ("0".equals(groupChatMyParent.isjoin)) {
			if (SkinUtil.getdrawableByName("join_bang_bt_selector_red") != null) {
				viewHolder.isinjoin.setBackgroundDrawable(SkinUtil
						.getdrawableByName("join_bang_bt_selector_red"));
			} else {
				viewHolder.isinjoin
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.join_bang_bt_selector_red));
			}
			viewHolder.isinjoin.setSelected(true);
		} else {
			viewHolder.isinjoin.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.join_bang_bt_selector_gray));
			viewHolder.isinjoin.setSelected(false);
		}

		// Both listeners are shared across rows, so they read the group from the clicked view's
		// tag rather than from position.
		viewHolder.isinjoin.setTag(groupChatMyParent);
		viewHolder.isinjoin.setOnClickListener(onJoninClick);
		// A keyed tag is used because the plain tag of convertView already holds the ViewHolder.
		convertView.setTag(R.layout.groupchat_seach_list_item_new,
				groupChatMyParent);
		convertView.setOnClickListener(onItemClick);

		// Skin is injected on every bind, after the drawables above are set.
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	private View.OnClickListener onItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			GroupChatMyParent myParent = (GroupChatMyParent) clickedView
					.getTag(R.layout.groupchat_seach_list_item_new);
			// A group not yet joined opens the detail screen with request code 0 and logs the
			// "10089" analytics events. A joined group opens the chat.
			if("0".equals(myParent.isjoin)){
				GroupChatDetailMemberNew.startInstanceFroResult(context,
					 myParent.gid,0);
				BaseTools.collectStringData(context, "10089", " | | |2| ");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Moregroup", "2");
				AnalyticsEvent.collectData_V7(context, "10089", map);
			}else{
			GroupChatActivity.startInstance(context, myParent.gid, "", "4");
				BaseTools.collectStringData(context, "10088", " | | |5| ");
			}
		}
	};

	private View.OnClickListener onJoninClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A tourist login sends the user to login and leaves the flag false, so the next tap
			// can try again.
			if (!isRequesting) {
				if (AppManagerWrapper.getInstance().getAppManger()
						.isTouristLogin(context)) {
					isRequesting = false;
					AppManagerWrapper.getInstance().getAppManger()
							.startLogin(context, null);
				} else {
					isRequesting = true;
					GroupChatMyParent myParent = (GroupChatMyParent) view
							.getTag();
					joinGroup(myParent.gid);
				}
			}
		}
	};

	/**
	 * gid is kept in guid, but onSuccess reads the gid back from the request map it is given.
	 */
	private void joinGroup(String gid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("gid", gid);
		this.guid = gid;
		String url = BaseDefine.group_chat_host + "/user/apply";
		executorService.execute(new LmbRequestRunabel(context, 1, url, 1, map,
				this));
	}

	/**
	 * The loading dialog opened here is dismissed in onSuccess and onFault.
	 */
	@Override
	public void onStart(int threadId) {
		context.showLoadingDialog(context);
	}

	@Override
	public void onSuccess(int threadId, String url, Map<String, String> map,
			String content) {
		try {
			// The dialog is dismissed and the flag cleared before parsing, so a malformed response
			// still lets the user tap join again.
			context.dismissLoading(context);
			isRequesting = false;
			JSONObject j = new JSONObject(content);
			String ret = j.optString("ret");
			// Only ret "0" with data.isjoin equal to 1 sends the broadcast. Ret "4" and any other
			// code only show the toast.
			if ("0".equals(ret) || "4".equals(ret)) {
				if ("0".equals(ret)) {

					if (j.has("data")) {
						JSONObject dataObj = j.optJSONObject("data");
						if (dataObj.has("isjoin")) {
							int isjoinInt = dataObj.optInt("isjoin");
							if (isjoinInt == 1) {
								Intent intent = new Intent();
								intent.setAction("action_modify_group_info");
								intent.putExtra("isJoin", true);
								intent.putExtra("gid", map.get("gid"));
								context.sendBroadcast(intent);
							}
						}
					}
				}
			}
			// The server's msg is shown whatever ret was.
			context.showShortToast(j.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int threadId, String url, String content) {
		context.dismissLoading(context);
		isRequesting = false;
	}
}
