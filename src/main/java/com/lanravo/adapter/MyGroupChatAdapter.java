/*
 * Binds GroupChatMyParent entries to groupchat_list_item rows and handles taps in one of two
 * modes, chosen by flag. With a non-empty flag, a tap stores the row's gid in myGid and asks the
 * host activity to show dialog 336. With a null or empty flag, a tap starts GroupChatActivity for
 * that group. Each row shows the title, member count and introduction, an owner marker, a private
 * marker, the group icon and a level badge. The icon and badge are loaded through imageLoader
 * listeners that write into the captured holder.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.MaMaHelp.GroupChatMy;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupChatMyParent;

import java.util.ArrayList;

public class MyGroupChatAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getView; getItem returns null and getItemId returns 0 for
	 * every position, so callers must index this list themselves.
	 */
	private ArrayList<GroupChatMyParent> al;
	private LayoutInflater myinflater;
	private Context context;
	/**
	 * Holds the gid of the most recently tapped row in flag mode, and stays null until then.
	 */
	public  String myGid;
	private int index;
	/**
	 * Shared by all rows and reassigned only for levels "1" to "4", so any other level keeps the
	 * URL set for the previously bound row (empty before any).
	 */
	private String vipUrl="";
	private String flag;
	/**
	 * Typed as Activity so that either constructor's host fits; the click handler uses its
	 * isFinishing and showDialog.
	 */
	private Activity groupChatMy;
	public  MyGroupChatAdapter(Context context,ArrayList<GroupChatMyParent> al,String flag,GroupChatForwardActivity groupChatMy){
		this.al=al;
		this.context=context;
		myinflater = LayoutInflater.from(context);
		this.flag=flag;
		this.groupChatMy = groupChatMy;
	}
	
	/**
	 * Same as the other constructor except for the host type.
	 */
	public  MyGroupChatAdapter(Context context,ArrayList<GroupChatMyParent> al,String flag,GroupChatMy groupChatMy){
		this.al=al;
		this.context=context;
		myinflater = LayoutInflater.from(context);
		this.flag=flag;
		this.groupChatMy = groupChatMy;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupChatMyParent groupChatMyParent = al.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView=myinflater.inflate(R.layout.groupchat_list_item, null); 
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView
					.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView
					.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView
					.findViewById(R.id.group_desc_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
			holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);
			holder.visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up again on every bind, unlike the other holder views, and the listener is
		// replaced so that it captures this row's item.
		holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
		holder.groupchatRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(flag)){
					//点击文章，分享到哪一个群
					if (!groupChatMy.isFinishing()) {
						try{
							groupChatMy.showDialog(336);
							myGid = groupChatMyParent.gid;
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}else{
					Intent gintent = new Intent();
					gintent.setClass(context, GroupChatActivity.class);
					gintent.putExtra("gid", groupChatMyParent.gid);
					gintent.putExtra("groupTitle",
							groupChatMyParent.grouptitle);
					gintent.putExtra("flag", "GroupChatMy");
					// Needed because context is only a Context; starting an activity from a
					// non-Activity context requires a new task.
					gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(gintent);
				}
			}
		});
		
		
		holder.groupnameTv.setText(al.get(position).grouptitle);
		holder.memberscountTv.setText(al.get(position).members +"人");
		holder.descTv.setText(al.get(position).introduction);
		String adminUid =al.get(position).uid;
		// The owner marker is shown only when the row's uid equals the logged-in uid from
		// Login.getUid.
		if(adminUid.equals(Login.getUid(context))){// 当前用户是群主时显示标记
			holder.myBjTv.setVisibility(View.VISIBLE);
		}else{
			holder.myBjTv.setVisibility(View.GONE);
		}
		String visible=  al.get(position).visible;
		// Only "1" and "2" change the marker, so any other value leaves a recycled row's earlier
		// visibility as it was.
		if(visible.equals("1")){//1公开  2私密
			holder.visibleIv.setVisibility(View.GONE);
		}else if(visible.equals("2")){
			holder.visibleIv.setVisibility(View.VISIBLE);
		}
		String picture = al.get(position).groupicon;
		final ViewHolder holder1 = holder;
		// Empty, null or Define.host icon URLs skip loading and fall back to group_head.
		if (picture != null && !"".equals(picture) && !picture.equals(Define.host)) {
			holder.groupImage.setTag(picture);

			// loadImage hands the bitmap to the listener rather than to a view, and the listener
			// sets it on the holder captured at bind time.
			imageLoader.loadImage(picture, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					
					if (loadedImage != null) {
						holder1.groupImage.setImageBitmap(loadedImage);
					} else {
						holder1.groupImage.setImageResource(R.drawable.group_head);
					}
				}
			});
		} else {
			holder.groupImage.setTag(picture);
			holder.groupImage.setImageResource(R.drawable.group_head);
		}
		// For example, level "3" selects qlv3.png, which passes the check below and is loaded into
		// vipIv.
		String level =al.get(position).level;
		if(level.equals("1")){
		    vipUrl="http://img.group-app.example/images/comm/qlv1.png";
		}else if(level.equals("2")){
			vipUrl="http://img.group-app.example/images/comm/qlv2.png";
		}else if(level.equals("3")){
			vipUrl="http://img.group-app.example/images/comm/qlv3.png";
		}else if(level.equals("4")){
			vipUrl="http://img.group-app.example/images/comm/qlv4.png";
		}
		
		
		// Either branch tags vipIv with the current URL, so the tag always reflects the last URL
		// chosen.
		if (vipUrl != null && !"".equals(vipUrl) && !vipUrl.equals(Define.host)) {
			holder.vipIv.setTag(vipUrl);
			final ViewHolder holder2 = holder;
			imageLoader.loadImage(vipUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					
					if (loadedImage != null) {
						holder2.vipIv.setImageBitmap(loadedImage);
					} else {
						holder2.groupImage.setImageResource(R.drawable.group_head);
					}
				}
			});
		} else {
			holder.vipIv.setTag(vipUrl);
		}
		return convertView;
	}
	
	/**
	 * Every field is filled once at inflation except groupchatRl, which getView looks up again on
	 * each bind.
	 */
	static class ViewHolder {
		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		ImageView vipIv;
		TextView myBjTv;
		ImageView visibleIv;
		LinearLayout groupchatRl;
	}

	 
}
