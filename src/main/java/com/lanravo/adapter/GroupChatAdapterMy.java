/*
 * Binds a list of GroupChatMyParent records to rows of a group-chat list, one row per record, and
 * reuses inflated rows through a ViewHolder kept in each row's tag. Each getView call fills in the
 * title, the member count with a 人 suffix and the introduction. It also sets an owner badge when
 * the record's uid matches the logged-in uid, a private-group marker, the group icon and a level
 * icon. Both constructors store the same state and differ only in the type of hosting activity
 * they accept.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.MaMaHelp.GroupChatMy;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupChatMyParent;
import com.lanravo.mallLib.MaMaHelp.utils.FinalBitmap;

import java.util.ArrayList;

public class GroupChatAdapterMy extends android.widget.BaseAdapter {
	/**
	 * Holds whichever host activity was passed to a constructor; the shown code only stores it.
	 */
	private Activity groupChatMy;
	private Context context;
	/**
	 * Backing list shared with the caller rather than copied; getCount and getView read it
	 * directly by position.
	 */
	private ArrayList<GroupChatMyParent> al;
	private LayoutInflater myinflater;
	private FinalBitmap fb;
	/**来自哪里，转发，我的*/
	private String flag;
	private String vipUrl = "";// 群等级图标
	public String myGid;
	
	private int index;

	public GroupChatAdapterMy(Context context,
			ArrayList<GroupChatMyParent> al,String flag,GroupChatForwardActivity groupChatMy,FinalBitmap fb) {
		this.al = al;
		this.context = context;
		this.myinflater=LayoutInflater.from(context);
		this.flag = flag;
		this.groupChatMy=groupChatMy;
		this.fb=fb;
	}
	public GroupChatAdapterMy(Context context,
			ArrayList<GroupChatMyParent> al,String flag,GroupChatMy groupChatMy,FinalBitmap fb) {
		this.al = al;
		this.context = context;
		this.myinflater=LayoutInflater.from(context);
		this.flag = flag;
		this.groupChatMy=groupChatMy;
		this.fb=fb;
	}
	@Override
	public int getCount() {
		return al.size();

	}

	@Override
	public Object getItem(int arg0) {
		// Returns null, and getItemId returns 0, for every position, so row data is reached only
		// through the list itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so a row is inflated and its child
		// views are cached in a ViewHolder stored as the tag; otherwise the tag already holds the
		// holder from an earlier inflate.
		if (convertView == null) {
			convertView=myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
			holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);
			holder.visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
			
			holder.groupnameTv.setText(al.get(position).grouptitle);
			holder.memberscountTv.setText(al.get(position).members+"人");
			holder.descTv.setText(al.get(position).introduction);
				String adminUid = al.get(position).uid;
				// Both branches set visibility, so a recycled row never keeps the previous
				// record's owner badge.
				if(adminUid.equals(Login.getUid(context))){//我的聊天室布局
					holder.myBjTv.setVisibility(View.VISIBLE);
				}else{
					holder.myBjTv.setVisibility(View.GONE);
				}
				String visible = al.get(position).visible;
				//1:公开, 2:私有
				if(visible.equals("1")){
					holder.visibleIv.setVisibility(View.GONE);
				}else if(visible.equals("2")){
					holder.visibleIv.setVisibility(View.VISIBLE);
				}
			String picture = al.get(position).groupicon;
			// A null or empty icon address, or one equal to the bare host, shows the bundled
			// group_head image. Any other address is handed to FinalBitmap with group_head as both
			// fallback images. The tag is set to the address in both cases.
			if (picture == null || "".equals(picture) || picture.equals(Define.host)) {
				holder.groupImage.setTag(picture);
				holder.groupImage.setImageResource(R.drawable.group_head);
			} else {
				holder.groupImage.setTag(picture);
				fb.display(holder.groupImage, picture,R.drawable.group_head,R.drawable.group_head);
			}
			String level= al.get(position).level;
			
			// Levels 1 to 4 each select a fixed level-icon address.
			if(level.equals("1")){
				vipUrl="http://img.groupchat.example/images/comm/qlv1.png";
			}else if(level.equals("2")){
				vipUrl="http://img.groupchat.example/images/comm/qlv2.png";
			}else if(level.equals("3")){
				vipUrl="http://img.groupchat.example/images/comm/qlv3.png";
			}else if(level.equals("4")){
				vipUrl="http://img.groupchat.example/images/comm/qlv4.png";
			}
			if(vipUrl==null||"".equals(vipUrl)||vipUrl.equals(Define.host)){
				holder.vipIv.setTag(vipUrl);
			}else{
				holder.vipIv.setTag(vipUrl);
				// Uses the static display overload, which takes no fallback images.
				FinalBitmap.display(holder.vipIv,vipUrl);
			}
		return convertView;
	}

	class ViewHolder {
		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		ImageView vipIv;
		LinearLayout groupchatRl;
		/**管理员标记*/
		TextView myBjTv;
		/**私有标志*/
		ImageView visibleIv;
	}
}
