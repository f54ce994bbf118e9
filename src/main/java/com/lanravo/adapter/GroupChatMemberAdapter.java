/*
 * Shows group members as rows of nickname, role label and avatar, and opens MineActivity for a
 * member when their row is tapped. getView fills a recycled or newly inflated row from the row
 * map's uid, nickname, role and headicon keys. It also rebinds the click listener each time, so
 * the listener carries the uid of the row now shown.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChatMemberAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so changes to that list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater myinflater;
	private Context context;

	public GroupChatMemberAdapter(Context context,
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
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = myinflater.inflate(
					R.layout.groupchat_member_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			holder.roleTv = (TextView) convertView.findViewById(R.id.role_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nicknameTv.setText(al.get(position).get("nickname").toString());
		String role = al.get(position).get("role").toString();
		// Role "0" hides the label, and "1" and "2" show the administrator and group-owner labels
		// in different colours. Any other value leaves the recycled label as it was.
		if(role.equals("0")){
			holder.roleTv.setVisibility(View.GONE);
		}else if(role.equals("1")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.font_color6));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("管理员");
		}else if(role.equals("2")){
			holder.roleTv.setTextColor(context.getResources().getColor(R.color.pink));
			holder.roleTv.setVisibility(View.VISIBLE);
			holder.roleTv.setText("群主");
		}
		/*
		 * 头像设定*/
		String face = al.get(position).get("headicon").toString();
		// The avatar loads only for a non-empty address other than bare Define.host. Otherwise, or
		// when the loader returns a null bitmap, the default head is shown.
		if(face != null && !"".equals(face) && !face.equals(Define.host)){
			holder.headIv.setTag(face);
			imageLoader.loadImage(face, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage != null){
						holder.headIv.setImageBitmap(loadedImage);
					}else{
						holder.headIv.setImageResource(R.drawable.default_user_head);
					}
				}
			});
		}else{
			holder.headIv.setTag(face);
			holder.headIv.setImageResource(R.drawable.default_user_head);
		}
		// Captured per bind so the listener below carries this row's uid, not the uid of the row
		// the view showed before.
		final String uid = al.get(position).get("uid").toString();
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MineActivity.class);
				intent.putExtra("uid", uid);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		TextView roleTv;
	}
}
