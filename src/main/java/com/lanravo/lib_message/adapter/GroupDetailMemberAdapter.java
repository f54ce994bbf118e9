/*
 * Shows a group's members as cells, followed by optional action cells for inviting or removing
 * members. Which action cells appear depends on the viewer's role string from the GroupDetail.
 * getCount and getItem agree on this layout: member positions come first, the invite label comes
 * next, and the remove label comes last. getView uses each item's type to decide how to bind the
 * cell. A member cell opens that user's page, and an action cell starts the invite or remove
 * activity for a result.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.InviteFansToGroupActivity;
import com.lanravo.lib_message.MaMaHelp.RemoveGroupMemberActivity;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupDetail;
import com.lanravo.lib_message.domain.GroupMember;

import java.util.List;

public class GroupDetailMemberAdapter extends BaseAdapter {
    private Activity mActivity;
    private GroupDetail mGroupDetail;
    private String mGid;
    private List<GroupMember> mMemberList;
    private String role;
    
    public GroupDetailMemberAdapter(Activity activity,
                                    GroupDetail groupDetail) {
        mActivity = activity;
        mGroupDetail = groupDetail;
        // This is the same list object as groupDetail.group_members, so getCount and getItem read
        // its current size on each call.
        mMemberList = mGroupDetail.group_members;
        role = mGroupDetail.role;
        mGid = mGroupDetail.gid;
    }
    
    @Override
    public int getCount() {
        // Roles "2" and "1" add two trailing cells (invite and remove), "99999" adds none, and any
        // other role adds only invite. For example, 5 members with role "1" gives 7 cells, and the
        // same members with role "3" give 6 cells.
        if ("2".equals(role)) {
            return mMemberList.size() + 2;
        } else if ("1".equals(role)) {
            return mMemberList.size() + 2;
        } else if ("99999".equals(role)) {
            return mMemberList.size();
        } else {
            return mMemberList.size() + 1;
        }
    }
    
    @Override
    public Object getItem(int position) {
        // Positions past the list map to labels. With 5 members, position 5 is the invite label
        // and positions 6 and beyond are the remove label, which getCount only reaches for roles
        // "2" and "1".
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
        // Recycled cells reuse the Holder stored in the tag, so every branch below must reset the
        // text, icon and click listener it shows.
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.group_detail_member_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GroupMember data;
        if (getItem(position) instanceof GroupMember) {
            data = (GroupMember) getItem(position);
            holder.nick_name.setText(data.nickname != null ? data.nickname : "");
            imageLoader.displayImage(data.headicon, holder.head_img, OptionsManager.roundedOptions);
            // The listener is replaced on every bind so a recycled cell never opens the previous
            // member's page. The final data variable is captured for the click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, data.uid, 6);
                }
            });
        } else if (getItem(position) instanceof String) {// 除了邀请，就是移除，字符串类型
            // The invite label and icon are set first. The remove branch below overwrites both.
            holder.nick_name.setText("邀请");
            holder.head_img.setImageResource(R.drawable.qxq_icon_add_lmb);
            if ("邀请".equals(getItem(position))) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Free slots are capacity minus current members, for example all 500 and
                        // members 320 gives 180. Roles "2" and "1" count as managing the group,
                        // and a type of "私密群" sends true as the private-group flag. The request
                        // code is 15.
                        int emptyCount = mGroupDetail.all - mGroupDetail.members;
                        boolean isGroupOwner = "2".equals(role) || "1".equals(role) ? true : false;
                        InviteFansToGroupActivity.startInstanceForResult(mActivity, mGid, 15, emptyCount, mGroupDetail.all, "私密群".equals(mGroupDetail.type) ? true : false, isGroupOwner, "");
                    }
                });
            } else {
                holder.head_img.setImageResource(R.drawable.qxq_icon_de_lmb);
                holder.nick_name.setText("移除");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remove screen is started with request code 10, so the activity's
                        // result handling tells it apart from the invite request.
                        RemoveGroupMemberActivity.startForResult(mActivity, mGid, 10);
                    }
                });
            }
        }
        return convertView;
    }
    
    /**
     * Caches the avatar and nickname views of one cell so they are looked up only once, when the
     * cell is inflated.
     */
    private static class Holder {
        public ImageView head_img;
        public TextView nick_name;
        
        public Holder(View itemView) {
            head_img = (ImageView) itemView.findViewById(R.id.head_img);
            nick_name = (TextView) itemView.findViewById(R.id.nick_name);
        }
    }
    
}
