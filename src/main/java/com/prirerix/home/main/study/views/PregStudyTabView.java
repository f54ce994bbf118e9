/*
 * A two-tab bar whose tabs each have an indicator. It switches between a normal and a VIP colour
 * palette based on an observed VipInfoBean, and it stays in sync with a ViewPager in both
 * directions. init pairs each tab with its indicator by array index. Index 0 is the recommend tab
 * and index 1 is the buy tab, and these indices are used as pager page numbers. Colours are built
 * as state lists keyed on the selected state. That way selectTab only flips selected flags, and a
 * palette change applies to whichever tab is already selected.
 */
package com.prirerix.home.main.study.views;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.VipInfoBean;

public class PregStudyTabView extends FrameLayout {

    /**
     * Parallel to indicators: entry i of each array belongs to the same tab, and both arrays have
     * the same length.
     */
    private TextView[] tvTabs;
    private View[] indicators;
    /**
     * The normal palette (dark text) is used until data marks the user as VIP. The VIP palette
     * below uses white and light grey.
     */
    private int normalSelectedColor = Color.parseColor("#222222");
    private int normalUnSelectedColor = Color.parseColor("#555555");

    private int vipSelectedColor = Color.parseColor("#ffffff");
    private int vipUnSelectedColor = Color.parseColor("#bdbdbd");

    public PregStudyTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PregStudyTabView(@NonNull Context context) {
        this(context, null);
    }

    public PregStudyTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating without a parent means the XML root's layout attributes are not turned into
        // layout params. addView then supplies this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_preg_study_top_bar, null, false);
        addView(view);
        TextView tvTabBuy = findViewById(R.id.tv_tab_buy);
        TextView tvTabRecommend = findViewById(R.id.tv_tab_recommend);

        View indicatorTabRecommend = findViewById(R.id.indicator_tab_recommend);
        View indicatorTabBuy = findViewById(R.id.indicator_tab_buy);

        // This order sets the mapping from tab to page: tapping the recommend tab opens page 0.
        tvTabs = new TextView[]{tvTabRecommend, tvTabBuy};
        indicators = new View[]{indicatorTabRecommend, indicatorTabBuy};

        // Starts with the normal palette, so the bar is styled before any data arrives.
        initColorBg(false);
    }

    /**
     * The divider is looked up once and captured by the observer. The observer stays active for
     * the owner's lifecycle, ignores null values, and treats status 1 as VIP. A VIP user gets the
     * VIP palette and a hidden divider. Every change rebuilds the drawables of both tabs.
     */
    public void setUpData(LiveData<VipInfoBean> data, LifecycleOwner owner) {
        View divider = findViewById(R.id.divider);
        data.observe(owner, new Observer<VipInfoBean>() {
            @Override
            public void onChanged(@Nullable VipInfoBean vipInfoBean) {
                if (vipInfoBean == null) {
                    return;
                }
                boolean isVip = vipInfoBean.status == 1;
                initColorBg(isVip);

                divider.setVisibility(isVip?View.GONE:View.VISIBLE);
            }
        });
    }

    public void setUpPager(ViewPager viewPager) {
        // Always marks tab 0 as selected first, whatever page the pager is on at the time.
        selectTab(0);
        for (int i = 0; i < tvTabs.length; i++) {
            final int index = i;
            tvTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a tab moves the pager, and the pager's onPageSelected callback then
                    // updates the tab selection. The tab is not selected directly here.
                    viewPager.setCurrentItem(index);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection is used. With more pages than tabs, any position of 2 or
                // more leaves every tab unselected.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds a new ColorStateList and a new StateListDrawable for each tab, so each indicator has
     * its own drawable instance. The empty state set is added after the selected one because the
     * first matching entry wins; if it came first, it would match every state. For example, with
     * the VIP palette a selected tab has white text and a white indicator, and an unselected tab
     * has #bdbdbd text and a transparent indicator.
     */
    private void initColorBg(boolean isVip) {
        for (int i = 0; i < tvTabs.length; i++) {
            TextView tab = tvTabs[i];
            View indicator = indicators[i];
            StateListDrawable drawableBg = new StateListDrawable();
            ColorStateList colorStateList;
            if (isVip) {
                colorStateList = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{vipSelectedColor, vipUnSelectedColor}
                );
                ColorDrawable selected = new ColorDrawable(vipSelectedColor);
                ColorDrawable unSelected = new ColorDrawable(Color.TRANSPARENT);

                drawableBg.addState(new int[]{android.R.attr.state_selected}, selected);
                drawableBg.addState(new int[]{}, unSelected);
            } else {
                colorStateList = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                        new int[]{normalSelectedColor, normalUnSelectedColor}
                );
                ColorDrawable selected = new ColorDrawable(normalSelectedColor);
                ColorDrawable unSelected = new ColorDrawable(Color.TRANSPARENT);

                drawableBg.addState(new int[]{android.R.attr.state_selected}, selected);
                drawableBg.addState(new int[]{}, unSelected);
            }
            tab.setTextColor(colorStateList);
            indicator.setBackgroundDrawable(drawableBg);

        }
    }

    /**
     * Selects exactly the tab at position and clears all the others, keeping text and indicator in
     * step.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tvTabs.length; i++) {
            tvTabs[i].setSelected(i == position);
            indicators[i].setSelected(i == position);
        }
    }


}
