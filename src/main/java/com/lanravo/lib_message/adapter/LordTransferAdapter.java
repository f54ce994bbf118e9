/*
 * Lists group members for transferring the group owner role and for removing managers, with an
 * edit mode switched by setISMamaEditeMode. Each row shows a nickname, an avatar and a role label.
 * In edit mode, every member except the owner gets a delete icon, and a tap on it is passed to
 * OnManaDeleteListener. The member list is held by reference and read directly for the count and
 * for item lookup.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.LordTansferActivity;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 
 * 转让群主
 * 
 */
public class LordTransferAdapter extends BaseAdapter {
	private Context mContext;

	private List<GroupMember> mDatas;

	/**
	 * Changed only through setISMamaEditeMode, which redraws so the delete icons appear or
	 * disappear at once.
	 */
	private boolean isEditMana = false;// 默认是不可编辑的状态
	private OnManaDeleteListener mListener;

	public LordTransferAdapter(Context context, List<GroupMember> datas,
			OnManaDeleteListener mListener) {
		this.mContext = context;
		this.mDatas = datas;
		this.mListener = mListener;
	}

	public void setISMamaEditeMode(boolean mamaEdite) {
		this.isEditMana = mamaEdite;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Holder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.create_group_fans_item, null);
			holder = new Holder(view);
			// The delete icon drawable is set once per inflated view, preferring the skin's
			// drawable over the bundled one; recycled rows keep it.
			if (SkinUtil.getdrawableByName("szgly_icon_sc_lmb") != null) {
				holder.state_img.setImageDrawable(SkinUtil
						.getdrawableByName("szgly_icon_sc_lmb"));
			} else {
				holder.state_img.setImageResource(R.drawable.szgly_icon_sc_lmb);
			}
			SkinUtil.injectSkin(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// The last row hides its divider. The divider is set in both branches because rows are
		// recycled.
		if (position == getCount() - 1) {
			holder.diviver1.setVisibility(View.GONE);
		} else {
			holder.diviver1.setVisibility(View.VISIBLE);
		}

		holder.state_img.setVisibility(isEditMana ? View.VISIBLE : View.GONE);

		final GroupMember data = (GroupMember) getItem(position);
		holder.nick_name.setText(data.nickname != null ? data.nickname : "");

		// The avatar field depends on the host screen: LordTansferActivity rows use headicon, and
		// any other context uses face.
		if (mContext instanceof LordTansferActivity) {
			imageLoader.displayImage(data.headicon, holder.head_img,
					OptionsManager.roundedOptions);
		} else {
			imageLoader.displayImage(data.face, holder.head_img,
					OptionsManager.roundedOptions);
		}

		// Role "2" is labelled owner and "1" manager. Any other value sets the label to INVISIBLE
		// rather than GONE, so it still takes its space.
		if ("2".equals(data.role)) {
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("群主");
		} else if ("1".equals(data.role)) {
			holder.role_iv.setVisibility(View.VISIBLE);
			holder.role_iv.setText("管理员");
		} else {
			holder.role_iv.setVisibility(View.INVISIBLE);
		}
		// This check decides the icon's final visibility: shown only in edit mode and only for
		// members whose role is not "2".
		if (isEditMana && !"2".equals(data.role)) {
			// 编辑状态下，群主以外的成员才显示操作按钮
			holder.state_img.setVisibility(View.VISIBLE);
		} else {
			holder.state_img.setVisibility(View.GONE);
		}

		if (isEditMana) {
			// The listener captures this row's member, so a tap reports the member bound at that
			// moment. With a null listener the tap does nothing.
			holder.state_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onManaDelete(data);
					}
				}
			});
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
		public TextView role_iv;
		public View diviver1;

		public Holder(View convertView) {
			state_img = (ImageView) convertView.findViewById(R.id.state_img);
			head_img = (ImageView) convertView.findViewById(R.id.head_img);
			nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			divider = convertView.findViewById(R.id.divider);
			role_iv = (TextView) convertView.findViewById(R.id.role_iv);
			diviver1 = convertView.findViewById(R.id.divider);
			// ★皮肤
			SkinUtil.setTextColor(nick_name, "gray_2");
			SkinUtil.setBackground(diviver1, "card_line");
			SkinUtil.injectSkin(convertView);
		}
	}

	/**
	 * Receives the member whose delete icon was tapped.
	 */
	public interface OnManaDeleteListener {
		public void onManaDelete(GroupMember member);
	}
}
