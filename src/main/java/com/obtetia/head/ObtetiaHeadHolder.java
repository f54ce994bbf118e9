/*
 * Holds the views of the header above the list and wires them together: the tool pager with its
 * dots, the ad pager and a horizontal row of tabs. The constructor finds the views first and then
 * attaches listeners, because the listeners need vpTool and the header container. Tab clicks
 * scroll the list through the fragment, and list scrolling selects tabs through scrollTabToPos.
 * Two flags keep these two paths from setting each other off.
 */
package com.obtetia.head;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.obtetia.adapter.ObtetiaToolPagerAdapter;
import com.obtetia.head.bean.ObtetiaGridItem;
import com.obtetia.head.bean.ObtetiaTabItem;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.GestateViewPager;

import java.util.Iterator;
import java.util.List;

/**
 * 格料大礼包顶部的ViewHolder
 * 包含：
 * 工具栏：viewpager和指示点
 * tab：tab和滑动条
 */
public class ObtetiaHeadHolder {

    public ObtetiaMainFragment obtetiaAct;
    /**
     * 头部的view
     */
    public View headView;
    /**
     * viewpager容器
     */
    public GestateViewPager vpTool;

    private HeadLinearLayout llHeadContainer;

    /** 八卦 部分*/
    /** 分类Map */
    public SparseArray<List<ObtetiaGridItem>> spArrayCateMap = new SparseArray<>();
    /** viewpager的适配器 */
    public ObtetiaToolPagerAdapter vpPagerAdapter;
    public RelativeLayout rlPagerToolParent;
    /**
     * 指示点容器
     */
    public LinearLayout llDotsContainer;

    /**
     * Index of the pager page last selected, updated by the page change listener.
     */
    protected int currPagerIndex = 0;

    /**
     * Number of list header rows, added to a tab's target position before the list is scrolled.
     */
    private int listViewHeadCount = 0;//过滤的头部Count数量


    public void setListViewHeadCount(int headCount){
        listViewHeadCount = headCount;
    }


    /**
     * initHeadView must run before initHeadListener, since the listeners are attached to the views
     * it looks up.
     */
    public ObtetiaHeadHolder(ObtetiaMainFragment obtetiaAct, View headView){
        this.obtetiaAct = obtetiaAct;
        this.headView = headView;
        initHeadView();
        initHeadListener();
    }


    public void initHeadListener(){
        //八卦滑动监听
        vpTool.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots are redrawn for the new page, using the page count from spArrayCateMap.
                currPagerIndex = position;
                ObtetiaGirdToolUtil.initDots(ObtetiaHeadHolder.this, spArrayCateMap.size(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        //头部容器的View高度改变
        llHeadContainer.setViewSizeListerner(new HeadLinearLayout.ViewSizeListerner() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The fragment is given the header height minus the tab bar's height. For example,
                // a 900 px header with a 120 px tab bar gives 780.
                Logcat.dLog("head scrollH "+ scrollView.getMeasuredHeight() );

                //修改上下滑动的占位参数
                obtetiaAct.updateScrollerHeight(h- scrollView.getMeasuredHeight());
            }
        });
    }

    public View getHeadView(){
        return this.headView;
    }

    public int getHeadViewHeight(){
        // Measured heights are 0 before the first layout pass, so the result only means something
        // after layout.
        return  headView.getMeasuredHeight() - scrollView.getMeasuredHeight();
    }

    public void initHeadView(){
        // These ids must exist in the inflated header layout, since all the fields used later are
        // read from here.
        llHeadContainer = (HeadLinearLayout) headView.findViewById(R.id.ll_obtetia_head_parent);
        vpTool = (GestateViewPager) headView.findViewById(R.id.vp_obtetia_tool);
        rlPagerToolParent = (RelativeLayout) headView.findViewById(R.id.rl_obtetia_parent);
        llDotsContainer = (LinearLayout) headView.findViewById(R.id.ll_dots_container);

        //    tab  部分
        llTabContainer = (LinearLayout) headView.findViewById(R.id.ll_interest_tab_container);
        scrollView = (HorizontalScrollView) headView.findViewById(R.id.hsl_interest);
        apv = (AdvPagerView) headView.findViewById(R.id.vp_obtetia_ad);

        // Applies the current skin to the whole header once its views have been found.
        SkinUtil.injectSkin(headView);
    }

    //===================================
    // tab部分
    /**
     * 滚动tab
     */
    public HorizontalScrollView scrollView;
    /**
     * tab容器
     */
    public LinearLayout llTabContainer;
    /**
     * 滚动的箭头
     */
    public ImageView ivCurrTabIndicator;
    /**
     * 当前选的tab
     */
    public TextView tvCurrTab;
    // 当前选择的tab的索引
    public static int tabCurrIndex = 0;
    // tab的view
    public List<TextView> tabViewList;
    // tab数据
    public List<ObtetiaTabItem> allTitleTabList;

    /**
     * 顶部广告
     */
    public AdvPagerView apv;

    protected void scrollToPositionForListView(int itemIndex){
        obtetiaAct.scrollToPosition(itemIndex);
    }

    // 是否由列表滑动触发tab切换的标识
    boolean isScrollTabToPos = false;
    // 是否手动点击tab的标识
    boolean isClickTabToPos = false;

    /**
     * 滑动到指定的位置
     * @param itemIndex
     */
    public void scrollTabToPos(int itemIndex){
        // Selects the tab whose scrollToPos equals the list position, by simulating a click on it.
        // The flag is set first, so the click handler changes the tab but does not scroll the list
        // back. The search is skipped once right after a user tab click, and allTitleTabList must
        // be set when itemIndex is zero or more.
        if(itemIndex>= 0 && !isClickTabToPos){
            Logcat.dLog("itemIndex = "+itemIndex);
            for(ObtetiaTabItem info:allTitleTabList){
            Logcat.dLog("scrollToPos = "+info.scrollToPos);
                if(itemIndex == info.scrollToPos){
                    // Only clicks the tab if its index has a matching child view in the container.
                    if(llTabContainer.getChildCount() > info.tabIndex){
                        isScrollTabToPos = true;
                        llTabContainer.getChildAt(info.tabIndex).performClick();
                    }
                    break;
                }
            }
        }
        // Always reset here, so only the first list callback after a user tab click is ignored.
        isClickTabToPos = false;
    }


    /**
     * 点击tab后，recycleView会同步更新到对应的位置
     *
     */
    public static class TabOnClickListener implements View.OnClickListener{

        private ObtetiaHeadHolder obtetiaHeadHolder;

        private ObtetiaTabItem tabItem;

        public TabOnClickListener( ObtetiaHeadHolder obtetiaHeadHolder , ObtetiaTabItem tabItem){
            this.tabItem = tabItem;
            this.obtetiaHeadHolder = obtetiaHeadHolder;
        }
        @Override
        public void onClick(View v) {
            // Clicking the tab that is already current, tracked in a static index shared by every
            // holder, does nothing except reset the scroll flag.
            if(tabItem.tabIndex != tabCurrIndex){
                TextView tabView = obtetiaHeadHolder.tabViewList.get(tabItem.tabIndex);
                ImageView ivIndicator = (ImageView) v.findViewById(R.id.iv_tab_indicator);

                ObtetiaInterestTabUtil.setSelectTab(obtetiaHeadHolder, tabView ,ivIndicator );

                ObtetiaInterestTabUtil.scrollToPosition( obtetiaHeadHolder ,tabView);

                //改变tab选中的index
                tabCurrIndex = tabItem.tabIndex;

                //只有主动点击tab的时候，才会让列表滚动
                if(!obtetiaHeadHolder.isScrollTabToPos){
                    obtetiaHeadHolder.isClickTabToPos = true;
                    // Offsets by the list header count. For example, a tab at scrollToPos 3 with
                    // one header row scrolls the list to 4.
                    obtetiaHeadHolder.scrollToPositionForListView( tabItem.scrollToPos + obtetiaHeadHolder.listViewHeadCount );
                }
            }

            // Cleared on every click, so a tab click that came from list scrolling affects only
            // this one call.
            obtetiaHeadHolder.isScrollTabToPos = false;

        }
    }
}
