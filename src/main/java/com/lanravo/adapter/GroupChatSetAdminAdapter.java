/*
 * Lists group members for choosing administrators, showing nickname, avatar and an image marker on
 * rows whose role is "1". getView reuses a row's ViewHolder when Android passes a recycled view,
 * and it rebinds all three parts from the row map. getItem hands back that map so the caller can
 * read the chosen member's fields.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupChatSetAdminAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater myinflater;
	private Context context;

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
	public Object getItem(int arg0) {
		// Returns the row map itself, which holds the nickname, role and headicon keys and
		// anything else the caller stored.
		return al.get(arg0);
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
					R.layout.groupchat_set_admin_list_item, null);
			holder = new ViewHolder();
			holder.headIv = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.nicknameTv = (TextView) convertView.findViewById(R.id.nick_name);
			// Here role_tv is an ImageView marker rather than a text label.
			holder.roleTv = (ImageView) convertView.findViewById(R.id.role_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nicknameTv.setText(al.get(position).get("nickname").toString());
		// Only role "1" shows the marker; every other value, including "2", hides it.
		if(al.get(position).get("role").toString().equals("1")){
			holder.roleTv.setVisibility(View.VISIBLE);
		}else{
			holder.roleTv.setVisibility(View.GONE);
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
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nicknameTv;
		ImageView roleTv;
	}
}
