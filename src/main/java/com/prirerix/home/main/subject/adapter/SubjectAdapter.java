/*
 * Renders the subject page as a multi-type list: each row's item type picks one of five layouts,
 * and convert hands the row to the static bindData of the matching view holder class, passing the
 * current subject id. Expert, course and more-subject rows also send a collection event, but only
 * the first time each kind is bound, because reported actions are remembered for the life of the
 * adapter. Both binding and reporting read mSubjectId, so setSubjectId needs to run before rows
 * bind; otherwise null is passed and the report text starts with "null".
 */
package com.prirerix.home.main.subject.adapter;

import android.support.v4.util.ArraySet;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.main.subject.viewholder.SubjectAdViewHolder;
import com.prirerix.home.main.subject.viewholder.SubjectCoursesViewHolder;
import com.prirerix.home.main.subject.viewholder.SubjectExpertViewHolder;
import com.prirerix.home.main.subject.viewholder.SubjectKnowledgeViewHolder;
import com.prirerix.home.main.subject.viewholder.SubjectMoreViewHolder;
import com.lanravo.utils.ToolCollecteData;

import java.util.Set;

/**
 * 功能描述：专题页面adapter
 */
public class SubjectAdapter extends BaseMultiItemQuickAdapter<SubjectBean.ItemBean, BaseViewHolder> {

    /**
     * Holds the action strings already reported by this adapter instance; nothing in this class
     * clears it, so a kind of row is reported once even if it scrolls back into view or the data
     * is replaced.
     */
    private Set<String> mCollectedDataCache = new ArraySet<>();

    public SubjectAdapter() {
        super(null);
        // Each call pairs a type constant with a layout; the value an item returns from
        // getItemType decides which layout its row gets and which case in convert binds it.
        addItemType(SubjectBean.ItemBean.TYPE_KNOWLEDGE, R.layout.subject_knowledge_item);
        addItemType(SubjectBean.ItemBean.TYPE_AD, R.layout.subject_ad_item);
        addItemType(SubjectBean.ItemBean.TYPE_EXPERT, R.layout.subject_expert_item);
        addItemType(SubjectBean.ItemBean.TYPE_COURSES, R.layout.subject_courses_item);
        addItemType(SubjectBean.ItemBean.TYPE_MORE_SUBJECT, R.layout.subject_more_item);
    }

    private String mSubjectId;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SubjectBean.ItemBean itemBean) {
        // The casts below depend on each ItemBean class returning its own constant, for example
        // KnowledgeItem returning TYPE_KNOWLEDGE (1); a type with no case here binds nothing.
        switch (baseViewHolder.getItemViewType()) {
            case SubjectBean.ItemBean.TYPE_KNOWLEDGE:
                SubjectKnowledgeViewHolder.bindData(baseViewHolder, (SubjectBean.KnowledgeItem) itemBean, mSubjectId);
                break;
            case SubjectBean.ItemBean.TYPE_AD:
                SubjectAdViewHolder.bindData(baseViewHolder, (SubjectBean.AdItem) itemBean, mSubjectId);
                break;
            case SubjectBean.ItemBean.TYPE_EXPERT:
                SubjectExpertViewHolder.bindData(baseViewHolder, (SubjectBean.ExpertItem) itemBean, mSubjectId);
                collectedData("21781");
                break;
            case SubjectBean.ItemBean.TYPE_COURSES:
                SubjectCoursesViewHolder.bindData(baseViewHolder, (SubjectBean.CoursesItem) itemBean, mSubjectId);
                collectedData("21784");
                break;
            case SubjectBean.ItemBean.TYPE_MORE_SUBJECT:
                SubjectMoreViewHolder.bindData(baseViewHolder, (SubjectBean.MoreItem) itemBean, mSubjectId, null);
                collectedData("21786");
                break;
        }
    }

    /**
     * 数据收集，每个action只上报一次
     */
    private void collectedData(String action) {
        // Check-then-add keeps the report to one per action, so binding two expert rows sends
        // "21781" a single time.
        if (!mCollectedDataCache.contains(action)) {
            ToolCollecteData.collectStringData(mContext, action, mSubjectId + "| | | | ");
            mCollectedDataCache.add(action);
        }
    }

    /**
     * Affects only rows bound after the call; actions already in the cache are not reported again
     * under the new id.
     */
    public void setSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }
}
