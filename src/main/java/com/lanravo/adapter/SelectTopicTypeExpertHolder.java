/*
 * Holds the views of one expert row. ViewInjectUtils fills each @ViewInject field from the root
 * view, looking children up by id. Both constructors set mRootView before injecting. The second
 * constructor inflates the given layout itself, with no parent.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;

/**
 * 选在发帖类型 -》 问题类型 -》 咨询专家（选择专家）
 */
public class SelectTopicTypeExpertHolder {

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_face)
    public ImageView mFace;

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_name)
    public TextView mName;

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_description)
    public TextView mDescription;

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_ladou)
    public TextView mLaDou;

    @ViewInject(R.id.ladou_iv)
    public ImageView ladou_iv;


    @ViewInject(R.id.select_topic_type_expert_question_expert_item_select_layout)
    public RelativeLayout mSelectLayout;

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_select_btn)
    public ImageView mSelectBtn;

    @ViewInject(R.id.select_topic_type_expert_question_expert_item_select_full)
    public TextView mFull;

    /**
     * The row's root, either passed in or freshly inflated; callers add it to their list or
     * container.
     */
    public View mRootView;

    public SelectTopicTypeExpertHolder(View paramRootView) {
        mRootView = paramRootView;
        ViewInjectUtils.inject(this, paramRootView);
    }

    /**
     * Use when no existing row view is available; the layout id chosen decides which annotated ids
     * injection can find.
     */
    public SelectTopicTypeExpertHolder(Context context, int paramLayoutId) {
        mRootView = LayoutInflater.from(context).inflate(paramLayoutId, null);
        ViewInjectUtils.inject(this, mRootView);
    }
}
