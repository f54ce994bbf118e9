/*
 * Binds a list of Share entries to fixed-height rows, each showing the entry's icon resource and
 * name. A library ViewHolder keeps each row's icon and name views, so recycled rows skip the
 * lookups.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.R;
import com.lanravo.mallLib.domain.Share;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private List<Share> mShares;
    private Context mContext;

    public ShareAdapter(Context mContext, List<Share> mShares) {
        this.mContext = mContext;
        this.mShares = mShares;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mShares != null ? mShares.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Share entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_share_item_height);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_share_item, null);
            // Inflating with a null parent drops the layout's own root parameters, so the row
            // height is set explicitly from the dimension resource.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            mViewHolder = new ViewHolder(ivIcon, tvName);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The views come back in the order they were passed to the ViewHolder constructor: icon
        // first, name second.
        View[] views = mViewHolder.getParams();
        ImageView ivIcon = (ImageView) views[0];
        TextView tvName = (TextView) views[1];

        Share m = mShares.get(position);
        ivIcon.setImageResource(m.icon);
        tvName.setText(m.name);

        return convertView;
    }
}
