/*
 * Lists group members with an avatar, an optional level badge, an emoji-aware nickname, baby info,
 * a fan count and a role label. The activity passed in both inflates rows and renders nicknames
 * through its setEmojiTextView. The member list is held by reference, so each getView reads its
 * current contents. Each row's view lookups are done once at inflation and cached in a Holder
 * stored as the row's tag.
 */
package com.lanravo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupMember;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<GroupMember> mGroupMemberList;
	private DisplayImageOptions mRoundedOptions;

	public GroupMemberAdapter(BaseActivity context,
			List<GroupMember> groupMemberList) {
		mContext = context;
		mGroupMemberList = groupMemberList;

		// Empty, loading and failed avatars all show the round default head.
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
		return mGroupMemberList.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return mGroupMemberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_member_item, null);
			holder = new Holder();
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.lvImageView = (ImageView) convertView.findViewById(R.id.lv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.roleText = (TextView) convertView
					.findViewById(R.id.role_iv);
			holder.birthText = (TextView) convertView
					.findViewById(R.id.bbStateText);
			holder.fansText = (TextView) convertView
					.findViewById(R.id.fansText);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		GroupMember groupMember = getItem(position);
		// Setting the default head before the asynchronous load keeps a recycled row from briefly
		// showing the previous member's avatar.
		holder.headImageView.setImageResource(R.drawable.default_user_head_round);
		imageLoader
				.displayImage(groupMember.headicon, holder.headImageView,mRoundedOptions);

		// The badge shows only for a non-empty lvicon; INVISIBLE rather than GONE keeps its space
		// so rows stay aligned, and it also hides a badge left on a recycled row.
		if(null!=groupMember.lvicon&&!TextUtils.isEmpty(groupMember.lvicon)){
			imageLoader.displayImage(groupMember.lvicon, holder.lvImageView);
			holder.lvImageView.setVisibility(View.VISIBLE);
		} else {
			holder.lvImageView.setVisibility(View.INVISIBLE);
		}
		mContext.setEmojiTextView(holder.nameText, groupMember.nickname);
		holder.birthText.setText(groupMember.babyinfo);
		// The fan count is concatenated as text, so fansnum 42 displays as "42 粉丝".
		holder.fansText.setText(groupMember.fansnum + " 粉丝");

		// Role "2" is labelled 群主 and "1" 管理员; any other value, including null, hides the label so
		// a recycled row doesn't keep an old role.
		if ("2".equals(groupMember.role)) {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText("群主");
		} else if ("1".equals(groupMember.role)) {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText("管理员");
		} else {
			holder.roleText.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private static class Holder {
		ImageView headImageView;
		ImageView lvImageView;
		TextView nameText;
		TextView roleText;
		TextView birthText;
		TextView fansText;

	}

}
