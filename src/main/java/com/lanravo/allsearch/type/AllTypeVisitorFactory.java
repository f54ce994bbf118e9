package com.lanravo.allsearch.type;

import android.content.Context;

import com.lanravo.allsearch.holder.BaseViewHolder;
import com.lanravo.allsearch.model.SearchResultAllModel;

/**
 * Gives each kind of search result its row type (0 to 8, one per kind) and makes the holder of a
 * row type.
 */
public interface AllTypeVisitorFactory {
    int type(SearchResultAllModel.AdInfo item);

    int type(SearchResultAllModel.SearchArticleItem item);

    int type(SearchResultAllModel.SearchTopicItem item);

    int type(SearchResultAllModel.SearchEatWhatModel item);

    int type(SearchResultAllModel.SearchVedioModel item);

    int type(SearchResultAllModel.QAItem item);

    int type(SearchResultAllModel.BaikeFeature item);

    int type(SearchResultAllModel.CourseItem item);

    int type(SearchResultAllModel.QuickAskItem item);

    BaseViewHolder createViewHolder(int type, Context context);
}
