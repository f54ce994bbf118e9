/*
 * Binds each expert question-and-answer entry into one fixed row layout by delegating to
 * CommonQAViewHolder, passing along the knowledge id set through setKnowledgeId.
 */
package com.prirerix.home.main.painspot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.CommonQAViewHolder;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

public class QuestionAdapter extends BaseQuickAdapter<ExpertQAFeaturesBean, BaseViewHolder> {
    private String mKnowledgeId;

    public QuestionAdapter() {
        super(R.layout.item_pain_spot_question);
    }

    /**
     * On every bind, gets a holder for the row's view, gives it the knowledge id before convert,
     * then calls collectPv, so a rebound row calls collectPv again.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExpertQAFeaturesBean item) {
        CommonQAViewHolder qaViewHolder = CommonQAViewHolder.getHolder(helper.itemView, "19", item.section);
        qaViewHolder.setKnowledgeId(mKnowledgeId);
        qaViewHolder.convert(item, false);
        qaViewHolder.collectPv();
    }

    public void setKnowledgeId(String mKnowledgeId) {
        this.mKnowledgeId = mKnowledgeId;
    }

}
