package com.lanravo.lib_topic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

/**
 * Holds the views of one expert row. The constructor looks them up with findViewById and then
 * applies skin colours and background. The order is required: the skin calls read fields that stay
 * null until viewInject has run. The views are left unbound; whatever uses the holder fills in the
 * content.
 */
class SelectTopicTypeExpertHolder {

  public  TextView mName;
  public   View mRootView;
  ImageView mFace;
   ImageView mSelectBtn;

   TextView mFull;


   TextView mLaDou;

   TextView mDescription;

   TextView mJobTitle;

   View mDivider;
   ImageView ivLadouIcon;

  SelectTopicTypeExpertHolder(View viewTopicTypeExpert) {
    mRootView=viewTopicTypeExpert;
    // This must come before the SkinUtil calls below, because mName, mLaDou and mDescription are
    // null until it runs.
    viewInject(viewTopicTypeExpert);
    SkinUtil.setTextColor(mName,"gray_2");
    SkinUtil.setTextColor(mLaDou,"red_1");
    SkinUtil.setTextColor(mDescription,"gray_9");
    // Applied last, to the whole row, after the individual text colours are set.
    SkinUtil.injectSkin(mRootView);
  }

  private void viewInject(View view) {
    mFace = (ImageView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_face);
    mSelectBtn = (ImageView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_select_btn);
    mFull = (TextView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_select_full);

    mName = (TextView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_name);
    mLaDou = (TextView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_ladou);
    mDescription = (TextView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_description);
    mJobTitle = (TextView) view.findViewById(R.id.select_topic_type_expert_question_expert_item_job);
    mDivider = view.findViewById(R.id.divider);
    ivLadouIcon = (ImageView) view.findViewById(R.id.iv_ladou_icon);

    // The "button_yiman" background is set once here, when the views are first found, not on each
    // bind.
    SkinUtil.setBackground(mFull,"button_yiman");

  }

}
