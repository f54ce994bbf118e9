/*
 * Hosts PregStudyHeaderBg as the background of one child that fills the layout, and drives it from
 * two sources. A LiveData of VIP info switches drawing on for status 1 and off otherwise, and an
 * AppBarLayout offset listener maps scroll position to the drawable's progress and minimum band
 * height.
 */
package com.prirerix.home.main.study.views;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.prirerix.home.main.study.entitys.VipInfoBean;
import com.prirerix.home.main.study.ui.PregStudyHeaderBg;

public class HeaderBgView extends LinearLayout {

    private PregStudyHeaderBg bg = new PregStudyHeaderBg();


    public HeaderBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);


        View spaceView = new View(context);
        // Zero height with weight 1 makes the child take all the layout's space.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        addView(spaceView, params);

        spaceView.setBackgroundDrawable(bg);


    }

    public HeaderBgView(Context context) {
        this(context, null);
    }

    public HeaderBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setUpData(LiveData<VipInfoBean> data, LifecycleOwner owner) {

        data.observe(owner, new Observer<VipInfoBean>() {
            @Override
            public void onChanged(@Nullable VipInfoBean vipInfoBean) {
                if (vipInfoBean == null) {
                    return;
                }

                // Any status other than 1 clears the flag and leaves a plain white background.
                boolean drawFlag = vipInfoBean.status == 1;
                bg.setDrawFlag(drawFlag);

            }
        });
    }

    public void setUpAppBarLayout(AppBarLayout appBarLayout, final View expandView, final View fixedView) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalRange = expandView.getHeight();
                int barHeight = fixedView.getHeight();

                // Fraction still expanded, e.g. range 300 and offset -150 give 0.5, offset -300
                // gives 0.
                float process = 1 - Math.abs(verticalOffset * 1.f / totalRange);

                // The offset is zero or negative, so the band minimum shrinks as the bar
                // collapses, e.g. status bar 60, range 300, bar 150, offset -150 give 360; set
                // before setProgress, which does the redraw.
                bg.setMinRectSize(BarUtils.getStatusBarHeight() + totalRange + barHeight + verticalOffset);
                // Offsets past the expand view's height would go negative, so progress is clamped
                // at 0.
                bg.setProgress(process < 0 ? 0 : process);

            }
        });
    }

}
