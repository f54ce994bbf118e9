/*
 * Lists group members so the user can choose which ones to remove from a group chat. Each row
 * shows an avatar, a nickname, a role label and a selection icon, and tapping a selectable row
 * toggles the member's isSelected flag and reports the change to the listener. The adapter holds
 * the caller's list by reference and sets isSelected directly on the GroupMember objects, so the
 * caller sees the selection in its own objects. checkSelectable decides which rows can be picked
 * and which show a disabled icon. When no listener is given, selectable rows hide the icon and no
 * row gets a click handler.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class RemoveGroupMemberAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entry for the current user, found lazily in checkSelectable and then kept. It stays null if
     * the user's uid is not in the list.
     */
    private GroupMember mMyself;
    private OnDataSelectedChangeListener2 mListener; // 选中监听器
    private List<GroupMember> mDatas;

    public RemoveGroupMemberAdapter(Context context, List<GroupMember> datas, OnDataSelectedChangeListener2 listener) {
        mContext = context;
        mDatas = datas;
        mListener = listener;
    }

    public int getCount() {
        return mDatas.size();
    }

    public GroupMember getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.create_group_fans_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GroupMember data = getItem(position);
        holder.nick_name.setText(data.nickname != null ? data.nickname : "");
        // The avatar URL is kept in the image view's tag, so a recycled row only starts a new load
        // when the URL differs from the one already shown.
        if (holder.head_img.getTag() == null || !holder.head_img.getTag().equals(data.headicon)) {
            imageLoader.displayImage(data.headicon, holder.head_img, OptionsManager.roundedOptions);
            holder.head_img.setTag(data.headicon);
        }
        if (data.isSelected) {
            // A skin drawable named fans_selected takes precedence, and the packaged resource is
            // the fallback.
            if (SkinUtil.getdrawableByName("fans_selected") != null) {
                holder.state_img.setImageDrawable(SkinUtil.getdrawableByName("fans_selected"));
            } else {
                holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fans_selected));
            }
        } else {
            holder.state_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fans_unselected));
        }

        boolean selectable = checkSelectable(data);
        // Unselectable rows always show the disabled icon, overriding the drawable set above.
        // Selectable rows keep that drawable and hide it when there is no listener.
        if (!selectable) {
            holder.state_img.setVisibility(View.VISIBLE);
            holder.state_img.setImageResource(R.drawable.fans_selected_disable);
        } else if (mListener == null) {
            holder.state_img.setVisibility(View.GONE);
        }

        if ("2".equals(data.role)) {
            holder.role_iv.setVisibility(View.VISIBLE);
            holder.role_iv.setText("群主");
        } else if ("1".equals(data.role)) {
            holder.role_iv.setVisibility(View.VISIBLE);
            holder.role_iv.setText("管理员");
        } else {
            holder.role_iv.setVisibility(View.INVISIBLE);
        }

        if (mListener != null) {
            // The listener is set to null for unselectable rows so a recycled view does not keep a
            // handler from a selectable member.
            convertView.setOnClickListener(selectable ? new View.OnClickListener() {
                public void onClick(View v) {
                    checkSelected(data);
                }
            } : null);
        }
        return convertView;
    }


    /**
     * A member is selectable unless it is the current user, has role "2", or has role "1" while
     * the current user also has role "1". For example, when the current user is an admin, another
     * admin returns false but a plain member returns true. The uid lookup runs once per entry
     * during the search and again for the result.
     */
    public boolean checkSelectable(GroupMember member) {
        if (mMyself == null) {
            for (GroupMember groupMember : mDatas) {
                if (groupMember.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mContext))) {
                    mMyself = groupMember;
                    break;
                }
            }
        }
        return !AppManagerWrapper.getInstance().getAppManger().getUid(mContext).equals(member.uid)
                && !"2".equals(member.role) //不能踢群主
                && !(mMyself != null && "1".equals(member.role) && "1".equals(mMyself.role)); //管理员不能踢管理员
    }


    /**
     * Toggles the flag, tells the listener which way it went, then refreshes every row so each
     * icon matches its flag.
     */
    public void checkSelected(GroupMember member) {
        if (member.isSelected) {
            member.isSelected = false;
            if (mListener != null) {
                mListener.onDataDeSelected(member);
            }
        } else {
            member.isSelected = true;
            if (mListener != null) {
                mListener.onDataSelected(member);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 选中监听
     */
    public interface OnDataSelectedChangeListener2 {
        /**
         * 选中要从群聊中移除的群成员
         */
        boolean onDataSelected(GroupMember member);

        /**
         * 取消选中要移除的群成员
         */
        void onDataDeSelected(GroupMember member);
    }


    /**
     * Holds the row's child views. The nickname color and the skin are applied once, when the row
     * is inflated.
     */
    private static class Holder {
        public ImageView state_img;
        public ImageView head_img;
        public TextView nick_name;
        public TextView role_iv;
        public View divider;

        public Holder(View convertView) {
            state_img = (ImageView) convertView.findViewById(R.id.state_img);
            head_img = (ImageView) convertView.findViewById(R.id.head_img);
            nick_name = (TextView) convertView.findViewById(R.id.nick_name);
            divider = convertView.findViewById(R.id.divider);
            role_iv = (TextView) convertView.findViewById(R.id.role_iv);

            SkinUtil.setTextColor(nick_name, "gray_2");
            SkinUtil.injectSkin(convertView);
        }
    }
}
