/*
 * Shows a banner of ads in a ViewPager that stays hidden until there is something to show. When
 * attached, it either reuses an AdvertisementBean given through setAdData or requests one on its
 * own thread pool; showAdData then checks it, and ShowViewPagerAd builds the pager, an optional
 * title bar and a row of position dots. A Handler advances the pager every five seconds. Each page
 * change resets that timer, updates the dots and title, and reports an exposure to the ADListener
 * and to ToolCollecteData. When there is nothing to show, ChangeListioner receives this view so
 * the caller can deal with it. setVisibleTitle, setTopicSourceFrom and setAdListener are read
 * while the banner is built, so they take effect only from the next build.
 */
package com.prirerix.home.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.LoadingAdapter;
import com.prirerix.home.widget.view.AdvertisementBean.AdvertisementBeanItem;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态广告，通过viewPager展示广告
 */

public class WeightAdvertisementView extends FrameLayout {
    private final static String TAG = "WeightAdvertisementView";
    private Context mContext = null;
    /**
     * Each instance makes its own pool of five threads, which runs the banner request started in
     * onAttachedToWindow.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    private ImageLoader imageLoader;
    /**
     * Copy of ad_list filled in ShowViewPagerAd. onPageSelected reads pid and id from it using the
     * same wrapped position it uses for ad_list.
     */
    private ArrayList<AdvertisementBeanItem> dataList = null;
    /**
     * Touch-down coordinates kept by dispatchTouchEvent so that later moves can be measured
     * against them.
     */
    private float mDownX;
    private float mDownY;
    public ChangeListioner mListioner = null;
    private ViewPager viewpager = null;
    /**
     * Read only when the pager is built, so changing it does not alter a banner already on screen
     * until the next build, such as on the next attach.
     */
    private boolean isVisibleTitle = false;
    private LinearLayout titleBackLayout;
    private TextView titleTextView;
    private AdvertisementBean mAdvBean = null;
    /**
     * Passed only to the item views of the multi-ad slider; the single-ad path does not receive
     * it. -1 is the value when it is never set.
     */
    private int topicSourceFrom = -1;

    public boolean isVisibleTitle() {
        return isVisibleTitle;
    }

    public void setVisibleTitle(boolean isVisibleTitle) {
        this.isVisibleTitle = isVisibleTitle;
    }

    public WeightAdvertisementView(Context context) {
        this(context, null);
    }

    public WeightAdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public WeightAdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Starts hidden; showAdData makes it visible only once there is at least one ad.
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Decides per gesture whether the parent may intercept. It is blocked on down, then
        // re-evaluated on each move by comparing horizontal and vertical travel from the down
        // point.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                mDownX = ev.getX();
                mDownY = ev.getY();
                // 通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动中动态设置是否拦截
                float moveX = ev.getX();
                float moveY = ev.getY();
                // 获取X轴上的移动距离
                float distanceX = Math.abs(moveX - mDownX);
                // 获取Y轴上的移动距离
                float distanceY = Math.abs(moveY - mDownY);
                // 容错处理，X轴上移动的距离大于Y轴是，则表示用户是横向滑动
                if (distanceX > distanceY) {
                    // 表示用户左右滑动，不应该干扰ViewPager的滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 通知父控件进行干扰
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // The event is always passed on, so the pager receives the whole gesture whichever way the
        // parent flag was set.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bean supplied earlier, or fetched on a previous attach, is reused, so re-attaching
        // rebuilds the banner without another request.
        if (mAdvBean != null) {
            showAdData();
            return;
        } else {
            String url = PregDefine.host + "/preg/ad/adbanner";
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // Request id 0 with an empty parameter map; the callbacks below decide between showing
            // the banner and handing the view back.
            executorService.execute(new LmbRequestRunabel(mContext, 0, url,
                    params, new LmbRequestCallBack() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(int request, String url,
                                      Map<String, String> header, String response) {
                    try {
                        LmbRequestResult result = GsonParser.parseLmbResult(response, AdvertisementBean.class);
                        // Only a ret of "0" counts as success. Any other ret, or a parse failure
                        // caught below, goes to removeSelf.
                        if ("0".equals(result.ret)) {
                            mAdvBean = (AdvertisementBean) result.data;
                            showAdData();
                        } else {
                            removeSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        removeSelf();
                    }
                }

                @Override
                public void onStart(int request) {
                    // The shared ImageLoader is fetched when the request starts, before any
                    // response arrives.
                    imageLoader = ImageLoader.getInstance();
                }

                // A failed request does nothing, so the view stays as it was (hidden if never
                // shown) and the change listener is not told.
                @Override
                public void onFault(int request, String url, String errorMsg) {
                }
            }));
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending auto-advance message so the handler does not keep paging a view that
        // is off screen.
        stopAutoPager();

    }

    private ViewGroup.LayoutParams adParams = null;

    public void setAdData(AdvertisementBean image_bean) {
        this.mAdvBean = image_bean;
    }

    public void setAdvLayoutParams(int width, int height) {
        adParams = new ViewGroup.LayoutParams(width, height);
    }

    @SuppressLint("NewApi")
    private void showAdData() {
        // Needs both an ad_ext.ad_count of at least 1 and a non-empty ad_list. Failing either
        // hands the view to the listener instead.
        if (mAdvBean != null && mAdvBean.ad_ext != null && mAdvBean.ad_ext.ad_count >= 1) {
            if (mAdvBean.ad_list == null || mAdvBean.ad_list.size() < 1) {
                removeSelf();
                return;
            }
            // The parent is made visible too; it is cast to View, so this view must sit inside a
            // View parent.
            this.setVisibility(View.VISIBLE);
            ((View) this.getParent()).setVisibility(View.VISIBLE);
            // Clears any pager, title and dots from an earlier build so that a repeat call does
            // not stack them.
            this.removeAllViews();
            ShowViewPagerAd();
        } else {
            removeSelf();
        }
    }

    /**
     * Does not detach or hide the view itself; with no listener set, nothing happens.
     */
    private void removeSelf() {
        if (mListioner != null) {
            mListioner.onChange(WeightAdvertisementView.this);
        }
    }

    /**
     * 设置没有可展示广告时的回调
     *
     * @param mListioner
     */
    public void setChangeListioner(ChangeListioner mListioner) {
        this.mListioner = mListioner;
    }

    /**
     * 动态广告的回调接口，没有可展示的广告时回传当前视图，由外部处理
     */
    public interface ChangeListioner {
        public void onChange(View now_view);
    }

    /**
     * Adds, on top of the pager, a full-size overlay image and a bottom bar whose text fills the
     * width left over. ShowViewPagerAd may later put the dots into the same bar.
     */
    private void showTitle(boolean showTitle) {

        if (!showTitle) {
            return;
        }
        FrameLayout.LayoutParams allLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // title底图
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(R.drawable.preg_title_b);
        addView(imageView, allLP);

        // title背景
        FrameLayout.LayoutParams RP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        RP.gravity = Gravity.BOTTOM;
        titleBackLayout = new LinearLayout(mContext);
        titleBackLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleBackLayout.setGravity(Gravity.CENTER_VERTICAL);
        int allPad = LocalDisplay.dp2px(12);
        int pad = LocalDisplay.dp2px(5);
        titleBackLayout.setPadding(allPad, pad, allPad, pad);
        addView(titleBackLayout, RP);

        // title
        LinearLayout.LayoutParams Title_LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.parseColor("#ffffff"));
        titleTextView.setTextSize(18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the title take all remaining width, while the dots added later with weight
        // 0 keep their own size at the end of the bar.
        Title_LP.weight = 1;
        titleBackLayout.addView(titleTextView, Title_LP);

        // Starts on the first ad's title; onPageSelected replaces it as pages change.
        try {
            if (mAdvBean.ad_list != null && mAdvBean.ad_list.size() > 0) {
                titleTextView.setText(mAdvBean.ad_list.get(0).title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Children are added in drawing order: the pager first, then the title overlay and dots,
     * because FrameLayout draws later children above earlier ones.
     */
    private void ShowViewPagerAd() {
        final LinearLayout dotLayout;
        try {
            viewpager = new ViewPager(mContext);
            LayoutParams viewpagerP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            viewpagerP.gravity = Gravity.CENTER;
            this.addView(viewpager, viewpagerP);

            showTitle(isVisibleTitle);

            dotLayout = new LinearLayout(mContext);
            dotLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // 点
            LayoutParams dotLayoutP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dotLayoutP.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            dotLayoutP.bottomMargin = (int) LocalDisplay.px2dp(30);
            dotLayoutP.rightMargin = (int) LocalDisplay.px2dp(20);

            // With a title, the dots sit inside the title bar; otherwise they float at the bottom
            // right of this view with the margins set above.
            if (isVisibleTitle) {
                LinearLayout.LayoutParams dotLayoutPL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                dotLayoutPL.weight = 0;
                titleBackLayout.addView(dotLayout, dotLayoutPL);
            } else {
                this.addView(dotLayout, dotLayoutP);
            }

            int ad_size = mAdvBean.ad_list.size();
            if (dataList == null) {
                dataList = new ArrayList<AdvertisementBeanItem>();
            } else {
                dataList.clear();
                dotLayout.removeAllViews();
            }
            ImageView dot = null;
            // One dot per ad, with the first one selected, so the dot count equals the ad count
            // that onPageSelected uses to wrap positions.
            for (int i = 0; i < ad_size; i++) {
                AdvertisementBeanItem item = mAdvBean.ad_list.get(i);
                dataList.add(item);

                // 点
                dot = new ImageView(mContext);
                dot.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                dot.setImageResource(R.drawable.view_pager_dot_selector);
                if (i == 0) {
                    dot.setSelected(true);
                }
                LinearLayout.LayoutParams dot_LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                dot_LP.leftMargin = (int) LocalDisplay.px2dp(8);
                dot_LP.rightMargin = (int) LocalDisplay.px2dp(8);
                dotLayout.addView(dot, dot_LP);
            }
            if (viewpager.getAdapter() == null) {
                // A single ad gets a plain adapter built from its one item view.
                if (dataList.size() == 1) {
                    WeightAdvertisementItemView mLMBAdvertisementItemView = new WeightAdvertisementItemView(getContext(), dataList.get(0), 0);
                    mLMBAdvertisementItemView.setAdListener(adListener);
                    ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
                    imageViewList.add((ImageView) mLMBAdvertisementItemView.getView());
                    viewpager.setAdapter(new LoadingAdapter(imageViewList));
                    // The exposure and collection record for this ad are sent right away, with
                    // position 0 and a record that starts with 1.
                    if (adListener != null) {
                        AdvertisementBeanItem item = dataList.get(0);
                        adListener.onExposure(item.id, 0, item.exposureurls);
                    }
                    ToolCollecteData.collectStringData(getContext(), "10291", "1|" + dataList.get(0).pid + "|"
                            + dataList.get(0).id + "| | ");
                } else {
                    // Two or more ads go into a SliderAdapter wrapped in InfinitePagerAdapter.
                    // Each item view is built with its index and topicSourceFrom.
                    SliderAdapter sliderAdapter = new SliderAdapter(getContext());
                    for (int i = 0; i < dataList.size(); i++) {
                        final AdvertisementBeanItem item = dataList.get(i);
                        WeightAdvertisementItemView mLMBAdvertisementItemView = new WeightAdvertisementItemView(getContext(), item, i);
                        mLMBAdvertisementItemView.setAdListener(adListener);
                        mLMBAdvertisementItemView.setTopicSourceFrom(topicSourceFrom);
                        sliderAdapter.addSlider(mLMBAdvertisementItemView);
                    }
                    InfinitePagerAdapter mInfinitePagerAdapter = new InfinitePagerAdapter(sliderAdapter);
                    viewpager.setAdapter(mInfinitePagerAdapter);
                    // Starts at a large fixed index, leaving many pages to its left;
                    // onPageSelected maps any index back to an ad by modulo.
                    viewpager.setCurrentItem(1073741820);
                }

            }

            // The first auto-advance is due five seconds after setup. Message code 1 is what
            // onPageSelected and stopAutoPager cancel.
            mHandler.sendEmptyMessageDelayed(1, 5000);
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Because the timer restarts on every selection, a manual swipe also pushes
                    // the next auto-advance a full five seconds away.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 5000);

                    int dot_size = dotLayout.getChildCount();
                    // Maps the pager index to an ad index: with 3 dots, index 7 becomes 1. The
                    // title, exposure and record below all use this wrapped index.
                    position %= dot_size;
                    if (titleTextView != null) {
                        titleTextView.setText(mAdvBean.ad_list.get(position).title);
                    }
                    if (adListener != null) {
                        AdvertisementBeanItem item = mAdvBean.ad_list.get(position);
                        adListener.onExposure(item.id, position, item.exposureurls);
                    }
                    // The record uses a one-based position, so ad index 1 is logged as 2.
                    ToolCollecteData.collectStringData(getContext(), "10291", (position + 1) + "|"
                            + dataList.get(position).pid + "|" + dataList.get(position).id + "| | ");
                    // Dots are hidden when there is only one ad, so the selection loop is skipped
                    // in that case.
                    if (dotLayout.getVisibility() != View.GONE) {
                        for (int i = 0; i < dot_size; i++) {
                            if (position == i) {
                                ((ImageView) dotLayout.getChildAt(i)).setSelected(true);
                            } else {
                                ((ImageView) dotLayout.getChildAt(i)).setSelected(false);
                            }
                        }
                    }

                }
            });

            // With fewer than two ads no dots are shown; otherwise the first dot is selected
            // again.
            if (ad_size < 2) {
                dotLayout.setVisibility(View.GONE);
            } else {
                ((ImageView) dotLayout.getChildAt(0)).setSelected(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building leaves the view hidden; the change listener is not called
            // here.
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (viewpager == null)
                    return;
                // Moves one page forward and wraps to 0 at the adapter's count: with a count of 3,
                // page 2 goes to 0. A count of 1 or less means no paging. It does not post again
                // itself; the onPageSelected triggered by setCurrentItem schedules the next
                // advance.
                int count = viewpager.getCurrentItem();
                int realCount = viewpager.getAdapter().getCount();
                if (realCount <= 1) {
                    return;
                }
                count++;
                if (count >= realCount) {
                    count = 0;
                }
                viewpager.setCurrentItem(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private ADListener adListener = null;

    public void setAdListener(ADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Callbacks for ad exposure and click. The listener is handed to every item view, and this
     * class reports exposures with the ad id, its index in ad_list and its exposure URLs.
     */
    public interface ADListener {
        public void onExposure(String adID, int position, List<String> url);

        public void onclick(View view, int position, String adID, List<String> url);
    }

    public void stopAutoPager() {
        if (mHandler != null) {
            // Removes only pending auto-advance messages; a later page selection posts a new one.
            mHandler.removeMessages(1);
            mHandler.removeCallbacks(null);
        }
    }

    /**
     * Read only when the slider is built, so it takes effect from the next build.
     */
    public void setTopicSourceFrom(int topicSourceFrom) {
        this.topicSourceFrom = topicSourceFrom;
    }
}
