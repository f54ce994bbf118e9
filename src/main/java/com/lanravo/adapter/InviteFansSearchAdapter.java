/*
 * Shows a flat list of search results with a name, an avatar and a marker for people already in
 * the group. The adapter owns its list and copies entries in through changeFansList, so later
 * changes to the caller's list are not seen until it is passed in again. clearDatas empties the
 * list and redraws. Rows get no click handling here.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.ContactedOrFans;

import java.util.ArrayList;
import java.util.List;

public class InviteFansSearchAdapter extends BaseAdapter {

	private List<ContactedOrFans> mFansList = new ArrayList<ContactedOrFans>();
	private Context mContext;
	private DisplayImageOptions mRoundedOptions;

	public InviteFansSearchAdapter(Context context) {
		this.mContext = context;
		mRoundedOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_user_head_round)
				.showImageOnLoading(R.drawable.default_user_head_round)
				.showImageOnFail(R.drawable.default_user_head_round).build();
	}
	public void clearDatas(){
		mFansList.clear();
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the contents of the owned list in the given order rather than swapping the
	 * reference, then redraws once.
	 */
	public void changeFansList(List<ContactedOrFans> fansList){
		mFansList.clear();
		for(ContactedOrFans fans:fansList){
			this.mFansList.add(fans);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mFansList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFansList.get(position);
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

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (getItem(position) instanceof ContactedOrFans) {
			final ContactedOrFans data = (ContactedOrFans) getItem(position);
			holder.nick_name.setText(data.nickname != null ? data.nickname : "");
			System.out.println("data.face---"+data.face);
			// The image is requested on every bind, with no tag check against the URL already
			// shown.
			imageLoader
					.displayImage(data.face, holder.head_img, mRoundedOptions);
			// The marker is shown only for group members and hidden otherwise, so a recycled row
			// never keeps it.
			if("1".equals(data.is_in_group)){
				holder.state_img.setVisibility(View.VISIBLE);
				holder.state_img
				.setImageResource(R.drawable.yccy_icon_wxz_lmb);
			}else{
				holder.state_img
				.setVisibility(View.GONE);
			}
			// Reset to visible for recycled rows, then hidden only on the last row.
			holder.divider.setVisibility(View.VISIBLE);
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	private static class Holder {

		@ViewInject(R.id.divider)
		public View divider;

		@ViewInject(R.id.head_img)
		public ImageView head_img;

		@ViewInject(R.id.state_img)
		public ImageView state_img;

		@ViewInject(R.id.nick_name)
		public TextView nick_name;

		public Holder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}
}
