/*
 * Shows bang categories as a row of equal-width text tabs above a ViewPager of fragments, with an
 * indicator image that slides under the selected tab. It reads the mode and starting category from
 * the launch intent and fetches either the my-bang data or one category's bangs. A successful
 * reply fills the tab list, builds one fragment per tab and moves the pager to the chosen tab.
 * Page selection keeps categoryId, currIndex, tab colors and the indicator in step. Bang IDs
 * joined or left elsewhere arrive by activity result, adapter callback or local broadcast, and
 * collect in joinOrExitList for the fragments to refresh against.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.AllBangItem;
import com.lanravo.MaMaHelp.base.model.BangCategoryContainerItem;
import com.lanravo.MaMaHelp.base.model.BangCategoryInfo;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.model.MyBangItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.BangDefine;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.TabBangBaseAdapter;
import com.lanravo.lib_bang.adapter.TabBangFragmentAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * As a JoinOrExitBangLister it receives bang IDs through joinOrExitBangOk, which records them for
 * the next fragment refresh.
 */
public class AllBangTabAct extends LmbBaseActivity implements TabBangBaseAdapter.JoinOrExitBangLister {

    private LinearLayout llTabContainer;
    private ImageView ivTabIndicator;
    private TextView tvCurrTab;
    private TextView tvFinish;
    private ImageView ivSearch;
    private ViewPager vpFragmentContainer;
    /**
     * Position of the selected tab, which is also the pager page and the indicator slot. It is set
     * by parserALLBangResult, addTabsAndFragments, the tourist case and startTabIndicatorAnim.
     */
    private int currIndex = 0;
    /**
     * Width in pixels of one tab, computed in initTabIndicator. It stays 0 until tabs load, so any
     * earlier indicator move covers no distance.
     */
    private int offset = 0;
    /**
     * The fragment for category id 1, kept so that page changes and edit-mode switches can reach
     * its adapters directly. It stays null if no tab has id 1.
     */
    public TabMyBangFragment mTabMyBangFragment;
    private Activity mActivity;
    private TabBangFragmentAdapter fragmentPagerAdapter;
    private boolean isMyBang = true;
    /**
     * Id of the selected category; id 1 is treated as the my-bang tab throughout.
     */
    private int categoryId;
    /**
     * Shared with the pager adapter, so fragments added here need notifyDataSetChanged before the
     * pager shows them.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private List<TextView> tabTextViewList;

    private ArrayList<BangCategoryInfo> allBangTabList;

    /**
     * 我的帮列表的额外数据
     */
    private ArrayList<MyBangItem> myBangList;
    private ArrayList<BangInfo> notMybangList;
    /**
     * Action names for the local broadcasts sent by the two static send methods and handled by
     * mBroadcastReceiver; senders and receiver must use the same strings.
     */
    private final static String JOIN_OR_EXIT_BANG_ACTION = "com.joinOrExitBang.action";
    private final static String MY_BANG_EDIT_MODE_ACTION = "my_bang_edit_mode_action";

    /**
     * 在列表界面加入或退出某个帮后
     */
    private List<Integer> joinOrExitList;
    /**
     * Static, so the value from the last parsed reply is shared by every instance. In this class
     * only collectAllBangData reads it.
     */
    public static int bangNumber;

    /**
     * Launches the screen and does nothing for a null context. flag selects the my-bang request,
     * and categoryId is sent as cid in category mode.
     */
    public static void startAllBangTabAct(Context mActivity, boolean flag, int categoryId) {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, AllBangTabAct.class);
            intent.putExtra("isMyBang", flag);
            intent.putExtra("categoryId", categoryId);
            mActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.all_bang_tab_act);
        mActivity = this;
        // initListener must follow initViews because it sets listeners on ivSearch and tvFinish.
        // initData starts the request only after both have run.
        initViews();
        initListener();
        initData();

        SkinUtil.setBackground(findViewById(R.id.iv_tab_indicator), "red_1");
    }

    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("全部帮");
        ivTabIndicator = (ImageView) findViewById(R.id.iv_tab_indicator);
        tvFinish = getTitleHeaderBar().showRightText("完成");
        ivSearch = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("btn_search_all_bang_selector"));
        llTabContainer = (LinearLayout) findViewById(R.id.ll_all_tab_parent);
        vpFragmentContainer = (ViewPager) findViewById(R.id.vp_tab_fragments_container);
    }

    /**
     * Reapplies skin resources: it fetches the search icon again and recolors each tab, red when
     * its tagged category id equals categoryId and gray otherwise.
     */
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        ivSearch = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("btn_search_all_bang_selector"));

	        if(llTabContainer != null){
	        	for(int i = 0; i < llTabContainer.getChildCount(); i++){
	        		if(llTabContainer.getChildAt(i) instanceof TextView){
	        			TextView textView = (TextView)llTabContainer.getChildAt(i);
	        			// The tag is the BangCategoryInfo set in addTabsAndFragments.
	        			BangCategoryInfo bangCategoryInfo = (BangCategoryInfo) textView.getTag();
		        		if(categoryId == bangCategoryInfo.id){
		        			((TextView)llTabContainer.getChildAt(i)).setTextColor(SkinUtil.getColorByName("red_1"));
		        		}else{
		        			((TextView)llTabContainer.getChildAt(i)).setTextColor(SkinUtil.getColorByName("gray_5"));
		        		}
	        		}
	        	}

	        }
	   }
    /**
     * Missing extras default to my-bang mode and category 1. The pager adapter is bound to the
     * still-empty fragmentList before the request, and the receiver registered here is removed in
     * onDestroy.
     */
    private void initData() {
        Intent intent = getIntent();
        isMyBang = intent.getBooleanExtra("isMyBang", true);
        categoryId = intent.getIntExtra("categoryId", 1);
        tabTextViewList = new ArrayList<TextView>();
        fragmentPagerAdapter = new TabBangFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        vpFragmentContainer.setAdapter(fragmentPagerAdapter);
        registerBangReceiver();
        requestAllTabAndBang();
    }

    /**
     * Sends event 10043 through two analytics paths with a one-based tab number. For example,
     * index 0 with bangNumber 5 gives the string " |1| |5| " and the map values "1" and "5".
     */
    private void collectAllBangData(int index) {
        ToolCollecteData.collectStringData(mActivity, "10043", " |" + (index + 1) + "| |" + bangNumber
                + "| ");
        HashMap<String, String> hmHashMap = new HashMap<String, String>();
        hmHashMap.put("MYBANGLIST_Tab", "" + (index + 1));
        hmHashMap.put("BangNnmber", "" + bangNumber);
        AnalyticsEvent.collectData_V7(mActivity, "10043", hmHashMap);
    }

    private void initListener() {
        ivSearch.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // Retrying shows a loading dialog, which the request's onAfter dismisses.
                showLoadingDialog(mActivity);
                requestAllTabAndBang();
            }
        });
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exceptions are printed and ignored, which covers a selection made before
                // allBangTabList is loaded or a position with no matching tab.
                try {
                    categoryId = allBangTabList.get(position).id;
                    collectAllBangData(position);
                    startTabIndicatorAnim(position);
                    setSelectTabColor(tabTextViewList.get(position));
                    // isJoinOrExitBang runs only for category 1. It clears the pending IDs as it
                    // returns true, even when mTabMyBangFragment is null.
                    if (1 == categoryId && isJoinOrExitBang() && mTabMyBangFragment != null) {
                        // 推荐的帮，目前只处理了加帮某帮后，则重新请求“我的帮”列表数据
                        mTabMyBangFragment.lvBangFragment.requestFocus();
                        mTabMyBangFragment.requesMyBang();
                    } else {
                        // Also reached for category 1 when nothing is pending; that fragment is
                        // not a TabCategoryBangFragment, so no refresh happens.
                        Fragment fragment = fragmentList.get(position);
                        if (fragment != null && fragment instanceof TabCategoryBangFragment) {
                            TabCategoryBangFragment tabCategoryBangFragment = (TabCategoryBangFragment) fragment;
                            // 可能退了某个帮，故需要重新刷新列表
                            tabCategoryBangFragment.requestCategroyBang(joinOrExitList);
                        }
                    }

                    // Switching pages while the finish text is visible ends edit mode.
                    if (tvFinish.getVisibility() == View.VISIBLE) {
                        changeMyBangToNormalMode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == ivSearch) {
            SearchBangAct.openAct(mActivity, ""+categoryId);
        } else if (v == tvFinish) {
            changeMyBangToNormalMode();
        }
    }

    /**
     * 取消编辑模式，将"完成"按钮、置顶图片和取消置顶图片都隐藏
     */
    private void changeMyBangToNormalMode() {
        // Puts the search icon back on the title bar and turns edit mode off on both adapters of
        // the my-bang fragment; failures are printed and ignored.
        try {
        	ivSearch = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("btn_search_all_bang_selector"));
            if (mTabMyBangFragment != null) {
                if (mTabMyBangFragment.myBangAdapter != null) {
                    mTabMyBangFragment.myBangAdapter.isEditMode = false;
                    mTabMyBangFragment.myBangAdapter.notifyDataSetChanged();
                }
                if (mTabMyBangFragment.recommendBangAdapter != null) {
                    mTabMyBangFragment.recommendBangAdapter.isEditMode = false;
                    mTabMyBangFragment.recommendBangAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入编辑模式，将"完成"按钮、置顶图片和取消置顶图片都显示出来
     */
    private void changeMyBangToEditMode() {
        // Only the recommended-bang adapter is switched here, while normal mode resets both
        // adapters.
        try {
            tvFinish = getTitleHeaderBar().showRightText("完成");
            tvFinish.setTextColor(SkinUtil.getColorByName("bar_side_right_color"));
            if (mTabMyBangFragment != null) {
                if (mTabMyBangFragment.recommendBangAdapter != null) {
                    mTabMyBangFragment.recommendBangAdapter.isEditMode = true;
                    mTabMyBangFragment.recommendBangAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors only after addTabsAndFragments has set tvCurrTab from a tab matching categoryId. If
     * no tab matched, tvCurrTab stays null and tab colors never change here.
     */
    private void setSelectTabColor(TextView textView) {
        if (tvCurrTab != null && textView != null) {
            tvCurrTab.setTextColor(SkinUtil.getColorByName("gray_5"));
            tvCurrTab = textView;
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_1"));
        }
    }

    /**
     * 立即执行动画
     *
     * @param selectIndex 选中项
     */
    private void startTabIndicatorAnim(int selectIndex) {
        // Both branches reduce to offset * selectIndex. With offset 270, currIndex 1 and
        // selectIndex 3: moveWidth is 270 and toXDelta is 270 + 270 * 2 = 810, so the indicator
        // slides from the second slot to the fourth.
        int toXDelta = 0;
        int moveWidth = offset * Math.abs(currIndex);

        if (currIndex > selectIndex) {
            toXDelta = moveWidth - (offset * (currIndex - selectIndex));
        } else {
            toXDelta = moveWidth + (offset * (selectIndex - currIndex));
        }
        // currIndex is updated before the animation so that the next call starts from this slot.
        currIndex = selectIndex;
        // 显示动画效果,移动到指定位置
        Animation translateAnimation = new TranslateAnimation(moveWidth, toXDelta, 0, 0);
        // Keeps the translated position after the 300 ms animation ends; without it the indicator
        // would return to its start.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        ivTabIndicator.startAnimation(translateAnimation);
    }

    @SuppressLint("ResourceAsColor")
    private void addTabsAndFragments() {
        // Relies on the tabIndex values set by parserALLBangResult, since the click listeners and
        // currIndex use them. An empty or null list hides the tab row and shows the reload view.
        if (!ToolOthers.isListEmpty(allBangTabList)) {
            llTabContainer.setVisibility(View.VISIBLE);
            llTabContainer.removeAllViews();
            int tabSize = allBangTabList.size();
            // A weight sum equal to the tab count, with weight 1 and zero width per tab, gives
            // every tab an equal share of the row. All tabs share one LayoutParams object.
            llTabContainer.setWeightSum(tabSize);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            for (int j = 0; j < tabSize; j++) {
                BangCategoryInfo bangCategoryInfo = allBangTabList.get(j);
                TextView textView = createTabTextView(bangCategoryInfo, param);
                textView.setOnClickListener(new MyOnClickListener(bangCategoryInfo.tabIndex));
                textView.setTag(bangCategoryInfo);
                tabTextViewList.add(textView);
                // Only the tab matching categoryId passes true and the parsed lists to its
                // fragment, and only it is reported to analytics. Every other fragment is created
                // with false and null data.
                if (categoryId == bangCategoryInfo.id) {
                    currIndex = bangCategoryInfo.tabIndex;
                    tvCurrTab = textView;
                    tvCurrTab.setTextColor(SkinUtil.getColorByName("red_1"));
                    // Category id 1 always gets a TabMyBangFragment, which is also kept in
                    // mTabMyBangFragment; any other id gets a TabCategoryBangFragment.
                    if (bangCategoryInfo.id == 1) {
                        mTabMyBangFragment = TabMyBangFragment.newInstance(bangCategoryInfo.id, true, myBangList, notMybangList);
                        fragmentList.add(mTabMyBangFragment);
                    } else {
                        fragmentList.add(TabCategoryBangFragment.newInstance(bangCategoryInfo.id, bangCategoryInfo.name, true,
                                notMybangList));
                    }
                    collectAllBangData(currIndex);
                } else {
                    if (bangCategoryInfo.id == 1) {
                        mTabMyBangFragment = TabMyBangFragment.newInstance(bangCategoryInfo.id, false, null, null);
                        fragmentList.add(mTabMyBangFragment);
                    } else {
                        fragmentList.add(TabCategoryBangFragment.newInstance(bangCategoryInfo.id, bangCategoryInfo.name, false,
                                null));
                    }
                }
                // Fragments, tab views and tabTextViewList entries are added in the same loop, so
                // all three follow the tab order.
                llTabContainer.addView(textView);
            }
        } else {
            llTabContainer.setVisibility(View.GONE);
            setReloadVisiable();
        }
    }

    private TextView createTabTextView(BangCategoryInfo bangCategoryInfo,
                                       LinearLayout.LayoutParams param) {
        TextView textView = new TextView(this);
        textView.setText(bangCategoryInfo.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // setPadding takes pixels, so the 17 is not scaled by density, unlike the 13 dip text
        // size.
        textView.setPadding(0, 17, 0, 17);
        textView.setTextColor(SkinUtil.getColorByName("gray_5"));
        textView.setGravity(Gravity.CENTER);
        if (param != null) {
            textView.setLayoutParams(param);
        }
        return textView;
    }

    /**
     * 初始化指示标记
     */
    private void initTabIndicator() {
        // offset is the screen width divided by the tab count, for example 1080 / 4 = 270 pixels.
        // It becomes both the indicator width and its image translation. The empty check also
        // keeps the divisor above zero.
        if (!ToolOthers.isListEmpty(allBangTabList)) {
            int tabSize = allBangTabList.size();
            offset = LocalDisplay.SCREEN_WIDTH_PIXELS / tabSize;
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            ivTabIndicator.setImageMatrix(matrix);
            ivTabIndicator.getLayoutParams().width = offset;
            ivTabIndicator.setVisibility(View.VISIBLE);
            // In category mode, currIndex is both start and target here, so the call only places
            // the indicator at offset * currIndex without visible motion.
            if (!isMyBang) {
                startTabIndicatorAnim(currIndex);
            }
        }
    }

    private void requestAllTabAndBang() {
        // My-bang mode uses ALL_TAB_AND_MY_BANG with no parameters; category mode uses
        // ALL_TAB_AND_CATEGORY_BANG with the cid and mvc parameters below.
        GetRequest request = OkGo.get(BaseDefine.host + (isMyBang ? BangDefine.ALL_TAB_AND_MY_BANG : BangDefine.ALL_TAB_AND_CATEGORY_BANG));
        if(!isMyBang){
            request.params("cid",categoryId+"",new boolean[0]);
            request.params("mvc","1",new boolean[0]);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult<AllBangItem> requestResult = AllBangItem.parseBangData(s);
                    // Only ret "0" counts as success. Any other value, a null result or an
                    // exception while parsing shows the reload view.
                    if (requestResult != null
                            && "0".equals(requestResult.ret)) {
                        setclickToReloadGone();
                        // Order matters: parsing sets the tab list and indexes, the tabs and
                        // fragments are built from them, the indicator is sized, and only then is
                        // the pager told about the new fragments.
                        parserALLBangResult(requestResult);
                        addTabsAndFragments();
                        //不管myBang是否有数据，都可以滚动到这页
                        initTabIndicator();
                        fragmentPagerAdapter.notifyDataSetChanged();
                        boolean isTouristLogin = AppManagerWrapper.getInstance().getAppManger()
                                .isTouristLogin(AllBangTabAct.this);
                        // A tourist login with no my-bang entries opens the second tab instead of
                        // the one chosen by the reply.
                        if (isTouristLogin&& (requestResult.data.bang_list == null || requestResult.data.bang_list.size()<=0)) {
                            currIndex = 1;
                        }
                        // When this changes the page, onPageSelected syncs the colors, the
                        // indicator and categoryId.
                        vpFragmentContainer.setCurrentItem(currIndex);
                    } else {
                        setReloadVisiable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setReloadVisiable();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setReloadVisiable();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after both success and error, so the loading dialog is dismissed either
                // way.
                dismissLoading(mActivity);
            }
        });
    }


    /**
     * Copies the reply into fields and numbers each tab from 0 in list order. When bang_category
     * is present, categoryId takes its curr value. currIndex becomes the index of the tab whose id
     * equals curr, and keeps its old value if no tab matches.
     */
    private void parserALLBangResult(LmbRequestResult<AllBangItem> result) throws Exception {
        AllBangItem allBangItem = result.data;
        if (allBangItem != null) {
            bangNumber = allBangItem.bang_count;
            myBangList = allBangItem.bang_list;
            notMybangList = allBangItem.bang;
            BangCategoryContainerItem bangCategory = allBangItem.bang_category;

            if (bangCategory != null) {
                allBangTabList = bangCategory.data;
                categoryId = bangCategory.curr;
                if (allBangTabList != null && !allBangTabList.isEmpty()) {
                    int index = 0;
                    for (BangCategoryInfo tab : allBangTabList) {
                        tab.tabIndex = index;
                        if (bangCategory.curr == tab.id) {
                            currIndex = index;
                        }
                        index++;
                    }
                }
            }
        }
    }

    @Override
    public void joinOrExitBangOk(Integer bangId) {
        if (joinOrExitList == null) {
            joinOrExitList = new ArrayList<Integer>();
        }
        if (!joinOrExitList.contains(bangId)) {
            joinOrExitList.add(bangId);
        }
    }

    /**
     * Consuming check: returns true when IDs are pending and clears them, so an immediate second
     * call returns false.
     */
    protected boolean isJoinOrExitBang() {
        if (!ToolOthers.isListEmpty(joinOrExitList)) {
            clearJoinOrExitBang();
            return true;
        }
        return false;
    }

    private void clearJoinOrExitBang() {
        if (!ToolOthers.isListEmpty(joinOrExitList)) {
            joinOrExitList.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logcat.dLog("requestCode = " + requestCode);
        // Both the request code and the result code must equal JOIN_OR_EXIT_BANG_FLAG; other
        // results are only logged.
        if (BaseDefine.JOIN_OR_EXIT_BANG_FLAG == requestCode&&BaseDefine.JOIN_OR_EXIT_BANG_FLAG == resultCode) {
            updateJoinOrExitBangFragment(data);
        }
    }

    /**
     * Refreshes the fragment of the current tab. On the my-bang tab it reloads and clears the
     * pending IDs. On any other tab it first adds the bid extra, then passes the accumulated list
     * to the category fragment.
     */
    private void updateJoinOrExitBangFragment(Intent data) {
        try {
            Fragment fragment = fragmentList.get(currIndex);
            if (fragment != null) {
                if (fragment instanceof TabMyBangFragment) {
                    TabMyBangFragment tabMyBangFragment = (TabMyBangFragment) fragment;
                    tabMyBangFragment.requesMyBang();
                    clearJoinOrExitBang();
                } else {
                    if (data != null) {
                        String bang_id = data.getStringExtra("bid");
                        if (!ToolString.isEmpty(bang_id)) {
                            try {
                                // A non-numeric bid throws here and is skipped, but the refresh
                                // below still runs.
                                joinOrExitBangOk(Integer.valueOf(bang_id));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Any fragment that is not a TabMyBangFragment is cast here. A type mismatch,
                    // or an empty fragmentList at the get above, is caught by the outer handler.
                    TabCategoryBangFragment tabCategoryBangFragment = (TabCategoryBangFragment) fragment;
                    tabCategoryBangFragment.requestCategroyBang(joinOrExitList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent the same way inside this
     * app process reach the receiver.
     */
    public void registerBangReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JOIN_OR_EXIT_BANG_ACTION);
        intentFilter.addAction(MY_BANG_EDIT_MODE_ACTION);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver,
                intentFilter);
    }

    /**
     * Join or exit broadcasts take the same path as an activity result, carrying the bid extra.
     * The edit-mode broadcast switches the my-bang fragment into edit mode.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (JOIN_OR_EXIT_BANG_ACTION.equals(action)) {
                updateJoinOrExitBangFragment(intent);
            }else if (MY_BANG_EDIT_MODE_ACTION.equals(action)){
                changeMyBangToEditMode();
            }
        }
    };

    /**
     * Sends bid as a string extra, the form updateJoinOrExitBangFragment reads. A null context or
     * bid sends nothing.
     */
    public static void sendJoinOrExitBangReceiver(Context context, String bid) {
        if (context != null && bid != null) {
            Intent intent = new Intent();
            intent.setAction(JOIN_OR_EXIT_BANG_ACTION);
            intent.putExtra("bid", bid);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Carries no extras, since the receiver acts on the action alone.
     */
    public static void sendEditModeReceiver(Context context){
        Intent intent = new Intent(MY_BANG_EDIT_MODE_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener added in initListener and the receiver registered in initData.
        vpFragmentContainer.clearOnPageChangeListeners();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }



    /**
     * Each tab's click handler holds the tab index assigned during parsing and moves the pager to
     * it. Clicking the current tab does nothing, and onPageSelected performs the rest of the
     * switch.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int tabIndex;

        private MyOnClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void onClick(View v) {
            if (tabIndex != currIndex) {
                vpFragmentContainer.setCurrentItem(tabIndex);
            }
        }


    };


}
