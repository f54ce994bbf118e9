/*
 * Drives the list header of the expert picker: a select toggle icon and a container of expert
 * rows. The constructor injects the annotated views from the given root and starts the toggle
 * unselected. The activity then calls setSelectBtn as the selection moves, and calls setData once
 * its request succeeds. setData builds one SelectTopicTypeExpertHolder row per expert, hides the
 * row's select control, and appends the row to mHeaderExperts.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpertList;
import com.lanravo.adapter.SelectTopicTypeExpertHolder;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.List;

/**
 * 选择提问专家 -- Header
 */
public class SelectTopicTypeExpertsHeader {

    private Context mContext = null;
    public View mRootView = null;
    @ViewInject(R.id.select_topic_type_expert_question_expert_header_select_btn)
    public ImageView mHeaderSelectBtn;
    @ViewInject(R.id.select_topic_type_expert_question_expert_header_experts)
    public LinearLayout mHeaderExperts;

    protected ImageLoader imageLoader = ImageLoader.getInstance();


    public SelectTopicTypeExpertsHeader(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        ViewInjectUtils.inject(this, rootView);
        setSelectBtn(false);
    }

    /**
     * The icon is swapped between two drawables; no other selection state is kept here.
     */
    public void setSelectBtn(boolean isSelect) {
        if (isSelect) {
            mHeaderSelectBtn.setImageResource(R.drawable.department_expert_select);
        } else {
            mHeaderSelectBtn.setImageResource(R.drawable.department_expert_normal);
        }
    }

    public void setData(SelectTopicTypeExpertList data) {
        // data.list must be non-null. An empty list adds no rows.
        List<SelectTopicTypeExpert> modelList = data.list;
        for (int i = 0; i < modelList.size(); i++) {
            final SelectTopicTypeExpert expert = modelList.get(i);

            SelectTopicTypeExpertHolder holder = new SelectTopicTypeExpertHolder(mContext, R.layout.select_topic_type_expert_question_expert_item);
            holder.mSelectLayout.setVisibility(View.GONE);//隐藏选择按钮

            // A field with an empty value keeps whatever the item layout shows by default.
            if (!Tools.isEmpty(expert.name)) {
                holder.mName.setText(expert.name);//头名称
            }

            if (!Tools.isEmpty(expert.intro)) {
                holder.mDescription.setText(expert.intro);//头介绍
            }
            if(!Tools.isEmpty(expert.face)){
            	imageLoader.displayImage(expert.face,holder.mFace,BaseActivity.roundedOptions);
            }
            // coin belongs to the whole group rather than to one expert, so every row shows the
            // same amount, or every row hides it when the coin is empty.
            if (!Tools.isEmpty(data.coin)) {
                holder.mLaDou.setVisibility(View.VISIBLE);
                holder.ladou_iv.setVisibility(View.VISIBLE);
                holder.mLaDou.setText(data.coin + "辣豆");//辣豆
            } else {
                holder.mLaDou.setVisibility(View.GONE);
                holder.ladou_iv.setVisibility(View.GONE);
            }
            holder.mFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mContext is cast to Activity, so the header must be built with an Activity
					// context. Taps on a face with no uid are ignored.
					if (!StringUtils.isEmpty(expert.uid) && mContext != null) {// 跳转到专家详情
						MineActivity.startInstance((Activity) mContext, expert.uid);
					}	
				}
			});	
            // Rows are appended without clearing the container first, so a second setData call
            // adds rows after the existing ones.
            mHeaderExperts.addView(holder.mRootView);
        }
    }

}
