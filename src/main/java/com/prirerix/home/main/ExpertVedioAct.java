/*
 * Shows one of two embedded video-list screens under a pair of tabs, putting the chosen child
 * activity's decor view inside the container through the LocalActivityManager. onCreate picks the
 * first tab from the intent extra when one was passed. Otherwise it asks AppManagerWrapper for the
 * pregnancy state. switchActivity swaps the embedded view, records currentIndex and calls
 * btnClickAndChangeView to restyle both tabs. onClick reads currentIndex so that tapping the tab
 * already shown does nothing.
 */
package com.prirerix.home.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.VideoListBabyAct;
import com.prirerix.home.main.common.genericTemplate.VideoListPregAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;

/**
 * @Description 视频列表
 */
@SuppressWarnings("deprecation")
public class ExpertVedioAct extends ActivityGroup implements View.OnClickListener {
    private int currentIndex = 0;
    // left tab,right tab
    private TextView mTabLeft,mTabRight;
    private ImageView mBack;
    public RelativeLayout container;

    private static final String INTENT_EXTRA_INDEX = "intentCurrentIndex";
    /**
     * -1 means no index came with the intent, so onCreate falls back to the pregnancy check to
     * pick the tab.
     */
    private int intentCurrentIndex = -1;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, ExpertVedioAct.class));
    }
    /**
     *
     * @param context
     * @param index 0怀孕、1宝宝
     */
    public static void startExpertVedioAct(Context context,int index){
        Intent intent = new Intent(context, ExpertVedioAct.class);
        // Index 0 opens the pregnancy list and 1 opens the baby list, as switchActivity handles
        // them.
        intent.putExtra(INTENT_EXTRA_INDEX,index);
        context.startActivity(intent);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is built.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_vedio);
        container = (RelativeLayout) findViewById(R.id.t_container);
        mTabLeft = (TextView) findViewById(R.id.weight_main_act_left);
        mTabRight = (TextView) findViewById(R.id.weight_main_act_right);
        mBack = (ImageView) findViewById(R.id.weight_main_act_back);

        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
        mBack.setOnClickListener(this);

        if(getIntent().hasExtra(INTENT_EXTRA_INDEX)){
            // The default of 1 is never used, because hasExtra has already confirmed that the
            // extra exists.
            intentCurrentIndex = getIntent().getIntExtra(INTENT_EXTRA_INDEX,1);
        }
        // For example, startExpertVedioAct(ctx, 0) sets intentCurrentIndex to 0 and opens tab 0
        // whatever the pregnancy state is, while start() passes no extra and leaves the choice to
        // the branches below.
        if(-1 != intentCurrentIndex){
            switchActivity(intentCurrentIndex);
        }else if(AppManagerWrapper.getInstance().getAppManger()
                .isStateOfPregnancy(ExpertVedioAct.this)){
            switchActivity(0);
        }else{
            switchActivity(1);
        }
    }

    /**
     * 分别跳到各自的SubActivity
     *
     * @param index
     *            0:怀孕 1:育儿
     */
    public void switchActivity(int index) {

        if (index == 0) {
            BaseTools.collectStringData(ExpertVedioAct.this, "21318");
            currentIndex = 0;
            // Clearing first keeps only one child decor view in the container, so the two lists
            // never stack.
            container.removeAllViews();
            Intent intent = new Intent(ExpertVedioAct.this, VideoListPregAct.class);
            intent.putExtra("from", "unite");
            // Each list runs under its own id ("one" or "two") in the local activity manager, so
            // showing a tab again reuses that id rather than adding new entries.
            View view = getLocalActivityManager()
                    .startActivity("one", intent).getDecorView();
            container.addView(view);
            btnClickAndChangeView(0);
        } else if (1 == index) {
            BaseTools.collectStringData(ExpertVedioAct.this, "21320");
            currentIndex = 1;
            container.removeAllViews();
            Intent intent = new Intent(this, VideoListBabyAct.class);

            intent.putExtra("from", "unite");
            View view = getLocalActivityManager().startActivity("two", intent)
                    .getDecorView();
            container.addView(view);
            btnClickAndChangeView(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTabLeft) {
            // This skips restarting the list that is already visible.
            if (currentIndex != 0) {
                switchActivity(0);
            }
        }  else if (v == mTabRight) {
            if (currentIndex != 1) {
                switchActivity(1);
            }
        } else if(v == mBack){
            finish();
        }

    }

    @SuppressWarnings("deprecation")
    private void btnClickAndChangeView(int currentTab) {

        if (currentTab == 0) {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
            mTabLeft.setTextColor(Color.WHITE);
            mTabRight.setTextColor(0xFF50D0C6);
            mTabLeft.setClickable(false);
            mTabRight.setClickable(true);
        }  else {
            mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
            mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
            mTabLeft.setTextColor(0xFF50D0C6);
            mTabRight.setTextColor(Color.WHITE);
            mTabLeft.setClickable(true);
            mTabRight.setClickable(false);
        }
    }
}
