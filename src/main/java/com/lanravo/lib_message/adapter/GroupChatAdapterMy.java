/*
 * Renders a list of GroupChatMyParent records as rows of groupchat_list_item2. Each row shows the
 * title, the member count with a suffix and the introduction. It also shows an owner marker, a
 * visibility icon, the group avatar and a level badge. getView reuses recycled rows through a
 * ViewHolder kept as the row's tag, so views are looked up once per inflated row. getItem and
 * getItemId return placeholders, so the caller's list is the only way to reach the data.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GroupChatMyParent;
import com.lanravo.lib_message.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.lib_message.R;

import java.util.ArrayList;

public class GroupChatAdapterMy extends BaseAdapter {

    private LayoutInflater myinflater;
    private ArrayList<GroupChatMyParent> al;
    private Context context;
    private Activity groupChatMy;
    private String flag;
    /**
     * Kept as a field across getView calls, so a row whose level is not 1 to 4 keeps the badge URL
     * chosen for an earlier row.
     */
    private String vipUrl = "";


    /**
     * The list is stored as passed in and getCount reads its size on each call, so whoever changes
     * it must call notifyDataSetChanged.
     */
    public GroupChatAdapterMy(Context context, ArrayList<GroupChatMyParent> al,
                              String flag, GroupChatForwardActivity groupChatMy) {
        this.al = al;
        this.context = context;
        this.myinflater = LayoutInflater.from(context);
        this.flag = flag;
        this.groupChatMy = groupChatMy;
    }

    public int getCount() {
        return al.size();
    }

    /**
     * Returns null for every position (and getItemId returns 0), so list click handlers must index
     * the caller's list themselves.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // General ListView optimization code.
        ViewHolder holder;
        // Inflate and look up views only when no recycled row is offered; the holder is stored as
        // the tag so a reused row skips findViewById.
        if (convertView == null) {
            convertView = myinflater.inflate(R.layout.groupchat_list_item2, null);
            holder = new ViewHolder();
            holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang_iv);
            holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
            holder.vipIv = (ImageView) convertView.findViewById(R.id.group_vip_iv);
            holder.myBjTv = (TextView) convertView.findViewById(R.id.my_groupchat_bj_tv);
            holder.visibleIv = (ImageView) convertView.findViewById(R.id.visible_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every call, including recycled rows, unlike the fields cached above.
        holder.groupchatRl = (LinearLayout) convertView.findViewById(R.id.member_rl);
        holder.groupnameTv.setText(al.get(position).grouptitle);
        holder.memberscountTv.setText(al.get(position).members + "人");
        holder.descTv.setText(al.get(position).introduction);
        // The marker is shown only when the record's uid equals the current user's uid from the
        // app manager, and is hidden otherwise so recycled rows don't keep it.
        if (al.get(position).uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
            holder.myBjTv.setVisibility(View.VISIBLE);
        } else {
            holder.myBjTv.setVisibility(View.GONE);
        }

        // "1" hides the icon and "2" shows it; any other value leaves whatever visibility the
        // recycled row had.
        String visible = al.get(position).visible;
        if (visible.equals("1")) {
            holder.visibleIv.setVisibility(View.GONE);
        } else if (visible.equals("2")) {
            holder.visibleIv.setVisibility(View.VISIBLE);
        }

        // load group image
        String groupicon = al.get(position).groupicon;
        // Null, empty or a URL equal to the bare host falls back to the bundled group_head image;
        // the tag is set in both branches to the current URL.
        if (groupicon == null || "".equals(groupicon) || groupicon.equals(BaseDefine.host)) {
            holder.groupImage.setTag(groupicon);
            holder.groupImage.setImageResource(R.drawable.group_head);
        } else {
            holder.groupImage.setTag(groupicon);
            ImageLoaderNew.loadStringRes(
                    holder.groupImage,
                    groupicon);
        }


        //load vip image
        String level = al.get(position).level;
        // Levels 1 to 4 each pick their own badge image URL.
        if (level.equals("1")) {
            vipUrl = "http://img5.groupimages.example/images/comm/qlv1.png";
        } else if (level.equals("2")) {
            vipUrl = "http://img5.groupimages.example/images/comm/qlv2.png";
        } else if (level.equals("3")) {
            vipUrl = "http://img5.groupimages.example/images/comm/qlv3.png";
        } else if (level.equals("4")) {
            vipUrl = "http://img5.groupimages.example/images/comm/qlv4.png";
        }
        // Since vipUrl starts as "" and is only ever set to the four URLs, this branch sets just
        // the tag and loads nothing until some row has had level 1 to 4.
        if (vipUrl == null || "".equals(vipUrl) || vipUrl.equals(BaseDefine.host)) {
            holder.vipIv.setTag(vipUrl);
        } else {
            holder.vipIv.setTag(vipUrl);
            ImageLoaderNew.loadStringRes(
                    holder.vipIv,
                    vipUrl);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class ViewHolder {
        ImageView groupImage;
        TextView groupnameTv;
        TextView memberscountTv;
        TextView descTv;
        ImageView vipIv;
        LinearLayout groupchatRl;
        TextView myBjTv;
        ImageView visibleIv;
    }

    public String myGid;
    private int index;

}
