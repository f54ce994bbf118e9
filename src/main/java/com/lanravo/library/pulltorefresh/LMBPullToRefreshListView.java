/*
 * Turns a ListView into a pull-to-refresh list with optional load-more footer, exposure reporting
 * and a previous-page header. A refresh header is measured up front and hidden by a negative top
 * padding equal to its height. onTouchEvent runs a state machine over DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, moving the padding with the drag and calling the refresh
 * listener on release; the caller must then call onRefreshComplete to return to DONE. Load-more,
 * exposure and previous-page callbacks run from the scroll callbacks, and each load-more request
 * stays blocked until one of the completion methods clears isLoadingMore.
 */
package com.lanravo.library.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The list acts as its own scroll listener, but within this class only setLoadingMoreEnable
 * registers it, so load-more, exposure collection, previous-page loading and forwarding to the
 * extra scroll listener all depend on that call.
 */
public class LMBPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Called once per release past the pull threshold, after the header has switched to
     * REFRESHING; the list stays in that state until onRefreshComplete is called.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Fired on every finger release that ends in PULL_To_REFRESH or RELEASE_To_REFRESH, so it also
     * fires when the user lets go before the threshold and the header just hides again.
     */
    public interface OnPullUpListener {
        public void onPullUp();
    }

    /**
     * Called on each ACTION_MOVE while refreshable, except the move that records the start point:
     * true when the finger is below the recorded startY, false otherwise.
     */
    public interface OnMoveListener {
        public void onMoveList(Boolean isMove);
    }

    public interface OnScrollStateChangedListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public interface OnScrollChangedListener1 {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Called each time scrolling becomes idle with position 0 visible, but only while
     * setHeaderPrevious(true) is in effect.
     */
    public interface OnLoadingPreviousPageListener {
        public void onLoadingPreviousPage(AbsListView view, int scrollState);
    }

    /**
     * Called from onScrollStateChanged when the list stops at its last position, and from the
     * reload button with scrollState 0 (idle).
     */
    public interface OnLoadingMoreListener {
        public void onLoadingMore(AbsListView view, int scrollState);

    }

    /**
     * pos is a position in the list's own adapter, headers included; clazz is null for header and
     * footer positions.
     */
    public interface OnCollectExposureListener<T> {
        public void collect(AbsListView view, T clazz, int pos);

    }

    private OnMoveListener mOnMoveListener;
    private OnRefreshListener refreshListener;
    private OnPullUpListener pullUpListener;
    private OnScrollStateChangedListener mScrollStateChangedListener;
    private OnScrollChangedListener1 onScrollChangedListener;

    private LinearLayout innerLayout;
    private LinearLayout headView;
    private ImageView arrowImageView;
    private ImageView progressBar;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    /**
     * headContentHeight is the header's natural measured height and doubles as the hidden offset
     * (padding of -headContentHeight).
     */
    private int headContentWidth;
    private int headContentHeight;
    /**
     * startY is the finger Y recorded at the start of a pull gesture; all drag distances are tempY
     * - startY.
     */
    private int startY;
    /**
     * aniDy is 35dp in pixels and lowers the release threshold to (headContentHeight - aniDy) *
     * RATIO of finger travel; for example a 150px header with aniDy 70px needs 80 * 3 = 240px of
     * drag.
     */
    private int aniDy;

    private AnimationDrawable arrowImageViewAnim = null;
    private AnimatorSet progressBarAnim = null;

    private String down_str = "下拉刷新";
    private String release_str = "松开刷新";

    /**
     * True once startY is captured for the current gesture; reset on ACTION_UP so the next gesture
     * records a new start.
     */
    private boolean isRecored;

    /**
     * Gate for all pull handling in onTouchEvent; false after init and switched on by
     * setonRefreshListener or setRefreshable.
     */
    private boolean isRefreshable;
    private OnLoadingMoreListener mLoadingMoreListener;

    private Context mContext;
    private View mFootView;
    private LinearLayout llFootLoadingParent;
    private RelativeLayout rlFootNoMoreParent;
    private Button btnReload;
    private OnLoadingPreviousPageListener loadPreviousPage;

    /**
     * Blocks repeated load-more callbacks while one is outstanding; only setOnLoadingMoreCompelete
     * and hiddenFootView clear it.
     */
    private boolean isLoadingMore = false;

    private AbsListView.OnScrollListener mOnScrollListenerExtra;// 外部的ScrollListener

    /**
     * One-shot flag so the first onScroll that finds real items reports the initially visible
     * rows.
     */
    private boolean isFirstExposure = true;

    private OnCollectExposureListener onCollectExposureListener;

    /**
     * Positions already reported to the exposure listener; created by setOnCollectExposureListener
     * and emptied on every refresh so rows are reported again.
     */
    List<Integer> collectIndexs = null;
    private View mHeaderPreviousPage;// 上一页
    private LinearLayout mLl_header_loading_parent;
    private boolean isHeaderPrevious = false;// 是否可以加载上一页

    // 定义header view 的状态
    private final static int RELEASE_To_REFRESH = 0;
    /**
     * State values for the header; LOADING is never assigned in this class but is treated like
     * REFRESHING in the touch code.
     */
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;

    /**
     * Current header state; init starts it at DONE.
     */
    private int state;

    /**
     * Set when the pull crosses into RELEASE_To_REFRESH and cleared the next time PULL_To_REFRESH
     * is shown.
     */
    private boolean isBack;

    public LMBPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LMBPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    // 初始化布局
    private void init(Context context) {
        // The optional first header is added before the refresh header so it sits above it in the
        // list.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = getFirstHeadView();
        if(headerView != null) {
            this.addHeaderView(headerView);
        }

        headView = (LinearLayout) inflater.inflate(R.layout.mylistview_head, null);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ImageView) headView.findViewById(R.id.head_progressBar);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // The progress image pulses by scaling from 1 to 0.4 in 500ms steps; repeat count -1
        // repeats forever and repeat mode 2 reverses each cycle.
        progressBarAnim = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1, 0.4f);
        animX.setDuration(500);
        animX.setRepeatCount(-1);
        animX.setRepeatMode(2);

        ObjectAnimator animY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1, 0.4f);
        animY.setDuration(500);
        animY.setRepeatCount(-1);
        animY.setRepeatMode(2);
        progressBarAnim.playTogether(animX, animY);

        // The client flag chooses the arrow frame animation; the other branch also swaps the
        // progress image, clears both image margins and greys the last-updated text.
        if (BaseDefine.isClientFlag("lmbang")) {
            arrowImageViewAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.head_loading_up_progress);
        } else {
            arrowImageViewAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.preg_pulltorefresh_progress);
            progressBar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.preg_refresh_1));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, 0);

            arrowImageView.setLayoutParams(params);
            progressBar.setLayoutParams(params);

            lastUpdatedTextView.setTextColor(mContext.getResources().getColor(R.color.gray_9));
        }
        arrowImageView.setImageDrawable(arrowImageViewAnim);

        // The header is measured before it is attached so its height is known here; a top padding
        // of minus that height pushes it fully above the list.
        measureView(headView);
        headContentWidth = headView.getMeasuredWidth();
        headContentHeight = headView.getMeasuredHeight();
        aniDy = BaseTools.dip2px(mContext, 35);
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();

        Logcat.v("size", "width:" + headContentWidth + " height:" + headContentHeight);
        SkinUtil.setTextColor(tipsTextview, "gray_2");
        SkinUtil.setBackground(headView, "page_backgroud");
        // The refresh header is added after any first header, so with none it is header 0 and
        // getFirstVisiblePosition() == 0 means it is at the top.
        this.addHeaderView(headView);
        SkinUtil.injectSkin(headView);
        state = DONE;
        isRefreshable = false;
        canReturn = false;
    }

    /**
     * Returns null, so no extra header is added; a subclass can override it to put a view above
     * the refresh header.
     */
    public View getFirstHeadView() {
        return null;
    }

    public View getHeadView() {
        return headView != null ? headView : null;
    }

    /**
     * Set while the move handler is in a pull state; it makes that move return true without
     * passing it to ListView, so the list does not scroll while the header is being dragged.
     */
    private boolean canReturn;

    /**
     * Drives the header state machine from touch events; any exception is printed and the event
     * reported as unhandled by returning false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (isRefreshable) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is recorded only once per gesture; later DOWN events before
                    // an UP do not move it.
                    if (this.getScrollY() == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                        Logcat.v("ElasticScrollView", "在down时候记录当前位置‘");
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // If no start point was taken on DOWN, the first MOVE records it and reports
                    // no direction for that event.
                    if (!isRecored && this.getScrollY() == 0) {
                        isRecored = true;
                        startY = tempY;
                        Logcat.v("ElasticScrollView", "在move时候记录下位置");

                    } else if (startY < tempY) {
                        if (mOnMoveListener != null) {
                            mOnMoveListener.onMoveList(true);
                        }
                    } else {
                        if (mOnMoveListener != null) {
                            mOnMoveListener.onMoveList(false);
                        }
                    }

                    // While refreshing, or before a start point exists, the header is left alone
                    // and ListView handles the move.
                    if (state == REFRESHING || !isRecored || state == LOADING) {
                        break;
                    }

                    // Pull handling only applies while the first visible position is 0, which is
                    // the top of the list.
                    if (this.getFirstVisiblePosition() == 0) {

                        // From RELEASE_To_REFRESH, pulling back under the threshold returns to
                        // PULL_To_REFRESH and moving to or above startY returns to DONE.
                        if (state == RELEASE_To_REFRESH) {
                            canReturn = true;

                            if (((tempY - startY) / RATIO < headContentHeight - aniDy) && (tempY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                changeHeaderViewByState();
                                Logcat.v("ElasticScrollView", "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                                Logcat.v("ElasticScrollView", "由松开刷新状态转变到done状态");
                            }
                        }

                        // Runs after the block above, so a state just changed to PULL_To_REFRESH
                        // is rechecked in the same event; crossing the threshold moves it to
                        // RELEASE_To_REFRESH.
                        if (state == PULL_To_REFRESH) {
                            canReturn = true;

                            if ((tempY - startY) / RATIO >= headContentHeight - aniDy) {
                                state = RELEASE_To_REFRESH;
                                isBack = true;
                                changeHeaderViewByState();
                                Logcat.v("ElasticScrollView", "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - startY <= 0) {
                                state = DONE;
                                changeHeaderViewByState();
                                Logcat.v("ElasticScrollView", "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }

                        // A downward drag from DONE starts the pull; canReturn stays false here,
                        // so this first move still reaches ListView.
                        if (state == DONE && tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }

                        if (state == PULL_To_REFRESH) {
                            // The header shows a third of the finger travel: with a 150px header
                            // and 120px of drag the padding is -150 + 40 = -110, so 40px is
                            // visible.
                            headView.setPadding(0, -1 * headContentHeight + (tempY - startY) / RATIO, 0, 0);
                        }

                        if (state == RELEASE_To_REFRESH) {
                            // Same visible offset as the pull case, written as distance minus
                            // height.
                            headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
                        }

                        // Consumes the move so ListView does not scroll, and resets the flag for
                        // the next event.
                        if (canReturn) {
                            canReturn = false;
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    // On release, PULL_To_REFRESH hides the header again, while RELEASE_To_REFRESH
                    // starts a refresh and calls the refresh listener before the pull-up listener.
                    if (state != REFRESHING && state != LOADING) {
                        int temp = state;
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            changeHeaderViewByState();

                            onPullUp();
                            Logcat.v("ElasticScrollView", "由下拉刷新状态，到done状态");
                        }

                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                            onPullUp();
                            Logcat.v("ElasticScrollView", "由松开刷新状态，到done状态");
                        }
                    }

                    // Clearing these lets the next gesture record a fresh start point.
                    isRecored = false;
                    isBack = false;

                    break;
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    // 显示正在刷新状态
    public void showRefreshingView() {
        // Shows the header fully in its refreshing look without calling the refresh listener;
        // onRefreshComplete hides it again.
        state = REFRESHING;
        changeHeaderViewByState();
    }

    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {
        // Sets views and animations for the current state; only REFRESHING (padding 0, fully
        // shown) and DONE (padding -headContentHeight, hidden) set the padding, and LOADING has no
        // case so nothing changes.
        switch (state) {
        case RELEASE_To_REFRESH:
            arrowImageView.setVisibility(View.VISIBLE);
            // Stopping before starting restarts the frame animation from its first frame on each
            // change.
            arrowImageViewAnim.stop();
            arrowImageViewAnim.start();
            if (progressBarAnim != null) {
                progressBarAnim.cancel();
            }
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);

            tipsTextview.setText(release_str);

            Logcat.v("ElasticScrollView", "当前状态，松开刷新");
            break;

        case PULL_To_REFRESH:
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.setVisibility(View.VISIBLE);
            if (progressBarAnim != null) {
                progressBarAnim.cancel();
            }
            arrowImageViewAnim.stop();
            arrowImageViewAnim.start();

            if (isBack) {
                isBack = false;
                tipsTextview.setText(down_str);
            } else {
                tipsTextview.setText(down_str);
            }
            Logcat.v("ElasticScrollView", "当前状态，下拉刷新");
            break;

        case REFRESHING:

            headView.setPadding(0, 0, 0, 0);

            progressBar.setVisibility(View.VISIBLE);
            if (progressBarAnim != null) {
                // Cancel then start restarts the pulsing from its beginning.
                progressBarAnim.cancel();
                progressBarAnim.start();
            }
            arrowImageViewAnim.stop();
            arrowImageView.setVisibility(View.GONE);
            tipsTextview.setText("正在刷新...");
            lastUpdatedTextView.setVisibility(View.VISIBLE);

            Logcat.v("ElasticScrollView", "当前状态,正在刷新...");
            break;
        case DONE:
            headView.setPadding(0, -1 * headContentHeight, 0, 0);
            if (progressBarAnim != null) {
                progressBarAnim.cancel();
            }
            arrowImageViewAnim.stop();
            progressBar.setVisibility(View.GONE);

            tipsTextview.setText(down_str);
            lastUpdatedTextView.setVisibility(View.VISIBLE);

            Logcat.v("ElasticScrollView", "当前状态，done");
            break;
        }
    }

    /**
     * Measures a view that has no parent yet: the width uses an unspecified parent spec, and the
     * height is exact when the layout height is positive, otherwise unspecified so the content
     * decides.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }

    /**
     * Setting a refresh listener also enables pulling.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    /**
     * Stamps the last-updated label with the current time in the device locale, hides the header
     * through DONE and scrolls the list back to 0,0.
     */
    public void onRefreshComplete() {
        state = DONE;
        lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
        changeHeaderViewByState();
        this.invalidate();
        this.scrollTo(0, 0);
    }

    public void setDownStr(String str) {
        down_str = str;
    }

    public void setReleaseStr(String str) {
        release_str = str;
    }

    /**
     * With load-more enabled, the footer and its no-more row are hidden first, leaving the loading
     * row as it was; the exposure record is cleared after the listener runs so the new data is
     * reported again.
     */
    private void onRefresh() {
        if (refreshListener != null) {
            if (mLoadingMoreListener != null) {
                setFootVisiable(View.GONE, View.GONE, llFootLoadingParent.getVisibility());
            }
            refreshListener.onRefresh();
            clearCollectList();// 刷新时候需要清空数据
        }
    }

    /**
     * True when the header's top lies below the fully hidden offset, meaning part of it is on
     * screen.
     */
    public boolean isPullDowning() {
        if (headView.getTop() > -1 * headContentHeight) {
            return true;
        } else
            return false;
    }

    public void addChild(View child) {
        innerLayout.addView(child);
    }

    public void addChild(View child, int index) {
        innerLayout.addView(child, index);
    }

    public int getState() {
        return state;
    }

    /**
     * Only stores the value; the header views are not updated, unlike showRefreshingView.
     */
    public void setState(int state) {
        this.state = state;
    }

    private void onPullUp() {
        if (pullUpListener != null) {
            pullUpListener.onPullUp();
        }
    }

    public void setOnPullUpListener(OnPullUpListener pullUpListener) {
        this.pullUpListener = pullUpListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     *
     * @param loadingMoreListener
     *            加载更多监听
     *
     */
    public void setLoadingMoreEnable(OnLoadingMoreListener loadingMoreListener) {
        // Inflates the load-more footer, wires its button, adds it to the list and registers this
        // list as its scroll listener; setNoMoreView and setOnLoadingMoreCompelete(boolean...) use
        // the footer fields set here, so this must come first.
        mLoadingMoreListener = loadingMoreListener;
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.get_more, null);

        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        btnReload = (Button) mFootView.findViewById(R.id.bt_load);

        btnReload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click only requests data when the button shows the failure text set by the
                // exception branch of setOnLoadingMoreCompelete; otherwise it does nothing.
                if (("加载失败,点击重试").equals(btnReload.getText().toString())) {
                    if (mLoadingMoreListener != null) {
                        mLoadingMoreListener.onLoadingMore(LMBPullToRefreshListView.this, 0);
                    }
                }
            }
        });
        SkinUtil.setTextColor(btnReload, "gray_9");// 加载失败,点击重试的ui 换肤
        this.addFooterView(mFootView);
        SkinUtil.injectSkin(mFootView);
        setOnScrollListener(this);

    }

    /**
     *
     * @param noMoreView
     *            自定义 没有更多布局
     */
    public void setNoMoreView(View noMoreView) {
        // 替换到原来noMoreView
        rlFootNoMoreParent.removeAllViews();
        // Replaces the default no-more content with the given view at 45dp high, and adds 1px top
        // and 20dp bottom padding to the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(45));
        rlFootNoMoreParent.addView(noMoreView, layoutParams);
        rlFootNoMoreParent.setPadding(0, 1, 0, LocalDisplay.dp2px(20));

    }

    public View getFootView() {
        return mFootView;

    }

    /**
     * Returns whatever removeFooterView reports for the footer created by setLoadingMoreEnable.
     */
    public boolean removeFootView() {
        return removeFooterView(mFootView);

    }

    /**
     * @param noMore
     *            是否显示没有更多
     *
     */
    public void setOnLoadingMoreCompelete(final boolean noMore) {
        // Treated as a successful load, so the button text is reset and the failure text is not
        // shown.
        setOnLoadingMoreCompelete(noMore, false);
    }

    /**
     * Hides the whole footer and clears the loading flag; with the no-more row hidden, the next
     * idle stop at the bottom can trigger loading again.
     */
    public void setOnLoadingMoreCompelete() {
        setFootVisiable(View.GONE, View.GONE, View.GONE);
        isLoadingMore = false;
    }

    /**
     * Success with noMore shows the no-more row and hides the loading row, which stops further
     * automatic loading in onScrollStateChanged; success with more data shows the loading row;
     * failure shows the loading row with the retry text that makes the button clickable.
     */
    public void setOnLoadingMoreCompelete(final boolean noMore, boolean isException) {
        try {
            if (!isException) {

                if (!("加载更多...").equals(btnReload.getText().toString())) {
                    btnReload.setText("加载更多...");
                }
                if (noMore) {
                    setFootVisiable(View.VISIBLE, View.VISIBLE, View.GONE);

                } else {
                    setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);

                }
            } else {
                // 加载失败，点击重试
                btnReload.setText("加载失败,点击重试");
                setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
            }
            // Makes the inner footer parent visible again in case hiddenFootView hid it.
            mFootView.findViewById(R.id.footParent).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so a failure inside this method still allows the next load-more
            // request.
            isLoadingMore = false;
        }
    }

    /**
     * Does nothing until setLoadingMoreEnable has created the footer views.
     */
    public void hiddenReload() {
        if (llFootLoadingParent != null) {
            llFootLoadingParent.setVisibility(View.GONE);
        }
        if (btnReload != null) {
            btnReload.setVisibility(View.GONE);
        }
    }

    public void setNoMoreText(String text) {
        if (null != mFootView) {
            TextView noMoreText = (TextView) mFootView.findViewById(R.id.foot_layout_no_more_text);
            noMoreText.setText(text);
        }
    }

    /**
     * Hides only the inner footParent, not the footer view itself, and allows the next load-more
     * request.
     */
    public void hiddenFootView() {
        if (null != mFootView) {
            isLoadingMore = false;
            mFootView.findViewById(R.id.footParent).setVisibility(View.GONE);
        }

    }

    public void setFootViewGone() {
        setFootVisiable(View.GONE, View.GONE, View.GONE);
    }

    public void showFootView() {
        if (null != mFootView) {
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets footer, no-more and loading visibilities, touching each only when it differs from its
     * current value; the two inner rows are created together with mFootView, so one null check
     * covers all three.
     */
    private void setFootVisiable(int footState, int noMore, int loadMore) {
        if (mFootView != null) {
            if (footState != mFootView.getVisibility()) {
                mFootView.setVisibility(footState);// 显示/隐藏footerView
            }
            if (noMore != rlFootNoMoreParent.getVisibility()) {
                rlFootNoMoreParent.setVisibility(noMore);
            }
            if (loadMore != llFootLoadingParent.getVisibility()) {
                llFootLoadingParent.setVisibility(loadMore);
            }
        }
    }

    // 是否是第一次曝光
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first-exposure check counts only real items: with 1 header, 1 footer and an adapter
        // count of 3, one item exists and the visible rows are reported once with scrollState -1.
        if (mOnScrollListenerExtra != null) {
            mOnScrollListenerExtra.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (isFirstExposure && view.getAdapter() != null && view.getAdapter().getCount() - this.getHeaderViewsCount() - this.getFooterViewsCount() > 0) {
            collectExposure(this, -1);
            isFirstExposure = false;
        }
    }

    /**
     * Automatic load-more needs the no-more row hidden, the last position visible, an idle scroll,
     * the header in DONE and no load already running; the loading row is shown before the listener
     * is called.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (rlFootNoMoreParent != null && rlFootNoMoreParent.getVisibility() == View.GONE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && state == DONE) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
                    if (mLoadingMoreListener != null) {
                        mLoadingMoreListener.onLoadingMore(view, scrollState);

                    }
                }
            }
        }
        if (mScrollStateChangedListener != null) {
            mScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        }
        if (mOnScrollListenerExtra != null) {
            mOnScrollListenerExtra.onScrollStateChanged(view, scrollState);
        }
        // Each idle stop reports any newly visible rows.
        collectExposure(this, scrollState);// 采集曝光列表,ListView滑动停止时触发
        // Fires on every idle stop at the top while enabled; no in-progress flag guards repeated
        // calls.
        if (isHeaderPrevious()) {
            if (view.getFirstVisiblePosition() == 0) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loadPreviousPage != null) {
                        loadPreviousPage.onLoadingPreviousPage(view, scrollState);
                    }

                }
            }

        }
    }

    public boolean isRefreshable() {
        return isRefreshable;
    }

    public void setRefreshable(boolean isRefreshable) {
        this.isRefreshable = isRefreshable;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener onScrollStateChangedListener) {
        this.mScrollStateChangedListener = onScrollStateChangedListener;
    }

    public void setOnScrollListenerExtra(OnScrollListener onScrollListenerExtra) {
        this.mOnScrollListenerExtra = onScrollListenerExtra;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener1(OnScrollChangedListener1 onScrollChangedListener1) {
        this.onScrollChangedListener = onScrollChangedListener1;
    }

    // scrollState 为 -1 表示首次曝光
    private void collectExposure(AbsListView view, int scrollState) {
        if (onCollectExposureListener == null) {
            return;
        }
        if (-1 == scrollState || scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            int startIndex = view.getFirstVisiblePosition();
            int endIndex = view.getLastVisiblePosition();
            ListAdapter listAdapter = view.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int tempCount = listAdapter.getCount();
            int headerViewCount = this.getHeaderViewsCount();
            int footerViewCount = this.getFooterViewsCount();
            // Skips invalid ranges, such as a first position of -1 when nothing is laid out or a
            // last position beyond the adapter.
            if (startIndex > -1 && startIndex <= endIndex && endIndex < tempCount) {

                for (int p = startIndex; p <= endIndex; p++) {
                    if (!collectIndexs.contains(p)) {
                        // With 1 header, 1 footer and positions 0 to 4 visible in a 12-position
                        // adapter, position 0 is reported with null and positions 1 to 4 with
                        // their items.
                        if (p - headerViewCount < 0) {
                            collectIndexs.add(p);
                            // 此时无head位置的数据
                            onCollectExposureListener.collect(view, null, p);
                        } else if (p < tempCount - footerViewCount) {
                            collectIndexs.add(p);
                            // Once headers or footers are added, ListView's getAdapter returns a
                            // wrapping HeaderViewListAdapter, so getItem takes the list position
                            // and maps it past the headers.
                            Object tempdata = listAdapter.getItem(p);
                            // A null item is still recorded, so it is not looked up again until
                            // the record is cleared.
                            if (tempdata != null) {
                                onCollectExposureListener.collect(view, tempdata, p);
                            }
                        } else {
                            // 此时无foot位置的数据
                            onCollectExposureListener.collect(view, null, p);
                            break;
                        }
                    }
                }
            }
            Logcat.dLog("collectIndexs " + collectIndexs.toString());

        }
    }

    /**
     * Safe to call before any exposure listener is set, because the record is then still null.
     */
    public void clearCollectList() {
        if (collectIndexs != null) {
            collectIndexs.clear();
        }
    }

    /**
     * Each call replaces the record with a new empty list, so the new listener gets all visible
     * rows reported again.
     */
    public void setOnCollectExposureListener(OnCollectExposureListener onCollectExposureListener) {
        this.collectIndexs = new ArrayList<Integer>(20);
        this.onCollectExposureListener = onCollectExposureListener;
    }

    public boolean isHeaderPrevious() {
        return isHeaderPrevious;
    }

    public void setHeaderPrevious(boolean isHeaderPrevious) {
        this.isHeaderPrevious = isHeaderPrevious;
    }

    /**
     * Does nothing until setLoadPreviousPage has inflated the previous-page header.
     */
    public void hiddenHeaderPreviousPageView(int visibility) {
        if (mLl_header_loading_parent != null) {
            mLl_header_loading_parent.setVisibility(visibility);
        }

    }

    /**
     * Adds the previous-page header after the refresh header; each call adds another header and
     * raises getHeaderViewsCount, which shifts the header range used by exposure reporting.
     */
    public void setLoadPreviousPage(OnLoadingPreviousPageListener loadPreviousPage) {
        this.loadPreviousPage = loadPreviousPage;
        mHeaderPreviousPage = LayoutInflater.from(mContext).inflate(R.layout.pull_list_previous_page_header, null);
        mLl_header_loading_parent = (LinearLayout) mHeaderPreviousPage.findViewById(R.id.ll_header_loading_parent);
        addHeaderView(mHeaderPreviousPage);
    }

}
