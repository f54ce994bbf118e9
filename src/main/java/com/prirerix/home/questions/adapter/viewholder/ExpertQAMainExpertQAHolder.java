/*
 * Looks up the views of an expert-QA module row and binds no data of its own. Its fields have
 * package access, so code in this package can fill them. The empty container is given a click
 * listener, which makes it clickable and consume taps instead of passing them to the views beneath
 * it.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;

public class ExpertQAMainExpertQAHolder {
    View itemView;
    TextView tvTitle;
    TextView tvTitleDesc;
    LinearLayout llTabs;
    PullToLeftViewGroup pullViewGroup;
    TextView horizontal_more_tip_txt;
    ImageView horizontal_more_tip_img;
    RecyclerView recyclerView;
    View emptyContainer;

    public ExpertQAMainExpertQAHolder(BaseViewHolder holder) {
        itemView = holder.itemView;
        tvTitle = holder.getView(R.id.tv_title);
        tvTitleDesc = holder.getView(R.id.tv_title_desc);
        llTabs = holder.getView(R.id.ll_tabs);
        pullViewGroup = holder.getView(R.id.refreshLayout);
        horizontal_more_tip_txt = pullViewGroup.findViewById(R.id.horizontal_more_tip_txt);
        horizontal_more_tip_img = pullViewGroup.findViewById(R.id.horizontal_more_tip_img);
        recyclerView = holder.getView(R.id.rv_list);
        emptyContainer = holder.getView(R.id.empty_container);
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
            }
        });
    }
}
