/*
 * Fills each audit entry's row in item_mine_audit with its content, date, name, position and
 * status tip, and loads the avatar as a small circle with the default expert face as placeholder.
 */
package com.prirerix.home.questions.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.MineAuditBean;

public class MineAuditAdapter extends BaseQuickAdapter<MineAuditBean.ListBean, BaseViewHolder> {
    public MineAuditAdapter() {
        super(R.layout.item_mine_audit);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineAuditBean.ListBean item) {
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, item.getDate())
                .setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_post, item.getPosition());
        TextView tvStatus = helper.getView(R.id.tv_state);
        // A monthly_type of 2 shows the tip in gray; any other value shows it in the red-orange
        // color.
        if (item.getMonthly_type() == 2) {
            tvStatus.setTextColor(Color.parseColor("#999999"));
        } else {
            tvStatus.setTextColor(Color.parseColor("#F76045"));
        }
        tvStatus.setText(item.getTips());
        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.riv_pic), item.getFace(), DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
    }
}
