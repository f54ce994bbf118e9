/*
 * Slides in a full-screen panel from the right that lets the user swap one food of a diet
 * (foodItem) for another. It first loads a paged recommendation list, can switch to a keyword
 * search, and on picking an item posts the choice, tells ClickChangedFoodListener and slides out.
 * All three requests run on a five-thread pool through LmbRequestRunabel and report back to this
 * dialog as LmbRequestCallBack, with requestType telling onSuccess which list or action a reply
 * belongs to. curReqType decides what load-more does, and curPage counts recommendation pages.
 */
package com.prirerix.home.main.preg.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PregFetusDietSearchAdapter;
import com.prirerix.home.main.bean.PPFetusDietSearchItem;
import com.prirerix.home.main.bean.PPFetusDietSearchItemContainer;
import com.prirerix.home.main.bean.PPFetusMainDietListItem;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.SearchCommonView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索换一换饮食界面
 */
public class SearchDietFoodDialog extends Dialog implements View.OnClickListener, LmbRequestCallBack {
    /**
     * These values go to LmbRequestRunabel as the request type and come back as requestType in
     * onStart, onSuccess and onFault; the two public ones also set the adapter mode.
     */
    public static final int RECOMMEND_FOOD_TYPE = 1;         /**推荐换一换**/
    public static final int KEYWORD_SEARCH_FOOD_TYPE = 2;    /**关键词搜索换一换**/
    private static final int SELECTED_FOOD_TYPE = 3;         /**选中食物**/

    private Context mContext = null;
    private DisplayMetrics mDm = null;
    /**
     * Milliseconds, shared by the slide-in and slide-out animations.
     */
    private final int mAnimDuration = 400;
    private ObjectAnimator mShowAnim = null;
    private ObjectAnimator mHideAnim = null;

    private FrameLayout flTransparentLeftLayout = null;//正常的上半部分
    private LinearLayout llSearchDietParent = null;//整个搜索部分
    private TextView tvClickSearchTip = null;
    private View clickSearchView = null;
    private SearchCommonView scvSearchView =null;
    private LinearLayout llSearchEmptyParent = null;
    private TextView tvSearchEmptyTip = null;
    private LMBPullToRefreshListView lvSearchFood = null;
    private View progress_ll = null;
    private PregFetusDietSearchAdapter changeFoodAdapter;
    private PregFetusDietSearchAdapter searchFoodAdapter;
    /**
     * Touch-down point on the left area, compared on each move to detect a horizontal swipe.
     */
    private float mDownX, mDownY;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Next recommendation page to request; it starts at 1 and advances only in
     * updateChangedFoodList when a page returns items, so it stays unchanged after a failed or
     * empty reply.
     */
    private int curPage = 1;                                                    /**当前页**/
    /**
     * RECOMMEND_FOOD_TYPE while the recommendation list is shown, KEYWORD_SEARCH_FOOD_TYPE after a
     * search is submitted; load-more fetches pages only in the first mode.
     */
    private int curReqType;                                                     /**当前请求类型**/
    private PPFetusMainDietListItem foodItem;                                   /**需要换一换的item**/
    private ClickChangedFoodListener clickChangedFoodListener;
    /**
     * Both adapters get this listener, so picking an item in either list sends the same selection
     * request.
     */
    private PregFetusDietSearchAdapter.ClickItemCancelDialogListener clickItemCancelDialogListener = new PregFetusDietSearchAdapter.ClickItemCancelDialogListener() {
        @Override
        public void onCancelDialog(PPFetusDietSearchItem foodItem) {/**选择某个食物之后关闭弹窗**/
            requestSelectedFood(foodItem.food_id);
        }
    };

    /**
     * The order matters: requestWindowFeature must run before setContentView, the display metrics
     * must be read before initAnim uses the screen width, and initView must fill the fields before
     * the listeners and data use them. foodItem must not be null, since initData and every request
     * read its fields.
     */
    public SearchDietFoodDialog(Activity mContext, PPFetusMainDietListItem foodItem, ClickChangedFoodListener clickChangedFoodListener) {
        super(mContext, R.style.weight_nutrition_trip_dialog_style);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWindowSize();
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.pp_fetus_diet_search_dialog, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mContext = mContext;
        this.foodItem = foodItem;
        this.clickChangedFoodListener = clickChangedFoodListener;
        mDm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDm);
        initView();
        initListener();
        this.setCanceledOnTouchOutside(true);
        initAnim();
        initData();
    }

    private void initData() {
        // With an empty food name the hint and prompt keep their layout text; otherwise the name
        // fills both the search hint and the tap-to-search prompt.
        if(!PregHomeTools.isEmpty(foodItem.food_name)){
            scvSearchView.setEditTextHint(foodItem.food_name);
            tvClickSearchTip.setText("把 \"" + foodItem.food_name + "\"换成" + '?');
        }
        curReqType = RECOMMEND_FOOD_TYPE;
        // The recommendation adapter starts with no list; pages are appended by
        // updateChangedFoodList, and it is kept while a search is shown so cancelling can restore
        // it.
        changeFoodAdapter = new PregFetusDietSearchAdapter(mContext, RECOMMEND_FOOD_TYPE, null, clickItemCancelDialogListener);
        lvSearchFood.setAdapter(changeFoodAdapter);
        requestChangeFoodList();
    }

    /**
     * 推荐食物列表
     **/
    private void requestChangeFoodList() {
        // LinkedHashMap keeps the parameters in insertion order. Page size is fixed at 15 and p is
        // curPage, so the first call asks for page 1.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("food_id", foodItem.food_id);
        params.put("diet_id", foodItem.diet_id);
        params.put("ps", "15");
        params.put("p", curPage + "");
        executorService.execute(new LmbRequestRunabel(mContext, RECOMMEND_FOOD_TYPE,
                (PregDefine.host + PPHttpUrl.PP_Fetus_DIET_CHANGE_FOOD_URL), params, SearchDietFoodDialog.this));
    }

    /**
     * 关键词搜索结果
     **/
    private void requestSearchFoodList(String keyword) {
        // An empty keyword only shows a toast and sends nothing, though the caller has already
        // switched curReqType and cleared the search list.
        if(PregHomeTools.isEmpty(keyword)){//不能为空
            LmbToast.makeText(mContext, "输入的内容不能为空哟", Toast.LENGTH_SHORT).show();
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("food_id", foodItem.food_id);
        params.put("diet_id", foodItem.diet_id);
        params.put("keyword", keyword);
        // The keyword search sends no page parameters, so its results arrive in one reply.
        executorService.execute(new LmbRequestRunabel(mContext, KEYWORD_SEARCH_FOOD_TYPE, (PregDefine.host + PPHttpUrl.PP_Fetus_DIET_SEARCH_URL), params, SearchDietFoodDialog.this));
    }

    /**
     * 选中食物
     **/
    private void requestSelectedFood(String clickFoodId) {
        // Analytics are recorded before the request, so they are counted even if the selection
        // request fails.
        collectChangedFoodData(foodItem.food_id, clickFoodId);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        // The chosen food goes as food_id and the replaced one as old_food_id.
        params.put("food_id", clickFoodId);
        params.put("old_food_id", foodItem.food_id);
        params.put("diet_id", foodItem.diet_id);
        executorService.execute(new LmbRequestRunabel(mContext, SELECTED_FOOD_TYPE, (PregDefine.host + PPHttpUrl.PP_Fetus_DIET_SELECTED_FOOD), params, SearchDietFoodDialog.this));
    }

    private void collectChangedFoodData(String oldFoodId, String newFoodId) {
        // Nothing is recorded for an empty new id. Each selection is reported twice: as an
        // AnalyticsEvent with both ids keyed by name, and through collectSDkStringData as a list
        // with the old id first and the new id second.
        if(!PregHomeTools.isEmpty(newFoodId)){
            //新的统计
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("oldfood_id",oldFoodId);
            hashMap.put("newfood_id", newFoodId);
            AnalyticsEvent.onEvent(mContext, "YQ10113", hashMap);
            //老版统计
            List<String> foodIdList = new ArrayList<String>();
            foodIdList.add(oldFoodId);
            foodIdList.add(newFoodId);
            PregHomeTools.collectSDkStringData(mContext, "21014", foodIdList);
        }
    }

    private void initListener() {
        clickSearchView.setOnClickListener(this);
        scvSearchView.setCancelSearchListener(new SearchCommonView.CancelSearchListener() {
            @Override
            public void onClickCancel(String keyWord) {
                // Cancelling returns to the recommendation list with its loaded pages, since
                // changeFoodAdapter and curPage are kept.
                setClickedSearchViewVisiable(true);
                llSearchEmptyParent.setVisibility(View.GONE);
                lvSearchFood.setVisibility(View.VISIBLE);
                lvSearchFood.setAdapter(changeFoodAdapter);
                // Dropping the adapter makes the next search build a fresh one from its first
                // reply.
                searchFoodAdapter = null;//向searchFoodList的集合不能存在脏数据
                curReqType = RECOMMEND_FOOD_TYPE;
                // Re-enables load-more, which search mode marks complete.
                setLoadingComplete(false);
            }
        });
        scvSearchView.setClickSearchListener(new SearchCommonView.ClickSearchListener() {
            @Override
            public void onClickSearch(String keyWord) {
                // The mode switches before the request, so a load-more during the search is ended
                // instead of fetching recommendations.
                curReqType = KEYWORD_SEARCH_FOOD_TYPE;
                if (searchFoodAdapter != null) {
                    // Old results are cleared so a new search does not append to the previous one,
                    // as updateSearchFoodList adds to an existing adapter.
                    searchFoodAdapter.clearSearchFoodList();
                }
                requestSearchFoodList(keyWord);
                Tools.closeKeybord(scvSearchView, mContext);
            }
        });
        // The left area closes the dialog both by a tap through onClick and by a mostly horizontal
        // drag.
        flTransparentLeftLayout.setOnClickListener(this);
        flTransparentLeftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = motionEvent.getX();
                        mDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a move of 30px sideways and 10px down gives dx 30 > dy 10, so
                        // the panel slides out and the event is consumed; a mostly vertical move
                        // falls through and returns false.
                        float dx = Math.abs(motionEvent.getX() - mDownX);
                        float dy = Math.abs(motionEvent.getY() - mDownY);
                        if (dx > dy) {
                            hideDialog();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        lvSearchFood.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int position) {
                // Only the recommendation list is paged; in search mode load-more is ended at
                // once, since the search reply holds all results.
                if (curReqType == RECOMMEND_FOOD_TYPE) {
                    requestChangeFoodList();
                } else {
                    setLoadingComplete(true);
                }
            }
        });
    }

    private void initView() {
        flTransparentLeftLayout = (FrameLayout) findViewById(R.id.fl_search_diet_parent_left);
        llSearchDietParent = (LinearLayout) findViewById(R.id.ll_search_diet_parent);
        clickSearchView = (View) findViewById(R.id.include_click_search_common);
        llSearchEmptyParent = (LinearLayout) findViewById(R.id.ll_search_empty_parent);
        tvSearchEmptyTip = (TextView) findViewById(R.id.tv_search_empty_tip);
        tvClickSearchTip = (TextView) findViewById(R.id.tv_click_search_tip);
        lvSearchFood = (LMBPullToRefreshListView) findViewById(R.id.lv_diet_search);
        scvSearchView = (SearchCommonView) findViewById(R.id.scv_search_view);
        progress_ll = (View) findViewById(R.id.progress_ll);
    }

    /**
     * 设置搜索布局窗口
     **/
    public void setWindowSize() {
        // Called in the constructor before setContentView: a transparent background, zero decor
        // padding and MATCH_PARENT size make the window fill the screen so the panel can slide
        // across it.
        Window window = getWindow();/* 设置位置,充满全屏 */
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();/* 获取窗口属性 */
        wl.x = 0;
        wl.y = 0; // 设置窗口位置
        View mView = window.getDecorView();
        if (mView != null) {
            mView.setPadding(0, 0, 0, 0);
        }
        wl.height = WindowManager.LayoutParams.MATCH_PARENT; // 窗口高度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 窗口宽度
        window.setAttributes(wl);
    }


    private void initAnim() {
        // Slides the panel from one screen width to the right into its place.
        mShowAnim = ObjectAnimator.ofFloat(llSearchDietParent, "translationX", mDm.widthPixels, 0);
        mShowAnim.setDuration(mAnimDuration);
        mShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the left area once the panel is in place.
                flTransparentLeftLayout.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Slides the panel right by the screen width minus 60dp, so a 60dp strip still shows when
        // the dialog is dismissed at the end; if 60dp converts to 180px on a 1080px screen, the
        // panel stops at 900px.
        mHideAnim = ObjectAnimator.ofFloat(llSearchDietParent, "translationX", 0, mDm.widthPixels - LocalDisplay.dp2px(60));
        mHideAnim.setDuration(mAnimDuration);
        mHideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flTransparentLeftLayout.setClickable(true);
                // The dialog is dismissed only when the slide-out ends, so every close that goes
                // through hideDialog animates first.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the placeholder bar swaps in the real search view; the only other view using
        // this listener is the left area, which slides the dialog out.
        if (v == clickSearchView) {
            setClickedSearchViewVisiable(false);
        } else {
            hideDialog();
        }
    }

    private void setClickedSearchViewVisiable(boolean b) {
        if (b) {//显示伪搜索
            clickSearchView.setVisibility(View.VISIBLE);
            scvSearchView.setVisibility(View.GONE);
        } else {//显示真的搜索
            clickSearchView.setVisibility(View.GONE);
            scvSearchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The slide-in starts right after show, so the panel begins off-screen to the right.
        mShowAnim.start();
    }

    public void hideDialog() {
        // The left area stops taking clicks during the slide so repeated taps do not restart the
        // animation; onAnimationEnd turns it back on.
        flTransparentLeftLayout.setClickable(false);
        mHideAnim.start();
    }

    @Override
    public void onStart(int requestType) {
        // The progress view is shown for every request type, including the selection.
        progress_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int requestType, String tag, Map<String, String> params, String result) {
        try {
            progress_ll.setVisibility(View.GONE);
            // Every reply is parsed with the same container class; for the selection reply only
            // ret is used.
            LmbRequestResult mHttpResult = GsonParser.parseLmbResult(result, PPFetusDietSearchItemContainer.class);
            // ret "0" shows the list and routes by requestType; "-1" hides the list and shows the
            // server message in the empty view; any other ret leaves the views as they are. Parse
            // or cast errors are printed and swallowed, with the progress view already hidden.
            if ("0".equals(mHttpResult.ret)) {
                llSearchEmptyParent.setVisibility(View.GONE);
                lvSearchFood.setVisibility(View.VISIBLE);
                switch (requestType) {
                    case RECOMMEND_FOOD_TYPE:
                        updateChangedFoodList((PPFetusDietSearchItemContainer) mHttpResult.data);
                        break;
                    case SELECTED_FOOD_TYPE:
                        updateDietFragment();
                        break;
                    case KEYWORD_SEARCH_FOOD_TYPE:
                        updateSearchFoodList((PPFetusDietSearchItemContainer) mHttpResult.data);
                        break;
                }
            } else if ("-1".equals(mHttpResult.ret)) {
                llSearchEmptyParent.setVisibility(View.VISIBLE);
                lvSearchFood.setVisibility(View.GONE);
                tvSearchEmptyTip.setText(mHttpResult.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestType, String tag, String error) {
        // The progress view is hidden; no message is shown for a failed request.
        progress_ll.setVisibility(View.GONE);
        if (requestType == 0 && curPage > 1) {
            lvSearchFood.setOnLoadingMoreCompelete(false, true);
        }
    }

    private void updateDietFragment() {
        // The listener runs before the slide-out starts, so the caller can refresh its diet list
        // while the panel leaves.
        if (clickChangedFoodListener != null) {/**换一换设置后立即刷新当前的界面**/
            clickChangedFoodListener.onClickFood();
        }
        hideDialog();
    }

    /**
     * 添加自己搜索结果
     **/
    private void updateSearchFoodList(PPFetusDietSearchItemContainer mSearchFoodListContainer) {
        // A null container changes nothing. The first reply after a search creates the search
        // adapter and puts it on the list view in place of the recommendation adapter; later
        // replies append to it.
        if (mSearchFoodListContainer != null) {
            if (searchFoodAdapter == null) {
                searchFoodAdapter = new PregFetusDietSearchAdapter(mContext, KEYWORD_SEARCH_FOOD_TYPE, mSearchFoodListContainer.list, clickItemCancelDialogListener);
                lvSearchFood.setAdapter(searchFoodAdapter);
            } else {
                searchFoodAdapter.addAllSearchList(mSearchFoodListContainer.list);
            }
        }
    }

    /**
     * 更新换一换列表
     **/
    private void updateChangedFoodList(PPFetusDietSearchItemContainer mChangedFoodListContainer) {
        // Example on page 1 with 3 recommended and 5 other items: the first recommended item gets
        // typeId 1, the first other item typeId 2, all 8 are appended, curPage becomes 2 and
        // load-more stays open. A later page with both lists empty appends nothing, keeps curPage
        // and marks loading complete.
        if (mChangedFoodListContainer != null) {
            boolean isRecommendFinished = true;//是否推荐列表完了
            boolean isOtherFinished = true;//是否其他列表也完了
            List<PPFetusDietSearchItem> addList = new ArrayList<PPFetusDietSearchItem>();/**用于添加换一换list的集合**/
            if (!PregHomeTools.isListEmpty(mChangedFoodListContainer.recommend)) {
                isRecommendFinished = false;//推荐的数据有
                if (1 == curPage) {/**第一页才有*推荐*的typeImg**/
                    mChangedFoodListContainer.recommend.get(0).typeId = 1;//为它加一个typeId = 1的标识,用于*推荐*的typeImg
                }
                addList.addAll(mChangedFoodListContainer.recommend);
            }
            if (!PregHomeTools.isListEmpty(mChangedFoodListContainer.other)) {
                isOtherFinished = false;//另外的还有得加载
                // The typeId 2 marker is set only when recommended items came on the same first
                // page; without recommendations the first other item gets no marker.
                if (!isRecommendFinished && 1 == curPage) {/**推荐列表有数据同时查询也是第一页才有*相关的typeImg**/
                    mChangedFoodListContainer.other.get(0).typeId = 2;//为它加一个typeId = 2的标识,用于*更多相关的typeImg
                }
                addList.addAll(mChangedFoodListContainer.other);
            }
            if (!isRecommendFinished || !isOtherFinished) {
                curPage++;
                changeFoodAdapter.addAllChangedList(addList);
            }
            setLoadingComplete(isRecommendFinished && isOtherFinished);
        }
    }

    private void setLoadingComplete(boolean isDone) {
        // true calls the one-argument form used once both lists run out; false calls the
        // no-argument form used after a page that may have more.
        if (isDone) {
            lvSearchFood.setOnLoadingMoreCompelete(true);
        } else {
            lvSearchFood.setOnLoadingMoreCompelete();
        }
    }

    /**
     * Supplied by the caller and run once a selection succeeds, before the slide-out.
     */
    public interface ClickChangedFoodListener {
        public void onClickFood();
    }
}
