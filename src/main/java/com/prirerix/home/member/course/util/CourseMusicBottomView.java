/*
 * Builds the bottom part of the member course screen as a ViewPager of up to two fragment pages: a
 * details page for the introduction and recommendations, and a list page for sub-courses. setData
 * decides which pages exist, reuses the fragment instances across calls, binds them through a new
 * FragmentStatePagerAdapter, picks the starting tab, and shows either the sliding tab bar or a
 * single title row. setCurrentPositionAndPlayState forwards the playing ids and state to the list
 * page, skipping repeats. The item-click callback reaches the list page only when setData or
 * setCurrentPositionAndPlayState runs after setOnItemClickCallback. Tab views are recorded through
 * ToolCollecteData with indexTab as the origin value.
 */
package com.prirerix.home.member.course.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会员课程目录底部View
 */
public class CourseMusicBottomView extends RelativeLayout {
    /**
     * tab-视图
     */
    private SlidingTabLayout mLl_tab;
    private TextView tvSingleTab;
    private LinearLayout llSingle;
    private ViewPager mVp_content;

    private CourseMusicButtomDetailsFragment musicBottomDetailsFragment;
    private CourseMusicButtomListFragment musicBottomListFragment;
    /**
     * 课程ID
     */
    private String course_id = "";
    private String single_course_id = "";
    /**
     * 已知的播放状态
     */
    private int playState = 0;
    private List<Fragment> listFragments;
    /**
     * tab选择位置
     */
    private int indexTab = 0;//0：不记录统计
    /**
     * 是否是第一次初始化视图
     */
    private boolean isInit = false;
    private int currentPosition = 0;
    /**
     * 点击事件回调接口
     */
    private CourseMusicButtomListFragment.OnItemClickCallback onItemClickCallback;

    public CourseMusicBottomView(Context context) {
        this(context, null);
    }

    public CourseMusicBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseMusicBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.course_music_buttom_layout, this);
        mLl_tab = (SlidingTabLayout) findViewById(R.id.ll_tab);
        tvSingleTab = (TextView) findViewById(R.id.tv_single_tab);
        llSingle = (LinearLayout) findViewById(R.id.ll_single);
        mVp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    /**
     * The introduction counts as empty when it is null, or when notice, expert and try_list are
     * all null and desc_url is null or empty.
     */
    private boolean isIntroduceEmpty(CourseVideoMemberBean.IntroduceBean introduceBean) {
        if (introduceBean == null) {
            return true;
        }
        if (introduceBean.notice == null && introduceBean.expert == null && introduceBean.try_list == null && TextUtils.isEmpty(introduceBean.desc_url)) {
            return true;
        }
        return false;
    }

    /**
     * 设置数据
     */
    public void setData(final FragmentManager fragmentManager, final CourseVideoMemberBean data, int from, int isEndStatus, int currentPage) {
        // A null manager or data leaves the current pages and state untouched.
        if (fragmentManager == null || data == null) {
            return;
        }
        // Clearing the remembered ids means the next setCurrentPositionAndPlayState call is never
        // skipped as a repeat, so the rebuilt list page gets the current play state.
        course_id = "";
        single_course_id = "";
        playState = 0;
        listFragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        //初始化数据
        if (!isIntroduceEmpty(data.introduce) || data.recommend_list != null) {
            if (musicBottomDetailsFragment == null) {
                // The fragment is created only on the first call, and the tab callback is wired
                // then; later calls push new data into that same instance. A tab switch it
                // requests sets indexTab to 2, so the page-change record reports 2 instead of 1.
                musicBottomDetailsFragment = CourseMusicButtomDetailsFragment.newInstance(data, from, isEndStatus);
                musicBottomDetailsFragment.setOnClickTabCallback(new CourseMusicButtomDetailsFragment.OnClickTabCallback() {
                    @Override
                    public void onSelectTabCallBack(int currentPage) {
                        indexTab = 2;
                        mVp_content.setCurrentItem(currentPage);
                    }
                });
            } else {
                musicBottomDetailsFragment.setIntroduceRecommend(data, from, isEndStatus);
            }
            listFragments.add(musicBottomDetailsFragment);
            titles.add(data.tab_title_one);
            // tvSingleTab ends up holding the title of the last page added, which is what the
            // single title row shows when there is only one page.
            tvSingleTab.setText(data.tab_title_one);
        }
        // The list page is added when single_course_list has items, or when recommend_list is
        // non-null and empty.
        if ((data.single_course_list != null && !data.single_course_list.isEmpty()) || (data.recommend_list != null && data.recommend_list.isEmpty())) {
            if (musicBottomListFragment == null) {
                musicBottomListFragment = CourseMusicButtomListFragment.newInstance(data, from, currentPage);
            } else {
                musicBottomListFragment.setSingleRecommendData(data, from, currentPage);
            }
            listFragments.add(musicBottomListFragment);
            titles.add(data.tab_title_two);
            tvSingleTab.setText(data.tab_title_two);
        }

        // With no pages the method returns before touching the adapter, so whatever the pager
        // showed before stays.
        if (titles.size() == 0 || listFragments.size() == 0) {
            return;
        }
        indexTab = 1;
        final ViewPageAdapter adapter = new ViewPageAdapter(fragmentManager, listFragments);
        mVp_content.setAdapter(adapter);
        mLl_tab.setViewPager(mVp_content, titles.toArray(new String[titles.size()]));
        // With currentPage 0 the first call opens data.tab_position and later calls reopen
        // currentPosition, which the page listener keeps up to date. A refresh therefore keeps the
        // tab the user last chose; any other currentPage passes the page count to setCurrentTab.
        if (currentPage == 0) {
            if (!isInit) {
                mLl_tab.setCurrentTab(data.tab_position);
                currentPosition = data.tab_position;
                isInit = true;
            } else {
                mLl_tab.setCurrentTab(currentPosition);
            }
        } else {
            if (listFragments.size() > 0) {
                mLl_tab.setCurrentTab(listFragments.size());
            }
        }

        // Records the tab view using data.course_id and indexTab, which is 1 at this point.
        ToolCollecteData.collectStringData(getContext(), "21648", data.course_id + "|" + indexTab + "| | | ");

        for (int pageindex = 0; pageindex < listFragments.size(); pageindex++) {
            Fragment fragment = listFragments.get(pageindex);
            if (fragment instanceof CourseMusicButtomListFragment) {
                CourseMusicButtomListFragment listFragment = (CourseMusicButtomListFragment) fragment;
                // Each list page has its state reset and the current item-click callback attached
                // after the new data is set.
                listFragment.setResetState();
                listFragment.setOnItemClickCallback(onItemClickCallback);
            }
        }


        // With one page the tab bar is hidden and the single title row shown instead; with two,
        // the tab bar is shown.
        if (listFragments.size() < 2) {
            mLl_tab.setVisibility(GONE);
            llSingle.setVisibility(VISIBLE);
        } else {
            mLl_tab.setVisibility(VISIBLE);
            llSingle.setVisibility(GONE);
        }

        // On every page change the position is remembered for later refreshes and a view is
        // recorded while indexTab is above 0; indexTab then returns to 1, so only a switch
        // requested by the details page reports 2.
        mVp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                if (indexTab > 0) {
                    ToolCollecteData.collectStringData(getContext(), "21648", data.course_id + "|" + indexTab + "| | | ");
                }
                indexTab = 1;
            }
        });

    }

    /**
     * 状态未变化时不刷新列表
     */
    public void setCurrentPositionAndPlayState(String course_id, String single_course_id, int playState) {
        // A stored id matches only when it is non-empty and equal, so after setData cleared them
        // the next call always goes through.
        boolean isCourse = false;
        if (!TextUtils.isEmpty(this.course_id)) {
            if (this.course_id.equals(course_id)) {
                isCourse = true;
            }
        }
        boolean isSingleCourse = false;
        if (!TextUtils.isEmpty(this.single_course_id)) {
            if (this.single_course_id.equals(single_course_id)) {
                isSingleCourse = true;
            }
        }
        // E.g. stored "12", "34", state 1 and a call with "12", "34", 1 returns here; the same ids
        // with state 2 pass through and update the list.
        if (this.playState == playState && isCourse && isSingleCourse) {
            return;
        }
        this.course_id = course_id;
        this.single_course_id = single_course_id;
        this.playState = playState;
        // The new values are stored even before any setData, but with no pages built there is
        // nothing to forward yet.
        if (listFragments == null) {
            return;
        }
        for (int index = 0; index < listFragments.size(); index++) {
            Fragment fragment = listFragments.get(index);
            if (fragment instanceof CourseMusicButtomListFragment) {
                CourseMusicButtomListFragment listFragment = (CourseMusicButtomListFragment) fragment;
                listFragment.setOnItemClickCallback(onItemClickCallback);
                listFragment.setCurrentPositionAndPlayState(course_id, single_course_id, playState);
                // Only the first list page found receives the state, then the loop stops.
                break;
            }
        }
    }

    public void setOnItemClickCallback(CourseMusicButtomListFragment.OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    /**
     * The adapter keeps the list passed to it rather than a copy, and getCount returns 0 when that
     * list is null.
     */
    private static class ViewPageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> listFragments;

        private ViewPageAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments == null ? 0 : listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

}
