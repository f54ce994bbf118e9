/*
 * Lists group members with an avatar, a name and a role badge. In edit mode it shows a delete icon
 * on each member except the one whose role is "2". setISMamaEditeMode switches the mode and
 * redraws. A tap on the icon hands that row's member to OnManaDeleteListener. Which GroupMember
 * field supplies the avatar depends on whether the context is a LordTansferActivity.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.LordTansferActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.GroupMember;

import java.util.List;

public class LordTransferAdapter extends BaseAdapter {

	private List<GroupMember> mDatas;
	private Context mContext;
	private DisplayImageOptions mRoundedOptions;
	private OnManaDeleteListener mListener;
	/**
	 * Starts false, so delete icons stay hidden until edit mode is switched on.
	 */
	private boolean isEditMana = false;
	public LordTransferAdapter(Context context,
			List<GroupMember> contactedList, OnManaDeleteListener listener) {
		this.mContext = context;
		this.mDatas = contactedList;
		mRoundedOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_user_head_round)
				.showImageOnLoading(R.drawable.default_user_head_round)
				.showImageOnFail(R.drawable.default_user_head_round).build();
		this.mListener=listener;
	}

	public void setISMamaEditeMode(boolean isEdit) {
		this.isEditMana = isEdit;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.create_group_fans_item, null);
			holder = new Holder(convertView);
			// The delete icon image is set once, when the row is inflated; later binds only change
			// its visibility.
			holder.state_img.setImageResource(R.drawable.szgly_icon_sc_lmb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position == getCount() - 1) {
			holder.diviver1.setVisibility(View.GONE);
		} else {
			holder.diviver1.setVisibility(View.VISIBLE);
		}
		holder.state_img.setVisibility(isEditMana ? View.VISIBLE : View.GONE);
		final GroupMember data = (GroupMember) getItem(position);
		holder.nick_name.setText(data.nickname != null ? data.nickname : "");
		// headicon is used inside LordTansferActivity and face everywhere else, so the member data
		// must fill whichever field matches the hosting screen.
		if (mContext instanceof LordTansferActivity) {
			imageLoader
					.displayImage(data.headicon, holder.head_img, mRoundedOptions);

		} else {
			imageLoader
					.displayImage(data.face, holder.head_img, mRoundedOptions);

		}
		if ("2".equals(data.role)) { // 是群主
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("群主");
		} else if ("1".equals(data.role)) { // 是管理员
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("管理员");
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			holder.role_iv.setVisibility(View.INVISIBLE);
		}
		// This decides the icon's final visibility and overrides the earlier setting: hidden
		// outside edit mode and on the role "2" row.
		if(!this.isEditMana||"2".equals(data.role)){
			holder.state_img.setVisibility(View.GONE);
		}else{
			holder.state_img.setVisibility(View.VISIBLE);
		}
		// The click listener is attached only in edit mode. Outside it the icon is GONE, so a
		// listener left on a recycled row cannot be tapped.
		if(isEditMana){
			holder.state_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onManaDelete(data);
					}

				}
			});
		}
		return convertView;
	}

	private static class Holder {

		@ViewInject(R.id.divider)
		public View divider;

		@ViewInject(R.id.divider)
		public View diviver1;

		@ViewInject(R.id.head_img)
		public ImageView head_img;

		@ViewInject(R.id.state_img)
		public ImageView state_img;

		@ViewInject(R.id.nick_name)
		public TextView nick_name;

		@ViewInject(R.id.role_iv)
		public TextView role_iv;

		public Holder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}

	/**
	 * Receives the member whose delete icon was tapped; the adapter does not remove that member
	 * from its own list.
	 */
	public interface OnManaDeleteListener {
		public void onManaDelete(GroupMember data);
	}
}
