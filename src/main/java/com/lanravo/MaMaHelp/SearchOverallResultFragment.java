/*
 * Hosts the tabbed search-results screen: a horizontal strip of option TextViews above a ViewPager
 * whose pages are the per-category result list fragments, all built from the hosting
 * SearchOverallAct's keyword. The strip list mTvOptions and the adapter's fragment list are filled
 * in the same order, so a tab's position in mTvOptions is its page index, and every tab click,
 * page swipe and re-search relies on that match. Clicking a tab moves the pager, and selecting a
 * page re-runs the search on that page, restyles the strip and scrolls the tab into view. onAttach
 * must run before onCreateView, since building the pages casts the stored activity to read its
 * keyword.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.allsearch.holder.OnTabSelectedClick;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchOverallResultFragment extends LmbBaseFragment {
    private LmbBaseActivity mActivity;
    public ViewPager mViewPager;
    private PagerViewAdapter mPagerAdapter;
    private HorizontalScrollView mHorScrollView;
    /**
     * Tabs in pager order; the tag tab is added last and only under the "lmbang" client flag,
     * matching the optional last page.
     */
    private ArrayList<TextView> mTvOptions = new ArrayList<>();
    /**
     * Indicator drawn under the checked tab; its bounds are fixed in initView.
     */
    private Drawable mDrawableTvOption;
    /**
     * Replaced by dp2px(2) in initView before any tab is checked, so the initial 4 is never
     * applied.
     */
    private int mPaddingTv = 4;
    /**
     * Page index of the checked tab, kept in step by onPageSelected and reSearchData, and used to
     * re-check the tab after a skin change.
     */
    private int mCurrIndex = 0;
    private TextView tv_qa, tv_video,tv_course;

    public SearchOverallResultFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not an LmbBaseActivity; later code
        // also casts it to SearchOverallAct.
        mActivity = (LmbBaseActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_overall_result, container, false);
        // initView must run before initViewPager, because onPageSelected and the tab clicks index
        // into mTvOptions.
        initView(view);
        initViewPager(view);
        changeSkin(view);
        SkinUtil.injectSkin(view);

        return view;
    }

    public void reSearchData(String keyword, int currIndex) {
        try {
            mCurrIndex = currIndex;
            // The pager fragment list holds only SearchResultBaseListFragment subclasses; an
            // out-of-range index or a failed cast is caught below and only logged, so the search
            // is silently skipped.
            SearchResultBaseListFragment fragment = (SearchResultBaseListFragment) mPagerAdapter.getItem(currIndex);
            fragment.reqReSearching(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the search on whichever page is currently selected.
     */
    public void reSearchData(String keyword) {
        reSearchData(keyword, mCurrIndex);
    }

    private void initView(View view) {
        mHorScrollView = view.findViewById(R.id.hcv_option);
        TextView tv_option_all = view.findViewById(R.id.tv_option_all);
        tv_option_all.setTextColor(SkinUtil.getColorByName("red_1"));
        TextView tv_option_user = view.findViewById(R.id.tv_option_user);
        tv_option_user.setTextColor(SkinUtil.getColorByName("gray_9"));
        TextView tv_option_topic = view.findViewById(R.id.tv_option_topic);
        tv_option_topic.setTextColor(SkinUtil.getColorByName("gray_9"));
        tv_course = view.findViewById(R.id.tv_option_course);
        tv_course.setTextColor(SkinUtil.getColorByName("gray_9"));
        tv_qa = view.findViewById(R.id.tv_option_qa);
        tv_qa.setTextColor(SkinUtil.getColorByName("gray_9"));
        TextView tv_option_bang = view.findViewById(R.id.tv_option_bang);
        tv_option_bang.setTextColor(SkinUtil.getColorByName("gray_9"));
        TextView tv_option_group = view.findViewById(R.id.tv_option_group);
        tv_option_group.setTextColor(SkinUtil.getColorByName("gray_9"));
        TextView tv_option_tag = view.findViewById(R.id.tv_option_tag);
        tv_option_tag.setTextColor(SkinUtil.getColorByName("gray_9"));
        tv_video = view.findViewById(R.id.tv_option_video);
        tv_video.setTextColor(SkinUtil.getColorByName("gray_9"));
        TextView tv_option_knowledge = view.findViewById(R.id.tv_option_knowledge);
        tv_option_knowledge.setTextColor(SkinUtil.getColorByName("gray_9"));

        // Each tab also gets a numeric tag 1 to 9 under R.id.report_parent_id; the tag tab gets
        // none.
        mTvOptions.add(tv_option_all);
        tv_option_all.setTag(R.id.report_parent_id,1);
        mTvOptions.add(tv_option_topic);
        tv_option_topic.setTag(R.id.report_parent_id,2);
        mTvOptions.add(tv_course);
        tv_course.setTag(R.id.report_parent_id,3);
        mTvOptions.add(tv_qa);
        tv_qa.setTag(R.id.report_parent_id,4);
        mTvOptions.add(tv_option_knowledge);
        tv_option_knowledge.setTag(R.id.report_parent_id,5);
        mTvOptions.add(tv_video);
        tv_video.setTag(R.id.report_parent_id,6);
        mTvOptions.add(tv_option_user);
        tv_option_user.setTag(R.id.report_parent_id,7);
        mTvOptions.add(tv_option_bang);
        tv_option_bang.setTag(R.id.report_parent_id,8);
        mTvOptions.add(tv_option_group);
        tv_option_group.setTag(R.id.report_parent_id,9);
        // Hiding the tag tab here and leaving out its page in getResultOptionFragment keeps both
        // lists at the same length.
        if (BaseDefine.isClientFlag("lmbang")) {
            mTvOptions.add(tv_option_tag);
        } else {
            tv_option_tag.setVisibility(View.GONE);
        }
        for (TextView tv : mTvOptions) {
            tv.setOnClickListener(new OptionClickListener());
        }
        mPaddingTv = SizeUtils.dp2px(2);

        mDrawableTvOption = new ColorDrawable(SkinUtil.getColorByName("gray_2"));
        // Bounds are in pixels: an 80 by 5 bar, which setCompoundDrawables needs to be set before
        // it will draw.
        mDrawableTvOption.setBounds(0, 0, 80, 5);

        // Marks the first tab as checked at start-up, which also sends a stat event through
        // collectTabData.
        setTvOptionChecked(tv_option_all);
    }

    /**
     * Clears the top padding, the indicator and the checked colour.
     */
    private void setTvOptionDefault(TextView tvOption) {
        tvOption.setPadding(0, 0, 0, 0);
        tvOption.setCompoundDrawables(null, null, null, null);
        tvOption.setTextColor(SkinUtil.getColorByName("gray_9"));
    }

    /**
     * The top padding offsets the text against the indicator drawn at the bottom.
     */
    private void setTvOptionChecked(TextView tvOption) {
        tvOption.setPadding(0, mPaddingTv, 0, 0);
        tvOption.setCompoundDrawables(null, null, null, mDrawableTvOption);
        tvOption.setTextColor(SkinUtil.getColorByName("gray_2"));
        collectTabData(tvOption);
    }

    /**
     * Computes the stat value by counting through mTvOptions: the counter starts at 1 and is
     * raised before each comparison, so the first tab reports 2, the third reports 4, and a view
     * that is not in the list reports the list size plus 1.
     */
    private void collectTabData(TextView tv){
        int i = 1;
        for (TextView tv_i:mTvOptions){
            i++;
            if (tv_i.equals(tv)){
                break;
            }
        }
        BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To",""+i," | | |"+i+"| ");
    }

    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.vp_result);
        mPagerAdapter = new PagerViewAdapter(getFragmentManager(), getResultOptionFragment());
        mViewPager.setAdapter(mPagerAdapter);
        // A page change can come from a swipe or from setCurrentItem called by a tab click or the
        // start-up post below.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrIndex = position;
                // Re-searches the newly shown page with the activity's current keyword.
                reSearchData(((SearchOverallAct) mActivity).mKeyword, position);

                for (TextView tv : mTvOptions) {
                    setTvOptionDefault(tv);
                }
                TextView tvOption = mTvOptions.get(position);
                setTvOptionChecked(tvOption);

                // The on-screen position of the tab decides the scroll: its right edge past the
                // screen width scrolls right, and a left edge at or before 0 scrolls left.
                int[] location = new int[2];
                tvOption.getLocationOnScreen(location);
                if ((location[0] + tvOption.getWidth()) > ScreenUtils.getScreenWidth()) {
                    scrollToPosition(tvOption, false);
                } else if (location[0] <= 0) {
                    scrollToPosition(tvOption, true);
                }

                ((SearchResultBaseListFragment) mPagerAdapter.getItem(mCurrIndex)).actionCanCollectData();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Maps the "tab_type" argument to a page index; unlisted values and a missing key, which
        // reads as 0, stay on page 0.
        if (getArguments() != null) {
            int tabType = getArguments().getInt("tab_type");
            int index = 0;
            switch (tabType) {
                case 2:
                    index = 6;
                    break;
                case 3:
                    index = 1;
                    break;
                case 4:
                    index = 7;
                    break;
                case 5:
                    index = 8;
                    break;
                case 6:
                    index = 9;
                    break;
                case 7:
                    index = 5;
                    break;
                case 8:
                    index = 4;
                    break;
                case 10:
                    index = 2;
                    break;
                case 11:
                    index = 3;
                    break;
            }
            // Index 9 is the tag page, which exists only under the "lmbang" flag; without it the
            // count is 9, so a tab_type of 6 falls back to page 0.
            if (index >= mPagerAdapter.getCount()) {
                index = 0;
            }
            if (index > 0) {
                final int finalIndex = index;
                // Posted so the jump happens after the pager has been laid out; page 0 needs no
                // jump because it is already shown.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(finalIndex);
                    }
                });
            }
        }
    }

    /**
     * Posted so the tab's width and right edge are read after layout.
     */
    private void scrollToPosition(final View child, final boolean isLeft) {
        mHorScrollView.post(new Runnable() {
            @Override
            public void run() {
                int childWidth = child.getWidth();
                int childRight = child.getRight();
                if (isLeft) {
                    mHorScrollView.scrollTo(childRight - childWidth, 0);
                } else {
                    // Scrolls so the tab ends near the right side of the screen, for example with
                    // childRight 900, width 100 and a 720px screen the strip scrolls to 280.
                    mHorScrollView.scrollTo(childRight - ScreenUtils.getScreenWidth() + childWidth, 0);
                }
            }
        });
    }

    /**
     * The order here must match the order in which initView adds tabs to mTvOptions.
     */
    private ArrayList<Fragment> getResultOptionFragment() {
        ArrayList<Fragment> list = new ArrayList<>();
        SearchResultAllListFragment searchAll = SearchResultAllListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        // Lets the "all" page's more buttons switch tabs by simulating a tab click, which goes
        // through OptionClickListener.
        searchAll.setOnMoreClickListener(new OnTabSelectedClick() {
            @Override
            public void selectTab(String tab) {
                if ("tab_qa".equals(tab)){
                    tv_qa.performClick();
                }else if ("tab_course".equals(tab)){
                    tv_course.performClick();
                }else if ("tab_video".equals(tab)){
                    tv_video.performClick();
                }
            }
        });
        list.add(searchAll);

        SearchResultTopicListFragment resultTopic = SearchResultTopicListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultTopic);

        SearchResultCourseListFragment resultCourse = SearchResultCourseListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultCourse);

        SearchResultQAListFragment resultQa = SearchResultQAListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultQa);

        SearchResultKnowledgeListFragment searchKnowledgeFragment= SearchResultKnowledgeListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(searchKnowledgeFragment);

        SearchResultVideoListFragment resultVideoFragment = SearchResultVideoListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultVideoFragment);

        SearchResultUserListFragment resultUser = SearchResultUserListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultUser);
        SearchResultBangListFragment resultBang = SearchResultBangListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultBang);
        SearchResultGroupListFragment resultGroup = SearchResultGroupListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
        list.add(resultGroup);
        if (BaseDefine.isClientFlag("lmbang")) {
            SearchResultTagListFragment resultTag = SearchResultTagListFragment.newInstance(((SearchOverallAct) mActivity).mKeyword);
            list.add(resultTag);
        }
        return list;
    }

    private void changeSkin(View view) {
        SkinUtil.setBackground(view.findViewById(R.id.hcv_option), "bg_white");
    }

    /**
     * Resets every TextView in the strip's first child, including the hidden tag tab, to the
     * unchecked colour, then re-checks the current tab.
     */
    public void changeSkinView() {
        ViewGroup parent = (ViewGroup) mHorScrollView.getChildAt(0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View tvOption = parent.getChildAt(i);
            if (tvOption instanceof TextView) {
                ((TextView) tvOption).setTextColor(SkinUtil.getColorByName("gray_9"));
            }
        }
        setTvOptionChecked(mTvOptions.get(mCurrIndex));
    }

    /**
     * Pages come straight from the list built in getResultOptionFragment; getItem returns the same
     * instances that reSearchData and onPageSelected cast and call.
     */
    private class PagerViewAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mList;

        PagerViewAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }
    }

    /**
     * Finds the clicked tab's index by walking mTvOptions; the clicked tab is checked and the
     * pager moved, every other tab is reset.
     */
    private class OptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int index = 0;
            for (TextView tvOption : mTvOptions) {
                if (tvOption.equals(v)) {
                    setTvOptionChecked(tvOption);
                    // If this changes the page, onPageSelected then runs and restyles the tabs
                    // again and re-runs the search.
                    mViewPager.setCurrentItem(index);
                } else {
                    setTvOptionDefault(tvOption);
                }
                index++;
            }
        }
    }

}
