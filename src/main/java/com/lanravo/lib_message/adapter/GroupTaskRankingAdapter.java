/*
 * Shows ranking rows through BaseQuickAdapter. Layout positions 1 to 3 show a medal background
 * from res in place of a number, and every other position prints the item's own position field.
 */
package com.lanravo.lib_message.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupTaskRankingBean;

import java.util.List;

public class GroupTaskRankingAdapter extends BaseQuickAdapter<GroupTaskRankingBean.TopUsersBean, BaseViewHolder> {
    
    /**
     * Indexed by layout position minus one, so layout position 2 uses the second medal.
     */
    private int[] res = new int[]{R.drawable.pp_5800_qlrwphb_d1_icon, R.drawable.pp_5800_qlrwphb_d2_icon, R.drawable.pp_5800_qlrwphb_d3_icon};
    
    public GroupTaskRankingAdapter(@Nullable List<GroupTaskRankingBean.TopUsersBean> data) {
        super(R.layout.group_task_ranking_list_item, data);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, GroupTaskRankingBean.TopUsersBean item) {
        TextView tv_number = (TextView) helper.getView(R.id.tv_number);
        if (helper.getLayoutPosition() > 0 && helper.getLayoutPosition() < 4) {
            tv_number.setText("");
            tv_number.setBackgroundResource(res[helper.getLayoutPosition() - 1]);
        } else {
            tv_number.setText(item.position + "");
        }
        helper.setText(R.id.tv_name, item.nick_name);
        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_face), item.face, DefaultImageLoadConfig.optionsPicSmallCircle());
        // The description is parsed as HTML so markup in it shows as styled text.
        helper.setText(R.id.tv_ranking, Html.fromHtml(item.description));
    }
}
