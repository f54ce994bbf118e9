/*
 * Maps each search result kind to a fixed row type number and turns a number back into a new
 * holder for that kind. Which type overload runs is decided by the declared type of the argument,
 * never by the item's contents. The nine constants tie the two halves together, so each value must
 * stay distinct and be used in both places.
 */
package com.lanravo.allsearch.type;

import android.content.Context;

import com.lanravo.allsearch.holder.AdViewHolder;
import com.lanravo.allsearch.holder.ArticleViewHolder;
import com.lanravo.allsearch.holder.BaikeFeatureViewHolder;
import com.lanravo.allsearch.holder.BaseViewHolder;
import com.lanravo.allsearch.holder.CourseViewHolder;
import com.lanravo.allsearch.holder.EatWhatViewHolder;
import com.lanravo.allsearch.holder.ExpertVedioViewHolder;
import com.lanravo.allsearch.holder.QAViewHolder;
import com.lanravo.allsearch.holder.QuickAskViewHolder;
import com.lanravo.allsearch.holder.TopicViewHolder;
import com.lanravo.allsearch.model.SearchResultAllModel;

public class AllTypeVisitorFactoryImp implements AllTypeVisitorFactory {
    /**
     * Each constant is both returned by a type overload and matched in createViewHolder; changing
     * one value changes both sides at once.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_EAT_WHAT = 3;
    private static final int TYPE_VEDIO = 4;
    private static final int TYPE_QA = 5;
    private static final int TYPE_BAIKE = 6;
    private static final int TYPE_COURSE = 7;
    private static final int TYPE_QUICK_ASK = 8;

    /**
     * The item argument is unused; the result depends only on which overload is chosen.
     */
    @Override
    public int type(SearchResultAllModel.AdInfo item) {
        return TYPE_AD;
    }

    @Override
    public int type(SearchResultAllModel.SearchArticleItem item) {
        return TYPE_ARTICLE;
    }

    @Override
    public int type(SearchResultAllModel.SearchTopicItem item) {
        return TYPE_TOPIC;
    }

    @Override
    public int type(SearchResultAllModel.SearchEatWhatModel item) {
        return TYPE_EAT_WHAT;
    }

    @Override
    public int type(SearchResultAllModel.SearchVedioModel item) {
        return TYPE_VEDIO;
    }

    @Override
    public int type(SearchResultAllModel.QAItem item) {
        return TYPE_QA;
    }

    @Override
    public int type(SearchResultAllModel.BaikeFeature item) {
        return TYPE_BAIKE;
    }

    @Override
    public int type(SearchResultAllModel.CourseItem item) {
        return TYPE_COURSE;
    }

    @Override
    public int type(SearchResultAllModel.QuickAskItem item) {
        return TYPE_QUICK_ASK;
    }

    @Override
    public BaseViewHolder createViewHolder(int type, Context context) {
        // Every number from 0 to 8 gets a new holder of its own kind on each call; nothing is
        // cached.
        switch (type) {
            case TYPE_AD:
                return new AdViewHolder(context);
            case TYPE_ARTICLE:
                return new ArticleViewHolder(context);
            case TYPE_EAT_WHAT:
                return new EatWhatViewHolder(context);
            case TYPE_VEDIO:
                return new ExpertVedioViewHolder(context);
            case TYPE_QA:
                return new QAViewHolder(context);
            case TYPE_BAIKE:
                return new BaikeFeatureViewHolder(context);
            case TYPE_COURSE:
                return new CourseViewHolder(context);
            case TYPE_QUICK_ASK:
                return new QuickAskViewHolder(context);
            // TYPE_TOPIC shares the default branch, so any number outside 0 to 8, e.g. -1 or 9,
            // gets a TopicViewHolder instead of failing.
            case TYPE_TOPIC:
            default:
                return new TopicViewHolder(context);
        }
    }
}
