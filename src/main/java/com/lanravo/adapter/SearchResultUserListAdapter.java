/*
 * Lists user search results, filling recycled rows with avatar, auth badge, a nickname with the
 * keyword highlighted, level icon, city and baby status. getView binds each row from mUserInfos
 * and hides views whose field is empty. It attaches a click handler only when the user has a uid.
 * A click opens an expert page or a user page, chosen by auth_type, and then logs the click.
 * Exposure is logged on every bind, and the host activity must be a SearchOverallAct because the
 * nickname highlight casts it.
 */
package com.lanravo.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.UserInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultUserListAdapter extends SearchBaseResultAdapter {

	private ArrayList<UserInfo> mUserInfos = new ArrayList<SearchResultAllData.UserInfo>();
	private LmbBaseActivity mActivity = null;

	public SearchResultUserListAdapter(LmbBaseActivity activity) {
		this.mActivity = activity;
	}

	public void addData(ArrayList<UserInfo> list) {
		// Null or empty input is ignored with no refresh; anything else is appended.
		if (list == null || list.isEmpty()) {
			return;
		} else {
			mUserInfos.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clearAllData() {
		// The users are cleared before the base class resets its state.
		mUserInfos.clear();
		super.clearAllData();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Skin colors and the background are applied once, in the ViewHolder constructor, when a
		// row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.search_result_user_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfo userinfo = mUserInfos.get(position);
		// A null entry skips all binding, the click handler and the exposure log.
		if (userinfo != null) {
			ImageLoader.getInstance().displayImage(userinfo.face, holder.user_head_pic_img,
					OptionsManager.roundedOptions);
			// The auth badge shows only when auth_icon is non-empty, and it uses the same rounded
			// options as the avatar.
			if (!TextUtil.isEmpty(userinfo.auth_icon)) {
				holder.user_auth_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userinfo.auth_icon, holder.user_auth_img,
						OptionsManager.roundedOptions);
			} else {
				holder.user_auth_img.setVisibility(View.GONE);
			}
			if (!TextUtil.isEmpty(userinfo.nickname)) {
				int searchKeyTextAppearance;
				// Only the keyword highlight style depends on the client flag; the rest of the
				// nickname uses font_gray_3.
				if (BaseDefine.isClientFlag("lmbang")) {
					searchKeyTextAppearance = R.style.font_keyword;
				} else {
					searchKeyTextAppearance = R.style.preg_font_keyword;
				}
				SpannableStringBuilder title = BaseTools.parseSpannableString(null, userinfo.nickname, mActivity, mActivity.getImageGetter(holder.user_nickname_tv),
						((SearchOverallAct)mActivity).mKeyword, searchKeyTextAppearance, R.style.font_gray_3);
				holder.user_nickname_tv.setText(title);
			}
			// An empty lv makes the level icon INVISIBLE rather than GONE, so it keeps its space
			// in the layout.
			if (userinfo != null && (!TextUtils.isEmpty(userinfo.lv))) {
				BaseTools.displyLvIcon(mActivity, userinfo.lv, holder.user_level_tv);
				holder.user_level_tv.setVisibility(View.VISIBLE);
			} else {
				holder.user_level_tv.setVisibility(View.INVISIBLE);
			}
			if (!TextUtil.isEmpty(userinfo.city)) {
				holder.user_location_tv.setVisibility(View.VISIBLE);
				holder.user_location_tv.setText(userinfo.city);
			} else {
				holder.user_location_tv.setVisibility(View.GONE);
			}
			//此处是宝宝生日，
			if (!TextUtil.isEmpty(userinfo.bbbirthday)) {
				holder.user_state_tv.setVisibility(View.VISIBLE);
				holder.user_state_tv.setText(userinfo.birth_desc + "");
			} else {
				holder.user_state_tv.setVisibility(View.GONE);
			}
			// is_bbaby 1 puts the more_baby drawable at the end of the state text, taken from the
			// skin when available and from the app resource otherwise. setBounds is required
			// because setCompoundDrawables uses the bounds exactly as given. Any other value
			// removes a drawable left from a recycled row.
			if(1==userinfo.is_bbaby){
				Drawable drawable = SkinUtil.getdrawableByName("more_baby");
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.user_state_tv.setCompoundDrawables(null,null, drawable, null);
				} else {
					drawable = mActivity.getResources().getDrawable(R.drawable.more_baby);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holder.user_state_tv.setCompoundDrawables(null,null, drawable, null);
				}
			}else{
				holder.user_state_tv.setCompoundDrawables(null,null, null, null);
			}

			if (!TextUtils.isEmpty(userinfo.uid)) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // The user is looked up by position at click time. auth_type "2" opens the
                        // expert index with "-1"; everyone else opens the user page with 11.
                        if ("2".equals(mUserInfos.get(position).auth_type)) {
                            AppManagerWrapper.getInstance().getAppManger()
									.startExpertIndexActivity(mActivity,mUserInfos.get(position).uid,"-1");
                        } else {
                            AppManagerWrapper.getInstance().getAppManger()
									.startUserActivity(mActivity,null,mUserInfos.get(position).uid,11);
                        }
						BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "10", " | | |10| ");
						String param5 = SearchDefine.getCollectParam5(2, userinfo.uid);
						collectClickData(mActivity, 2, position, param5);

					}
				});
			}
			// An exposure with type 2 is logged on every bind, even when uid is empty and no click
			// handler was attached.
			String param5 = SearchDefine.getCollectParam5(2, userinfo.uid);
			collectShowPositionData(mActivity, 2, position, param5);
		}

		return convertView;
	}

	/**
	 * Looks up the row views once per inflated row and applies the skin colors and the
	 * pressed-state background there.
	 */
	private class ViewHolder {
		ImageView user_head_pic_img;
		ImageView user_auth_img;
		ImageView user_focus_img;
		TextView user_nickname_tv;
		ImageView user_level_tv;
		TextView user_location_tv;
		TextView user_state_tv;

		public ViewHolder(View convertView) {
			user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
			user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
			user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
			user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
			user_level_tv = (ImageView) convertView.findViewById(R.id.user_level_tv);
			user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
			user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
			SkinUtil.setTextColor(user_nickname_tv, "gray_2");
			SkinUtil.setTextColor(user_location_tv, "gray_5");
			SkinUtil.setTextColor(user_state_tv, "gray_5");
			SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
			SkinUtil.injectSkin(convertView);
		}
	}
}
