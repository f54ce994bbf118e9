/*
 * Shows the avatars of selected followed users, one image per ContactedOrFans entry. getView
 * caches the ImageView in the row's tag and stores the last loaded face URL in the image's own
 * tag, so rebinding a row to the same URL skips a reload.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.ContactedOrFans;

import java.util.List;

/***
 * 已关注用户头像列表
 */
public class FansSelectedAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContactedOrFans> mContactedList;
	private DisplayImageOptions mRoundedOptions = null;

	public FansSelectedAdapter(Context mContext, List<ContactedOrFans> goodsList) {
		super();
		this.mContext = mContext;
		this.mContactedList = goodsList;

		// The same round placeholder appears while loading, on failure and for an empty URL;
		// images are cached in memory and on disk.
		mRoundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_user_head_round)
				.showImageOnLoading(R.drawable.default_user_head_round)
				.showImageOnFail(R.drawable.default_user_head_round).build();

	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
		return mContactedList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView img = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.selected_fanse_item, null);
			img = (ImageView) convertView.findViewById(R.id.head_img);
			// The row's tag holds the ImageView itself rather than a holder object.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// 头像地址未变时不重新加载
		if (img.getTag() == null
				|| !img.getTag().equals(mContactedList.get(position).face)) {
			imageLoader.displayImage(mContactedList.get(position).face, img,
					mRoundedOptions);
			// The URL is recorded once the load has started; a null face leaves the tag null, so
			// such rows reload on every bind.
			img.setTag(mContactedList.get(position).face);
		}

		return convertView;
	}
}
