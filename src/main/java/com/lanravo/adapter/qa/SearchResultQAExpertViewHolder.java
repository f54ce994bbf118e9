/*
 * Holds one search result row with a module title, an "all experts" link and a horizontal list of
 * experts backed by a nested SearchResultQAExpertAdapter. The constructor sets up the views, the
 * arrow icon and the skin once. convert then rebinds the title, the link's click handler and the
 * nested adapter's data for each item.
 */
package com.lanravo.adapter.qa;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.domain.QAInfoData;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolEmoji;

public class SearchResultQAExpertViewHolder extends ViewHolder {

    private final SearchResultQAExpertAdapter adapter;
    private TextView tv_module_title;
    private TextView tv_more;

    SearchResultQAExpertViewHolder(View itemView) {
        super(itemView);
        tv_module_title = itemView.findViewById(R.id.tv_module_title);
        tv_more = (TextView) itemView.findViewById(R.id.tv_more);
        tv_more.setText("全部专家");
        tv_more.setCompoundDrawablePadding(SizeUtils.dp2px(7f));
        tv_more.setCompoundDrawables(null, null, new ArrowDrawable(Color.parseColor("#FFC2C2C2"),
                SizeUtils.dp2px(7f), SizeUtils.dp2px(12f)), null);

        RecyclerView rv_expert = itemView.findViewById(R.id.rv_expert);

        // The experts scroll sideways inside the vertical result list.
        rv_expert.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SearchResultQAExpertAdapter();
        rv_expert.setAdapter(adapter);

        SkinUtil.setTextColor(tv_module_title, "gray_2");
        SkinUtil.setTextColor(tv_more, "gray_9");
        SkinUtil.setBackgroundSelector(itemView, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(itemView);
    }

    @Override
    public void convert(QAInfoData.Item item) {
        // Callers must pass a QAExpertData item; any other subtype fails this cast.
        final QAInfoData.QAExpertData data = (QAInfoData.QAExpertData) item;
        // A failure while rendering emoji in the title is ignored, so the rest of the row still
        // binds.
        try {
            ToolEmoji.setEmojiTextView(tv_module_title, data.name, false);
        } catch (Exception e) {
        }
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = SearchDefine.getCollectParam5(17, -1 + "");
                SearchDefine.collectClick(v.getContext(), 11, page, pageIndex, info);
                AppManagerWrapper.getInstance().getAppManger().startExpertList(v.getContext(), -1, "", -1 + "");
            }
        });
        // page and pageIndex are copied to the nested adapter so that its expert and ask-button
        // clicks report this row's position.
        adapter.page = this.page;
        adapter.pageIndex = this.pageIndex;
        adapter.setNewData(data.expert_list);
    }
}
