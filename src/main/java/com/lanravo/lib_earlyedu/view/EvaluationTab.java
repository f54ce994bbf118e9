/*
 * Implements a tab item that inflates evaluation_tab_item into itself, exposing its icon and title
 * views and an AgeStage slot as public fields. Every constructor chains to the three-argument one,
 * so inflation happens once however the view is created.
 */
package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.AgeStage;

public class EvaluationTab extends LinearLayout {

    public ImageView ivJy;
    public TextView tvTabTitle;

    /**
     * Not filled by this class; whoever builds or selects the tab must assign it.
     */
    public AgeStage ageRangeBean;

    public EvaluationTab(Context context) {
        this(context,null);
    }

    public EvaluationTab(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EvaluationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument inflate attaches the layout's views under this LinearLayout, which is
        // why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.evaluation_tab_item,this);
        ivJy = findViewById(R.id.iv_jy);
        tvTabTitle = findViewById(R.id.tv_tab_title);
    }

}
