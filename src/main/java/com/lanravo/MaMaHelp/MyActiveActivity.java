/*
 * Shows a two-page ViewPager under a titled header, with two tab labels whose colour and underline
 * indicator follow the selected page. The annotated fields are filled by ViewInjectUtils after
 * setContentView, and initViews then wires the pager and the labels. Tapping a label moves the
 * pager, and the page-change listener restyles the tabs, so taps and swipes both pass through
 * setTagPosition. Selecting the second page also records analytics events.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

/**
 * Acitive activity 2部分的整体界面
 *
 */

public class MyActiveActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * The annotated view fields stay null until ViewInjectUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.has_active_tv)
    private TextView has_active_tv;
    @ViewInject(R.id.hot_recommend_tv)
    private TextView hot_recommend_tv;
    @ViewInject(R.id.iv_tab_indicator)
    private View iv_tab_indicator;
    @ViewInject(R.id.hot_tab_indicator)
    private View hot_tab_indicator;
    @ViewInject(R.id.pager)
    private ViewPager viewpager;
    ActivePagerViewAdapter viewpagerAdapter;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myactive);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("我的活动");
        // Injection must follow setContentView, because the annotated ids are looked up in that
        // layout. It must also come before initViews, which uses the fields.
        ViewInjectUtils.inject(this);
        Logcat.v("test", "enter");
        initViews();
    }


    /**
     * Index 0 highlights the first tab. Any other index highlights the second tab and records the
     * analytics events, so each selection of page 1 is logged once.
     */
    private void setTagPosition(int index) {
        if (index == 0) {
            has_active_tv.setTextColor(SkinUtil.getColorByName("red_1"));
            hot_recommend_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
            iv_tab_indicator.setVisibility(View.VISIBLE);
            hot_tab_indicator.setVisibility(View.INVISIBLE);
            iv_tab_indicator.setBackgroundColor(SkinUtil.getColorByName("red_1"));

        } else {
            hot_recommend_tv.setTextColor(SkinUtil.getColorByName("red_1"));
            has_active_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
            iv_tab_indicator.setVisibility(View.INVISIBLE);
            hot_tab_indicator.setVisibility(View.VISIBLE);
            hot_tab_indicator.setBackgroundColor(SkinUtil.getColorByName("red_1"));
            AnalyticsEvent.collectData_V7(this, "10098", "Mycampaign_Recommend", "1");
            ToolCollecteData.collectStringData(this, "10098", "1| | | | ");
        }
    }

    /**
     * The first call creates the adapter with a count of 2. A later call refreshes the existing
     * adapter and restyles the tabs for page 0 without moving the pager.
     */
    private void setFragementView() {
        if (viewpagerAdapter == null) {
            viewpagerAdapter = new ActivePagerViewAdapter(getSupportFragmentManager(), 2);
            viewpager.setAdapter(viewpagerAdapter);
        } else {
            viewpagerAdapter.notifyDataSetChanged();
            setTagPosition(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the anonymous listener added in initViews, which holds a reference to this
        // activity.
        viewpager.clearOnPageChangeListeners();
    }

    @Override
    protected void initViews() {
        setFragementView();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                setTagPosition(position);

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the item the pager already shows reports no selection, so the page 0 tab style
        // is applied directly.
        viewpager.setCurrentItem(0);
        setTagPosition(0);
        has_active_tv.setOnClickListener(this);
        hot_recommend_tv.setOnClickListener(this);
    }

    /**
     * Only switches the page. The listener's onPageSelected then updates the tab styling.
     */
    public void onClick(View v) {
        if (v == has_active_tv) {
            viewpager.setCurrentItem(0);
        } else if (v == hot_recommend_tv) {
            viewpager.setCurrentItem(1);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for a position that has no fragment yet.
     */
    private class ActivePagerViewAdapter extends FragmentPagerAdapter {
        /**
         * The initial 2 is always replaced by the constructor argument.
         */
        private int mCount = 2;

        private ActivePagerViewAdapter(FragmentManager fm, int count) {
            super(fm);
            mCount = count;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets ActiveFragement. Every other position gets HotActiveFragement; with
            // a count of 2, that is only position 1.
            if (position == 0) {
                return new ActiveFragement();
            } else {
                return new HotActiveFragement();
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

    }
}
