/*
 * Loads the pregnancy baby-knowledge tabs from the server and shows each tab as a text label in a
 * horizontal strip, with a matching fragment in a ViewPager below it. On the first network answer
 * (callback id 2), onSuccess parses the data, numbers the tabs in list order, builds the labels
 * and fragments, refreshes the adapter and opens the tab flagged as selected. Tapping a label and
 * swiping the pager both go through the same pager position, which is kept in currIndex and equals
 * the tab's tabIndex. On any failure the reload view is shown, and clicking it repeats the request
 * with a loading dialog.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.GestateBabyDataItem;
import com.lanravo.MaMaHelp.model.GestateBabyTabItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.adapter.TabBangFragmentAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GestateKnowledgeBabyAct extends LmbBaseActivity implements LmbRequestCallBack {
    /**
     * Tab list from the last parsed response; its order gives both the pager positions and the
     * tabIndex values.
     */
    private ArrayList<GestateBabyTabItem> allBabyTabList;
    private Activity mActivity;
    private List<Fragment> fragmentList;
    /*宝宝相关数据*/
    private GestateBabyDataItem babyDataItem;
    /**
     * Label currently drawn in the selected colour; setSelectTabColor swaps colours only once this
     * has been set by addTabsAndFragments.
     */
    private TextView tvCurrTab;
    private TabBangFragmentAdapter fragmentPagerAdapter;
    /**
     * Pager position of the selected tab, compared in MyOnClickListener to skip a redundant
     * setCurrentItem.
     */
    private int currIndex = 0;
    private LinearLayout llTabContainer;
    private ViewPager vpFragmentContainer;
    /**
     * Labels in the same order as allBabyTabList, so a pager position indexes both lists.
     */
    private List<TextView> tabTextViewList;
    private HorizontalScrollView scrollView;
    /**
     * One third of the screen width, used for tab widths and for the scroll offset that brings the
     * active tab into view.
     */
    private int screenWidthOneThird = Tools.getScreenSize(mActivity).x / 3;
    /**
     * 是否是第一次获取数据,
     * 第一次的时候获取数据不展示loading,其他时候展示loading
     */
    private boolean isFirest = true;
    /**
     * Tab id passed in by the caller, or -1 when the "currtabId" extra is absent; only values of 0
     * or more are sent to the server.
     */
    private int currBabyTabId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestate_baby_act);
        initViews();
        initListener();
        initData();
        changeSkin();
    }

    @Override
    protected void initViews() {
        llTabContainer = (LinearLayout) findViewById(R.id.ll_baby_tab_parent);
        vpFragmentContainer = (ViewPager) findViewById(R.id.vp_baby_fragments_container);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsl_baby_container);
    }

    private void initData() {
        mActivity =this;
        Intent intent = getIntent();
        // The adapter is built on fragmentList itself, so fragments added to that list later show
        // up after notifyDataSetChanged.
        currBabyTabId = intent.getIntExtra("currtabId",-1);
        tabTextViewList = new ArrayList<>();
        vpFragmentContainer.setOffscreenPageLimit(1);
        fragmentList = new ArrayList<>();
        fragmentPagerAdapter = new TabBangFragmentAdapter(
                super.getSupportFragmentManager(), fragmentList);
        vpFragmentContainer.setAdapter(fragmentPagerAdapter);
        // The analytics event is sent once per creation, independent of whether the request
        // succeeds.
        requestBabyKnowledgeData();
        collectKnowledgeBabyData();
    }

    private void initListener() {
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestBabyKnowledgeData();
            }
        });
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // tabIndex was assigned from list order, so it equals position here.
                GestateBabyTabItem tabItem = allBabyTabList.get(position);
                currIndex = tabItem.tabIndex;
                TextView currTab = tabTextViewList.get(position);
                setSelectTabColor(currTab);
                scrollToPosition(currTab);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void collectKnowledgeBabyData() {
        Intent intent = getIntent();
        if(intent!=null){
            String string = intent.getStringExtra("bbbirthday");
            String userType = Login.getType(this);
            // The same event is reported twice, once as a pipe-joined string and once as a
            // parameter map, both carrying the user type and the "bbbirthday" extra.
            ToolCollecteData.collectStringData(this, "10050", " | | |"+ userType+"|"+string);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("UserType", userType);
            params.put("BabyBrithday", string);
            AnalyticsEvent.collectData_V7(this, "10050", params);
        }
    }

    private void setSelectTabColor(TextView currTab) {
        if(tvCurrTab!=null){
            if (currTab != null) {
                tvCurrTab.setTextColor(SkinUtil.getColorByName("gray_2"));
                tvCurrTab = currTab;
                currTab.setTextColor(SkinUtil.getColorByName("red_1"));
            }
        }

    }

    private void scrollToPosition(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the label has been laid out and getLeft is valid; e.g. on a 1080px
                // screen the third is 360, so a label at left 720 scrolls the strip to 360 and
                // sits one third in from the edge, while HorizontalScrollView clamps negative
                // results to 0.
                int left = view.getLeft() - screenWidthOneThird;
                scrollView.scrollTo(left, 0);
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void addTabsAndFragments() {
        if (!ToolOthers.isListEmpty(allBabyTabList)) {
            llTabContainer.setVisibility(View.VISIBLE);
            llTabContainer.removeAllViews();
            int size = allBabyTabList.size();
            // One shared params object for every label: width is a third of the screen minus both
            // 30px margins, e.g. 360 - 60 = 300 on a 1080px screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 30;
            params.rightMargin = 30;
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = screenWidthOneThird - 60;
            for (int i = 0; i < size; i++) {
                GestateBabyTabItem tabItem = allBabyTabList.get(i);
                TextView textView = createTabTextView(tabItem, params);
                //设置tab点击事件
                MyOnClickListener clickListener = new MyOnClickListener(tabItem.tabIndex);
                textView.setOnClickListener(clickListener);
                tabTextViewList.add(textView);
                //初始化类型，
                if (1 == tabItem.selected) {
                    // The server-marked tab becomes the initial page; its fragment receives the
                    // already-loaded babyDataItem, while every other tab gets null.
                    currIndex = tabItem.tabIndex;
                    tvCurrTab = textView;
                    textView.setTextColor(SkinUtil.getColorByName("red_1"));
                    //不请求数据，因为选中项的数据已经获取过.
                    Fragment fragment = GestateKnowledgeBabyTabFragment.newInstance(tabItem.id, babyDataItem);
                    fragmentList.add(fragment);
                } else {
                    textView.setTextColor(SkinUtil.getColorByName("gray_2"));
                    Fragment fragment = GestateKnowledgeBabyTabFragment.newInstance(tabItem.id, null);
                    fragmentList.add(fragment);
                }
                llTabContainer.addView(textView);
                // A 1x30 px divider follows every label, including the last one.
                View lineView = new View(this);
                lineView.setBackgroundColor(SkinUtil.getColorByName("card_line_v"));
                lineView.setLayoutParams(new LinearLayout.LayoutParams(1, 30));
                llTabContainer.addView(lineView);
            }
        } else {
            // An empty or missing tab list hides the strip and shows the reload view instead.
            llTabContainer.setVisibility(View.GONE);
            setReloadVisiable();
        }

    }

    //////////////////各种函数//////////////
    //创建TabText
    private TextView createTabTextView(GestateBabyTabItem tabText, LinearLayout.LayoutParams params) {
        TextView textView = new TextView(this);
        textView.setText(tabText.value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        // Vertical padding is in raw pixels, unlike the text size, which is in dip.
        textView.setPadding(0, 17, 0, 17);
        textView.setTextColor(getResources().getColor(R.color.gray_7));
        textView.setGravity(Gravity.CENTER);
        if (params != null) {
            textView.setLayoutParams(params);
        }
        return textView;
    }

    /**
     * Holds the tab's pager index; a tap moves the pager only when that index differs from the
     * current one, and onPageSelected then updates colours and scroll.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int tabIndex;

        private MyOnClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            if (tabIndex != currIndex) {
                vpFragmentContainer.setCurrentItem(tabIndex);
            }
        }
    }

    private void requestBabyKnowledgeData() {
        // The first call, from initData, shows no dialog; later calls from the reload view show
        // one, and onSuccess or onFault dismisses it.
        if (isFirest) {
            isFirest = false;
        } else {
            showLoadingDialog(mActivity);
        }
        String URLPath = BaseDefine.host + "/knowledge-index/grow";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The tab id is sent only when it is 0 or more, so a missing extra (-1) leaves the choice
        // of tab to the server.
        if(currBabyTabId>=0)
            map.put("id", currBabyTabId + "");
        map.put("mvc", "1");
        // Request id 2 is passed back to onSuccess and onFault, but neither callback checks it.
        LmbRequestRunabel lmb = new LmbRequestRunabel(GestateKnowledgeBabyAct.this, 2, URLPath, map, this);
        executorService.execute(lmb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener so pager events no longer reach this activity after it is
        // destroyed.
        vpFragmentContainer.clearOnPageChangeListeners();
    }

    //////////////////网络相关//////////////
    @Override
    public void onFault(int id, String url, String msg) {
        // Any network failure ends the loading dialog and offers the reload view.
        dismissLoading(mActivity);
        setReloadVisiable();
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> headers, String response) {
        try {
            LmbRequestResult<GestateBabyDataItem> lmbResult = GestateBabyDataItem.parseBabyData(response);
            // Only ret "0" counts as success; a parsed result with another ret shows its msg, and
            // a null result shows a generated error code.
            if (lmbResult != null && "0".equals(lmbResult.ret)) {
                setclickToReloadGone();
                //解析数据
                parserBabyResult(lmbResult);
                addTabsAndFragments();
                // Order matters: the list must be filled before notifyDataSetChanged, and the
                // pager can only move to currIndex once the adapter knows the pages.
                fragmentPagerAdapter.notifyDataSetChanged();
                vpFragmentContainer.setCurrentItem(currIndex);
            } else {
                if(lmbResult!=null){
                    setLoadingFail(lmbResult.msg);
                }else{
                    String errCode = HttpUtils.generateErrCode(-2);
                    setLoadingFail(errCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setReloadVisiable();
        }
        finally {
            // Runs on success, failure and exceptions alike, so a shown dialog is always closed.
            dismissLoading(mActivity);
        }
    }

    private void setLoadingFail(String string) {
        setReloadVisiable();
        showShortToast(string);
    }

    /**
     * Numbers the tabs 0, 1, 2… in server order; if data or top_select is null, allBabyTabList
     * keeps its previous value and addTabsAndFragments decides on that.
     */
    private void parserBabyResult(LmbRequestResult<GestateBabyDataItem> result) throws Exception {
        babyDataItem = result.data;
        if (babyDataItem != null) {
            if (babyDataItem.top_select != null) {
                allBabyTabList = babyDataItem.top_select.list;
                if (allBabyTabList != null && !allBabyTabList.isEmpty()) {
                    int order = 0;
                    for (GestateBabyTabItem item : allBabyTabList) {
                        item.tabIndex = order++;
                    }
                }
            }
        }
    }
    /**
     * Applies the skin's white background to the tab strip's scroll view.
     */
    private void changeSkin(){
        View childAt = findViewById(R.id.hsl_baby_container);
        SkinUtil.setBackground(childAt,"bg_white");
    }

}
