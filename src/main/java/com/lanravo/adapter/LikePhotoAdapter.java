/*
 * Shows the avatars of users who liked a post, one ImageView per Like. When the post has more than
 * four likes, the fourth cell becomes a more button. The like count and post id come from static
 * fields on FreshDetailActivity, read each time a row binds or is tapped. Tapping an avatar opens
 * that user's MineActivity, and tapping more opens LikePicListActivity for the post; both paths
 * record analytics.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.FreshDetailActivity;
import com.lanravo.MaMaHelp.LikePicListActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.domain.Like;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;

import java.util.ArrayList;

public class LikePhotoAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private Context mContext;
	private ArrayList<Like> likePersonalList;
	public static final int LIKE_PIC_MAX_SIZE = 4;

	public LikePhotoAdapter(Context mContext, ArrayList<Like> likePersonalList) {
		this.mContext = mContext;
		this.imageLoader = ImageLoader.getInstance();
		setLikeList(likePersonalList);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
	 * reference.
	 */
	private void setLikeList(ArrayList<Like> likePersonalList) {
		if (likePersonalList == null) {
			this.likePersonalList = new ArrayList<Like>();
		} else {
			this.likePersonalList = likePersonalList;
		}
	}

	@Override
	public int getCount() {
		return likePersonalList.size();
	}

	@Override
	public Like getItem(int position) {
		return likePersonalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.fresh_like_pic_items,
					null);
			vh = new ViewHolder();
			vh.ivPhoto = (ImageView) convertView.findViewById(com.lanravo.R.id.iv_photo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Like likeVo = likePersonalList.get(position);
		// For example, with likeNum 10 and four likes in the list, positions 0 to 2 load avatars
		// and position 3 shows the more picture. With likeNum 4, all four positions load avatars.
		if (position == 3 && FreshDetailActivity.likeNum > 4) { //超过4个，显示更多
			vh.ivPhoto.setImageResource(R.drawable.more_defualt);
		} else {
			imageLoader.displayImage(likeVo.face, vh.ivPhoto,
					OptionsManager.roundedOptions, null);
		}

		// position and likeVo are captured, while likeNum is read again at tap time, so the target
		// follows the count current at the click.
		vh.ivPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 3 && FreshDetailActivity.likeNum > 4) {
					//更多赞的人
					Intent intent = new Intent(mContext, LikePicListActivity.class);
					intent.putExtra("freshDetailId",
							FreshDetailActivity.freshDetailId);
					mContext.startActivity(intent);
					AnalyticsEvent.collectNewThingsDetail(mContext, "8");
				} else {
					MineActivity.startInstance(mContext, likeVo.uid, -1);
					AnalyticsEvent.collectNewThingsDetail(mContext, "7");
					AnalyticsEvent.collectGeRenZiLiaoData(mContext, "10");
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView ivPhoto;
	}
}
