/*
 * Binds ExpertQAFeaturesBean rows into question_common_qa_item through CommonQAViewHolder. Each
 * row gets the source from setFrom and the item's own section, and the id, status and department
 * collection flags are all turned off. Each item id's page view is reported only the first time
 * this adapter binds it.
 */
package com.prirerix.home.questions.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.CommonQAViewHolder;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家问答适配器
 **/
public class ExpertQAFeaturesAdapter extends BaseQuickAdapter<ExpertQAFeaturesBean, BaseViewHolder> {

    //来源
    private String from;

    /**
     * Ids already reported by this adapter; the list is never cleared, so each id is reported once
     * per adapter instance.
     */
    private List<String> pvRecord = new ArrayList<>();

    public ExpertQAFeaturesAdapter() {
        super(R.layout.question_common_qa_item);
    }

    /**
     * Read on each bind, so it should be set before rows appear.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ExpertQAFeaturesBean item) {
        CommonQAViewHolder commonQAViewHolder = CommonQAViewHolder.getHolder(helper.itemView, from,item.section);
        commonQAViewHolder.setCollectIdFlag(false);
        commonQAViewHolder.setCollectStatusFlag(false);
        commonQAViewHolder.setCollectDepartmentFlag(false);
        commonQAViewHolder.convert(item);

        //首次展示上报pv
        if (!pvRecord.contains(item.id)) {
            // Reports only on the first bind of an id; later rebinds find it in pvRecord and skip
            // the report.
            commonQAViewHolder.collectPv();
            pvRecord.add(item.id);
        }
    }
}
