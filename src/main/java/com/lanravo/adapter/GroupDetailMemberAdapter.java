/*
 * Supplies the grid of group members on a group detail screen, built from a GroupDetail whose
 * member list, role and gid are read once in the constructor. After the real members, getCount
 * appends trailing action cells whose number depends on the role string, and getItem maps those
 * extra positions to the strings "邀请" and "移除". getView tells the cells apart by type and string
 * value to choose the icon, label and click target. Member cells open a user profile, the invite
 * cell opens the invite screen with capacity figures from the GroupDetail, and the remove cell
 * opens the member-removal screen.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.InviteFansToGroupActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.RemoveGroupMemberActivity;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.GroupDetail;
import com.lanravo.domain.GroupMember;

import java.util.List;

public class GroupDetailMemberAdapter extends BaseAdapter {

	private Activity mActivity;
	private DisplayImageOptions mRoundedOptions;
	private GroupDetail mGroupDetail;
	private List<GroupMember> mMemberList;
	private String role;
	private String mGid;

	public GroupDetailMemberAdapter(Activity activity, GroupDetail groupDetail) {

		mActivity = activity;

		// Every image state falls back to the same round default head, so a member with no
		// headicon still shows a placeholder.
		mRoundedOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_user_head_round)
				.showImageOnLoading(R.drawable.default_user_head_round)
				.showImageOnFail(R.drawable.default_user_head_round).build();

		mGroupDetail = groupDetail;
		// The list reference is kept, so edits to that list object are seen by getCount, but
		// reassigning group_members or role on the GroupDetail later is not.
		mMemberList = mGroupDetail.group_members;
		role = mGroupDetail.role;
		mGid = mGroupDetail.gid;
	}

	@Override
	public int getCount() {
		// Role "2" or "1" adds both the invite and the remove cell, "99999" adds none, and any
		// other value, including null, adds only the invite cell. For example, with 8 members and
		// role "1" the count is 10: positions 0–7 are members, 8 is invite and 9 is remove.
		if ("2".equals(role)||"1".equals(role))
			return mMemberList.size() + 2;

		else if ("99999".equals(role))
			return mMemberList.size();

		else
			return mMemberList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the member list never index it: exactly size maps to invite, anything
		// above maps to remove, which is only reachable when getCount added two extra cells.
		if (position < mMemberList.size()) {
			return mMemberList.get(position);

		} else if (position == mMemberList.size()) {
			return "邀请";

		} else {
			return "移除";
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so each branch below resets text, image and click listener, or a
		// reused view would keep a previous row's content.
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.group_detail_member_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		if (getItem(position) instanceof GroupMember) {

			final GroupMember data = (GroupMember) getItem(position);
			holder.nick_name.setText(data.nickname != null ? data.nickname : "");
			imageLoader.displayImage(data.headicon, holder.head_img,
					mRoundedOptions);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MineActivity.startInstance(mActivity,data.uid);
				}
			});

		} else if (getItem(position) instanceof String) {

			// The invite label and add icon are the default for any string item; the remove branch
			// below overwrites both.
			holder.nick_name.setText("邀请");
			holder.head_img.setImageResource(R.drawable.qxq_icon_add_lmb);
			if ("邀请".equals(getItem(position))) {

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// currentPerson is all minus members, so with all 500 and members 120 the
						// invite screen gets 380 together with the total 500, a private flag when
						// type is "私密群", and administrator true only for roles "2" or "1".
						int currentPerson = mGroupDetail.all
								- mGroupDetail.members;
						boolean administrator=("2".equals(role)||"1".equals(role))?true:false;
						InviteFansToGroupActivity.startInstanceForResult(
								mActivity, mGid, 15, currentPerson,
								mGroupDetail.all, "私密群".equals(mGroupDetail.type), administrator);
					}
				});

			} else {
				holder.head_img.setImageResource(R.drawable.qxq_icon_de_lmb);
				holder.nick_name.setText("移除");
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 移除群聊成员的页面
						RemoveGroupMemberActivity.startForResult(mActivity,
								mGid, 10);
					}
				});
			}
		}

		return convertView;
	}

	private static class Holder {
		@ViewInject(R.id.head_img)
		public ImageView head_img;
		@ViewInject(R.id.nick_name)
		public TextView nick_name;

		public Holder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}

}
