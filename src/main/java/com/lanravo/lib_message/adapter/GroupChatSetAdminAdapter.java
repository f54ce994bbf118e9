/*
 * Lists group members with a nickname, an avatar, and an icon that is visible only for members
 * whose role is "1". Rows reuse a ViewHolder kept in the view tag, and avatars load asynchronously
 * through the inherited imageLoader, with a default head image for empty addresses or ones equal
 * to the bare host.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_message.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChatSetAdminAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myinflater;
	/**
	 * Each map needs non-null "nickname", "role" and "headicon" values, since getView calls
	 * toString on them.
	 */
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

	public GroupChatSetAdminAdapter(Context context,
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
		// Returns the row's map itself, so callers can read fields such as the member's id from
		// the clicked row.
		return al.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are inflated only when the list has none to recycle; recycled ones carry their
		// holder as the tag.
		if(null == convertView){
			convertView = myinflater.inflate(R.layout.groupchat_set_admin_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			viewHolder.roleTv = (ImageView) convertView.findViewById(R.id.role_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nicknameTv.setText(al.get(position).get("nickname").toString());
		// The icon is shown for role "1" only; every other role value hides it with GONE.
		if(al.get(position).get("role").toString().equals("1")){
			viewHolder.roleTv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.roleTv.setVisibility(View.GONE);
		}

		final String touxiang = al.get(position).get("headicon").toString();
		// An empty headicon, or one equal to BaseDefine.host, shows the default image without a
		// network request.
		if (null == touxiang || "".equals(touxiang) || touxiang.equals(BaseDefine.host)) {
			viewHolder.headIv.setTag(touxiang);
			viewHolder.headIv.setImageResource(R.drawable.default_user_head);
		} else {
			viewHolder.headIv.setTag(touxiang);
			imageLoader.loadImage(touxiang,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							// A null bitmap after loading also falls back to the default head
							// image.
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							if (null != loadedImage) {
								viewHolder.headIv.setImageBitmap(loadedImage);
							} else {
								viewHolder.headIv.setImageResource(R.drawable.default_user_head);
							}
						}
					});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		ImageView roleTv;
	}
}
