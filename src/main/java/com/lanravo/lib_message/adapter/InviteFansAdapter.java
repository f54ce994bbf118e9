/*
 * Backs a list for picking fans to invite into a group. The list has an optional "recent chats"
 * section built from the contacted list, followed by an optional "my fans" section built from the
 * fans list, and each section starts with a title row. getCount, getItemViewType and getItem all
 * derive the same flat layout from the two list sizes, so each position maps to either a title
 * string or a ContactedOrFans entry. Tapping a selectable row calls checkSelected, which asks the
 * listener before marking a user as selected and then redraws. Users already in the group, and the
 * default user, get a fixed icon and cannot be tapped.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 
 * 添加粉丝
 * 
 */
public class InviteFansAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Both lists are held by reference, and checkSelected changes their isSelected flags in place,
	 * so the caller's objects show the selection state.
	 */
	private List<ContactedOrFans> mContactedList;
	private List<ContactedOrFans> mFansList;
	private OnDataSelectedChangeListener mListener;
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_NORMAL = 1;
	/**
	 * Each row's uid is compared with this user's uid, and a match is shown as not selectable.
	 * When this is null, that check is skipped.
	 */
	private ContactedOrFans mDefaultUserInfo = null;

	public InviteFansAdapter(Context context,
			List<ContactedOrFans> mContactedList,
			List<ContactedOrFans> mFansList,
			ContactedOrFans mDefaultUserInfo,
			OnDataSelectedChangeListener listener) {
		this.mContext = context;
		this.mContactedList = mContactedList;
		this.mFansList = mFansList;
		this.mListener = listener;
		this.mDefaultUserInfo = mDefaultUserInfo;
	}

	@Override
	public int getCount() {
		// Each non-empty list adds its size plus one title row, and a null or empty list adds
		// nothing. For example, 3 contacted users and 5 fans give 4 + 6 = 10 rows.
		int count = 0;
		if (mContactedList != null && mContactedList.size() > 0) {
			count = count + mContactedList.size() + 1;
		}
		if (mFansList != null && mFansList.size() > 0) {
			count = count + mFansList.size() + 1;
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Title rows sit at 0 when there are contacted users, at contacted size + 1 when both
		// lists are non-empty, and at 0 when only fans exist. With 3 contacted users and some
		// fans, positions 0 and 4 are titles.
		if (mContactedList != null && mContactedList.size() > 0
				&& position == 0) {
			return TYPE_TITLE;
		}
		if (mContactedList != null && mContactedList.size() > 0
				&& mFansList != null && mFansList.size() > 0) {
			if (position == mContactedList.size() + 1) {
				return TYPE_TITLE;
			}
		}
		if (mContactedList == null || mContactedList.size() == 0) {
			if (mFansList != null && mFansList.size() > 0 && position == 0) {
				return TYPE_TITLE;
			}
		}
		return TYPE_NORMAL;
	}

	@Override
	public Object getItem(int position) {
		// With contacted users, position 0 is the recent-chat title and 1..size are contacted
		// entries. Position size+1 is the fans title, and later positions are fans offset by
		// size+2. For example, with 3 contacted users, position 6 returns fans index 6-3-2 = 1.
		if (mContactedList != null && mContactedList.size() > 0) {
			if (position == 0) {
				return "最近聊天";
			} else if (position <= mContactedList.size()) {
				return mContactedList.get(position - 1);
			}

			if (position == mContactedList.size() + 1) {
				return "我的粉丝";
			} else {
				return mFansList.get(position - mContactedList.size() - 2);
			}

		} else {
			// Without contacted users, the fans section starts at 0, with the title there and fan
			// i at position i+1.
			if (position == 0) {
				return "我的粉丝";
			} else {
				return mFansList.get(position - 1);
			}
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Title rows and user rows use different layouts. getViewTypeCount returning 2 lets the
		// list recycle a view only into a row of the same type.
		if (getItemViewType(position) == TYPE_TITLE) {
			return createTitleView(position, view, parent);
		}

		return createNormalView(position, view, parent);
	}

	private View createNormalView(int position, View view, ViewGroup parent) {
		Holder holder;
		// Reuses the recycled view's Holder when there is one; otherwise it inflates the item
		// layout and stores a new Holder in the view's tag.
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
			// The avatar URL is kept in the image view's tag, so a recycled row that already shows
			// the same face skips reloading. A new or changed face is either loaded through the
			// inherited imageLoader or replaced with the skin's default round head.
			if (holder.head_img.getTag() == null
					|| !holder.head_img.getTag().equals(data.face)) {
				if (!TextUtil.isEmpty(data.face)) {
					imageLoader.displayImage(data.face, holder.head_img,
							OptionsManager.roundedOptions);
				} else {
					holder.head_img.setImageDrawable(SkinUtil
							.getdrawableByName("default_user_head_round"));
				}
				holder.head_img.setTag(data.face);
			}
			// 是不是已经在当前麻麻帮了
			if ("1".equals(data.is_in_group)) {
				// Members already in the group get the fixed icon and a null click listener. This
				// also drops any listener left over from the row's earlier use.
				holder.state_img.setImageResource(R.drawable.yccy_icon_wxz_lmb);
				view.setOnClickListener(null);
			} else if (mDefaultUserInfo != null
					&& data.uid.equals(mDefaultUserInfo.uid)) {
				// The default user is handled the same way, so it cannot be toggled.
				holder.state_img.setImageResource(R.drawable.yccy_icon_wxz_lmb);
				view.setOnClickListener(null);
			} else {

				if (data.isSelected) {
					// A skin drawable named fans_selected takes precedence, and the bundled
					// resource is used when the skin has none.
					if (SkinUtil.getdrawableByName("fans_selected") != null) {
						holder.state_img.setImageDrawable(SkinUtil
								.getdrawableByName("fans_selected"));
					} else {
						holder.state_img.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.fans_selected));
					}

				} else {
					holder.state_img.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.fans_unselected));
				}
				// The listener captures this row's data, so a tap toggles the user bound to the
				// row at that moment.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkSelected(data);
					}
				});
			}

			// The divider is made visible first because a recycled row may come from a position
			// whose divider was hidden.
			holder.divider.setVisibility(View.VISIBLE);
			if (position == getCount() - 1) {
				holder.divider.setVisibility(View.GONE);
			}
			// The divider is also hidden on the last user row of a section, where the next
			// position is a title. With 3 contacted users, position 3 comes just before the fans
			// title at 4, so its divider is hidden. The size check keeps position + 1 within
			// range.
			if (position <= (getCount() - 2)
					&& (TYPE_TITLE == getItemViewType(position + 1))) {
				holder.divider.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private View createTitleView(int position, View view, ViewGroup parent) {
		// Title rows are inflated fresh on every call and ignore the recycled view.
		View title = LayoutInflater.from(mContext).inflate(
				R.layout.create_group_fans_title, null);
		TextView titleView = (TextView) title.findViewById(R.id.title);
		if (getItem(position) instanceof String) {
			titleView.setText((String) getItem(position));

			SkinUtil.setTextColor(titleView, "gray_5");
			SkinUtil.injectSkin(title);
		}
		return title;
	}

	public void checkSelected(ContactedOrFans user) {
        // Matching is by uid, so user may be a different object from the list entries; only the
        // first match in each list is changed. Deselecting always goes through: it clears the
        // flags, redraws, and then notifies the listener.
        if (user.isSelected) {
            for (ContactedOrFans as : mFansList) {
                if (as.uid.equals(user.uid)) {
                    as.isSelected = false;
                    break;
                }
            }

            for (ContactedOrFans as : mContactedList) {
                if (as.uid.equals(user.uid)) {
                    as.isSelected = false;
                    break;
                }
            }
            notifyDataSetChanged();
            mListener.onDataDeSelected(user);
        } else {
            // Selecting asks the listener first. If it returns false, a toast reports the group
            // size limit and no flag changes.
            boolean isOK = mListener.onDataSelected(user);
            if (!isOK) {
                LmbToast.makeText(mContext, "本群最多可容纳50人哦",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            for (ContactedOrFans as : mFansList) {
                if (as.uid.equals(user.uid)) {
                    as.isSelected = true;
                    break;
                }
            }

            for (ContactedOrFans as : mContactedList) {
                if (as.uid.equals(user.uid)) {
                    as.isSelected = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }

    }

	/**
	 * Caches the item layout's child views and applies the skin colours and background once, when
	 * the row is inflated.
	 */
	private static class Holder {
		public View divider;
		public TextView nick_name;
		public ImageView head_img;
		public ImageView state_img;
		public View item_bg;

		public Holder(View convertView) {
			state_img = (ImageView) convertView.findViewById(R.id.state_img);
			head_img = (ImageView) convertView.findViewById(R.id.head_img);
			nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			divider = convertView.findViewById(R.id.divider);
			item_bg = convertView.findViewById(R.id.item_bg);
			// ★皮肤
			SkinUtil.setTextColor(nick_name, "gray_2");
			SkinUtil.setBackground(item_bg, "bg_white");

			SkinUtil.injectSkin(convertView);
		}
	}

	/**
	 * onDataSelected decides whether a selection may go ahead, and false rejects it;
	 * onDataDeSelected is called after a deselection has been applied.
	 */
	public interface OnDataSelectedChangeListener {
		public boolean onDataSelected(ContactedOrFans as);

		public void onDataDeSelected(ContactedOrFans as);
	}
}
