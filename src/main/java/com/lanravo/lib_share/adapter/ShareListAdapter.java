/*
 * Shows a flat list of users to share with, each row having a face, a nickname, a status line and
 * an optional section header. changeData copies a new list in and refreshes the view. getView
 * reads items by position and applies skin colors only when a row is first inflated. The header
 * text comes from each item's groupName, which ShareListBean.addAllInOne sets only on the first
 * item of each section.
 */
package com.lanravo.lib_share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.bean.ShareListItemBean;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * The adapter's own list; changeData copies callers' items into it rather than keeping their
     * list.
     */
    private List<ShareListItemBean> mList = new ArrayList<ShareListItemBean>();
    private LayoutInflater mInflater = null;
    

    public ShareListAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void changeData(List<ShareListItemBean> list) {
        // A null or empty list is ignored, so the rows already shown stay in place.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ShareListItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id points to a different item after changeData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Skin colors are applied once per inflated row, and recycled rows keep them.
            SkinUtil.setTextColor(holder.mName, "gray_2");
            SkinUtil.setTextColor(holder.mGroupName, "gray_9");
            SkinUtil.setTextColor(holder.mMonth, "red_1");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareListItemBean itemBean = getItem(position);
        // Only the first item of each section carries a non-empty groupName, so each section shows
        // its header once.
        if (!ToolString.isEmpty(itemBean.groupName)) {
            holder.mGroupName.setVisibility(View.VISIBLE);
            holder.mGroupName.setText(itemBean.groupName);
        } else {
            holder.mGroupName.setVisibility(View.GONE);
        }
        //头像
        imageLoader.displayImage(itemBean.face, holder.mFace, OptionsManager.roundedOptions);
        //昵称
        holder.mName.setText(itemBean.nickname);
        // bbtype picks the status text: 3 and 2 put "宝宝" or "怀孕" before a stamp formatted from
        // bbbirthday, 1, 4 and 0 give fixed labels, and any other value gives empty text.
        if (itemBean.bbtype == 3) {
            // bbbirthday must parse as an integer, or Integer.valueOf throws
            // NumberFormatException; a stamp of zero or less leaves the text empty.
            if (Integer.valueOf(itemBean.bbbirthday) > 0) {
                holder.mMonth.setText("宝宝" + ToolDate.formatBaoBaoStampString(mContext, Integer.valueOf(itemBean.bbbirthday), false));
            } else {
                holder.mMonth.setText("");
            }
        } else if (itemBean.bbtype == 2) {
            if (Integer.valueOf(itemBean.bbbirthday) > 0) {
                holder.mMonth.setText("怀孕" + ToolDate.formatYuChangStampString(mContext, Integer.valueOf(itemBean.bbbirthday), false));
            } else {
                holder.mMonth.setText("");
            }
        } else if (itemBean.bbtype == 1) {
            holder.mMonth.setText("备孕中");
        } else if (itemBean.bbtype == 4) {
            holder.mMonth.setText("未婚");
        } else if (itemBean.bbtype == 0) {
            holder.mMonth.setText("其他");
        } else {
            holder.mMonth.setText("");
        }
        
        return convertView;
    }

    private class ViewHolder {
        private TextView mGroupName = null;
        private ImageView mFace = null;
        private EmojiTextView mName = null;
        private TextView mMonth = null;

        /**
         * Looks up the four child views once per inflated row.
         */
        public ViewHolder(View convertView) {
            super();
            mGroupName = (TextView) convertView.findViewById(R.id.share_list_item_group);
            mFace = (ImageView) convertView.findViewById(R.id.member_touXiang);
            mName = (EmojiTextView) convertView.findViewById(R.id.name_tv);
            mMonth = (TextView) convertView.findViewById(R.id.baobao_month_tv);
        }
    }
}
