/*
 * Adapts a list of question-and-answer items for an expert's page, delegating each row's binding
 * to CommonQAViewHolder with fixed flags and counting a page view for each item id the first time
 * that item is bound. The list is held by reference, so changes the caller makes to it appear
 * after notifyDataSetChanged.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.CommonQAViewHolder;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家主页  ListAdapter
 */
public class ExptertIndexAskListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ExpertQAFeaturesBean> expertAnswerListBeen;
    /**
     * Ids already counted; it grows with each new id and is never cleared, and contains scans it
     * linearly on every bind.
     */
    private List<String> pvRecord = new ArrayList<>();
    private String status;

    private String departmentId;

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ExptertIndexAskListAdapter(Context context, List<ExpertQAFeaturesBean> list) {
        this.context = context;
        this.expertAnswerListBeen = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return expertAnswerListBeen == null ? 0 : expertAnswerListBeen.size();
    }

    @Override
    public ExpertQAFeaturesBean getItem(int i) {
        return expertAnswerListBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.question_common_qa_item, null);
            // The background is set only when inflating; recycled views already carry it.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_f));
        }
        ExpertQAFeaturesBean item = getItem(position);
        // The flags are set again on every bind, before convert, so a row uses the same settings
        // whether its view is new or recycled.
        CommonQAViewHolder holder = CommonQAViewHolder.getHolder(convertView, "10", item.section);
        holder.setCollectIdFlag(false);
        holder.setCollectStatusFlag(false);

        holder.setCollectDepartmentFlag(true);
        holder.setNavigateToExpertIndexFlag(false);
        holder.convert(item);
        // 每条问答只统计一次曝光
        if(!pvRecord.contains(item.id)){
            holder.collectPv();
            pvRecord.add(item.id);
        }
        return convertView;
    }
}
