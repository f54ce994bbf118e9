/*
 * Text row that shows a knowledge item as an optional label prefix followed by its title, inflated
 * into this RelativeLayout.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;

public class KnowledgeTextItemLayout extends RelativeLayout {
    private TextView mTxt_text_lable;
    private TextView mTxt_text_title;

    public KnowledgeTextItemLayout(Context context) {
        this(context, null);
    }

    public KnowledgeTextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.pregaration_of_pregnancy_everyday_knowledge_text_item, this);
        mTxt_text_lable = findViewById(R.id.txt_text_lable);
        mTxt_text_title = findViewById(R.id.txt_text_title);
    }


    public void setData(PreparationOfPregnancyBean.KnowledgeModuleList knowledgeModuleList) {
        // A non-empty label gets a " | " separator appended. An empty or null label leaves the
        // prefix blank, so the title starts the line.
        mTxt_text_lable.setText(TextUtils.isEmpty(knowledgeModuleList.lable) ?
                "" : (knowledgeModuleList.lable + " | "));
        mTxt_text_title.setText(knowledgeModuleList.title);
    }

}
