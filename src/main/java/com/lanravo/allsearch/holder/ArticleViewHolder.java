/*
 * Shows one article result: the title and content go through the activity's highlight-and-emoji
 * rendering, and the source name is set as plain text. A tap opens a detail screen chosen by
 * source type and reports the click with the ids collected for this row.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

public class ArticleViewHolder extends BaseViewHolder<SearchResultAllModel.SearchArticleItem> {

    private TextView tvArticleTitle;
    private TextView tvArticleContent;
    private TextView tvArticleFrom;

    public ArticleViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_article_item);
    }

    @Override
    public void updateViewData(SearchResultAllModel.SearchArticleItem model, int position, SearchResultAllAdapter adapter) {
        textViewToHighLightAndeEmoji(tvArticleTitle, model.title);
        textViewToHighLightAndeEmoji(tvArticleContent, model.content);
        tvArticleFrom.setText(model.bname);
        final String articleId = model.id;
        // Source type 8 tags these ids as article posts in the report string that
        // setCollectDataIds builds.
        setCollectDataIds(8, model.id);
        final int type = model.source_type;
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 3 and 11 open the template detail and 13 opens the encyclopedia detail;
                // any other type opens nothing, but the click below is still reported.
                if (type == 3 || type == 11) {
                    AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context, model.id);
                } else if (type == 13) {
                    AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(context, model.id);
                }
                // page, pageIndex and the collected ids are read when the tap happens, so values
                // set after binding are the ones reported.
                SearchDefine.collectClick(view.getContext(), 1, page, pageIndex, getCollectDataIds());
            }
        });
    }

    @Override
    void initView(View mItemView) {
        tvArticleTitle = mItemView.findViewById(R.id.tv_search_article_title);
        tvArticleContent = mItemView.findViewById(R.id.tv_search_article_content);
        tvArticleFrom = mItemView.findViewById(R.id.tv_search_article_from);
        SkinUtil.setBackgroundSelector(mItemView, "skin_bg_white_selector", "bg_white", "click_press");
    }
}
