/*
 * Turns a list of search-result users into item views, each showing an avatar, an optional badge
 * and the nickname with the current keyword styled apart from the rest. An entry whose uid is the
 * literal "<更多>" becomes a "more" button that opens UserListActivity with the keyword. Ordinary
 * entries open MineActivity for their uid. mKeyword is read at bind time and again at click time,
 * so setKeyword takes effect on the next getView call and on later "more" clicks. The Activity
 * passed in must be a BaseActivity, because getView casts it to get an image getter.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.UserListActivity;
import com.lanravo.MaMaHelp.model.SearchResultInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class PersonShowAdapter extends BaseAdapter {

	private ArrayList<SearchResultInfo.UserInfo> mUserInfos;
	private Activity mActivity;
	private String mKeyword;

	public PersonShowAdapter(Activity activity,
			ArrayList<SearchResultInfo.UserInfo> userInfos, String keyword) {
		mActivity = activity;
		mUserInfos = userInfos;
		mKeyword = keyword;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getView indexes mUserInfos without a null check, so it is
		// only reached when the count is above zero.
		return mUserInfos == null ? 0 : mUserInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserInfos == null ? null : mUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mUserInfos == null ? 0 : position;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row inflates the layout once and caches its three views in a ViewHolder tag;
		// recycled rows just read that tag back.
		if (convertView == null) {
			view = View.inflate(mActivity, R.layout.person_show_item, null);
			holder = new ViewHolder();
			holder.person_iv = (ImageView) view.findViewById(R.id.person_iv);
			holder.person_type_iv = (ImageView) view
					.findViewById(R.id.person_type_iv);
			holder.person_tv = (TextView) view.findViewById(R.id.person_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final SearchResultInfo.UserInfo userInfo = mUserInfos.get(position);
		// A null entry is not bound, so the returned view keeps whatever a recycled row last
		// showed.
		if (userInfo != null) {
			// Calling equals on the constant keeps a null uid from throwing; that entry then falls
			// through to the ordinary branch.
			if ("<更多>".equals(userInfo.uid)) {
				//显示“更多”
				holder.person_iv.setImageResource(R.drawable.btn_more_normal);
				holder.person_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//更多 跳转 认证栏目搜索用户列表页面,并把关键字传过去
						UserListActivity.startInstance(mActivity, mKeyword);
						Tools.dataStatV7(mActivity, "10062", "Search_Results_To", "1", " | | |1| ");
					}
				});
				holder.person_tv.setText("更多");
			} else {
				// 显示头像
				imageLoader.displayImage(userInfo.face, holder.person_iv, roundedOptions);
				// An empty auth_icon hides the badge with GONE, so it takes no space; otherwise
				// the badge is shown and loaded.
				if (!StringUtils.isEmpty(userInfo.auth_icon)) {
					holder.person_type_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(userInfo.auth_icon, holder.person_type_iv, roundedOptions);
				} else {
					holder.person_type_iv.setVisibility(View.GONE);
				}
				// 进入到个人主页  
				if (!StringUtils.isEmpty(userInfo.uid)) {
					holder.person_iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//跳转进入到个人主页 
							MineActivity.startInstance(mActivity, userInfo.uid);
							Tools.dataStatV7(mActivity, "10062", "Search_Results_To", "2", " | | |2| ");
						}
					});
				}
				// The nickname text comes from Tools.parseSpannableString, given the keyword with
				// R.style.font_keyword and R.style.font_gray_3. The cast to BaseActivity throws
				// ClassCastException if the adapter was built with another Activity type.
				SpannableStringBuilder ssb = Tools.parseSpannableString(null,
						userInfo.nickname, mActivity,
						((BaseActivity) mActivity).getImageGetter(holder.person_tv),
						mKeyword, R.style.font_keyword, R.style.font_gray_3);
				holder.person_tv.setText(ssb);
			}
		}
		return view;
	}

	static class ViewHolder {
		ImageView person_iv;
		ImageView person_type_iv;
		TextView person_tv;
	}
}
