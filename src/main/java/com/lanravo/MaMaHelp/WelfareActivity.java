/*
 * Shows the welfare screen: a pull-to-refresh list whose header holds an ad banner, a paged grid
 * of category shortcuts with page dots, a group-buy block, an activity grid with a large ad, and a
 * paged discount list below. onCreate builds the views, wires the listeners and starts the
 * requests. Each request runs on executorService and reports back through onFault or onSuccess,
 * which switch on its REQ_TYPE tag. The response is parsed into shared lists or the category page
 * map, and the matching adapter is refreshed. Scroll deltas from the list slide the title bar in
 * and out, and two broadcast receivers either re-request data or re-apply the skin.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.prirerix.home.entity.GroupBuyBean;
import com.prirerix.home.main.baike.PregBaikeActivity;
import com.prirerix.home.main.study.PregCourseActivity;
import com.prirerix.home.widget.view.GroupBuyView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.WelfareBanner;
import com.lanravo.MaMaHelp.model.WelfareCategoryItem;
import com.lanravo.MaMaHelp.model.WelfareCategoryItemContainer;
import com.lanravo.MaMaHelp.model.WelfareManagementItemContainer;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.adapter.WelfareActiveGridAdapter;
import com.lanravo.adapter.WelfareCategoryGridAdapter;
import com.lanravo.adapter.WelfareCategoryPagerAdapter;
import com.lanravo.adapter.WelfareDiscountAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.PrivateTaskManager;
import com.lanravo.lib_bang.MaMaHelp.BangVideoDetailListActivity;
import com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.lanravo.view.WelfareAdView;
import com.lanravo.widget.GestateViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelfareActivity extends LmbBaseActivity implements LmbRequestCallBack {

    /**
     * Index of the category page shown in vpCategory; the page-change listener sets it and
     * collectCategoryData uses it to turn a grid position into a reported slot number.
     */
    protected int currCategoryIndex = 0;
    
	private UserInfoChangedReceiver mReceiver = null;
    /**
     * Request tags passed to LmbRequestRunabel and handed back to onSuccess and onFault, which
     * switch on them to pick the parser, so each request kind needs its own distinct value.
     */
    private final int REQ_TYPE_CATEGORY = 1, REQ_TYPE_ACTIVE = 2, REQ_TYPE_PRESENT = 3, REQ_TYPE_REDPOINT = 4, REQ_TYPE_ACTIVITY_AD = 5;
    public static final int CATE_NUMS_COLUMNS = 5;
    /**
     * Row heights in pixels keyed by first-visible position, filled in as the list scrolls;
     * positions never recorded read back as 0, so the scrolled distance only counts rows that have
     * been seen at the top.
     */
    private SparseIntArray heights = new SparseIntArray();
    /**
     * Height in dp of a category pager holding a single row of items; pages that need a second row
     * use 183 dp instead.
     */
    private static final int CATE_ITEM_HEIGHT_DP = 87;
    private ImageView red_point;// 新消息提示红点
    /**
     * Distance in pixels, read from the miniY dimension, that scrolling must exceed in one
     * direction before the title bar is shown or hidden.
     */
    private int mMiniY;
    /**
     * Title bar state as last set by autoShowAndHideHeader, so repeated requests for the same
     * state do nothing.
     */
    private boolean show = true;//title是否显示
    private ImageView ivMine;
    private Context mContext;
    /**
     * Next discount page to request; starts at 1, is set back to 1 by refresh, reload and the
     * group-buy countdown, and is raised after each discount page that parses successfully.
     */
    private int mCurrPage = 1;
    /**
     * mscrollY sums scroll deltas while they keep one direction; mLastScrollY is the previous
     * absolute offset, used to turn each onScroll call into a delta.
     */
    private int mscrollY, mLastScrollY;//滑动距离
    public SkinBroadCast skinBroadCast = new SkinBroadCast();
    private LMBPullToRefreshListView lvWelfare;//福利ListView
    private RelativeLayout rlViewpagerCategoryParent;
    private LinearLayout rlActiveTitleParentLayout;
    private View rl_welfare_title;
    private TranslateAnimation mShowAction, mHiddenAction;//title动画
    /**
     * Category pages keyed by page index 0, 1, 2 and so on, each holding up to ten items; rebuilt
     * by parseCategoryResult and read by updateCategoryView, the page dots and the guide.
     */
    private SparseArray<List<WelfareCategoryItem>> spArrayCateMap = new SparseArray<>();
    private WelfareCategoryPagerAdapter vpPagerAdapter;
    private AdvPagerView adViewPager;//广告banner
    private GestateViewPager vpCategory;
    private LinearLayout llDotsContainer;
    /**
     * Backing list of discountAdapter; parseDiscountResult changes it in place before
     * notifyDataSetChanged, so the adapter keeps seeing the same instance.
     */
    private List<WelfareBanner> discountList = new ArrayList<>();
    private MyGridView gvActiveManagement;
    /**
     * Backing list of activeAdapter; parseActiveResult clears and refills it in place.
     */
    private List<WelfareBanner> activeList = new ArrayList<>();
    private WelfareActiveGridAdapter activeAdapter;
    View headView = null;
    private WelfareDiscountAdapter discountAdapter;
    private WelfareAdView mWelfareAdView;
    private TextView mActiveManagementMore = null;
    /**
     * Link opened by the activity "more" label; while it is empty the label stays hidden.
     */
    private String mHuoDongUrl = "";
    private String mHuoDongMsg;
    private LinearLayout llGbv;
    private GroupBuyView gbv;
    private TextView tvGbvTitle;
    private TextView gvWelfareGbvMore;
    /**
     * Stays -1 until the category view is first built, then counts how often the guide was shown;
     * onResume shows it again while the count is below 4.
     */
    private int guideCount = -1;//新手导航次数
    /**
     * Set when the large-ad request returns at least one ad, so parseActiveResult keeps the
     * activity title row visible even with an empty activity grid; cleared at the start of every
     * requestAllWelfare.
     */
    private boolean isActivityLargeAdShow = false;// 活动大图广告是否已显示，用于控制活动标题栏的显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because initListener and initData use the list, pager and
        // grids it finds, and initData attaches the adapters and fires the first requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welfare_act);
        SkinUtil.injectSkin(findViewById(R.id.base_root));
        mContext = WelfareActivity.this;
        initViews();
        initListener();
        initData();
        //设置广播接收
		mReceiver = new UserInfoChangedReceiver();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.lanravo.MaMaHelp.head_change");
		registerReceiver(mReceiver, inFilter);
		initAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen re-checks the red point, so both the stored first-visit flag
        // and fresh counts from the server are applied.
        initRedPoint();
        PrivateTaskManager.getInstance().showTaskUI(WelfareActivity.this, 4);
        // After the first guide has set guideCount to 0, each resume raises the count and shows
        // the guide again while it is below 4: counts 1, 2, 3 and 4, so at most four more
        // showings.
        if(guideCount != -1 && guideCount < 4){
    		guideCount++;
            showWelfareGuide();
    	}
    }
    
    @Override
    protected void initViews() {
        SkinUtil.setBackground(findViewById(R.id.title_bottom_line), "card_edge");

        mMiniY = getResources().getDimensionPixelSize(R.dimen.miniY);
        TextView txt_welfare_title = (TextView) findViewById(R.id.txt_welfare_title);
        rl_welfare_title = findViewById(R.id.rl_welfare_title);
        View status_bar = findViewById(R.id.status_bar);
        // Prefers the skin's top_background drawable for the title and status bar, and falls back
        // to bar_bg_color when the skin does not supply it.
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(rl_welfare_title, "top_background");
            SkinUtil.setBackground(status_bar, "top_background");
        } else {
            SkinUtil.setBackground(rl_welfare_title, "bar_bg_color");
            SkinUtil.setBackground(status_bar, "bar_bg_color");
        }
        red_point = (ImageView) findViewById(R.id.red_point);
        ivMine = (ImageView) findViewById(R.id.iv_welfare_mine);
        SkinUtil.setTextColor(txt_welfare_title, "bar_title_color");
        SkinUtil.setImageSrc(ivMine, "my");

        lvWelfare = (LMBPullToRefreshListView) findViewById(R.id.lv_welfare_fragment);
        // The header is added through addHeaderView here, before initData sets the list adapter.
        initHeadView();

        IntentFilter filter = new IntentFilter("com.lanravo.skinchange");
        // Skin-change broadcasts are handled by SkinBroadCast; it is unregistered in onDestroy.
        registerReceiver(skinBroadCast, filter);
        showHideTitleBar(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches listeners, receivers and pager views so the list, pager and grid no longer call
        // back into this activity once it is destroyed.
        vpCategory.clearOnPageChangeListeners();
        if (skinBroadCast != null) {
            unregisterReceiver(skinBroadCast);
            // Nulled after unregistering, so the null check stops a second unregister.
            skinBroadCast = null;
        }
        if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
        lvWelfare.setLoadingMoreEnable(null);
        lvWelfare.setOnScrollListenerExtra(null);
        lvWelfare.setonRefreshListener(null);
        if(vpPagerAdapter != null){
        	vpPagerAdapter.recycle();
        }
        vpCategory.removeOnPageChangeListener(mOnPagerChangeListener);
        vpCategory.removeAllViews();
        mOnPagerChangeListener = null;
        gvActiveManagement.setOnItemClickListener(null);
        adViewPager.removeAllViews();
        
    }

    /**
     * 红点，第一次进入时显示，并请求红点数据
     **/
    private void initRedPoint() {
        // Sets the red point straight away from the stored first-visit flag, then asks the server;
        // the REQ_TYPE_REDPOINT branch of onSuccess may turn it on because of new counts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WelfareActivity.this);
        boolean isFirstEnter = prefs.getBoolean("isFirstEnterFuli", true);
        red_point.setVisibility(isFirstEnter ? View.VISIBLE : View.GONE);
        requestWelfareRedPoint();
    }
    
    private void initHeadView() {
    	headView = View.inflate(mContext, R.layout.welfare_head_item, null);
    	adViewPager = (AdvPagerView) headView.findViewById(R.id.vp_welfare_ad);

        llGbv = (LinearLayout) headView.findViewById(R.id.ll_gbv);
        gbv = (GroupBuyView) headView.findViewById(R.id.gbv);
        tvGbvTitle = (TextView) headView.findViewById(R.id.tv_gbv_title);
        gvWelfareGbvMore = (TextView) headView.findViewById(R.id.gv_welfare_gbv_more);

        vpCategory = (GestateViewPager) headView.findViewById(R.id.vp_welfare_category);
        rlViewpagerCategoryParent = (RelativeLayout) headView.findViewById(R.id.rl_category_parent);
        rlActiveTitleParentLayout = (LinearLayout) headView.findViewById(R.id.management_title_parent_layout);
        llDotsContainer = (LinearLayout) headView.findViewById(R.id.ll_dots_container);
        gvActiveManagement = (MyGridView) headView.findViewById(R.id.gv_welfare_management);
        mWelfareAdView = (WelfareAdView) headView.findViewById(R.id.WelfareAdView);
        mActiveManagementMore = (TextView)headView.findViewById(R.id.gv_welfare_management_more);
        // Hidden until updateCategoryView finds a non-empty activity link.
        mActiveManagementMore.setVisibility(View.GONE);
        TextView tvActiveTitle = (TextView) headView.findViewById(R.id.tv_management_title);
        SkinUtil.setTextColor(tvActiveTitle, "red_1");

        ImageView ivRightIcon = (ImageView) headView.findViewById(R.id.iv_hd_huixian_right);
        ImageView ivLeftIcon = (ImageView) headView.findViewById(R.id.iv_hd_huixian_left);
        // The activity title icon comes from the skin; without a fuli_activity drawable the title
        // has no icon. setBounds is needed first because setCompoundDrawables draws using the
        // drawable's bounds.
        Drawable dlRed = SkinUtil.getdrawableByName("fuli_activity");
        if(dlRed !=null)
        {
        dlRed.setBounds(0, 0, dlRed.getMinimumWidth(), dlRed.getMinimumHeight());
        tvActiveTitle.setCompoundDrawables(dlRed, null, null, null);
        }
        SkinUtil.setImageSrc(ivRightIcon , "fuli_huixian_right");
        SkinUtil.setImageSrc(ivLeftIcon , "fuli_huixian_left");
        SkinUtil.injectSkin(headView);
        lvWelfare.addHeaderView(headView);
        // Clicks on the "more" label reach onClick, which opens mHuoDongUrl.
        mActiveManagementMore.setOnClickListener(WelfareActivity.this);
    }


    //设置分类viewpager高度
    private void setCategoryViewpagerHeight(int itemHeight, boolean isMargin) {
        // Converts the dp height for both the pager and its parent; with isMargin the parent is 8
        // dp taller, e.g. a 183 dp pager inside a 191 dp parent.
        if (!isMargin) {
            vpCategory.getLayoutParams().height = Tools.dip2px(mContext, itemHeight);
            rlViewpagerCategoryParent.getLayoutParams().height = Tools.dip2px(mContext, itemHeight);
        } else {
            vpCategory.getLayoutParams().height = Tools.dip2px(mContext, itemHeight);
            rlViewpagerCategoryParent.getLayoutParams().height = Tools.dip2px(mContext, itemHeight) + Tools.dip2px(mContext, 8);
        }
    }

    private void initAnim() {
		// Both animations move the title by its own height over 200 ms: show slides it from -1
		// (one height above) down to 0, and hide slides it from 0 up to -1.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1, Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(200);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(200);
	}
    
    private void showHideTitleBar(boolean showTitle) {
        // Acts only when the visibility actually changes, so the slide runs once per switch and
        // not on every call.
        if (showTitle) {
            if (rl_welfare_title.getVisibility() == View.GONE) {
                rl_welfare_title.setVisibility(View.VISIBLE);
                rl_welfare_title.startAnimation(mShowAction);
            }
        } else {
            if (rl_welfare_title.getVisibility() == View.VISIBLE) {
            	rl_welfare_title.setVisibility(View.GONE);
            	rl_welfare_title.startAnimation(mHiddenAction);
            }
        }
    }

    private void initListener() {
        ivMine.setOnClickListener(this);

        setClickToReloadListener(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // A reload starts again from the first discount page and shows the loading state
                // before requesting everything.
                mCurrPage = 1;
                setLoadingVisiable();
                requestAllWelfare();
            }
        });

        lvWelfare.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads every section and starts the discount list again at page
                // 1, so parseDiscountResult clears the old rows.
                mCurrPage = 1;
                requestAllWelfare();
            }
        });
        lvWelfare.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int currentPage) {
                // Loading more only asks for the next discount page, using mCurrPage as already
                // advanced by the previous successful page.
                requestWelfareMangement(REQ_TYPE_PRESENT, "124");
            }
        });
        lvWelfare.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns until the list has at least one child laid out.
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                //计算目录总滑动高度
                View childAt = view.getChildAt(firstVisibleItem);
                if (childAt == null) {
                    return;
                }
                // Stores the height of the child found at index firstVisibleItem under that
                // position; returns early when there is no such child.
                heights.put(firstVisibleItem, childAt.getHeight());
                int top = c.getTop();
                int totalItemHeight = 0;
                //计算目录现在滑动高度
                for (int i = 0; i < firstVisibleItem; i++) {
                    totalItemHeight += heights.get(i);
                }
                // Offset = recorded heights of the rows above the first visible one, minus that
                // row's top, plus the top padding. E.g. rows of 300 and 200 px, row 2's top at -50
                // and padding 0 give 500 + 50 = 550.
                int scrolledY = totalItemHeight - top + view.getPaddingTop();
                //自动显示和隐藏标题栏
                autoShowAndHideHeader(scrolledY - mLastScrollY);
                mLastScrollY = scrolledY;
            }
        });

        vpCategory.addOnPageChangeListener(mOnPagerChangeListener);

        adViewPager.setAdListener(new AdvPagerView.AdListener() {

            @Override
            public void onExposure(int ps, Banner banner) {
                // Reports banner exposure with a 1-based position, e.g. ps 0 and id 9 give
                // "1|122|9| | "; 122 matches the pid used in requserAdInfo.
                ToolCollecteData.collectStringData(WelfareActivity.this, "10291", ps + 1 + "|122|" + banner.id + "| | ");
            }

            @Override
            public void onClick(int ps, Banner banner) {
                ToolCollecteData.collectStringData(WelfareActivity.this, "10292", ps + 1 + "|122|" + banner.id + "| | ");
            }
        });
    }

    private void autoShowAndHideHeader(int scrollY) {
        // Deltas are summed while they keep one direction, and the sum restarts when the sign
        // flips, so small back-and-forth moves never toggle the bar. A delta of 0 just adds
        // nothing.
        if (Math.signum(scrollY) * Math.signum(mscrollY) < 0) {
            mscrollY = scrollY;
        } else {
            mscrollY = mscrollY + scrollY;
        }
        // Once the sum passes mMiniY, a downward sum hides the bar and an upward or zero sum shows
        // it, then the sum resets. E.g. with mMiniY 20, deltas 8, 8, 8 reach 24 and hide the bar;
        // a delta of -5 then restarts the sum at -5.
        if (Math.abs(mscrollY) > mMiniY) {
            autoShowAndHideHeader(mscrollY <= 0);
            mscrollY = 0;
        }
    }

    private void autoShowAndHideHeader(boolean show) {
        // Ignores a request for the state already shown, and records the new state before
        // animating.
        if (show == this.show) {
            return;
        }
        this.show = show;
        showHideTitleBar(show);
    }

    private void initData() {
        // Adapters are set before any request goes out, so every response finds an adapter to
        // notify; the loading view stays until a response or a failure changes it.
        setAdapter();
        setLoadingVisiable();
        requserAdInfo();
        requestAllWelfare();
    }

    private void setAdapter() {
        activeAdapter = new WelfareActiveGridAdapter(mContext, activeList);
        gvActiveManagement.setAdapter(activeAdapter);

        discountAdapter = new WelfareDiscountAdapter(mContext, discountList);
        lvWelfare.setAdapter(discountAdapter);
    }

    @SuppressLint("NewApi")
    private void initDots(int size, int currentPosition) {
        // Dots appear only for two or more pages; one or zero pages hide the container. The
        // selected page gets the red dot, e.g. size 3 and position 1 give grey, red, grey.
        if (size > 1 && llDotsContainer != null) {
            llDotsContainer.setVisibility(View.VISIBLE);
            llDotsContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin between dots is 11 pixels, not converted from dp.
            layoutParams.setMargins(11, 0, 0, 0);

            for (int i = 0; i < size; i++) {
                ImageView dot = new ImageView(mContext);
                dot.setLayoutParams(layoutParams);
                if (i == currentPosition) {
                    dot.setImageResource(R.drawable.fuli_red);
                } else {
                    dot.setImageResource(R.drawable.fuli_grey);
                }
                llDotsContainer.addView(dot);
            }
        } else {
            if (llDotsContainer != null) {
                llDotsContainer.setVisibility(View.GONE);
            }

        }
    }
    
    private void requserAdInfo() {
        adViewPager.setAdSize(3);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("pid", "122");
        // Points the banner at the adshow endpoint with pid 122, the same slot number that appears
        // in its analytics strings.
        adViewPager.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 个人中心
            case R.id.iv_welfare_mine:
                // Tourist accounts get the login dialog of type 46 instead of the personal welfare
                // list.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(WelfareActivity.this)) {
                    mLoginDialog.setType(46).showDialog();
                } else {
                    MyWealListActivity.startInstance(WelfareActivity.this);
                }
                break;
                case R.id.gv_welfare_management_more://福利活动
                    WebActivity.startInstance(WelfareActivity.this, mHuoDongUrl);
                	break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as unhandled without calling the superclass, so this activity
        // takes no back action itself; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void requestAllWelfare() {
    	// Clears the large-ad flag, then hands the category, activity, discount and large-ad
    	// requests to executorService; responses can come back in any order, and the flag only
    	// ends up true when the large-ad response carries an ad.
    	isActivityLargeAdShow = false;
        requestWelfareCategory();
        requestWelfareMangement(REQ_TYPE_ACTIVE, "123");
        requestWelfareMangement(REQ_TYPE_PRESENT, "124");
        requestWelfareMangement(REQ_TYPE_ACTIVITY_AD,"305 ");
    }

    private void requestWelfareMangement(int category, String pid) {
        String url = BaseDefine.host + "/ad-lmb/adshow";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("pid", pid);
        // Location comes from the stored lat and lon preferences; the longitude is sent as jingdu
        // and the latitude as weidu.
        String lat = SharePersistent.getInstance().getPerference(WelfareActivity.this, "lat");
        String lon = SharePersistent.getInstance().getPerference(WelfareActivity.this, "lon");
        params.put("jingdu", lon);
        params.put("weidu", lat);
        params.put("os_ver", Tools.getPhoneOSVersion());
        // Only the discount list is paged: its page number goes into ext_data as URL-encoded JSON,
        // e.g. page 2 sends %7B%22p%22%3A2%7D.
        if(category == REQ_TYPE_PRESENT){
	        JSONObject object = new JSONObject();
	        try {
	        	object.put("p", mCurrPage);
	        	params.put("ext_data", URLEncoder.encode(object.toString(),"utf-8"));
	        } catch (Exception e) {
				e.printStackTrace();
			}
        }
        executorService.execute(new LmbRequestRunabel(WelfareActivity.this, category, url, params, WelfareActivity.this));
    }

    private void requestWelfareRedPoint() {
        String url = BaseDefine.host + "/fuli-index/red";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(WelfareActivity.this, REQ_TYPE_REDPOINT, url, params, WelfareActivity.this));
    }

    private void requestWelfareCategory() {
        String url = BaseDefine.host + "/fuli-index/index";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(WelfareActivity.this, REQ_TYPE_CATEGORY, url, params, WelfareActivity.this));
    }

    private void updateDiscountView() {
        // Called after parseDiscountResult has changed discountList, which the adapter shares.
        discountAdapter.notifyDataSetChanged();
    }

    private void updateActiveView() {
    	
        activeAdapter.notifyDataSetChanged();
    }

    private void updateCategoryView() {
        // Reads the pages built by parseCategoryResult; it must run after that parser, as
        // onSuccess does.
        int size = spArrayCateMap.size();
        List<MyGridView> gridViewList = new ArrayList<>();

        // 按分页数和每页条目数设置分类区高度
        if (size > 1) {
            setCategoryViewpagerHeight(183, true);
        } else if (size > 0) {
            if (spArrayCateMap.get(0).size() > 5) {
                setCategoryViewpagerHeight(183, false);
            } else {
                setCategoryViewpagerHeight(CATE_ITEM_HEIGHT_DP, false);
            }
        } else {
            setCategoryViewpagerHeight(0, false);
        }

        // Dots are rebuilt with page 0 selected.
        initDots(size, 0);
        int horizontalSpacing = Tools.dip2px(mContext, 1);
        int verticalSpacing = Tools.dip2px(mContext, 6);
        // Builds one five-column grid per page, 1 dp apart horizontally and 6 dp vertically, each
        // given its page's items through setCategoryAdapter.
        for (int i = 0; i < size; i++) {
            MyGridView gridView = new MyGridView(mContext);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(CATE_NUMS_COLUMNS);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setHorizontalSpacing(horizontalSpacing);
            setCategoryAdapter(gridView, spArrayCateMap.get(i));
            gridViewList.add(gridView);
        }
        // The pager adapter is replaced only when at least one page exists.
        if (!ToolOthers.isListEmpty(gridViewList)) {
        	vpPagerAdapter = new WelfareCategoryPagerAdapter(mContext, gridViewList);
            vpCategory.setAdapter(vpPagerAdapter);
		}
        // The first build moves guideCount from -1 to 0 and shows the guide once; later showings
        // are left to onResume.
        if(guideCount == -1){
        	guideCount++;
        	showWelfareGuide();
        }
        mActiveManagementMore.setText(mHuoDongMsg);
        // The "more" label is shown only when the server supplied a non-empty activity link.
        if (!ToolString.isEmpty(mHuoDongUrl)) {
        	mActiveManagementMore.setVisibility(View.VISIBLE);
            
        }else {
        	mActiveManagementMore.setVisibility(View.GONE);
        }
    }

    private void showWelfareGuide(){
    	// Posting defers the lookup until the current message has finished, so grid children
    	// created in this pass can be found.
    	new Handler().post(new Runnable() {
			@Override
			public void run() {
				List<WelfareCategoryItem> list =  spArrayCateMap.get(0);
				if(vpPagerAdapter == null){
					return;
				}
				MyGridView gridview = vpPagerAdapter.getItem(0);
				// The guide targets the sixth cell (index 5) of the first page, and only when that
				// item has type "1", the type whose click opens TryoutIndexActivity.
				if(list.size() > 5 && gridview != null){
		            WelfareCategoryItem fulilistbean = list.get(5);
					if(fulilistbean != null && "1".equals(fulilistbean.type)){
						View view = gridview.getChildAt(5);
						Logcat.dLog("count = " + guideCount);
						AppManagerWrapper.getInstance().getAppManger().showGuidView(WelfareActivity.this, 105, view);
					}
				}
				
			}
		});
    }
    
    private void setCategoryAdapter(MyGridView gridView,List<WelfareCategoryItem> list) {
        // A missing or empty page leaves its grid without an adapter or click handler.
        if (list == null || list.isEmpty()) {
            return;
        }
        gridView.setAdapter(new WelfareCategoryGridAdapter(mContext, list));
        // The page list is kept as the grid's tag; the click handler reads the item back from
        // parent.getTag() at the clicked position.
        gridView.setTag(list);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    @SuppressWarnings("unchecked")
                    WelfareCategoryItem stActNavInfo = ((List<WelfareCategoryItem>) parent.getTag()).get(position);
                    // Dispatches on the item's type string; a type matching no branch opens
                    // nothing but is still reported below.
                    if ("0".equals(stActNavInfo.type)) {
                        WebActivity.startInstance(WelfareActivity.this, stActNavInfo.url);
                    // 必试
                    }else if ("1".equals(stActNavInfo.type)) {
                        TryoutIndexActivity.startInstance(mContext);
                    }
                    else if ("2".equals(stActNavInfo.type)) {
                        MyWealListActivity.startInstance(WelfareActivity.this);
                    } else if ("4".equals(stActNavInfo.type)) {
                        LiveMainListActivity.startActivity(mContext);
                    }
                    else if ("5".equals(stActNavInfo.type)) {
                        EvaluationCenterActivity.startEvaluationActivity(WelfareActivity.this, null);
                    }
                    //百科大全
                    else if ("6".equals(stActNavInfo.type)) {
                        PregBaikeActivity.startActivity(WelfareActivity.this);
                    }else if ("26".equals(stActNavInfo.type)) {
                        Intent intent = new Intent(mContext, TryoutApplyListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }else if ("28".equals(stActNavInfo.type)) {
                        Intent intent = new Intent(mContext,TryOutGoodsDetailApplyTryOutAct.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("tryId",stActNavInfo.extra_param.tryid);
                        mContext.startActivity(intent);
                    }else if ("29".equals(stActNavInfo.type)) {
                        TryoutEssenceActivity.launchActivity(mContext);
                    }else if ("30".equals(stActNavInfo.type)) {
                        Intent intent = new Intent(mContext, TryoutReportListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("try_id",stActNavInfo.extra_param.tryid);
                        intent.putExtra("catid",stActNavInfo.extra_param.catid);
                        mContext.startActivity(intent);
                    }else if ("98".equals(stActNavInfo.type)) {
						// Album ids are ints in extra_param and are passed on as strings.
						int first_album_id = stActNavInfo.extra_param.first_album_id;
						int second_album_id = stActNavInfo.extra_param.second_album_id;
						BangVideoDetailListActivity.startInstance(WelfareActivity.this,String.valueOf(first_album_id),String.valueOf(second_album_id));
					}else if ("35".equals(stActNavInfo.type)) {//达人入口
						AppManagerWrapper.getInstance().getAppManger().startTalentTabsActivity(WelfareActivity.this);
					}else if ("50".equals(stActNavInfo.type) && stActNavInfo.extra_param != null) {//小程序入口
						ShareFunctionUtil.startMiniProgram(mContext, String.valueOf(stActNavInfo.extra_param.miniapp_id), stActNavInfo.url);
					}else if ("100".equals(stActNavInfo.type)) {//孕·学院
						AppManagerWrapper.getInstance().getAppManger().startPregLmbStudyActivity(WelfareActivity.this);
					}else if ("101".equals(stActNavInfo.type)) {//育儿课程
						PregCourseActivity.startActivity(WelfareActivity.this,"","3");
					}else if ("102".equals(stActNavInfo.type)) {
						AppManagerWrapper.getInstance().getAppManger().startMangoActivity(WelfareActivity.this,stActNavInfo.url);
					}
                    // Reports the click after the dispatch; any exception thrown during dispatch
                    // is printed and the click goes unreported.
                    collectCategoryData(position,stActNavInfo.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 上报福利功能区点击数据
    private void collectCategoryData(int position,String id) {
        // Slot number = currCategoryIndex * 6 + position + 1, e.g. page 1, position 2 gives 9. It
        // is sent as a delimited string and as the Welfare_entry field of the V7 event.
        int ps = currCategoryIndex * 6 + position + 1;
        ToolCollecteData.collectStringData(mContext, "10092", ps + "|" + id + "| | | ");
        HashMap<String, String> extra_info = new HashMap<String, String>();
        extra_info.put("Welfare_entry", ps + "");
        extra_info.put("Welfare_Grid_ID", id);
        AnalyticsEvent.collectData_V7(mContext, "10092", extra_info);
    }
    
    // 上报福利活动点击数据
    private void collectActiveData(int position,String id) {
        // Reports a 1-based activity position, e.g. position 0 and id 7 give "1|7| | | ", plus the
        // same values as fields of the V7 event.
        int ps = position + 1;
        ToolCollecteData.collectStringData(mContext, "10093", ps + "|" + id + "| | | ");
        HashMap<String, String> extra_info = new HashMap<String, String>();
        extra_info.put("Welfare_Item_place", ps + "");
        extra_info.put("Welfare_Item_ID", id);
        AnalyticsEvent.collectData_V7(mContext, "10093", extra_info);
    }
    
    private void setRefreshComplete() {
        lvWelfare.onRefreshComplete();
    }

    private void setLoadingComplete(boolean hasmoreData) {
        // Passes the flag on unchanged to the list's load-more footer.
        if (hasmoreData) {
            lvWelfare.setOnLoadingMoreCompelete(true);
        } else {
            lvWelfare.setOnLoadingMoreCompelete(false);
        }
    }

    @Override
    public void onStart(int reqType) {
    }

    @Override
    public void onFault(int reqType, String url, String errMsg) {
    	
        // Every failure shows the same error text, built from code -2, whatever the request type.
        showShortToast(HttpUtils.generateErrCode(-2));
        // A failed discount page after the first ends load-more with the extra true argument; a
        // failed first page shows the reload screen. Other request types only show the toast.
        if (reqType == REQ_TYPE_PRESENT) {
            if (mCurrPage > 1) {
                lvWelfare.setOnLoadingMoreCompelete(false, true);
            } else {
                setReloadVisiable();
            }
        }
        // Refresh is ended after every failure so the pull-to-refresh header does not keep
        // spinning.
        setRefreshComplete();
    }

    @Override
    public void onSuccess(int reqType, String url, Map<String, String> headers, String response) {
        // Any successful response hides the reload screen, even if its parsing then fails and a
        // branch below shows it again.
        setclickToReloadGone();
        switch (reqType) {
            // 分类
            case REQ_TYPE_CATEGORY:
                // Every branch falls back the same way on a parse error: end the refresh, then
                // show the reload screen on page 1 or end load-more otherwise.
                try {
                    parseCategoryResult(response);
                    updateCategoryView();
                } catch (Exception e) {
                    e.printStackTrace();
                    setRefreshComplete();
                    if (1 == mCurrPage) {
                        setReloadVisiable();
                    } else {
                        setLoadingComplete(true);
                    }
                }
                break;
            // 活动
            case REQ_TYPE_ACTIVE:
                try {
                    parseActiveResult(response);
                    updateActiveView();
                } catch (Exception e) {
                    e.printStackTrace();
                    setRefreshComplete();
                    if (1 == mCurrPage) {
                        setReloadVisiable();
                    } else {
                        setLoadingComplete(true);
                    }
                }
                break;
            // 福利列表
            case REQ_TYPE_PRESENT:
                try {
                    // The parser's result goes straight to setLoadingComplete, and mCurrPage
                    // advances only after the page is parsed and shown, so the next load-more asks
                    // for the following page.
                    boolean hasmoreData = parseDiscountResult(response);
                    setLoadingComplete(hasmoreData);
                    setRefreshComplete();
                    updateDiscountView();
                    mCurrPage++;
                } catch (Exception e) {
                    e.printStackTrace();
                    setRefreshComplete();
                    if (1 == mCurrPage) {
                        setReloadVisiable();
                    } else {
                        setLoadingComplete(true);
                    }
                }
                break;
            // 福利红点
            case REQ_TYPE_REDPOINT:
                try {
                    @SuppressWarnings("unchecked")
                    LmbRequestResult<JSONObject> requestResult = (LmbRequestResult<JSONObject>) ToolOthers.getJsonResult(response, JSONObject.class);
                    if (requestResult != null && "0".equals(requestResult.ret)) {
                        int notpay_num = 0;
                        int count = 0;
                        notpay_num = ((JSONObject) requestResult.data).optInt("notpay_num");
                        count = ((JSONObject) requestResult.data).optInt("count");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WelfareActivity.this);
                        boolean isFirstEnter = prefs.getBoolean("isFirstEnterFuli", true);
                        int historyCount = prefs.getInt("historyCount", 0);
                        // The red point shows on a first visit, when notpay_num is above 0, or
                        // when the server count exceeds the stored historyCount, e.g. count 7 with
                        // historyCount 5.
                        red_point.setVisibility(isFirstEnter || notpay_num > 0 || (count - historyCount) > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRefreshComplete();
                    if (1 == mCurrPage) {
                        setReloadVisiable();
                    } else {
                        setLoadingComplete(true);
                    }
                }
                break;
            case REQ_TYPE_ACTIVITY_AD:
               try {
            	   WelfareManagementItemContainer container = WelfareManagementItemContainer.parseManagementResult(response);
                   // Only the first ad is shown, sized to the screen width minus 16 dp, and the
                   // activity title row is made visible with it.
                   if (container != null && container.ad != null && container.ad.size() > 0) {
                	   isActivityLargeAdShow = true;
                	   rlActiveTitleParentLayout.setVisibility(View.VISIBLE);
            		   mWelfareAdView.setVisibility(View.VISIBLE);
            		   mWelfareAdView.setData(container.ad.get(0),-1);
                       mWelfareAdView.setItemMargin2(LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(16));
            	   }else {
            		   mWelfareAdView.setVisibility(View.GONE);
            	   }
               } catch (Exception e) {
                   e.printStackTrace();
                   setRefreshComplete();
                   if (1 == mCurrPage) {
                       setReloadVisiable();
                   } else {
                       setLoadingComplete(true);
                   }
               }
            	break;
        }
    }

    private void parseCategoryResult(String response) {
        WelfareCategoryItemContainer container = WelfareCategoryItemContainer.parseCategoryResult(response);
        // A null or empty list leaves the previous pages in place.
        if (container != null && !ToolOthers.isListEmpty(container.list)) {
            spArrayCateMap.clear();
            List<WelfareCategoryItem> list = new ArrayList<>();
            int index = 0;
            for(WelfareCategoryItem categoryItem : container.list)
            {
                // 每10个item为一页
                if (index % 10 == 0) {
                    list = new ArrayList<>();
                    spArrayCateMap.put(index / 10, list);
                }
                list.add(categoryItem);
                index++;
            }
        }
        // The activity label and link are taken from any parsed container, even one without
        // category items.
        if (container != null) {
        	mHuoDongMsg = container.huoDong_Msg;
        	mHuoDongUrl = container.huoDong_url;
		}
        if(container != null){
	        // The group-buy block is shown only when teambuy is present; the method returns before
	        // binding anything when teambuy cannot be parsed into a GroupBuyBean.
	        if(container.teambuy != null){
	        	llGbv.setVisibility(View.VISIBLE);
	        	final GroupBuyBean groupBuyBean = GsonDealWith.parseStringData(container.teambuy.toString(), GroupBuyBean.class);
	        	if(groupBuyBean == null){
	        		return;
	        	}
	        	gvWelfareGbvMore.setText(groupBuyBean.module_text_more);
	        	tvGbvTitle.setText(groupBuyBean.module_text);
	        	gvWelfareGbvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AppManagerWrapper.getInstance().getAppManger().startBaseWebView(WelfareActivity.this, groupBuyBean.module_url);
					}
				});
	        	// When the countdown finishes, the whole screen is reloaded starting from page 1.
	        	gbv.bindData(groupBuyBean, new GroupBuyView.CountDownDoneCallBack() {
					@Override
					public void onDone() {
						mCurrPage = 1;
						requestAllWelfare();
					}
				});
	        }else{
				llGbv.setVisibility(View.GONE);
			}
        }
    }

    private void parseActiveResult(String response) {
        WelfareManagementItemContainer container = WelfareManagementItemContainer.parseManagementResult(response);
        // With no activity items the grid is hidden, and the title row is hidden too unless the
        // large ad has already been shown. With items, both are shown and activeList is refilled,
        // and the caller then notifies the adapter.
        if (container == null || ToolOthers.isListEmpty(container.ad)){
        	if(!isActivityLargeAdShow){
        		gvActiveManagement.setVisibility(View.GONE);
                rlActiveTitleParentLayout.setVisibility(View.GONE);
        	}else{
        		gvActiveManagement.setVisibility(View.GONE);
        	}
        } else {
            rlActiveTitleParentLayout.setVisibility(View.VISIBLE);
            gvActiveManagement.setVisibility(View.VISIBLE);
            activeList.clear();
            activeList.addAll(container.ad);
        }
    }

    private boolean parseDiscountResult(String response) {
        WelfareManagementItemContainer container = WelfareManagementItemContainer.parseManagementResult(response);
        // Page 1 clears the list first so a refresh does not duplicate rows. Returns true when the
        // container is null or has no ads, and false after appending a page.
        if(1 == mCurrPage){
        	discountList.clear();
        }
        if (container == null || ToolOthers.isListEmpty(container.ad)) {
            return true;
        } else {
            discountList.addAll(container.ad);
        }
        return false;
    }

    /**
     * 功能 ：个人中心改变头像
     */
    private class UserInfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the head_change action triggers the reload of ads and welfare data.
            if ("com.lanravo.MaMaHelp.head_change".equals(action)) {
            	requserAdInfo();
            	requestAllWelfare();
            }
        }
    }

    /**
     * Keeps currCategoryIndex and the dots in step with the selected category page.
     */
    private ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currCategoryIndex = position;
            initDots(spArrayCateMap.size(), position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    };

	/**
	 * Re-applies the skin: adapters redraw their rows, then the list's header, its footer and the
	 * welfare header get skin values injected again; any exception is printed and ignored.
	 */
	private class SkinBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (null != activeAdapter)
                    activeAdapter.notifyDataSetChanged();
                if (null != discountAdapter)
                    discountAdapter.notifyDataSetChanged();
                if (null != vpPagerAdapter)
                    vpPagerAdapter.notifyDataSetChanged();
                // listview的头尾视图也要设置皮肤
                if (lvWelfare.getHeadView() != null) {
                    SkinUtil.setBackground(lvWelfare.getHeadView(), "page_backgroud");
                    SkinUtil.injectSkin(lvWelfare.getHeadView());
                }
                if (null != lvWelfare.getFootView()) {
                    Button bt_load = (Button) lvWelfare.getFootView().findViewById(R.id.bt_load);
                    SkinUtil.setTextColor(bt_load, "gray_9");
                    SkinUtil.injectSkin(lvWelfare.getFootView());
                }
                SkinUtil.injectSkin(headView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
