/*
 * Shows search results for the invite-fans screen as one flat list, with no titles and no
 * selection. The adapter owns its own result list: changeFansList copies the given entries into
 * it, clearDatas empties it, and both redraw. Rows reuse the main invite adapter's item layout,
 * and the state icon appears only for users already in the group.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 添加粉丝查询adapter
 * 
 */
public class InviteFansSearchAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * This list belongs to the adapter, so changing the caller's list later does not change the
	 * rows until changeFansList is called again.
	 */
	private List<ContactedOrFans> mFansList = new ArrayList<ContactedOrFans>();

	public InviteFansSearchAdapter(Context context) {
		this.mContext = context;
	}

	public void clearDatas() {
		this.mFansList.clear();
		notifyDataSetChanged();
	}

	public void changeFansList(List<ContactedOrFans> fansList) {
		// Clearing first means each call replaces the results rather than appending to them, and
		// an empty argument leaves no rows.
		this.mFansList.clear();
		for (ContactedOrFans o : fansList) {
			this.mFansList.add(o);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = mFansList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mFansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.create_group_fans_item,
					null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		if (getItem(position) instanceof ContactedOrFans) {
			final ContactedOrFans data = (ContactedOrFans) getItem(position);
			holder.nick_name.setText(data.nickname != null ? data.nickname
					: "");
			// The avatar is loaded on every bind, with no tag check, and the skin's default round
			// head is used when the face is empty.
			if (!TextUtil.isEmpty(data.face)) {
				imageLoader.displayImage(data.face, holder.head_img,
						OptionsManager.roundedOptions);
			} else {
				holder.head_img.setImageDrawable(SkinUtil
						.getdrawableByName("default_user_head_round"));
			}
			// 是不是已经在当前麻麻帮了
			if ("1".equals(data.is_in_group)) {
				// The icon is shown here and hidden in the other branch, because a recycled row
				// may carry either state.
				holder.state_img.setVisibility(View.VISIBLE);
				holder.state_img.setImageResource(R.drawable.yccy_icon_wxz_lmb);
			} else {
				holder.state_img.setVisibility(View.GONE);
			}

			// Only the last row hides its divider, and the divider is reset to visible first
			// because rows are recycled.
			holder.divider.setVisibility(View.VISIBLE);
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private static class Holder {
		/**
		 * 底部分割线
		 */
		public View divider;
		public TextView nick_name;
		public ImageView head_img;
		public ImageView state_img;

		public Holder(View convertView) {
			// Finds the row's child views once and applies the skin's text colour and divider
			// background when the view is inflated.
			state_img = (ImageView) convertView.findViewById(R.id.state_img);
			head_img = (ImageView) convertView.findViewById(R.id.head_img);
			nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			divider = convertView.findViewById(R.id.divider);

			// ★皮肤
			SkinUtil.setTextColor(nick_name, "gray_2");
			SkinUtil.setBackground(divider, "card_line");
			SkinUtil.injectSkin(convertView);
		}
	}
}
