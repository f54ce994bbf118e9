/*
 * Binds a list of group-chat entries to rows that show an icon, name, member count, description, a
 * role label, a visibility marker and a level badge. A row tap takes one of two paths, chosen by
 * whether flag was empty at construction: it either opens a dialog on the host activity or
 * launches the group chat screen. Icons and badges are fetched asynchronously through the
 * inherited imageLoader and set on the holder's views when loading completes. Rows are recycled
 * through a ViewHolder stored as the view tag.
 */
package com.lanravo.lib_share.adapter;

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
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.lib_share.MaMaHelp.GroupChatMy;
import com.lanravo.lib_share.R;

import java.util.ArrayList;

public class MyGroupChatAdapter extends BaseAdapter{

	private ArrayList<GroupChatMyParent> al;
	private Context context;
	private LayoutInflater myinflater;
	/**
	 * A non-empty flag switches row taps to dialog mode; a null or empty flag launches the chat
	 * activity instead.
	 */
	private String flag;
	/**
	 * Kept as a field, so its value carries over from one getView call to the next whenever a
	 * row's level matches none of 1 to 4.
	 */
	private String vipUrl = "";
	/**
	 * Host activity used for the finishing check and for showDialog.
	 */
	private Activity groupChatMy;
    /**
     * Holds the gid of the last row tapped in dialog mode; null until such a tap.
     */
    public String myGid;
    private int index;
	
	public MyGroupChatAdapter(Context context, ArrayList<GroupChatMyParent> al, String flag,GroupChatMy groupChatMy) {
		this.al=al;
		this.context=context;
		this.myinflater = LayoutInflater.from(context);
		this.flag = flag;
		this.groupChatMy = groupChatMy;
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
	public int getCount() {
		// Counts the caller's list itself, since the constructor keeps the reference rather than a
		// copy; al must be non-null.
		return al.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupChatMyParent groupChatMyParent = al.get(position);
		ViewHolder holder;
		// Inflates and caches child views only for a new row; recycled rows reuse the holder from
		// the tag.
		if(convertView == null){
			convertView = myinflater.inflate(R.layout.groupchat_list_item, null);
			holder = new ViewHolder();
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
			holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
			holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
			holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);
			holder.visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up and given a new listener on every call, so a recycled row's tap always refers
		// to the item now bound to it, not the one it first showed.
		holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
			holder.groupchatRl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(flag)) {
						// Skips the dialog if the host activity is already finishing; any
						// exception from showDialog is caught and printed.
						if (!groupChatMy.isFinishing()) {
							try {
								groupChatMy.showDialog(336);
								// myGid is updated only after showDialog returns without throwing.
								myGid = groupChatMyParent.gid;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						Intent intent = new Intent();
						intent.putExtra("gid", groupChatMyParent.gid);
						intent.putExtra("groupTitle", groupChatMyParent.grouptitle);
						intent.putExtra("flag", "GroupChatMy");
					    // NEW_TASK lets the activity start from the stored context even when that
					    // context is not an Activity.
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(context, intent);
														
					}
				}
			});
		
		holder.groupnameTv.setText(al.get(position).grouptitle);
		// For example, members "25" shows as "(25人)".
		holder.memberscountTv.setText("("+al.get(position).members+"人)");
		holder.descTv.setText(al.get(position).introduction);
		
		// The role label appears only on rows whose uid equals the current user's uid, with an
		// empty text when new_role is empty; uid must be non-null here.
		if (al.get(position).uid.equals(AppManagerWrapper.getInstance()
				.getAppManger().getUid(context))) {
			if (!TextUtils.isEmpty(al.get(position).new_role)) {
				holder.myBjTv.setText(al.get(position).new_role);
			}else{
				holder.myBjTv.setText("");
			}
			holder.myBjTv.setVisibility(View.VISIBLE);
		}else{
			holder.myBjTv.setVisibility(View.GONE);
		}
		String visible = al.get(position).visible;
		// Values other than "1" or "2" leave the marker with whatever visibility the recycled row
		// had.
		if (visible.equals("1")) {
			holder.visibleIv.setVisibility(View.GONE);
		}else if (visible.equals("2")) {
			holder.visibleIv.setVisibility(View.VISIBLE);
		}
		final ViewHolder viewHolder = holder;
		String imageUrl = al.get(position).groupicon;
		// A null or empty URL, or one equal to the bare host, shows the default group_head
		// drawable and skips loading.
		if(imageUrl != null && !"".equals(imageUrl) && !imageUrl.equals(BaseDefine.host)) {
                    viewHolder.groupImage.setTag(imageUrl);
                    imageLoader.loadImage(imageUrl, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap bm) {
                            super.onLoadingComplete(imageUri, view, bm);
                            // A null bitmap from the loader falls back to the default group_head
                            // drawable.
                            if(bm!=null)
                                viewHolder.groupImage.setImageBitmap(bm);
                            else
                                viewHolder.groupImage.setImageResource(R.drawable.group_head);
                        }
                    });

		} else {
                    viewHolder.groupImage.setTag(imageUrl);
                    viewHolder.groupImage.setImageResource(R.drawable.group_head);

		}
		// Levels 1 to 4 each pick a badge image URL; level must be non-null.
		String level = al.get(position).level;
		if (level.equals("1")) {
			vipUrl = "http://img5.app.example/images/comm/qlv1.png";
		}else if (level.equals("2")) {
			vipUrl = "http://img5.app.example/images/comm/qlv2.png";
		}else if (level.equals("3")) {
			vipUrl = "http://img5.app.example/images/comm/qlv3.png";
		}else if (level.equals("4")) {
			vipUrl = "http://img5.app.example/images/comm/qlv4.png";
		}
		
		// vipUrl starts empty, so no badge is loaded until some row with level 1 to 4 has been
		// bound.
		if(vipUrl != null && !"".equals(vipUrl) && !vipUrl.equals(BaseDefine.host)) {
                    viewHolder.vipIv.setTag(vipUrl);
                    imageLoader.loadImage(vipUrl, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap bm) {
                            super.onLoadingComplete(imageUri, view, bm);
                            if(bm!=null){
                                viewHolder.vipIv.setImageBitmap(bm);

                            }else{
                                viewHolder.groupImage.setImageResource(R.drawable.group_head);

                            }
                        }
                    });

		} else {
                    viewHolder.vipIv.setTag(vipUrl);
		}
		return convertView;
	}

	
	static class ViewHolder{
		LinearLayout groupchatRl;
		ImageView groupImage;
		TextView groupnameTv;
		TextView memberscountTv;
		TextView descTv;
		TextView myBjTv;
		ImageView vipIv;
		ImageView visibleIv;
	}

}
