/*
 * Binds ExpertQAListBean.Item rows into question_common_qa_item, handing all view work to
 * CommonQAViewHolder with source "4" and the current department id, and with the id and status
 * collection flags turned off. Each item id's page view is reported only the first time this
 * adapter binds it.
 */
package com.prirerix.home.questions.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.CommonQAViewHolder;
import com.prirerix.home.questions.entities.ExpertQAListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家问答适配器
 **/
public class ExpertQAAdapter extends BaseQuickAdapter<ExpertQAListBean.Item, BaseViewHolder> {

    //科室id pv曝光
    private String departmentId;

    /**
     * Ids already reported by this adapter. It only grows, and contains() scans it linearly.
     */
    private List<String> pvRecord = new ArrayList<>();

    public ExpertQAAdapter() {
        super(R.layout.question_common_qa_item);
    }

    /**
     * Read on each bind, so rows bound before this call get the old value.
     */
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ExpertQAListBean.Item item) {
        CommonQAViewHolder commonQAViewHolder = CommonQAViewHolder.getHolder(helper.itemView, "4", departmentId);
        commonQAViewHolder.setCollectIdFlag(false);
        commonQAViewHolder.setCollectStatusFlag(false);
        commonQAViewHolder.convert(item);

        //首次展示上报pv
        if (!pvRecord.contains(item.id)) {
            // Rebinding after a scroll does not report again, because the id is recorded right
            // after the first report.
            commonQAViewHolder.collectPv();
            pvRecord.add(item.id);
        }
    }
}
