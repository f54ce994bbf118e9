/*
 * Shows user search results as rows with an avatar, optional verification icon, nickname with the
 * search keyword highlighted, level icon, city and a baby-stage line. The adapter works directly
 * on the list handed to its constructor. setKeyword changes the highlight used by later getView
 * calls. Tapping a row that has a uid opens that user's page through MineActivity.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * 搜索 — 用户列表
 */
public class UserListAdapter extends BaseAdapter {

	private Activity mActivity = null;
	private ArrayList<SearchResultInfo.UserInfo> mUserInfos = new ArrayList<>();
	private String mKeyword;

	public UserListAdapter(Activity activity, ArrayList<SearchResultInfo.UserInfo> userInfos, String keyword) {
		mActivity = activity;
		// The caller's list is kept by reference and replaces the empty list from the field
		// initializer, so later changes to it appear after notifyDataSetChanged. A null list gives
		// a count of zero.
		mUserInfos = userInfos;
		mKeyword = keyword;
	}

	@Override
	public int getCount() {
		return mUserInfos == null ? 0 : mUserInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserInfos == null ? null : mUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not refresh the list; rows show the new highlight only once the adapter is redrawn.
	 */
	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchResultInfo.UserInfo userInfo = mUserInfos.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.focus_and_fans_item, null);
			viewHolder = new ViewHolder();
			viewHolder.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
			viewHolder.user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
			viewHolder.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
			viewHolder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
			viewHolder.user_level_tv = (ImageView) convertView.findViewById(R.id.user_level_tv);
			viewHolder.user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
			viewHolder.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (userInfo != null) {

			imageLoader.displayImage(userInfo.face, viewHolder.user_head_pic_img, OptionsManager.roundedOptions);
			if (!StringUtils.isEmpty(userInfo.auth_icon)) {
				viewHolder.user_auth_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(userInfo.auth_icon, viewHolder.user_auth_img, OptionsManager.roundedOptions);
			} else {
				viewHolder.user_auth_img.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(userInfo.nickname)) {
				// The activity must be an LmbBaseActivity for the image-getter cast.
				// parseSpannableString is given the nickname, the keyword and the font_keyword and
				// font_gray_3 styles to build the styled text.
				SpannableStringBuilder ssb = BaseTools.parseSpannableString(null, userInfo.nickname, mActivity,
						((LmbBaseActivity) mActivity).getImageGetter(viewHolder.user_nickname_tv), mKeyword,
						com.lanravo.R.style.font_keyword, com.lanravo.R.style.font_gray_3);
				viewHolder.user_nickname_tv.setText(ssb);
			}
			// A missing level uses INVISIBLE so its space stays, unlike the auth icon, city and
			// state lines, which use GONE.
			if (userInfo.lv != null && !TextUtils.isEmpty(userInfo.lv)) {
				imageLoader.displayImage(userInfo.lv, viewHolder.user_level_tv, OptionsManager.optionsUserLv);
				viewHolder.user_level_tv.setVisibility(View.VISIBLE);
			}else {
				viewHolder.user_level_tv.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isEmpty(userInfo.city)) {
				viewHolder.user_location_tv.setVisibility(View.VISIBLE);
				viewHolder.user_location_tv.setText(userInfo.city);
			} else {
				viewHolder.user_location_tv.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(userInfo.bbbirthday)) {
				viewHolder.user_state_tv.setVisibility(View.VISIBLE);
				// The birthday string is parsed to a long, defaulting to 0L, and then formatted
				// according to bbtype.
				long time = (Long) Tools.parseSimpleObject(userInfo.bbbirthday, 0l);
				String bbtype = userInfo.bbtype;
				// A bbtype of 3 puts 宝宝 before the formatted baby age and 2 puts 怀孕 before the
				// formatted due-date text. The values 1, 4 and 0 show fixed labels, and any other
				// value leaves the line visible but empty.
				if (bbtype.equals("3")) {
					viewHolder.user_state_tv.setText("宝宝" + Tools.formatBaoBaoStampString(mActivity, time, false));
				} else if (bbtype.equals("2")) {
					viewHolder.user_state_tv.setText("怀孕" + Tools.formatYuChangStampString(mActivity, time, false));
				} else if (bbtype.equals("1")) {
					viewHolder.user_state_tv.setText("备孕中");
				} else if (bbtype.equals("4")) {
					viewHolder.user_state_tv.setText("未婚");
				} else if (bbtype.equals("0")) {
					viewHolder.user_state_tv.setText("待字闺中");
				} else {
					viewHolder.user_state_tv.setText("");
				}
			} else {
				viewHolder.user_state_tv.setVisibility(View.GONE);
			}
			// Rows without a uid get no click listener set here.
			if (!TextUtils.isEmpty(userInfo.uid)) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MineActivity.startInstance(mActivity, userInfo.uid, -1);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView user_head_pic_img, user_auth_img, user_focus_img, user_level_tv;
		TextView user_nickname_tv, user_location_tv, user_state_tv;
	}
}
