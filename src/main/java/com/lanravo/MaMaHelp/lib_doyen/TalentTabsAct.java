/*
 * Shows up to three tabs above a ViewPager, with the tab list fetched from the server when the
 * activity is created. The JSON reply is parsed into TalentTabsItem entries, and each recognised
 * id becomes one page in fragmentList and one visible header slot. Tab taps and page swipes both
 * go through setTagPosition, which recolours the headers and slides the indicator bar.
 * fragmentList and currentTab are shared between the builder, the adapter and the listeners, so
 * initViews must find the views before reqTabs' callback fills them.
 */
package com.lanravo.MaMaHelp.lib_doyen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.TalentTabsItem;
import com.lanravo.lib_doyen.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalentTabsAct extends LmbBaseActivity{

    /**
     * Bar under the selected header, moved only through its translationX; hidden when there is a
     * single item or no data.
     */
    private ImageView iv_tab_indicator;

    /**
     * Fixed header slots: slot k shows the k-th server item, and all three start GONE in
     * initViews.
     */
    private FrameLayout tab1_newsHotMedal_fl;
    private TextView tab1_newsHotMedal_tv;

    private FrameLayout tab2_newsHotMedal_fl;
    private TextView tab2_newsHotMedal_tv;

    private FrameLayout tab3_newsHotMedal_fl;
    private TextView tab3_newsHotMedal_tv;

    private ViewPager mPager;
    private NewsPagerViewAdapter mPagerAdapter;

    /**
     * The list last handed to initTabs; each entry gets its tabIndex assigned there.
     */
    private List<TalentTabsItem> tabItemList;

    /**
     * Index of the selected page, set by onPageSelected, compared by TabClickListener to ignore
     * taps on the current tab, and saved under "currentTab" in instance state.
     */
    public int currentTab = 0;

    private ImageView ivBack;

    /**
     * Pages in the order initTabs appended them; the adapter reads pages and count straight from
     * this list.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Does nothing when the context is null.
     */
    public static void startInstace(Context context){
        if (context!=null) {
            Intent intent = new Intent(context, TalentTabsAct.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_tabs_act);
        // Views must be found before reqTabs, because its success callback writes into them.
        initViews();
        reqTabs();
        // A reload tap shows the loading dialog and repeats the same request; onSuccess dismisses
        // the dialog.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                showLoadingDialog(TalentTabsAct.this);
                reqTabs();
            }
        });
    }

    /**
     * Tabs and fragments are built before the adapter is attached, so getCount already sees the
     * filled fragmentList.
     */
    private void initData(List<TalentTabsItem> tabsItemList){
        initTabs(tabsItemList);

        mPagerAdapter = new NewsPagerViewAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Swipes update currentTab and the header highlight the same way taps do.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                setTagPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Maps item i to header slot i; items after the third still get a page from addFragment but no
     * header.
     */
    private void initTabs(List<TalentTabsItem> tabsItemList) {
        tabItemList = tabsItemList;
        if (!BaseTools.isListEmpty(tabsItemList)){
            int size = tabsItemList.size();
            // With a single item there is nothing to switch between, so the indicator is hidden.
            if (1==size){
                iv_tab_indicator.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                TalentTabsItem tabItem = tabsItemList.get(i);
                // Only ids that addFragment accepts get a header and a tabIndex; for ids [0, 5,
                // 2], slots one and three are shown and slot two stays hidden.
                boolean addFragment = addFragment(tabItem.id, tabItem.h5_url);
                if (addFragment) {
                    tabItem.tabIndex = i;
                    if (i==0) {
                        tab1_newsHotMedal_tv.setText(tabItem.name);
                        tab1_newsHotMedal_fl.setVisibility(View.VISIBLE);
                        tab1_newsHotMedal_fl.setOnClickListener(new TabClickListener(tabItem));
                    }else if (1 == i){
                        tab2_newsHotMedal_tv.setText(tabItem.name);
                        tab2_newsHotMedal_fl.setVisibility(View.VISIBLE);
                        tab2_newsHotMedal_fl.setOnClickListener(new TabClickListener(tabItem));
                    }else if (2 == i){
                        tab3_newsHotMedal_tv.setText(tabItem.name);
                        tab3_newsHotMedal_fl.setVisibility(View.VISIBLE);
                        tab3_newsHotMedal_fl.setOnClickListener(new TabClickListener(tabItem));
                    }

                }
            }
        } else {
            //没有数据就显示勋章
            fragmentList.add(TalentMedalFragment.newInstance());
            // The medal page uses the third header slot, while the first two stay hidden from
            // initViews.
            tab3_newsHotMedal_tv.setText("勋章");
            tab3_newsHotMedal_fl.setVisibility(View.VISIBLE);
            iv_tab_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Ids 0, 1 and 2 append the head-news, hot (given the h5 url) and medal pages; any other id
     * appends nothing and returns false.
     */
    private boolean addFragment(int id,String h5Url){
        boolean result = true;
            if (0 == id) {
                fragmentList.add(TalentHeadNewsFragment.newInstance());
            } else if (1 == id) {
                fragmentList.add(TalentHotFragment.newInstance(h5Url));
            } else if (2 == id) {
                fragmentList.add(TalentMedalFragment.newInstance());
            } else {
                result =  false;
            }
        return result;
    }

    @Override
    protected void initViews() {
        BaseTools.collectStringData(this, "21338");

        TitleHeaderBar titleHeaderBar = (TitleHeaderBar)findViewById(R.id.tb_title);
        // The tab row is the header's custom centre view; the back arrow is its left image, routed
        // to onClick.
        titleHeaderBar.setCustomizedCenterView(R.layout.talent_tab_title_layout);
        ivBack = titleHeaderBar.getmLeftImageView();
        ivBack.setOnClickListener(this);


        tab1_newsHotMedal_fl = (FrameLayout) findViewById(R.id.tab_headNews_fl);
        tab2_newsHotMedal_fl = (FrameLayout) findViewById(R.id.tab_hot_fl);
        tab3_newsHotMedal_fl = (FrameLayout) findViewById(R.id.tab_medal_fl);

        tab1_newsHotMedal_fl.setVisibility(View.GONE);
        tab2_newsHotMedal_fl.setVisibility(View.GONE);
        tab3_newsHotMedal_fl.setVisibility(View.GONE);

        iv_tab_indicator = (ImageView)findViewById(R.id.iv_tab_indicator);

        tab1_newsHotMedal_tv = (TextView) findViewById(R.id.tab_headNews_tv);
        tab2_newsHotMedal_tv = (TextView) findViewById(R.id.tab_hot_tv);
        tab3_newsHotMedal_tv = (TextView) findViewById(R.id.tab_medal_tv);

        mPager = (ViewPager)findViewById(R.id.pager);

        SkinUtil.setBackground(iv_tab_indicator, "indicator_tab_color");

        // The first header starts highlighted, matching the pager's initial page 0.
        tab1_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        tab2_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        tab3_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));

        // 设置换肤
        if (null != SkinUtil.getdrawableByName("top_background"))
        {
            SkinUtil.setBackground(titleHeaderBar, "top_background");
        }
        else
        {
            SkinUtil.setBackground(titleHeaderBar, "bar_bg_color");
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity, and the base onClick still runs for every view.
        if (v == ivBack) {//返回
            finish();
        }
        super.onClick(v);
    }

    /**
     * Position 0 or 1 picks that slot, and any other value picks the third; the chosen header gets
     * the checked colour, the others the unchecked one.
     */
    private void setTagPosition(int position){
        int topX  = 0;
        if (0 == position) {
            // Slot centre within its parent, e.g. left 120 and right 360 give 240.
            topX = (tab1_newsHotMedal_fl.getRight() + tab1_newsHotMedal_fl.getLeft()) / 2;
            tab1_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
            tab2_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
            tab3_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        }else if(1 == position){
            topX = (tab2_newsHotMedal_fl.getRight() + tab2_newsHotMedal_fl.getLeft()) / 2;
            tab1_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
            tab2_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
            tab3_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        }else{
            topX = (tab3_newsHotMedal_fl.getRight() + tab3_newsHotMedal_fl.getLeft()) / 2;
            tab1_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
            tab2_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
            tab3_newsHotMedal_tv.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        }

        // getLeft and getRight ignore translation, so this is an absolute translation, not a
        // delta: slot centre 240, parent left 0 and indicator 0..120 (centre 60) give 180, which
        // puts the bar's centre under the slot.
        float targetX = topX + ((View) tab1_newsHotMedal_fl.getParent()).getLeft() - (iv_tab_indicator.getRight()+ iv_tab_indicator.getLeft()) / 2;
        // Animates from wherever the bar currently is to the target over 200 ms, so a second call
        // during a slide continues smoothly.
        ValueAnimator va = ValueAnimator.ofFloat(ViewHelper.getTranslationX(iv_tab_indicator),targetX).setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(iv_tab_indicator, value);
            }
        });
        va.start();
    }


    /**
     * GETs the tab list. Success dismisses the loading dialog, hides the reload screen, parses the
     * reply and builds the pages; an error shows the reload screen instead.
     */
    private void reqTabs(){
        OkGo.get(BaseDefine.host + "/plaza/daren/darenShowTabs")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        dismissLoading(TalentTabsAct.this);
                        setclickToReloadGone();
                        // When parsing fails, parseTabsList finishes the activity and returns an
                        // empty list, and initData still runs with it.
                        List<TalentTabsItem> tabsItemList = parseTabsList(response);
                        initData(tabsItemList);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        setReloadVisiable();
                    }

                });
    }



    /**
     * Expects an object whose "ret" is "0" and whose "data" array holds the items. Any other ret,
     * or JSON that cannot be parsed, shows a toast, finishes the activity and returns an empty
     * list.
     */
    private List<TalentTabsItem> parseTabsList(String ret){
        List<TalentTabsItem> talentTabsItemList = new ArrayList<TalentTabsItem>();
        try{
            JSONObject jsonObject = new JSONObject(ret);
            String retCode = jsonObject.optString("ret");
            if (retCode!=null && "0".equals(retCode)){
                JSONArray dataArray = jsonObject.optJSONArray("data");
                talentTabsItemList = TalentTabsItem.parseJsonData(dataArray);
            } else {
                LmbToast.makeText(this, "请重新进入", Toast.LENGTH_SHORT).show();
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            LmbToast.makeText(this, "请重新进入", Toast.LENGTH_SHORT).show();
            finish();
        }
        return talentTabsItemList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored by onRestoreInstanceState below.
        outState.putInt("currentTab", currentTab);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentTab = savedInstanceState.getInt("currentTab");
    }

    /**
     * Serves pages straight from fragmentList by position; FragmentPagerAdapter keeps created
     * fragments in the FragmentManager and asks getItem only for positions not yet added.
     */
    private class NewsPagerViewAdapter extends FragmentPagerAdapter{

        public NewsPagerViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
           return fragmentList.size();
        }
    }

    /**
     * Holds one item whose tabIndex initTabs set. A tap on another tab moves the indicator at once
     * and switches the page; the resulting onPageSelected then updates currentTab and repeats the
     * highlight.
     */
    class TabClickListener implements View.OnClickListener {
        private TalentTabsItem tabsItem;
        public TabClickListener(TalentTabsItem tabsItem) {
            this.tabsItem = tabsItem;
        }

        @Override
        public void onClick(View v) {
            int tabIndex = tabsItem.tabIndex;
            if (tabIndex != currentTab) {
                setTagPosition(tabIndex);
                mPager.setCurrentItem(tabIndex);
            }
        }
    }
}
