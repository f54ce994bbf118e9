/*
 * Lists group members with an avatar, nickname, role label and selection marker, so that some can
 * be picked for removal. Selection is stored on each GroupMember's isSelected field. checkSelected
 * flips that field, notifies the OnDataSelectedChangeListener2 and redraws. checkSelectable
 * decides which members may be picked: never the current user's own entry, never role "2", and
 * never a role "1" member when the current user's entry is also role "1". With a null listener the
 * rows are display-only: selectable rows hide the marker and no click handlers are attached.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.GroupMember;

import java.util.List;

public class RemoveGroupMemberAdapter extends BaseAdapter{
	private Context mContext;
	private List<GroupMember> mDatas;
	private OnDataSelectedChangeListener2 mListener;
	
	/**我自己*/
	private GroupMember mMyself;
	/**
	 * Round avatars use default_user_head_round for an empty URI, while loading and on failure,
	 * and they are cached both in memory and on disk.
	 */
	private DisplayImageOptions mRoundedOptions;
	
	
	public RemoveGroupMemberAdapter(Context context,List<GroupMember> contactedList,OnDataSelectedChangeListener2 listener) {
		mContext = context;
		mDatas = contactedList;
		mListener = listener;
		mRoundedOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.default_user_head_round)
		.showImageOnLoading(R.drawable.default_user_head_round)
		.showImageOnFail(R.drawable.default_user_head_round)
		.build();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.create_group_fans_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final GroupMember data = getItem(position);
		// A null nickname is shown as an empty string, so a recycled row does not keep the
		// previous member's name.
		holder.nick_name.setText(data.nickname!= null ? data.nickname : "");
		// The URL last loaded is kept as the ImageView's tag, so a recycled row showing the same
		// headicon skips the reload. A different URL, or a first use with no tag, loads and
		// records the new one.
		if(holder.head_img.getTag() == null || !holder.head_img.getTag().equals(data.headicon)){
			imageLoader.displayImage(data.headicon,holder.head_img,mRoundedOptions);
			holder.head_img.setTag(data.headicon);
		}
		holder.state_img.setImageResource(data.isSelected ? R.drawable.fans_selected : R.drawable.fans_unselected);
		boolean isCanSelect = checkSelectable(data);
		// A non-selectable member always shows the disabled marker, overriding the
		// selected/unselected image set just above.
		if(!isCanSelect) {
			holder.state_img.setVisibility(View.VISIBLE);
			holder.state_img.setImageResource(R.drawable.fans_selected_disable);
		}else if(mListener == null) {
			holder.state_img.setVisibility(View.GONE);
		}	
		
		if("2".equals(data.role)){//群主标签
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("群主");
		}else if("1".equals(data.role)){//管理员标签
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("管理员");
		}else{
			// INVISIBLE rather than GONE keeps the label's space, so nicknames line up whether or
			// not a role is shown.
			holder.role_iv.setVisibility(View.INVISIBLE);
		}
		
		if(mListener != null){
			// Non-selectable rows get a null listener. This clears any handler a recycled row
			// carried over from a selectable member.
			convertView.setOnClickListener(isCanSelect ? new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkSelected(data);
				}
			}: null);
		}
		return convertView;
	}
	
	public boolean checkSelectable(GroupMember data){
		// The current user's entry is found once by matching Login.uid and then cached. If no
		// match exists, mMyself stays null, the search repeats on later calls, and the admin rule
		// is skipped. Every member's uid must be non-null for this loop.
		if(mMyself == null){
			for (GroupMember gm : mDatas) {
				if(gm.uid.equals(Login.uid)){
					mMyself = gm;
					break;
				}
			}
		}
		boolean isSelectable = true;
		// Login.uid must be non-null here. The checks run in order, so the first rule that matches
		// decides the result.
		if(Login.uid.equals(data.uid)){//自己的卡片不能被删除
			isSelectable = false;
		}else if("2".equals(data.role)) {// 群主不能被删除
			isSelectable = false;
		}else if(mMyself != null && "1".equals(data.role) && "1".equals(mMyself.role)){// 管理员不能删除自己地位是管理员的用户
			isSelectable = false;
		}
		return isSelectable;
	}
	
	/**
	 * 切换指定成员的选中状态
	 * @param data
	 */
	public void checkSelected(GroupMember data){
		// The listener is told about each change before the redraw, so the listener's own state is
		// current when rows rebind.
		if(data.isSelected){
			data.isSelected = false;
			if(mListener != null)
				mListener.onDataDeSelected(data);
		}else{
			data.isSelected = true;
			if(mListener != null)
				mListener.onDataSelected(data);
		}
		notifyDataSetChanged();
	}

	private static class Holder{
		@ViewInject(R.id.head_img)
		public ImageView head_img;
		
		@ViewInject(R.id.state_img)
		public ImageView state_img;
		
		@ViewInject(R.id.nick_name)
		public TextView nick_name;
		
		@ViewInject(R.id.divider)
		public View divider;
		
		@ViewInject(R.id.role_iv)
		public TextView role_iv;
		
		public Holder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}
	
	/**
	 * 成员选中状态变化的回调
	 */
	public static interface OnDataSelectedChangeListener2{
		/**
		 * The returned boolean is not read by checkSelected, which selects the member whatever
		 * this returns.
		 */
		public boolean onDataSelected(GroupMember data);
		public void onDataDeSelected(GroupMember data);
	}
}
