/*
 * Shows a two-tab screen that pages between milestone lists: one fragment is built with "0" and
 * the other with "1". Swiping is turned off, so only clicks on the two header labels switch pages.
 * A click moves the pager, recolors both labels and slides an indicator image under the chosen
 * half of the screen. initTabIndicator has to run before selectTabIndicatorAnim, because it sets
 * the half-screen step and the centering inset that the slide math reads. currIndex remembers the
 * last tab, so each slide starts where the previous one ended.
 */
package com.lanravo.lib_earlyedu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.view.ProhibitAboutScrollViewPager;

import java.util.ArrayList;

/**
 * 里程碑列表页面
 */

public class MilepostListTabActivity extends LmbBaseActivity {

    /**
     * Tab index the indicator currently sits under; selectTabIndicatorAnim reads it as the start
     * point and then overwrites it.
     */
    private int currIndex = 0;
    /**
     * Pixel distance between the two tab positions, equal to half the screen width; it stays 0
     * until initTabIndicator runs.
     */
    private int offset = 0;
    /**
     * Left inset in pixels that centers the indicator inside one half of the screen.
     */
    private int dx = 0;
    private TextView mTv_not_complete;
    private TextView mTv_already_complete;
    private ImageView mTab_indicator;
    private ProhibitAboutScrollViewPager mPager_content;
    private ArrayList<Fragment> listFragment = new ArrayList<>();
    private MilepostListTabFragment tabFragment1, tabFragment2;
    private MilepostTabPagerViewAdapter mTabPagerAdapter;
    /**
     * Indicator width in dp; it is converted to pixels with dip2px both for the view width and for
     * the centering inset.
     */
    private static final int INDICATOR_W = 50;

    public static void startMilepostListTabActivity(Context mContext) {
        Intent intent = new Intent(mContext, MilepostListTabActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milepost_list_tab_act);

        initViews();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("里程碑列表");
        mTv_not_complete = (TextView) findViewById(R.id.tv_not_complete);
        mTv_already_complete = (TextView) findViewById(R.id.tv_already_complete);
        mTab_indicator = (ImageView) findViewById(R.id.tab_indicator);
        mPager_content = (ProhibitAboutScrollViewPager) findViewById(R.id.pager_content);
        // With scrolling disabled, the page changes only through onClick below.
        mPager_content.setNoScroll(true);
        mTv_not_complete.setOnClickListener(this);
        mTv_already_complete.setOnClickListener(this);
        // The strings are the is_finish query values each fragment sends; page 0 pairs with the
        // not-complete label and page 1 with the already-complete label.
        tabFragment1 = new MilepostListTabFragment("0");
        tabFragment2 = new MilepostListTabFragment("1");
        listFragment.add(tabFragment1);
        listFragment.add(tabFragment2);
        mTabPagerAdapter = new MilepostTabPagerViewAdapter(getSupportFragmentManager());
        mPager_content.setAdapter(mTabPagerAdapter);
        initTabIndicator();
        // currIndex is still 0 here, so from and to both equal dx and the indicator settles under
        // the first tab.
        selectTabIndicatorAnim(0);
    }


    @Override
    public void onClick(View v) {
        if (v == mTv_not_complete) {
            mPager_content.setCurrentItem(0);
            setSelectTabColor(0);
            selectTabIndicatorAnim(0);
        } else if (v == mTv_already_complete) {
            mPager_content.setCurrentItem(1);
            setSelectTabColor(1);
            selectTabIndicatorAnim(1);
        }
    }

    /**
     * 设置选中tab的字体颜色
     *
     * @param index
     */
    private void setSelectTabColor(int index) {
        if (index == 0) {
            mTv_not_complete.setTextColor(getResources().getColor(R.color.green_1));
            mTv_already_complete.setTextColor(getResources().getColor(R.color.gray_5));
        } else if (index == 1) {
            mTv_not_complete.setTextColor(getResources().getColor(R.color.gray_5));
            mTv_already_complete.setTextColor(getResources().getColor(R.color.green_1));
        }
    }

    private void selectTabIndicatorAnim(int index) {
        // Example with a 1080px screen and a 150px indicator: offset is 540 and dx is 195. Going
        // from tab 0 to tab 1 animates from 195 to 735, and going back animates from 735 to 195.
        int from = offset * Math.abs(currIndex) + dx;
        int to = 0;
        if (currIndex > index) {
            to = from - offset * (currIndex - index);
        } else {
            to = from + offset * (index - currIndex);
        }
        currIndex = index;
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        // A TranslateAnimation does not move the view's layout position, so fill-after is what
        // keeps the indicator drawn at the end point.
        animation.setFillAfter(true);
        animation.setDuration(200);
        mTab_indicator.startAnimation(animation);
    }

    private void initTabIndicator() {
        int screenWidth = BaseTools.getScreenSize(this).x;
        offset = screenWidth / 2;
        // The width is set in pixels from the dp constant before the first layout pass.
        mTab_indicator.getLayoutParams().width = BaseTools.dip2px(this, INDICATOR_W);
        Matrix matrix = new Matrix();
        // Centers the indicator in its half: for example, (540 - 150) / 2 = 195.
        dx = (int) ((screenWidth / 2.0f - BaseTools.dip2px(this, INDICATOR_W)) / 2.0f);
        // 初始化matrix初始位置为导航条居中
        matrix.postTranslate(dx, 0);
        mTab_indicator.setImageMatrix(matrix);
        // 设置开始移动位置
        Animation animation = new TranslateAnimation(dx, dx, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(1);
        mTab_indicator.startAnimation(animation);
        mTab_indicator.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MilepostTabPagerViewAdapter extends FragmentPagerAdapter {

        public MilepostTabPagerViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments from listFragment rather than creating new ones, so
            // position must stay within its two entries.
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

    }


}
