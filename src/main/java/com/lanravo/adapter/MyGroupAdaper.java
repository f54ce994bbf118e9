/*
 * Binds a list of GroupInfo records to my_group_item rows, one row per element. Inflated rows are
 * reused through a Holder stored as the view tag, and the Holder's views are found by annotation
 * injection. Each bind fills the icon, the latest message with emoji rendering, the role label,
 * the member count, the title and a bell for do-not-disturb groups. A row tap opens that group's
 * chat and records two analytics events.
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
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.GroupInfo;
import com.lanravo.utils.AnalyticsEvent;

import java.util.HashMap;
import java.util.List;

public class MyGroupAdaper extends BaseAdapter{
    
    /**
     * Held by reference, not copied: getCount, getItem and getView all read it directly, so the
     * caller's edits appear after notifyDataSetChanged and a null list throws on first use.
     */
    private List<GroupInfo> mGroupList;
    
    private BaseActivity mContext;
    
    /**
     * Built once per adapter, and every placeholder case uses group_head, so a recycled row shows
     * the default head rather than an old icon while a new one loads, is empty or fails.
     */
    private DisplayImageOptions mRoundedOptions;
    
    public MyGroupAdaper(BaseActivity context, List<GroupInfo> arrayList) {
        mContext = context;
        mGroupList = arrayList;
        mRoundedOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.group_head)
                .showImageOnLoading(R.drawable.group_head)
                .showImageOnFail(R.drawable.group_head)
                .build();
    }
    
    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int index) {
        return mGroupList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position is used as the id, so ids change whenever the list is reordered.
        return index;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        Holder holder = null;
        // A Holder is created only for a newly inflated view; a recycled view already carries one
        // in its tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.my_group_item, null);
            holder = new Holder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        final GroupInfo groupInfo = mGroupList.get(position);
        
        imageLoader.displayImage(groupInfo.icon, holder.head_img, mRoundedOptions);

        // Recycled rows still hold an earlier message, so a null or empty one must clear the text
        // explicitly.
        if (groupInfo.new_lastmsg != null && !TextUtils.isEmpty(groupInfo.new_lastmsg)) {
            mContext.setEmojiTextView(holder.descText, groupInfo.new_lastmsg);
        } else {
            holder.descText.setText("");
        }
        String role = groupInfo.new_role == null ? "" : groupInfo.new_role;
        holder.roleText.setText(role);
        // GONE rather than INVISIBLE, so an empty role takes up no space in the row.
        if (groupInfo.new_role != null && !TextUtils.isEmpty(groupInfo.new_role)) {
            holder.roleText.setVisibility(View.VISIBLE);
        } else {
            holder.roleText.setVisibility(View.GONE);
        }
        // For example, members "12" gives "(12人)", and null gives "(人)".
        holder.numText.setText("(" + (groupInfo.members == null ? "" : groupInfo.members) + "人)");
        holder.titleText.setText(groupInfo.title == null ? "" : groupInfo.title);
        // * 1：正常提醒    2：开启免打扰
        String new_remind = groupInfo.new_remind;
        // Only "2" shows the bell; "1", null and any other value hide it.
        if ("2".equals(new_remind)) {
            holder.ling_iv.setVisibility(View.VISIBLE);
            holder.ling_iv.setImageResource(R.drawable.wdq_icon_lingdang_lmb);
        } else {
            holder.ling_iv.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this row's final groupInfo, so a reused
        // view opens the group it currently shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupChatActivity.startInstance(mContext, groupInfo.gid, groupInfo.title, "4");
                Tools.collectStringData(mContext, "10088", " | | |"
                        + 2 + "| ");
                HashMap<String, String> analyMap = new HashMap<String, String>();
                analyMap.put("Groupchat_to", "2");
                AnalyticsEvent.collectData_V7(mContext, "10088",
                        analyMap);
            }
        });
        
        return contentView;
    }
    
    private static class Holder {
        @ViewInject(R.id.head_img)
        public ImageView head_img;//	头像
        @ViewInject(R.id.title_text)
        public TextView titleText;// 圈子名称
        @ViewInject(R.id.desc)
        public TextView descText;// 最新消息
        @ViewInject(R.id.role_iv)
        public TextView roleText;
        @ViewInject(R.id.num_text)
        public TextView numText;// 成员数
        @ViewInject(R.id.ling_iv)
        public ImageView ling_iv;
        
        public Holder(View contentView) {
            ViewInjectUtils.inject(this, contentView);
        }
    }
}
