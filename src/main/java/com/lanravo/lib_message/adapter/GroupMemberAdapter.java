/*
 * Binds each GroupMember to a list row showing the avatar, level icon, nickname, baby info, fan
 * count and a role badge. Skin text colours and skin injection run only when a row is first
 * inflated. Recycled rows take the cached Holder from the view tag. Every optional element is set
 * in both branches, so a reused row never shows the previous member's values.
 */
package com.lanravo.lib_message.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter{
	private LmbBaseActivity mContext;
	private List<GroupMember> mGroupMemberList;
	public GroupMemberAdapter(LmbBaseActivity context, List<GroupMember> groupMemberList) {
		mContext = context;
		mGroupMemberList = groupMemberList;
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
		Holder holder;
		// Skin colours are applied only at inflation because a recycled row keeps them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_member_item, null);
			holder = new Holder();
			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_img);
			holder.lvImageView = (ImageView) convertView.findViewById(R.id.lv);
			holder.nameText = (TextView) convertView.findViewById(R.id.nick_name);
			holder.roleText = (TextView) convertView.findViewById(R.id.role_iv);
			holder.birthText = (TextView) convertView.findViewById(R.id.bbStateText);
			holder.fansText = (TextView) convertView.findViewById(R.id.fansText);
			convertView.setTag(holder);
			SkinUtil.setTextColor(holder.nameText, "gray_2");
			SkinUtil.setTextColor(holder.birthText, "gray_9");
			SkinUtil.setTextColor(holder.fansText, "gray_9");
			SkinUtil.injectSkin(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GroupMember member = getItem(position);
		// An empty head URL falls back to the skin's round default head instead of leaving the
		// recycled row's old image.
		if (!TextUtils.isEmpty(member.headicon)) {
			imageLoader.displayImage(member.headicon, holder.headImageView, OptionsManager.roundedOptions);
		} else {
			holder.headImageView.setImageDrawable(SkinUtil.getdrawableByName("default_user_head_round"));
		}
		// INVISIBLE rather than GONE keeps the level icon's space, so the row layout does not
		// shift between members.
		if (member.lvicon != null && !TextUtils.isEmpty(member.lvicon)) {
			imageLoader.displayImage(member.lvicon, holder.lvImageView, OptionsManager.optionsUserLv);
			holder.lvImageView.setVisibility(View.VISIBLE);
		} else {
			holder.lvImageView.setVisibility(View.INVISIBLE);
		}
		
		// The nickname goes through the activity's emoji-aware setter rather than a plain setText.
		mContext.setEmojiTextView(holder.nameText, member.nickname);
		holder.birthText.setText(member.babyinfo);
		
		// The baby icon prefers the skin's drawable and falls back to the bundled resource.
		// setBounds is required because setCompoundDrawables draws a drawable at its own bounds,
		// and the bounds here are its minimum size.
		if ("1".equals(member.is_bbaby)) {
			Drawable drawable = SkinUtil.getdrawableByName("more_baby");
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.birthText.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.more_baby);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				holder.birthText.setCompoundDrawables(null, null, drawable2, null);
			}
			
		} else {
			// Clearing the drawables stops a recycled row from keeping the baby icon of another
			// member.
			holder.birthText.setCompoundDrawables(null, null, null, null);
		}
		// For example, fansnum 12 shows as "12 粉丝".
		holder.fansText.setText(member.fansnum + " 粉丝");
		// 2为群主，1为管理员
		if ("2".equals(member.role)) {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText("群主");
		} else if ("1".equals(member.role)) {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText("管理员");
		} else {
			// Any role other than "2" or "1" hides the badge but keeps its space.
			holder.roleText.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private static class Holder {
		ImageView headImageView;
		ImageView lvImageView;
		TextView nameText, birthText, fansText, roleText;
	}
	
}
