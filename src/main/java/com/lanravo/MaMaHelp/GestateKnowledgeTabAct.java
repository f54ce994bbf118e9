/*
 * Shows a baby-stage knowledge screen and a pregnancy knowledge screen as child activities inside
 * a TabHost run by a LocalActivityManager. Two TextViews and two underline views serve as the
 * visible tab headers. startPregKnowledgeAct packs the launch extras, and initHostTabAct passes
 * them to the two child intents and picks the starting tab from the bbtype extra. Every switch
 * goes through setCurrentTab, which updates the host, underline and header colours from one index,
 * while the tab-change callback records the current header so onClick can ignore repeat taps. This
 * activity's pause and resume are passed on to the children.
 */
package com.lanravo.MaMaHelp;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;

/*
 * 孕期、已产期切换，tab页面  主界面
 */
public class GestateKnowledgeTabAct extends LmbBaseActivity{

    /**
     * Tab ids given to newTabSpec and matched again in onTabChanged to map the host's current tab
     * back to a header view.
     */
    private final String TAB_PREG_KNOWLEDGE_TAG = "pregKnowledge";
    private final String TAB_BABY_KNOWLEDGE_TAG = "babyKnowledge";

    private TextView tvTabBaby;
    private TextView tvTabPreganent;
    private View viewTabLineBaby;
    private View viewTabLinePreg;

    private TabHost localTabHost;
    private LocalActivityManager activityManager;
    /**
     * View id of the header for the current tab, written by the tab-change callback and by
     * onClick; onClick compares against it so tapping the selected header does nothing.
     */
    private int currTabViewId;

    public GestateKnowledgeTabAct() {}


    /**
     * The extra keys set here are the ones initHostTabAct reads back; sType "3" opens on the baby
     * tab, and any other value, including null, opens on the pregnancy tab.
     */
    public static void startPregKnowledgeAct(Context context,String sType, String bbb,String start,String locationTime) {
        Intent intent = new Intent(context, GestateKnowledgeTabAct.class);
        intent.putExtra("bbtype", sType);
        intent.putExtra("bbbirthday", bbb);
        intent.putExtra("start", start);
        intent.putExtra("location_time", locationTime);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestate_knowledge_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.sq_gestate_knowledge_head);

        // initViews must run first because initListener and initData use the views it looks up;
        // listeners are attached before the tabs are added, so switches made during setup also
        // reach onTabChanged.
        initViews();
        initListener();
        initData(savedInstanceState);
    }


    @Override
    protected void initViews() {
        // Uses the skin's top_background drawable when the skin has one, otherwise the
        // bar_bg_color resource.
        if(SkinUtil.getdrawableByName("top_background") != null){
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
        }else{
            SkinUtil.setBackground(findViewById(R.id.search_common_fl),"bar_bg_color");
        }
        localTabHost = (TabHost) findViewById(R.id.tabhost);
        tvTabBaby = (TextView) findViewById(R.id.tv_gestate_baby_tab);
        tvTabPreganent = (TextView) findViewById(R.id.tv_gestate_preganent_tab);
        viewTabLineBaby = findViewById(R.id.line_gestate_baby);
        viewTabLinePreg = findViewById(R.id.line_gestate_preganent);

        SkinUtil.setBackground(viewTabLineBaby, "indicator_tab_color");
        SkinUtil.setBackground(viewTabLinePreg, "indicator_tab_color");
    }

    private void initData(Bundle savedInstanceState) {
        initHostTabAct(savedInstanceState);
    }

    /*
     * 初始化tab下的 各activity
     */
    private void initHostTabAct(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The manager runs the child activities; dispatchCreate hands it the saved state, and
        // TabHost.setup needs the manager before any intent-based tab content is added.
        activityManager = new LocalActivityManager(this, false);
        activityManager.dispatchCreate(savedInstanceState);
        localTabHost.setup(activityManager);

        String strBirthday = intent.getStringExtra("bbbirthday");

        // 孕期，孕园界面
        Intent i1 = new Intent(this, PregnantKnowledgeActivity.class);
        i1.putExtra("bbbirthday", strBirthday);
        i1.putExtra("isFromGestate", true);
        i1.putExtra("start", intent.getStringExtra("start"));//准妈妈开始日期
        i1.putExtra("location_time", intent.getStringExtra("location_time"));//跳转孕期的时期类型
        i1.putExtra("bbbirthday", intent.getStringExtra("bbbirthday"));// 宝宝生日

        //已产期、宝宝界面
        Intent i2 = new Intent(this, GestateKnowledgeBabyAct.class);
        i2.putExtra("bbbirthday", strBirthday);

        // The baby tab is added first and the pregnancy tab second, so they get indices 0 and 1,
        // which setTabIndicator, setSelectTabColor and onClick all assume. The indicators are
        // empty because the TextViews above the host act as the headers.
        localTabHost.addTab(localTabHost.newTabSpec(TAB_BABY_KNOWLEDGE_TAG). // tab key
                setIndicator("").     // tab标题
                setContent(i2));    // tab内容intent

        // 添加第二个标签页
        localTabHost.addTab(localTabHost.newTabSpec(TAB_PREG_KNOWLEDGE_TAG).setIndicator("").setContent(i1));

        String type = intent.getStringExtra("bbtype");
        // Example: bbtype "3" selects index 0 (baby), while "1", "2" or a missing extra selects
        // index 1 (pregnancy).
        if ("3".equals(type)) {//已产期
            setCurrentTab(0);
        } else {
            setCurrentTab(1);
        }
    }

    /**
     * 初始化tab的选中， 标题切换
     * @param currTab
     */
    private void setCurrentTab(int currTab) {
        // Host, underline and colours come from one index so they stay in step; an index other
        // than 0 or 1 switches the host but falls through both switches and leaves underline and
        // colours unchanged.
        localTabHost.setCurrentTab(currTab);
        setTabIndicator(currTab);
        setSelectTabColor(currTab);
    }

    /**
     * The selected header gets indicator_tab_color and the other gets
     * indicator_tab_unchecked_color; index 0 highlights the baby header.
     */
    private void setSelectTabColor(int currTab) {
        switch (currTab) {
            case 0:
                tvTabPreganent.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));    //孕期文字，未选中
                tvTabBaby.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));  //已产期文字，选中
                break;

            case 1:
                tvTabPreganent.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));    //孕期文字，选中
                tvTabBaby.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color")); //已产期文字，未选中
                break;
        }
    }

    private void initListener() {
        // Both header views send their taps to this activity's onClick.
        tvTabBaby.setOnClickListener(this);
        tvTabPreganent.setOnClickListener(this);

        localTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Logcat.dLog("tabId = " + tabId);
                // Runs on every host switch, including those made by setCurrentTab, so
                // currTabViewId follows the host; an unknown tab id leaves it unchanged.
                if (TAB_BABY_KNOWLEDGE_TAG.equals(tabId)) {   //已产期
                    currTabViewId = R.id.tv_gestate_baby_tab;
                } else if (TAB_PREG_KNOWLEDGE_TAG.equals(tabId)) { //孕期
                    currTabViewId = R.id.tv_gestate_preganent_tab;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int currId = v.getId();
        // A tap on the header that is already current is ignored; the id is stored before
        // switching so it agrees with what the callback will record.
        if (currId != currTabViewId) {
            currTabViewId = currId;
            switch (currId) {
                case R.id.tv_gestate_baby_tab:  //已生产期
                    setCurrentTab(0);
                    break;

                case R.id.tv_gestate_preganent_tab: //孕期
                    setCurrentTab(1);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Only the current tab's underline is visible; GONE takes the other one out of the layout.
     */
    private void setTabIndicator(int currTab) {
        switch(currTab) {
            case 0:
                viewTabLineBaby.setVisibility(View.VISIBLE);
                viewTabLinePreg.setVisibility(View.GONE);
                break;

            case 1:
                viewTabLineBaby.setVisibility(View.GONE);
                viewTabLinePreg.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing() tells the manager whether the child activities should be finished along
        // with this one rather than just paused.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the current tab's child activity together with this one.
        activityManager.dispatchResume();
    }

}
