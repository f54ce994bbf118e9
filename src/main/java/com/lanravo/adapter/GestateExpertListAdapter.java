/*
 * Lists experts in a ListView with a head picture, a name and a short introduction. Row views are
 * reused through a holder kept in each view's tag. A divider line shows only on the first row.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.GetstateExpertDetailItem;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.adapter.TabBangBaseAdapter;

import java.util.List;

public class GestateExpertListAdapter extends TabBangBaseAdapter {
    private List<GetstateExpertDetailItem> expertList;
    private Context mContext;

    public GestateExpertListAdapter(Context context, List<GetstateExpertDetailItem> expertList) {
        super(context);
        this.mContext = context;
        this.expertList = expertList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return expertList == null ? 0 : expertList.size();
    }

    @Override
    public GetstateExpertDetailItem getItem(int position) {
        return expertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder created only when there is no view to recycle;
        // otherwise the stored holder is reused.
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.getstate_expert_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set both ways on every bind, because a recycled row may come from position
        // 0.
        if (position == 0){
            holder.viewLine.setVisibility(View.VISIBLE);
        }else {
            holder.viewLine.setVisibility(View.GONE);
        }
        GetstateExpertDetailItem item = getItem(position);
        holder.tvExpertName.setText(item.truename);
        holder.tvExpertIntroduce.setText(item.short_introduce);
        // imageLoader comes from the superclass.
        imageLoader.displayImage(item.picture, holder.ivExpertHeadPic, OptionsManager.options565);
        return convertView;
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    static class ViewHolder {
        private ImageView ivExpertHeadPic;
        private TextView tvExpertName;
        private TextView tvExpertIntroduce;
        private View viewLine;

        public ViewHolder(View convertView) {
            // The name view id is taken from com.lanravo.record.R, while the other ids come from
            // this module's R.
            tvExpertName = (TextView) convertView.findViewById(com.lanravo.record.R.id.tv_expert_name);
            tvExpertIntroduce = (TextView) convertView.findViewById(R.id.tv_expert_desc);
            viewLine = convertView.findViewById(R.id.view_head_split_line);
            ivExpertHeadPic = (ImageView) convertView.findViewById(R.id.iv_expert_head_pic);
        }
    }
}
