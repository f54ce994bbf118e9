/*
 * Builds the rows of a group-chat list from maps keyed by title, members, introduction, icon,
 * level, gid and isJoin, and reuses row views through a ViewHolder stored as the view tag. Each
 * row shows the group name, a member count, a description, a group icon and a level badge, with
 * images loaded through the shared universal image loader. An icon that is empty or equals
 * BaseDefine.host is replaced by the bundled group_head drawable. Tapping a row opens the group
 * chat if isJoin is "1"; otherwise it starts the member-list screen as a new task.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BangHotGroupChatAdapter extends BaseAdapter {

	/**
	 * Backing rows, kept by reference, so changes the caller makes to this list show up once the
	 * adapter is notified.
	 */
	private ArrayList<HashMap<String, Object>> al;
	private LayoutInflater myinflater;
	private Context context;

	/**
	 * One loader is shared app-wide; the options below cache in memory and on disk and are used
	 * only for the level badge.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	// 加载图片选项
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public BangHotGroupChatAdapter(Context context,
			ArrayList<HashMap<String, Object>> al) {
		this.al = al;
		this.context = context;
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

	private static class ViewHolder {
		ImageView groupImage;
		TextView groupnameTv, memberscountTv, descTv;
		LinearLayout groupchatRl;
		ImageView vipIv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder, skin colours and injected skin, so this
		// setup runs only once for each inflated row.
		if (convertView == null) {
			convertView = myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();
			
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
			holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
			SkinUtil.setTextColor(holder.groupnameTv, "gray_2");
			SkinUtil.setTextColor(holder.memberscountTv, "gray_5");
			SkinUtil.setTextColor(holder.descTv, "gray_5");
			
			SkinUtil.injectSkin(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置群名
		holder.groupnameTv.setText(al.get(position).get("title").toString()); // 群组名称

		// 设置群成员人数
		holder.memberscountTv.setText(al.get(position).get("members") + "人"); // 群成员人数

		// 设置群描述
		holder.descTv.setText(al.get(position).get("introduction").toString());

		// 设置群图片
		String imgUrl = al.get(position).get("icon").toString();
		// The tag is set in both branches so a recycled ImageView always holds the current row's
		// URL, even when the default drawable is shown.
		if (imgUrl != null && !"".equals(imgUrl) && !imgUrl.equals(BaseDefine.host)) {
			holder.groupImage.setTag(imgUrl);
			imageLoader.displayImage(imgUrl, holder.groupImage, OptionsManager.roundedGroup_headOptions);
		} else {
			holder.groupImage.setTag(imgUrl);
			holder.groupImage.setImageResource(R.drawable.group_head);
		}
		
		// 群等级图标
		String grade = al.get(position).get("level").toString();
		// Levels "1" to "4" each pick a badge URL; any other level leaves vipUrl as the last value
		// assigned by an earlier row, starting from the empty string.
		if (grade.equals("1")) {
			vipUrl = "http://img5.groupapp.example/images/comm/qlv1.png";
		} else if (grade.equals("2")) {
			vipUrl = "http://img5.groupapp.example/images/comm/qlv2.png";
		} else if (grade.equals("3")) {
			vipUrl = "http://img5.groupapp.example/images/comm/qlv3.png";
		} else if (grade.equals("4")) {
			vipUrl = "http://img5.groupapp.example/images/comm/qlv4.png";
		}
		// 设置vip图片
		if (vipUrl != null && !"".equals(vipUrl)
				&& !vipUrl.equals(BaseDefine.host)) {
			holder.vipIv.setTag(vipUrl);
			imageLoader.displayImage(vipUrl, holder.vipIv, options);
		} else {
			holder.vipIv.setTag(vipUrl);
		}
		
		// The row map goes into the tag so the listener reads gid, isJoin and title at click time
		// from the view it receives.
		holder.groupchatRl.setTag(al.get(position));
		holder.groupchatRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = (HashMap<String, Object>) v
						.getTag();
				String gid = (String) map.get("gid");
				// Uses string equality, so only the String "1" counts as joined; an Integer 1 or a
				// missing key opens the member list instead.
				boolean isJoin = "1".equals(map.get("isJoin"));
				String title = (String) map.get("title");
				if (isJoin) {
					GroupChatActivity.startInstance(context, gid, title, "4");
					BaseTools.collectStringData(context, "10088"," | | |8| ");
				} else {
					//显示群成员列表
					Intent intent = new Intent();
					intent.setClass(context, GroupChatDetailMemberNew.class);
					intent.putExtra("gid", gid);
					intent.putExtra("flag", "BangHotGroupChatAdapter");
					// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
					// Context that is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * A single field shared by all getView calls on this adapter, not a separate value for each
	 * row.
	 */
	private String vipUrl = "";
}
