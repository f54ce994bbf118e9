/*
 * Shows a user's favourited topics in a paged pull-to-refresh list, with sort switching, deletion
 * and an empty or error screen. Every list load goes through requesMyTopic with the current
 * sortType and mCurrentPage, and the base class reports back through onReqSuccess or onFault. A
 * successful load parses the JSON, then replaces or appends adapter rows and advances
 * mCurrentPage. Resume, pull-to-refresh, the sort popup, the local broadcast and deleting the last
 * row all restart from page 1. When the viewed uid is the logged-in user, the search header is
 * added and update-time sort is used; otherwise collection-time sort is used and the search and
 * sticky sort views are hidden.
 */
package com.lanravo.MaMaHelp.favorite;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitation;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's delete listener, so a row's delete action arrives in onDelTopic.
 */
public class FavoriteTopicFragment extends FavoriteBaseFragment implements MyFavoritesAdapter.OnDelTopicListener {
    /**
     * Action string shared by sendRefreshMyFavReceiver and the receiver built in
     * registerMyFavReceiver; both must use this same value.
     */
    private static final String REFRESH_MYFAV_RECEIVER = "myFav.receiver";//刷新
    /**
     * Preference flag that defaults to true and is set to false the first time the sort guide is
     * shown.
     */
    private static final String KEY_SHOW_SORT_GUIDE="SHOW_SORT_GUIDE";
    private LMBPullToRefreshListView lvTopicFragment;
    /**
     * Next page to request. It is reset to 1 before a fresh load and incremented only after a
     * non-empty page is parsed, so after the first good page it is 2.
     */
    private int mCurrentPage = 1;
    private MyFavoritesAdapter mAdapter = null;
    private MineCollectionInvitation mData = null;
    /**
     * Used only by requestDelFavoriteTopic: the first deletion skips the loading dialog and clears
     * this flag, and later deletions show the dialog.
     */
    boolean isFirst = true;


    //sortType（排序规则,1:收藏时间,2:更新时间）
    private int sortType = 2;

    //标记是否正在刷新
    private boolean isRefreshing;

    /**
     * Set only when a page-1 request fails; it decides whether the reload button retries the load
     * or opens the essence topic screen.
     */
    private boolean isLoadError = false;//是否加载错误

    /**
     * Sort bar inflated here and handed to the adapter; its divider is hidden in
     * onCreateViewComplete.
     */
    private View mSortView;
    /**
     * Sort bar that sits in the fragment's own layout; the scroll listener shows it only for the
     * user's own favourites.
     */
    private View mSortView1;
    /**
     * Each label pair (tvAllFav1/tvAllFav2 and tvSort1/tvSort2) is always given the same text, so
     * both sort bars read the same.
     */
    private TextView tvAllFav1, tvAllFav2, tvSort1, tvSort2;

    private BroadcastReceiver refreshMyLikeReceiver = null;
    private View headView;
    private RelativeLayout rlFavSearch;
    private TextView fav_txt_h;
    private boolean isMyself;
    /**
     * The uid is placed in the arguments bundle so onCreate can read it back, including when the
     * framework recreates the fragment.
     */
    public static FavoriteTopicFragment newInstance(String uid) {
        FavoriteTopicFragment mFragment = new FavoriteTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("uid");
        }
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fav_fragment, null);
        headView= inflater.inflate(R.layout.favorite_topic_head_layout, null);
        mActivity = getActivity();
        // The view lookups below must run before initData, which changes the visibility of these
        // views and adds headView to the list.
        lvTopicFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_my_fav_fragment);
        mSortView = inflater.inflate(R.layout.fav_head_layout, null);
        mSortView1 = view.findViewById(R.id.ll_all_fav);
        // Returning true consumes every touch on the sticky bar, so touches on it are not handled
        // as touches on the view itself.
        mSortView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // For the user's own favourites, the sticky bar is hidden while the first visible row
        // index is 0 or 1 and is shown from index 2 on; for other users it is never shown here.
        lvTopicFragment.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //布局原因，自己的进来有Header,别人进来没Header
                if (isMyself)
                mSortView1.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
            }
        });

        tvAllFav1 = (TextView) view.findViewById(R.id.tv_all_fav);
        tvSort1 = (TextView) view.findViewById(R.id.tv_sort);
        tvAllFav2 = (TextView) mSortView.findViewById(R.id.tv_all_fav);
        tvSort2 = (TextView) mSortView.findViewById(R.id.tv_sort);
        // The divider inside the adapter's sort bar is hidden.
        mSortView.findViewById(R.id.divider).setVisibility(View.GONE);
        rlFavSearch= (RelativeLayout) headView.findViewById(R.id.rl_fav_topic_search);
        rlFavSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavTopicSearchActivity.startInstance(mActivity,uid);
            }
        });
        fav_txt_h= (TextView) headView.findViewById(R.id.fav_txt_h);


        // The skin arrow icon is applied to both sort labels only when the current skin supplies
        // that drawable.
        if (SkinUtil.getdrawableByName("lmb_7202_btn_bang_paixu") != null) {
            ToolSource.setDrawable2ltrb(mActivity, tvSort1, null, null, SkinUtil.getdrawableByName("lmb_7202_btn_bang_paixu"), null);
            ToolSource.setDrawable2ltrb(mActivity, tvSort2, null, null, SkinUtil.getdrawableByName("lmb_7202_btn_bang_paixu"), null);
        }


        tvSort1.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvSort2.setTextColor(SkinUtil.getColorByName("gray_9"));
        // initData runs before the sort labels are set because it fixes sortType from isMyself, so
        // the label text matches the sort that will be requested.
        initListener();
        initData();
        changeSkinView();
        if (sortType == 1) {
            tvSort1.setText("按收藏时间");
            tvSort2.setText("按收藏时间");
        } else {
            tvSort1.setText("按更新时间");
            tvSort2.setText("按更新时间");
        }
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Compares the logged-in uid with the uid from the arguments; every later choice between
        // own and other favourites reads this flag.
        isMyself = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity).equals(uid);
        if(!isMyself)
        {
            rlFavSearch.setVisibility(View.GONE);
            sortType=1;
            mSortView1.setVisibility(View.GONE);
        }else{
            sortType=2;
            // Only the user's own list gets the search header.
            lvTopicFragment.addHeaderView(headView);
        }
        registerMyFavReceiver();
        // The adapter starts with no rows; data arrives through updateByChange or updateByAdd in
        // parseFavTopicList.
        mAdapter = new MyFavoritesAdapter((LmbBaseActivity) mActivity, null, this,isMyself, mSortView);
        lvTopicFragment.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so rows added or removed on other screens appear when
        // returning here.
        mCurrentPage = 1;
        this.requesMyTopic(mCurrentPage);
    }

    @Override
    public void onStart(int position) {

    }

    /**
     * 给页面中的点击事件设置监听
     */
    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                //说明数据加载没有出错，而是没有可见的收藏帖子
                if (!isLoadError) {
                    // With no load error, the button set up in setLoadingComplete opens the
                    // essence topic screen, and the empty message is then set again.
                    AppManagerWrapper.getInstance().getAppManger().startEssenceTopicActivity(FavoriteTopicFragment.this.mActivity);
                    if (isMyself) {
                        setLoadDataEmpty("你还没有收藏过帖子，快去收藏干货帖子吧~", true);
                    }else{
                        setLoadDataEmpty("啊哦，这个辣妈还没有收藏过帖子哦~", true);
                    }
                }else{
                    // After a page-1 failure the button retries page 1 and clears the error flag.
                    mCurrentPage = 1;
                    isLoadError = false;
                    requesMyTopic(mCurrentPage);
                }
            }
        });
        lvTopicFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int position) {
                // mCurrentPage already points at the next unloaded page, because parseFavTopicList
                // increments it after each non-empty page.
                requesMyTopic(mCurrentPage);
            }
        });
        lvTopicFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The isRefreshing guard prevents a second page-1 request while one is in flight;
                // setRefreshComplete clears it.
                if (!FavoriteTopicFragment.this.isRefreshing) {
                    FavoriteTopicFragment.this.isRefreshing = true;
                    FavoriteTopicFragment.this.mCurrentPage = 1;
                    FavoriteTopicFragment.this.requesMyTopic(mCurrentPage);
                }
            }
        });
        View.OnClickListener onclickedfilter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(getActivity(), "10302");
                showPopupWindow((TextView) v);
            }
        };
        tvSort1.setOnClickListener(onclickedfilter);
        tvSort2.setOnClickListener(onclickedfilter);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Same guard as pull-to-refresh; used after a deletion empties the adapter.
        if (!this.isRefreshing) {
            this.isRefreshing = true;
            this.mCurrentPage = 1;
            this.requesMyTopic(mCurrentPage);
        }
    }

    /**
     * 设置下拉刷新完毕的处理
     */
    private void setRefreshComplete() {
        // The list's refresh indicator is closed only when this fragment started a refresh.
        if (this.isRefreshing) {
            this.isRefreshing = false;
            this.lvTopicFragment.onRefreshComplete();
        }
    }

    @Override
    public void onDelTopic(String fid) {
        // Deletion is always confirmed by a dialog before any request is sent.
        delFavoriteTopicDialog(fid);
    }

    /**
     * 删除收藏帖子对话框
     *
     * @param fid 要删除的帖子的fid
     */
    private void delFavoriteTopicDialog(final String fid) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                requestDelFavoriteTopic(fid);
            }
        };
        // The listener sends the delete request only when the confirm button is pressed.
        ToolWidget.showConfirmDialog(mActivity, "你确定要删除该收藏帖子吗？", R.string.dialog_confirm, listener, false);
    }

    /**
     * 删除收藏帖子
     *
     * @param fid 要删除的帖子的fid
     */
    private void requestDelFavoriteTopic(String fid) {
        // With no network, only a toast is shown and no request is made; an empty fid is ignored
        // as well.
        if (!BaseTools.isNetworkAvailable(mActivity)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        if (!BaseTools.isEmpty(fid)) {
            String url = BaseDefine.host + "/favorite/remove";
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("favid", fid);
            if (false == this.isFirst) {
                showLoadingDialog(mActivity);
            } else {
                this.isFirst = false;
            }
            //用 fid 作为请求 id，请求成功后据此从列表中移除对应条目
            int objID = StringUtils.toInt(fid);
            // The base class acts as the callback, so the result returns through onReqSuccess or
            // onFault with objID as the id.
            executorService.execute(new LmbRequestRunabel(mActivity, objID, url, params, this));
        }
    }

    /**
     * Every list load passes the current sortType; the 0 argument is passed through to
     * requesMyFavTopic unchanged.
     */
    public void requesMyTopic(int page) {
        this.requesMyFavTopic(this.sortType, 0, page);
    }

    @Override
    public void onFault(int id, String msg, String data) {
        super.onFault(id, msg, data);
        // Id 1 is a list request, so the pull-to-refresh header is closed.
        if (1 == id) {
            this.lvTopicFragment.onRefreshComplete();
        }

        // Only a page-1 failure switches to the error screen with retry; a failure while loading
        // more only ends the load-more state below.
        if (this.mCurrentPage == 1) {
            isLoadError = true;
            this.clickToReload.setloadfail();
            this.clickToReload.setErrorTips(this.getString(R.string.net_no_connect));
        }
        this.lvTopicFragment.setOnLoadingMoreCompelete(false, true);
        setRefreshComplete();
    }

    @Override
    public void onReqSuccess(int id, String ulr, Map<String, String> params, String data) throws Exception {
        try {
            if (1 == id) {
                this.lvTopicFragment.onRefreshComplete();
                setRefreshComplete();
                parseFavTopicList(data);
            } else {
                //收藏帖子列表请求时，id传的是“1”，而删除帖子时，id传的是帖子的fid
                this.mAdapter.removeItem("" + id);
                // When the last row is removed, a page-1 reload runs, which either fills the list
                // again or shows the empty screen.
                if (mAdapter.getListDataSize() == 0) {
                    refreshList();
                }
            }
        } catch (Exception e) {
            // Any exception while handling a success response hides the reload view instead of
            // propagating.
            this.setClickToReloadGone();
        }
    }

    /**
     * 从json数据中解析出收藏帖子列表
     *
     * @param data json数据
     */
    private void parseFavTopicList(String data) {
        JSONObject obj = null;
        try {
            // On malformed JSON the method returns after logging, without changing the list or
            // loading state.
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        MineCollectionInvitation mTempData = MineCollectionInvitation.parseJsonData(obj.optJSONObject("data"));
        // A null parse result ends load-more and goes through the empty handling in
        // setLoadingComplete.
        if (mTempData == null) {
            this.lvTopicFragment.setOnLoadingMoreCompelete(false, true);
            setLoadingComplete(true);
        } else {
            // The total count comes from the response, not from the number of rows loaded.
            tvAllFav1.setText("所有收藏(" + mTempData.total_fav_num + ")");
            tvAllFav2.setText("所有收藏(" + mTempData.total_fav_num + ")");

            //帖子列表为空：该用户没有收藏帖子或者该用户的帖子列表隐藏（is_hide_fav）或者查看而该用户非我关注的用户（to_uid_check）
            if (BaseTools.isListEmpty(mTempData.list)) {
                AppManagerWrapper.getInstance().getAppManger().setFavBtnHiddenOrShow(mActivity, mTempData.is_hide_fav, mTempData.to_uid_check);
                // An empty list on page 1 shows the empty screen; on a later page it marks
                // load-more as finished.
                setLoadingComplete(true);
            } else {
                // Page 1 replaces all adapter rows; any later page appends to them.
                if (1 == this.mCurrentPage) {
                    this.mData = mTempData;
                    //如果第一页请求帖子列表且帖子列表不为空但是没有设置过，那么设置；收藏列表需要处理设置的是否隐藏、查看的是否为关注的用户的收藏
                    if (hadSettedGoodsList || isShowGoodsList(this.mData.is_hide_fav, this.mData.to_uid_check)) {
                        this.mAdapter.updateByChange(this.mData.list);
                    } else {
                        this.lvTopicFragment.setVisibility(View.GONE);
                    }
                    // Once set, hadSettedGoodsList makes every later page-1 load update the
                    // adapter without checking the hide and check flags again.
                    hadSettedGoodsList = true;
                    this.setClickToReloadGone();
                    // The list jumps back to the top after page 1 is replaced, for example after a
                    // sort change.
                    lvTopicFragment.setSelection(0);

                    if(isMyself) {
                        // Posting to tvSort2 delays the guide until that view has been laid out,
                        // so its width is available when the popup offset is computed.
                        tvSort2.post(new Runnable() {
                            @Override
                            public void run() {
                                showGuide(tvSort2);
                            }
                        });
                    }
                } else {
                    this.mAdapter.updateByAdd(mTempData.list);
                }
                // Incremented before setLoadingComplete(false). After page 1 loads, mCurrentPage
                // is 2, so that call takes the load-more branch and does not show the empty
                // screen.
                this.mCurrentPage++;
                setLoadingComplete(false);
            }
        }
    }

    private PopupWindow guideWindows;
    private void showGuide(TextView tvSort2) {
        // The popup is not shown if the activity is gone or finishing.
        if(mActivity == null || mActivity.isFinishing())
        {
            return;
        }
        // The flag is stored as false before the popup is shown, so the guide appears at most once
        // for as long as the stored preference remains.
        boolean showGuide =  PreferenceUtil.getInstance(mActivity).getBoolean(KEY_SHOW_SORT_GUIDE, true);
        if(showGuide)
        {
            PreferenceUtil.getInstance(mActivity).saveBoolean(KEY_SHOW_SORT_GUIDE,false);

            View contentView = View.inflate(mActivity, R.layout.topic_favorite_list_guide_layout, null);

            guideWindows = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Measuring with 0, which is the unspecified measure spec, gives the content's natural
            // width before the popup has been shown.
            guideWindows.getContentView().measure(0,0);
            guideWindows.setFocusable(true);
            // A background is set so that, together with setOutsideTouchable, touches outside the
            // popup can dismiss it.
            guideWindows.setBackgroundDrawable(new BitmapDrawable());
            guideWindows.setOutsideTouchable(true);

            int popupWidth= guideWindows.getContentView().getMeasuredWidth();
            // Lines the popup's right edge up 5dp past the anchor's right edge. For example, with
            // a 300px popup, a 120px anchor and 5dp = 15px, the offset is -300 + 120 + 15 = -165.
            int offset = ( -popupWidth + tvSort2.getWidth())+ LocalDisplay.dp2px(5);

            guideWindows.showAsDropDown(tvSort2, offset ,0);

            // The guide closes itself after 5000 ms; any exception from dismiss is caught and
            // logged.
            tvSort2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        guideWindows.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },5000);
        }
    }

    /**
     * 加载完成时调用方法
     *
     * @param completed 是否上拉刷新完成
     */
    private void setLoadingComplete(boolean completed) {

        // mCurrentPage is still 1 here only when no page has loaded, so this branch shows the
        // empty screen and restyles its button.
        if (1 == this.mCurrentPage) {
            if (isMyself) {
                setLoadDataEmpty("你还没有收藏过帖子，快去收藏干货帖子吧~", true);
            }  else{
                setLoadDataEmpty("啊哦，这个辣妈还没有收藏过帖子哦~", true);
            }

            final Button button = clickToReload.getTryAgainBtn();
            button.setText("找找更多精彩帖子");
            // The button style depends on the client flag; other clients get a fixed ARGB text
            // colour.
            if (BaseDefine.isClientFlag("lmbang")) {
                button.setTextColor(getResources().getColor(R.color.gray_f));
                SkinUtil.setTextColor(button, "gray_f");
                button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(60)));
            } else {
                button.setTextColor(0xff50d0c6);
            }
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.lmb_zan_kong);

        } else {
            if (completed) {
                // On a later page, passing completed marks the end of the list; otherwise the
                // load-more footer is simply reset.
                this.lvTopicFragment.setOnLoadingMoreCompelete(completed);
            } else {
                this.lvTopicFragment.setOnLoadingMoreCompelete();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is unregistered here, to pair with its registration in initData.
        if (refreshMyLikeReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshMyLikeReceiver);
        }
    }

    public static void sendRefreshMyFavReceiver(Context mContext) {
        if (mContext != null) {
            // Any caller can trigger a reload of this list in the same process; a null context is
            // ignored.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(REFRESH_MYFAV_RECEIVER));
        }
    }

    /**
     * 获得刷新收藏帖子列表和干货列表的广播
     *
     */
    private void registerMyFavReceiver() {
        // The null check keeps the receiver from being registered twice when the view is created
        // again.
        if (refreshMyLikeReceiver == null) {
            refreshMyLikeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast reloads page 1 only while the adapter holds fewer than 11
                    // items, so a longer list is not reset to page 1.
                    if (FavoriteTopicFragment.this.mAdapter.getCount() < 11) {
                        FavoriteTopicFragment.this.mCurrentPage = 1;
                        FavoriteTopicFragment.this.requesMyTopic(mCurrentPage);
                    }
                }
            };
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshMyLikeReceiver, new IntentFilter(REFRESH_MYFAV_RECEIVER));
        }
    }

    public void changeSkinView() {

        // Applies the current skin's search-box background and the tinted search icon to the
        // header.
        SkinUtil.setBackgroundNinePatch(rlFavSearch, "wdq_ssk_lmb");

        SkinUtil.setDrawableLeftAndColor(fav_txt_h, "lmb_7510_home_icon_search", LocalDisplay.dp2px(5), "gray_d5");

    }

    private PopupWindow window;

    private void showPopupWindow(TextView v) {
        // The popup is built once; later calls reuse it, so the initially checked radio button
        // reflects sortType only at the time it was built.
        if(window == null) {
            View contentView = View.inflate(mActivity, R.layout.my_fav_sort_select_layout, null);
            // The popup has a fixed width of 100dp, which the show offset below relies on.
            window = new PopupWindow(contentView, LocalDisplay.dp2px(100), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAnimationStyle(R.style.popup_animation_dropdown1);
            window.setFocusable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            RadioGroup radioGroup= (RadioGroup) contentView.findViewById(R.id.radio_group);
            final RadioButton sort1= (RadioButton) contentView.findViewById(R.id.sort1);
            final RadioButton sort2= (RadioButton) contentView.findViewById(R.id.sort2);
            if(sortType == 1)
                sort1.setChecked(true);
            else
                sort2.setChecked(true);
            // RadioGroup calls this only when the checked button changes, so choosing the option
            // that is already selected does not reload the list.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if(i == R.id.sort1)
                    {
                        if(sort1.isChecked()) {
                            ToolCollecteData.collectStringData(getActivity(), "10303", "2| | | | ");
                        }
                        sortType=1;
                        tvSort1.setText(sort1.getText());
                        tvSort2.setText(sort1.getText());
                    }else if(i==R.id.sort2){
                        if(sort2.isChecked()) {
                            ToolCollecteData.collectStringData(getActivity(), "10303", "1| | | | ");
                        }
                        sortType=2;
                        tvSort1.setText(sort2.getText());
                        tvSort2.setText(sort2.getText());
                    }
                    // A sort change restarts from page 1 with the refreshing view shown, then
                    // closes the popup.
                    mCurrentPage=1;
                    lvTopicFragment.showRefreshingView();
                    requesMyTopic(mCurrentPage);
                    window.dismiss();
                }
            });
        }
        // If the popup is already showing, it is dismissed before being shown again at the new
        // anchor.
        if(window.isShowing())
        {
            window.dismiss();
        }
        // Right-aligns the 100dp popup 5dp past the anchor's right edge. For example, with a 90px
        // anchor at 3x density: -300 + 90 + 15 = -195.
        window.showAsDropDown(v, -LocalDisplay.dp2px(100) + v.getWidth() + LocalDisplay.dp2px(5),0);
    }

    /**
     * Builds a scale animation that pivots relative to the view's own size, runs for 1000 ms and
     * is started before it is returned.
     */
    private ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotXValue, float pivotYValue) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, pivotXValue,
                Animation.RELATIVE_TO_SELF, pivotYValue);
        scaleAnimation.setDuration(1000);
        scaleAnimation.start();
        return scaleAnimation;
    }
}
