/*
 * Runs the weekly task screen: a collapsible header with a banner image sits above a tab strip and
 * a ViewPager of per-week task list fragments. onCreate binds the views, starts one GET request
 * and wires the listeners. The request callback builds one fragment and one tab title for each
 * week entry in the parsed WeeklyTaskBean, picks the page for the current week and may show a
 * certificate dialog. The ScrollableLayout is pointed at whichever fragment is selected, and its
 * scroll offset drives the title bar's fade-in. The reload view covers the content while loading
 * or after a failure, and tapping it reruns the request.
 */
package com.prirerix.home.main.weeklytask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.ScrollableLayout;
import com.lanravo.widget.SlidingTabLayout;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 新周任务页面
 */
public class NewWeeklyTaskActivity extends LmbBaseActivity {


    private TitleHeaderBar tbTitle;
    private ImageView ivTop, ivBack, ivGuide;
    private SlidingTabLayout llTab;
    private ViewPager vpTasks;
    private RelativeLayout rlContent, rlTitleBar, rlGuide;
    private ScrollableLayout mscroller;
    private ClickScreenToReload clickScreenToReload;

    private TextView tvTitle;

    private ViewPageAdapter viewPageAdapter;

    /**
     * One fragment per week entry, in response order, so a page index, a tab index and a list
     * index all refer to the same week. The list is cleared and refilled on each successful load.
     */
    private List<NewWeeklyTaskListFragment> listFragments = new ArrayList<>();
    LinearLayout llChangeBabyGuide;//切换宝宝引导条

    TextView tvChangeBabyText;//切换宝宝引导条

    /**
     * Stays null until a load parses with a non-null week list, and setBabyChangeInfo does nothing
     * until then.
     */
    private WeeklyTaskBean weeklyTaskBean;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewWeeklyTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views must exist before assignViews looks them up, and
        // assignViews must run before getData and initEvent, which both use clickScreenToReload,
        // vpTasks and mscroller.
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_new_weekly_task);
        assignViews();
        getData();
        initEvent();
    }

    private void assignViews() {
        ivTop = (ImageView) findViewById(R.id.iv_top);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        tbTitle.setBackgroundColor(getResources().getColor(R.color.bar_bg_color));
        // The title bar starts fully transparent over the banner, and the scroll listener in
        // initEvent raises this alpha as the header collapses.
        tbTitle.getBackground().setAlpha(0);
        llTab = (SlidingTabLayout) findViewById(R.id.ll_tab);
        vpTasks = (ViewPager) findViewById(R.id.vp_tasks);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        mscroller = (ScrollableLayout) findViewById(R.id.mscroller);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.GONE);

        // On API 19 and above the status bar height is taken off the 190dp collapse range. For
        // example, 190dp at density 2 is 380px, and a 50px status bar gives a maxY of 330.
        if (Build.VERSION.SDK_INT >= 19){
            mscroller.setMaxY(LocalDisplay.dp2px(190) - LocalDisplay.STATUS_BAR_HEIGHT);
        }else {
            mscroller.setMaxY(LocalDisplay.dp2px(190));
        }

        clickScreenToReload = getClickToReload();

        rlGuide = (RelativeLayout) findViewById(R.id.rl_guide);
        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        llChangeBabyGuide = (LinearLayout) findViewById(R.id.ll_change_baby_guide);//黑色引导条部分
        tvChangeBabyText = (TextView) findViewById(R.id.tv_change_baby_text);
    }

    private void getData() {
        // The result reaches the UI only through this callback, and nothing is drawn until it
        // arrives. Each call, whether from onCreate or a reload tap, builds a fresh adapter.
        OkGo.get(BaseDefine.host + "/preg/task/new_index")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                        if (result != null) {
                            // A ret of "0" is the only success path. A null data object or a null
                            // week list still ends in the load-fail state, so the code after that
                            // can index week safely.
                            if ("0".equals(result.ret)) {
                                clickScreenToReload.setVisibility(View.GONE);
                                if (result.data == null) {
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadfail();
                                    return;
                                }
                                JSONObject jsonObject = (JSONObject) result.data;
                                weeklyTaskBean = WeeklyTaskBean.paseJsonData(jsonObject);
                                if (weeklyTaskBean == null || weeklyTaskBean.week == null) {
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadfail();
                                    return;
                                }
                                // The guide and the certificate dialog both appear before the
                                // pages are built. The dialog shows only when a cert object exists
                                // with a non-zero cert_id.
                                showGuide();
                                if (weeklyTaskBean.cert != null && weeklyTaskBean.cert.cert_id != 0) {
                                    NewWeeklyTaskCertificateDialog dialog = new NewWeeklyTaskCertificateDialog(NewWeeklyTaskActivity.this);
                                    dialog.setFinishedBean(weeklyTaskBean.cert);
                                    dialog.show();
                                }

                                listFragments.clear();
                                for (int i = 0; i < weeklyTaskBean.week.size(); i++) {
                                    WeeklyTaskBean.WeekBean weekBean = weeklyTaskBean.week.get(i);
                                    listFragments.add(NewWeeklyTaskListFragment.getFragment(weekBean.week, weekBean.is_born));
                                }
                                viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), listFragments);
                                vpTasks.setAdapter(viewPageAdapter);
                                // The first fragment is registered up front because onPageSelected
                                // does not fire for a page that is already selected. If the
                                // current week turns out to be page 0, nothing else would give the
                                // ScrollableLayout its container.
                                if (listFragments.size() > 0)
                                    mscroller.getHelper().setCurrentScrollableContainer(listFragments.get(0));
                                String[] titles = new String[weeklyTaskBean.week.size()];
                                // bornIndex becomes the first index after 0 whose entry has
                                // is_born 1, or stays 0. For example, is_born values 0,0,1,1 give
                                // 2. It is passed to the tab strip together with the two baby
                                // icons.
                                int bornIndex = 0;
                                int currentIndex = 0;
                                for (int i = 0; i < weeklyTaskBean.week.size(); i++) {
                                    WeeklyTaskBean.WeekBean weekBean = weeklyTaskBean.week.get(i);
                                    titles[i] = weekBean.btn;
                                    if (bornIndex == 0 && weekBean.is_born == 1)
                                        bornIndex = i;
                                    // The current page is the entry whose week equals this_week.
                                    // When the top-level is_born is 1, the entry must also have
                                    // is_born 1. For example, with this_week 5 and entries (week
                                    // 5, is_born 0) at index 0 and (week 5, is_born 1) at index 1,
                                    // a born state gives 1.
                                    if (currentIndex == 0) {
                                        if (weeklyTaskBean.is_born == 1) {
                                            if (weeklyTaskBean.this_week == weekBean.week && weekBean.is_born == 1)
                                                currentIndex = i;
                                        } else {
                                            if (weeklyTaskBean.this_week == weekBean.week)
                                                currentIndex = i;
                                        }
                                    }
                                }
                                llTab.setLeftIconRes(R.drawable.pp_5700_yunqi_icon_babya,R.drawable.pp_5700_yunqi_icon_babyb, bornIndex);
                                llTab.setLeftIconPadding(LocalDisplay.dp2px(5));
                                // Tab titles come from each entry's btn and line up one-to-one
                                // with the fragments built above.
                                llTab.setViewPager(vpTasks,titles);


                                //上报  周别|区别| | |
                                com.lanravo.utils.ToolCollecteData.collectStringData(NewWeeklyTaskActivity.this,
                                        "21548", weeklyTaskBean.this_week + "|" + (weeklyTaskBean.is_born == 1 ? "3" : "2") + "| | | ");


                                ImageLoaderNew.loadStringRes(ivTop,weeklyTaskBean.banner);
                                // vpTasks has its adapter by now. A move to any page other than 0
                                // fires onPageSelected, which switches the scroll container and
                                // updates the change-baby bar.
                                if (currentIndex < weeklyTaskBean.week.size())
                                    vpTasks.setCurrentItem(currentIndex);
                                else
                                    vpTasks.setCurrentItem(0);
                            } else {
                                // A non-zero ret shows the load-fail state. If the result itself
                                // is null, neither branch runs and the reload view keeps what
                                // onBefore set.
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadfail();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The reload view is made visible in its loading state before every
                        // request, and onSuccess hides it only when ret is "0".
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each fragment created by getData gets its recycle call when the activity is destroyed.
        if (listFragments != null)
            for (int i = 0; i < listFragments.size(); i++)
                listFragments.get(i).recycle();
    }

    private void showGuide() {
        // The flag defaults to true and is saved as false as soon as the guide is shown, so the
        // overlay appears at most once per stored preference. A tap anywhere on it hides it.
        if (PreferenceUtil.getInstance(this).getBoolean("show_new_weekly_task_guide", true)) {
            rlGuide.setVisibility(View.VISIBLE);
            ivGuide.setImageResource(R.drawable.pp_5200_mzrw_yxszy_pop);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The guide image is pinned to the right edge, 310dp down and 26dp in from the right.
            lp.setMargins(0, LocalDisplay.dp2px(310), LocalDisplay.dp2px(26), 0);
            ivGuide.setLayoutParams(lp);
            PreferenceUtil.getInstance(this).saveBoolean("show_new_weekly_task_guide", false);
            rlGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlGuide.setVisibility(View.GONE);
                }
            });
        }
    }

    //设置切换宝宝信息
    public void setBabyChangeInfo() {
        if (weeklyTaskBean != null) {
            // Reads the fragment at the ViewPager's current item, so the list must already hold
            // that index. The dark change-baby bar shows only for a born-state week whose fragment
            // has a non-empty notice.
            NewWeeklyTaskListFragment fragment = listFragments.get(vpTasks.getCurrentItem());
            if (fragment.getIs_born() == 1 && !StringUtils.isEmpty(fragment.getNotice())) {
                llChangeBabyGuide.setVisibility(View.VISIBLE);
                tvChangeBabyText.setText(fragment.getNotice());
            } else {
                llChangeBabyGuide.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Serves the prebuilt fragments directly. It keeps the same list object as the activity, so
     * the list must not change between the adapter being set and being refreshed.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        private List<NewWeeklyTaskListFragment> listFragments;

        public ViewPageAdapter(FragmentManager fm, List<NewWeeklyTaskListFragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than failing.
            if (listFragments == null)
                return 0;
            return listFragments.size();
        }
    }


    private void initEvent() {
        // A tap on the reload view starts a full reload and rebuilds the fragments, the adapter
        // and the tabs.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getData();
            }
        });
        vpTasks.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The size check covers a page event arriving when the list is shorter than the
                // position. The scroll container is switched first, so the collapsing header
                // follows the visible list, and then the change-baby bar is refreshed for that
                // page.
                if (listFragments.size() > position) {
                    NewWeeklyTaskListFragment fragment = listFragments.get(position);
                    mscroller.getHelper().setCurrentScrollableContainer(fragment);
                    setBabyChangeInfo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mscroller.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Alpha scales linearly with how far the header has collapsed, using integer
                // arithmetic. For example, maxY 400 and currentY 100 give 100*255/400 = 63.
                tbTitle.getBackground().setAlpha( currentY * 255 / maxY);
                // From three quarters of the range (300 of 400 in the example above) the darker
                // back icon and the visible title are used. Below that the light icon is used and
                // the title is hidden.
                if (currentY >= 3 * maxY / 4) {
                    ivBack.setImageResource(R.drawable.button_back_hig);
                    tvTitle.setTextColor(getResources().getColor(R.color.gray_2));
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setImageResource(R.drawable.back);
                    tvTitle.setTextColor(getResources().getColor(R.color.gray_f));
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llChangeBabyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换宝宝上报
                com.lanravo.utils.ToolCollecteData.collectStringData(v.getContext(), "21384", "8| | | | ");
                // If the fetal movement counter is not running, the baby settings screen opens at
                // once with the stored baby id, birthday and pregnancy days. The birthday string
                // is parsed with Long.valueOf and defaults to "0", giving 0.
                if (!com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getBoolean("is_counter_running", false)) {

                    IPregManager.launcher().startSetBabyInfo(NewWeeklyTaskActivity.this,
                            com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getString("loginUser_bbid", ""), "",
                            Long.valueOf(com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getString("loginUser_bbbirthday", "0")),
                            com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getInt("realPregDays", 0));

                } else {
                    // While the counter runs, the user must confirm first. The negative button's
                    // listener does nothing, and the positive one broadcasts baby_state_change
                    // before opening the same settings screen.
                    PregHomeTools.showConfirmDialog(NewWeeklyTaskActivity.this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBroadcast(new Intent("baby_state_change"));
                            IPregManager.launcher().startSetBabyInfo(NewWeeklyTaskActivity.this,
                                    com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getString("loginUser_bbid", ""), "",
                                    Long.valueOf(com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getString("loginUser_bbbirthday", "0")),
                                    com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil.getInstance(NewWeeklyTaskActivity.this).getInt("realPregDays", 0));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the fragment on the current page, and only when the list
        // holds that index.
        if (listFragments != null && listFragments.size() > vpTasks.getCurrentItem() )
            listFragments.get(vpTasks.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

}
