/*
 * Shows a list of fans, each with an avatar, badges, a nickname, a follow date and a follow button
 * whose icon and action depend on is_follow. getView reuses a ViewHolder per row and binds the
 * FansListInfo.FansInfo at that position. Follow and unfollow taps go to FocusAndFansController,
 * and row taps open the fan's profile. A history divider is shown above the first fan that is not
 * new. This is tracked by the hasHistoryItem field, which is reset whenever position 0 is bound,
 * so the result depends on rows being bound in order from the top.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class NewsNoticeFansAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private ArrayList<FansListInfo.FansInfo> mData = new ArrayList<FansListInfo.FansInfo>();
	/**
	 * Set once the divider has been placed during a pass from position 0; it is kept across
	 * getView calls rather than worked out from the data.
	 */
	private boolean hasHistoryItem = false;
	private FocusAndFansController mController;

	public NewsNoticeFansAdapter(Activity activity,
			FocusAndFansController controller, ArrayList<FansListInfo.FansInfo> data) {
		this.mActivity = activity;
		this.mController = controller;
		if (data != null) {
			mData = data;
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ViewHolder holder;
		if (convertView == null) {
			view = View.inflate(mActivity, R.layout.news_notice_fans_item, null);

			holder = new ViewHolder();
			holder.user_head_pic_img = (ImageView) view
					.findViewById(R.id.user_head_pic_img);
			holder.user_type_iv = (ImageView) view
					.findViewById(R.id.user_type_iv);
			holder.user_focus_img = (ImageView) view
					.findViewById(R.id.user_focus_img);
			holder.user_nickname_tv = (TextView) view
					.findViewById(R.id.user_nickname_tv);
			holder.user_level_iv = (ImageView) view
					.findViewById(R.id.user_level_iv);
			holder.user_state_tv = (TextView) view
					.findViewById(R.id.user_state_tv);
			holder.user_follow_date = (TextView) view
					.findViewById(R.id.user_follow_date);
			holder.history_tip_ll = (LinearLayout) view
					.findViewById(R.id.history_tip_ll);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}
		final FansListInfo.FansInfo fansInfo = mData.get(position);
		if (fansInfo != null) {
			// For example, is_new values [1, 1, 0, 0], bound in order from position 0, show the
			// divider only at position 2.
			if (position == 0) {
				hasHistoryItem = false;
			}
			if (!hasHistoryItem && "0".equals(fansInfo.is_new)) {
				hasHistoryItem = true;
				holder.history_tip_ll.setVisibility(View.VISIBLE);
			} else {
				holder.history_tip_ll.setVisibility(View.GONE);
			}
			imageLoader.displayImage(fansInfo.face200, holder.user_head_pic_img,roundedOptions);
			if (!StringUtils.isEmpty(fansInfo.identity_icon)) {
				holder.user_type_iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(fansInfo.identity_icon,
						holder.user_type_iv,roundedOptions);
			} else {
				holder.user_type_iv.setVisibility(View.GONE);
			}
			holder.user_nickname_tv.setText(fansInfo.nickname);
			if (!StringUtils.isEmpty(fansInfo.lvicon)) {
				holder.user_level_iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(fansInfo.lvicon, holder.user_level_iv, roundedOptions);
			} else {
				holder.user_level_iv.setVisibility(View.GONE);
			}
			holder.user_state_tv.setText(fansInfo.user_bbtype_describe);
			// is_follow "0" shows the follow icon, and a tap requests a follow; "1" and "2" show
			// the followed and mutual icons, and a tap cancels the follow; other values leave the
			// icon and listener as they were.
			if ("0".equals(fansInfo.is_follow)) {
				holder.user_focus_img
						.setImageResource(R.drawable.following_follower_lmb);
				holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored when there is no controller or the uid is empty.
						if (mController != null && !TextUtils.isEmpty(fansInfo.uid))
							mController.requestDoFocus(fansInfo.uid);
					}
				});
			} else if ("1".equals(fansInfo.is_follow)) {
				holder.user_focus_img
						.setImageResource(R.drawable.we_have_been_concerned_lmb);
				holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mController != null && !TextUtils.isEmpty(fansInfo.uid))
							mController.requestCancelFocus(fansInfo.uid);
					}
				});
			} else if ("2".equals(fansInfo.is_follow)) {
				holder.user_focus_img
						.setImageResource(R.drawable.mutual_concern_lmb);
				holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mController != null && !TextUtils.isEmpty(fansInfo.uid))
							mController.requestCancelFocus(fansInfo.uid);
					}
				});
			}

			// A row with an empty uid gets no click listener here.
			if (!TextUtils.isEmpty(fansInfo.uid)) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineActivity.startInstance(mActivity, fansInfo.uid);
					}
				});
			}

			// An empty follow_time hides the date view instead of showing it blank.
			if (!StringUtils.isEmpty(fansInfo.follow_time)) {
				holder.user_follow_date.setVisibility(View.VISIBLE);
				holder.user_follow_date.setText(fansInfo.follow_time);
			} else {
				holder.user_follow_date.setVisibility(View.GONE);
			}
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					return true;
				}
			}); 
		}
		return view;
	}

	static class ViewHolder {
		ImageView user_head_pic_img;
		ImageView user_type_iv;
		ImageView user_focus_img;
		TextView user_nickname_tv;
		ImageView user_level_iv;
		TextView user_state_tv;
		TextView user_follow_date;
		LinearLayout history_tip_ll;
	}
}
