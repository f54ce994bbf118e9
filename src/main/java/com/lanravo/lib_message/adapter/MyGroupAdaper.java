/*
 * Shows the user's groups, each row with the group icon, last message, role, member count and
 * title. Theme groups and groups with new_remind "2" are styled differently. Tapping a row opens
 * the group chat through GroupChatActivity.startInstance and then logs the same event id through
 * BaseTools and AnalyticsEvent. The host LmbBaseActivity serves both as the context and, through
 * setEmojiTextView, as the renderer of the last message.
 */
package com.lanravo.lib_message.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 我的群组列表adaper
 * 
 */
public class MyGroupAdaper extends BaseAdapter {
	/**
	 * Typed as LmbBaseActivity rather than Context because getView calls its setEmojiTextView.
	 */
	private LmbBaseActivity mContext;

	private List<GroupInfo> mGroupList;

	public MyGroupAdaper(LmbBaseActivity context, List<GroupInfo> MyGroupList) {
		mContext = context;
		mGroupList = MyGroupList;
	}

	@Override
	public int getCount() {
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * 绑定a标签
	 * 
	 * @param tv
	 * @param text
	 */
	private void bindATag(TextView tv, String text) {
		// Returns without changes for empty text or a null view. Otherwise it makes the view
		// visible; text containing "<a" goes to ToolOthers.setTextSpanColorNonJump with the skin's
		// red_1 colour, and other text is set as is.
		if (ToolString.isEmpty(text)) {
			return;
		}
		if (tv == null) {
			return;
		}
		tv.setVisibility(View.VISIBLE);
		if (text.contains("<a")) {
			ToolOthers.setTextSpanColorNonJump(text, tv,
					SkinUtil.getColorByName("red_1"));
		} else {
			tv.setText(text);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.my_group_item,
					null);
			holder = new Holder(view);
			view.setTag(holder);
			// ★皮肤
			SkinUtil.setTextColor(view.findViewById(R.id.title_text), "gray_2");
			SkinUtil.setTextColor(view.findViewById(R.id.num_text), "gray_9");
			SkinUtil.setTextColor(view.findViewById(R.id.desc), "gray_9");
			SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector",
					"bg_white", "click_press");
			SkinUtil.injectSkin(view);
		} else {
			holder = (Holder) view.getTag();
		}
		final GroupInfo groupInfo = mGroupList.get(position);
		// Falls back to the skin's group_head drawable when the group has no icon URL.
		if (!TextUtil.isEmpty(groupInfo.icon)) {
			imageLoader.displayImage(groupInfo.icon, holder.head_img,
					OptionsManager.roundedGroup_headOptions);
		} else {
			holder.head_img.setImageDrawable(SkinUtil
					.getdrawableByName("group_head"));
		}
		// A null or empty last message clears the text, since the view may be recycled from a row
		// that had one.
		if (groupInfo.new_lastmsg != null
				&& !TextUtils.isEmpty(groupInfo.new_lastmsg)) {
			mContext.setEmojiTextView(holder.descText,groupInfo.new_lastmsg);
		} else {
			holder.descText.setText("");
		}

		holder.roleText.setText(groupInfo.new_role != null ? groupInfo.new_role
				: "");
		// The role label is hidden when the role is null or empty, and shown otherwise.
		holder.roleText
				.setVisibility(groupInfo.new_role != null
						&& !TextUtils.isEmpty(groupInfo.new_role) ? View.VISIBLE
						: View.GONE);
		// The member count is wrapped in parentheses with the 人 suffix, so a null count gives
		// "(人)".
		holder.numText.setText("("
				+ (groupInfo.members != null ? groupInfo.members : "") + "人)");

		holder.titleText.setText(groupInfo.title != null ? groupInfo.title : "");
		// theme_type "1" gives a red title and, when theme_icon is non-empty, a theme icon loaded
		// from that string. Any other value gives a gray title and no icon. Each branch sets both
		// the colour and the icon visibility, so recycled rows do not keep the previous style.
		if ("1".equals(groupInfo.theme_type)) {
			holder.titleText.setTextColor(mContext.getResources().getColor(R.color.red_1));
			if(!StringUtils.isEmpty(groupInfo.theme_icon)){
				holder.ivThemeIcon.setVisibility(View.VISIBLE);
				ImageLoaderNew.loadStringRes(holder.ivThemeIcon, groupInfo.theme_icon);
			}
			else{
				holder.ivThemeIcon.setVisibility(View.GONE);
			}
		} else {
			holder.titleText.setTextColor(mContext.getResources().getColor(R.color.gray_2));
			holder.ivThemeIcon.setVisibility(View.GONE);
		}
		// For new_remind "2", a drawable goes in the third of the four ltrb slots on the title. A
		// skin drawable is used when the skin has chat_z_ld_gb, and the bundled resource
		// otherwise. Any other value clears all four slots.
		if ("2".equals(groupInfo.new_remind)) {
			if (SkinUtil.getdrawableByName("chat_z_ld_gb") != null) {
				ToolSource.setDrawable2ltrb(mContext, holder.titleText, null, null,
						SkinUtil.getdrawableByName("z_ld_gb1"), null);
			} else {
				ToolSource.setDrawable2ltrb(mContext, holder.titleText, 0, 0,
						R.drawable.z_ld_gb1, 0);
			}

		} else {
			ToolSource.setDrawable2ltrb(mContext, holder.titleText, 0, 0, 0, 0);
		}
		// The listener is replaced on each bind and captures this row's groupInfo, so the opened
		// chat uses that group's gid and title.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupChatActivity.startInstance(mContext, groupInfo.gid,
						groupInfo.title, "4");

				BaseTools.collectStringData(mContext, "10088", " | | |"
						+ 2 + "| ");
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("Groupchat_to", "2");
				AnalyticsEvent.collectData_V7(mContext, "10088", map);
			}
		});
		return view;
	}

	private static class Holder {
		/**
		 * 头像
		 */
		public ImageView head_img;
		/**
		 * 最新消息
		 */
		public TextView descText;
		/**
		 * 角色
		 */
		public TextView roleText;
		/**
		 * 群人数
		 */
		public TextView numText;
		/**
		 * 群名称
		 */
		public TextView titleText;
		public ImageView ivThemeIcon;

		/**
		 * Only looks up the child views; all skin styling happens in getView when the row is
		 * inflated.
		 */
		public Holder(View convertView) {
			head_img = (ImageView) convertView.findViewById(R.id.head_img);
			descText = (TextView) convertView.findViewById(R.id.desc);
			roleText = (TextView) convertView.findViewById(R.id.role_iv);
			numText = (TextView) convertView.findViewById(R.id.num_text);
			titleText = (TextView) convertView.findViewById(R.id.title_text);
			ivThemeIcon=(ImageView) convertView.findViewById(R.id.iv_theme_icon);
		}
	}
}
