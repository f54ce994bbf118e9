/*
 * Shows a horizontally paging ad banner that either fetches its banners over HTTP from a URL set
 * by setUrl or takes a ready list from bindAdData, and stays hidden until there is something to
 * show. Both paths end in bindData, which builds a single static page or an endless slider with
 * indicator dots, an optional close button and a Handler-driven auto-advance every timer
 * milliseconds. Page changes, image loads and taps report exposures, clicks and analytics through
 * BrushAd, the app manager and the optional AdListener. mBannerList, pid and the listeners are
 * shared between the UI callbacks, the request task and the handler, and recycle, run on detach,
 * stops the timer and drops every listener.
 */
package com.lanravo.MaMaHelp.lib_adv.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.AdPagerAdapter;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.BannerLists;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.ralbero.activity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AdvPagerView extends RelativeLayout {
    public static final int SIZE_640_272 = 1;
    public static final int SIZE_710_120 = 2;
    public static final int SIZE_750_250 = 3;
    public static final int SIZE_730_150 = 4;
    public static final int SIZE_604_114 = 5;
    public static final int SIZE_726_220 = 6;
    public static final int SIZE_750_100 = 7;
    private static final int TYPE_START = 1;
    /**
     * Dots are drawn by default; callers must opt in to the close button with hasClose before data
     * is bound.
     */
    private boolean isShowDot = true;
    private boolean isShowClose = false;
    private ViewPager mViewPager;
    private String advUrl;
    /**
     * Auto-advance interval in milliseconds, used both by the handler loop and when a page change
     * restarts the countdown.
     */
    private int timer = 3000;
    private LinearLayout mDianLayout;
    private RadioGroup rg;
    private String pid;
    private ImageView close;
    /**
     * A value of 2 places the dots bottom-right with a 10dp margin; any other value centres them
     * along the bottom edge.
     */
    private int mDotAlign = 2;
    private LinkedHashMap<String, String> params;
    private String sp_ad_close;
    private Context mContext;
    private float mDownX;
    private float mDownY;
    /**
     * Holds the view only weakly, so a queued auto-scroll message does not keep a detached banner
     * alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    private OnCloseListener mCloseListener;
    private OnAdShowListener mAdShowListener;

    private ArrayList<Banner> mBannerList;
    /**
     * Copied into each bound banner's mFrom so the jump handling knows where the ad was opened
     * from; -1 until setTopicFrom is called.
     */
    private int topicFrom = -1;
    /**
     * Corner radius passed to the image loader and slider items; 0 means square corners.
     */
    private int adImageCorner = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Arbitrates gestures with a scrolling parent: the banner claims the touch on DOWN, keeps
        // the claim while the drag is more horizontal than vertical, and hands it back otherwise
        // so the parent can scroll vertically.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claiming on DOWN stops the parent from intercepting before the drag direction is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveX = ev.getX();
                float mMoveY = ev.getY();
                float dX = Math.abs(mMoveX - mDownX);
                float dY = Math.abs(mMoveY - mDownY);
                // Example: a move of 30px sideways and 10px down keeps the claim; 5px sideways and
                // 40px down releases it.
                if (dX > dY) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:

                // UP and CANCEL both release the claim so the next gesture starts fresh.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public AdvPagerView(Context context) {
        this(context, null);
    }

    public AdvPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Counts the page views the ViewPager currently holds as children, which for a long list can
     * be fewer than the number of banners.
     */
    public int getAdvCount() {
        return mViewPager.getChildCount();
    }

    public AdvPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Starts hidden and only becomes visible once a non-empty banner list is bound.
        setVisibility(View.GONE);
        mViewPager = new ViewPager(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mViewPager, params1);
    }

    public void hasDot(boolean is) {
        isShowDot = is;
    }

    public void hasClose(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    public void setAdImageCorner(int corner) {
        this.adImageCorner = corner;
    }

    /**
     * Sets the layout height from the screen width at a fixed aspect ratio, so the view must
     * already have layout params. Example for SIZE_640_272 on a 1080px-wide screen: 1080 * 272 /
     * 640 = 459px. Unknown types or an unmeasured screen width leave the height untouched.
     */
    public void setAdSize(int type) {
        int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
        if (type == SIZE_640_272 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 272 / 640;
            invalidate();
        } else if (type == SIZE_710_120 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 120 / 710;
            invalidate();
        } else if (type == SIZE_750_250 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 250 / 750;
            invalidate();
        } else if (type == SIZE_730_150 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 150 / 730;
            invalidate();
        } else if (type == SIZE_604_114 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 114 / 604;
            invalidate();
        } else if (type == SIZE_726_220 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 220 / 726;
            invalidate();
        } else if (type == SIZE_750_100 && screenWidth > 0) {
            getLayoutParams().height = screenWidth * 100 / 750;
            invalidate();
        }
    }

    /**
     * Records a tap only for the two pid values checked here; any other pid, or an empty pid,
     * records nothing.
     */
    private void collectADData(String aid, int position) {
        if (!BaseTools.isEmpty(pid)) {
            HashMap<String, String> m = new HashMap<>();
            if ("96".equals(pid)) {
                m.put("Grid_ID", position + "");
                AnalyticsEvent.collectData_V7(mContext, "10052", m);
                ToolCollecteData.collectStringData(mContext, "10052", position + "| | | | ");
            } else if ("122".equals(pid)) {// 福利
                m.put("Welfare_Banner_Tap", position + "");
                AnalyticsEvent.collectData_V7(mContext, "10091", m);
                ToolCollecteData.collectStringData(mContext, "10091", position + "| | | | ");
            }
        }
    }

    /**
     * Entry point for callers that already hold banners, skipping the network request; onAdShow
     * fires whether or not the list had entries.
     */
    public void bindAdData(ArrayList<Banner> adLists) {
        if (adLists == null || adLists.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        mBannerList = adLists;
        bindData(mBannerList);
        if (mAdShowListener != null) {
            mAdShowListener.onAdShow();
        }
    }

    /**
     * Builds the pager content from the list; each call installs a new adapter over the previous
     * one.
     */
    private synchronized void bindData(ArrayList<Banner> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        int size = arrayList.size();
        //只有一张图片的情况
        if (size == 1) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Banner item = arrayList.get(0);
            // The Banner is stored as the view's tag so the load and click callbacks read the item
            // from the view rather than the loop variable.
            imageView.setTag(item);
            ImageLoadConfig.Builder configBuilder = null;
            // The placeholder and error images come from the skin for one client flag and from a
            // bundled drawable for every other build.
            if (BaseDefine.isClientFlag("lmbang")) {
                configBuilder = new ImageLoadConfig.Builder().setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle"))
                        .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle"));
            } else {
                configBuilder = new ImageLoadConfig.Builder().setPlaceHolderResId(R.drawable.sq_loading_midle_preg)
                        .setErrorResId(R.drawable.sq_loading_midle_preg);
            }
            configBuilder
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                    .setRoundedCorners(adImageCorner > 0 ? true : false).setRoundedCorner(adImageCorner);
            // Falls back to the files field when pic is empty.
            String file = item.pic;
            if (TextUtils.isEmpty(file)) {
                file = item.files;
            }
            ImageLoaderNew.loadStringRes(imageView, file, configBuilder.build(),
                    new SimpleLoaderListener() {
                        @Override
                        public void onSuccess(Object url, Object data) {
                            Object tag = imageView.getTag();
                            if (tag instanceof Banner) {
                                Banner item = (Banner) tag;
                                BrushAd.expoSureUrl(getContext(), item.exposureurls);
                                AppManagerWrapper.getInstance().getAppManger().collectAdvExposureData(getContext(), item.id);
                                if (adListener != null) {
                                    adListener.onExposure(0, item);
                                }
                            }
                        }
                    });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the ad's target, then fires the brush URLs, the topic timer
                    // report, the listener and the brush analytics, in that order.
                    Object tag = v.getTag();
                    if (tag instanceof Banner) {
                        Banner item = (Banner) tag;
                        // A single banner is always reported as position 1.
                        collectADData(item.id, 1);
                        item.mFrom = topicFrom;
                        AppManagerWrapper.getInstance().getAppManger().startjumpAD(getContext(), item, null, null);
                        // 跳转后，发送刷屏接口
                        BrushAd.expoSureUrl(getContext(), item.brushurls);
                        AppManagerWrapper.getInstance().getAppManger().postTopicTime(mContext, "7");
                        if (adListener != null) {
                            adListener.onClick(0, item);
                        }
                        AppManagerWrapper.getInstance().getAppManger().collectAdvBrushData(getContext(), item.id);
                    }

                }
            });
            ArrayList<ImageView> views = new ArrayList<ImageView>();
            views.add(imageView);
            AdPagerAdapter pagerAdapter = new AdPagerAdapter(views);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            SliderAdapter adapter = new SliderAdapter(getContext());
            // Each banner is stamped with its index in adPosition, and the first one is reported
            // as exposed to the listener at bind time.
            int p = 0;
            for (Banner item : arrayList) {
                item.adPosition = p;
                item.mFrom = topicFrom;
                p++;
                adapter.addSlider(new AdvPagerItem(getContext(), item, pid, adImageCorner));
                if (p - 1 == 0 && adListener != null) {
                    adListener.onExposure(0, item);
                }
            }
            InfinitePagerAdapter mAdapter = new InfinitePagerAdapter(adapter);
            mViewPager.setAdapter(mAdapter);
        }
        if (isShowClose) {
            addCloseButton();
        }
        // A single banner stops here, so it gets no dots, no per-item listener and no
        // auto-advance.
        if (arrayList.size() == 1) {
            return;
        }
        if (isShowDot) {
            addDotLayout(arrayList);
        }
        // Slider items need the listener handed to them after the adapter exists, because they
        // report their own clicks.
        if (adListener != null) {
            setAdsItemCallbackListener();
        }
        // Starting deep inside the infinite range lets the user swipe backwards straight away.
        // Example with 3 banners: the pager starts at 299, and the immediate TYPE_START message
        // moves it to 300, the page that 300 % 3 = 0 maps to the first banner.
        mViewPager.setCurrentItem(arrayList.size() * 100 - 1);
        mViewPager.addOnPageChangeListener(new PagerChangerListener());
        // Sent with no delay, so the first advance happens at once; later steps are spaced by
        // timer.
        mHandler.sendEmptyMessage(TYPE_START);
    }

    public void setTopicFrom(int from) {
        topicFrom = from;
    }

    /**
     * Maps an infinite-pager position onto a dot index. Example: position 301 with 3 dots checks
     * dot 301 % 3 = 1. Positions 0 and 1 leave the dots unchanged.
     */
    private void changRadioButton(int pos) {
        if (isShowDot && pos >= 2) {
            pos %= rg.getChildCount();
            RadioButton rb = (RadioButton) rg.getChildAt(pos);
            rb.setChecked(true);
        }
    }

    /**
     * Removes any earlier close button first so rebinding does not stack copies; the new one sits
     * at the top-right with 5dp padding and margins.
     */
    private void addCloseButton() {
        if (close != null) {
            removeView(close);
        }
        close = new ImageView(getContext());
        close.setImageResource(com.lanravo.lib_adv.R.drawable.ad_close);
        int padding = LocalDisplay.dp2px(5);
        close.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.topMargin = padding;
        params1.rightMargin = padding;
        addView(close, params1);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner locally, then asks the server to cancel the ad only when a pid
                // is known, then notifies the close listener.
                setVisibility(View.GONE);
                if (!TextUtils.isEmpty(pid)) {
                    requestClose();
                }
                if (mCloseListener != null) {
                    mCloseListener.onAdClose();
                }
            }
        });
    }

    public void setDotAlign(int align) {
        mDotAlign = align;
    }

    /**
     * Creates the dot container and its RadioGroup once and reuses them on later binds; only the
     * buttons are rebuilt, one per banner with 2dp side margins.
     */
    private void addDotLayout(ArrayList<Banner> adLists) {
        if (mDianLayout == null) {
            mDianLayout = new LinearLayout(getContext());
            mDianLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The alignment is fixed when the container is first created, so setDotAlign must be
            // called before the first multi-banner bind.
            if (mDotAlign == 2) {
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params1.rightMargin = LocalDisplay.dp2px(10);
            } else {
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            addView(mDianLayout, params1);
            rg = new RadioGroup(getContext());
            rg.setOrientation(RadioGroup.HORIZONTAL);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            mDianLayout.addView(rg, params2);
        }
        // Clears dots from a previous bind so the count matches the new list.
        rg.removeAllViews();
        int size = adLists.size();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        for (int i = 0; i < size; i++) {
            RadioButton rb = new RadioButton(getContext());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            rb.setButtonDrawable(getResources().getDrawable(com.lanravo.lib_adv.R.drawable.home_dian_selector_lmb));
            rg.addView(rb, params);
            if (i == 0) {
                rb.setChecked(true);
            }
        }
    }

    /**
     * Restarts the auto-advance countdown, moves the dot and reports exposure each time a page is
     * selected, whether by swipe or by the handler.
     */
    private class PagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mHandler != null) {
                // Removing the pending message before reposting means a manual swipe resets the
                // full interval instead of advancing again shortly after.
                mHandler.removeMessages(TYPE_START);
                mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
            }
            changRadioButton(position);
            //广告banner展现，发送曝光接口
            try {
                int size = mBannerList.size();
                if (isShown() && mBannerList != null && size > 0) {
                    // The infinite position is reduced modulo the list size to find the real
                    // banner; isShown keeps hidden banners from sending exposures.
                    final Banner item = mBannerList.get(position % size);
                    BrushAd.expoSureUrl(getContext(), item.exposureurls);
                    if (adListener != null) {
                        adListener.onExposure(position % size, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Drives auto-advance: each TYPE_START message moves the pager one page forward and schedules
     * the next message after timer milliseconds.
     */
    private static class MyHandler extends Handler {

        private WeakReference<AdvPagerView> ref;

        private MyHandler(AdvPagerView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AdvPagerView v = ref.get();
            // A collected view ends the loop, since no further message is scheduled.
            if (v == null) {
                return;
            }
            if (msg.what == TYPE_START) {
                if (v.mViewPager != null) {
                    int currItem = v.mViewPager.getCurrentItem() + 1;
                    v.mViewPager.setCurrentItem(currItem);
                    sendEmptyMessageDelayed(TYPE_START, v.timer);
                }
            }
        }
    }

    /**
     * Runs a signed GET off the main thread and binds the result on the main thread; used for both
     * fetching banners and cancelling an ad.
     */
    private class AdvRequest extends AsyncTask<String, Integer, String> {

        private LinkedHashMap<String, String> ps;
        private Context mContext;

        private AdvRequest(Context context, LinkedHashMap<String, String> map) {
            this.mContext = context;
            this.ps = map;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String json = HttpRequest.sendGetRequestWithMd5NEW(mContext, params[0], ps);
                // The cancel request's response is discarded, so onPostExecute sees null and only
                // hides the view.
                if ((BaseDefine.host + "/ad-lmb/cancelad").equals(params[0])) {
                    return null;
                }
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shows and binds the banners only when the response has ret "0" and a non-empty ad list;
         * any other outcome, including a parse exception, hides the view and fires the close
         * listener.
         */
        @Override
        protected void onPostExecute(String result) {
            boolean flag = false;
            if (!TextUtils.isEmpty(result)) {
                try {

                    LmbRequestResult jsonResult = ToolOthers.getJsonResult(result, JSONObject.class);
                    if (jsonResult != null && "0".equals(jsonResult.ret)) {
                        BannerLists ll = BannerLists.paseJsonData((JSONObject) jsonResult.data);
                        // Replaces mBannerList even when the parse yields nothing, so hasAd
                        // reflects the latest response.
                        mBannerList = ll != null ? ll.ad : null;
                        if (mBannerList != null && mBannerList.size() > 0) {
                            setVisibility(VISIBLE);
                            bindData(mBannerList);
                            flag = true;

                            if (mAdShowListener != null) {
                                mAdShowListener.onAdShow();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!flag) {
                        setVisibility(GONE);
                        if (mCloseListener != null) {
                            mCloseListener.onAdClose();
                        }
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An empty or null response hides the view without notifying the close listener.
                setVisibility(GONE);
            }

        }

    }

    private void requestData() {
        new AdvRequest(getContext(), params).execute(advUrl);
    }

    /**
     * Reuses the same parameter map as the fetch, so the cancel call carries the same pid and
     * location values.
     */
    private void requestClose() {
        String url = BaseDefine.host + "/ad-lmb/cancelad";
        new AdvRequest(getContext(), params).execute(url);
    }

    /**
     * Stores the URL and starts the request at once. The caller's map is kept and modified in
     * place: it gains mvc, and the stored lat and lon preferences under the weidu and jingdu keys.
     * pid is read from it for analytics and close handling.
     */
    public void setUrl(String url, LinkedHashMap<String, String> params) {
        advUrl = url;
        if (params != null) {
            this.params = params;
            this.params.put("mvc", "1");
            pid = params.get("pid");
            String lat = SharePersistent.getInstance().getPerference(getContext(), "lat");
            String lon = SharePersistent.getInstance().getPerference(getContext(), "lon");
            params.put("jingdu", lon);
            params.put("weidu", lat);
        }
        requestData();
    }

    private AdListener adListener;

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Only applies to the infinite slider with more than one page; each slider view is cast to
     * AdvPagerItem, the type bindData adds.
     */
    private void setAdsItemCallbackListener() {
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1 && mViewPager.getAdapter() instanceof InfinitePagerAdapter) {
            SliderAdapter adaper = ((InfinitePagerAdapter) mViewPager.getAdapter()).getRealAdapter();
            if (adaper == null)
                return;
            int count = adaper.getCount();
            for (int i = 0; i < count; i++) {
                BaseSliderView sliderView = adaper.getSliderView(i);
                if (sliderView != null) {
                    AdvPagerItem item = (AdvPagerItem) sliderView;
                    item.setAdListener(adListener);

                }
            }

        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mCloseListener = listener;
    }

    public void setOnAdShowListener(OnAdShowListener listener) {
        this.mAdShowListener = listener;
    }

    /**
     * True while the latest bound or fetched list has at least one banner.
     */
    public boolean hasAd() {
        if (mBannerList != null && mBannerList.size() > 0) {
            return true;
        }
        return false;
    }

    public interface AdListener {
        void onExposure(int position, Banner item);

        void onClick(int position, Banner item);
    }

    public interface OnCloseListener {
        void onAdClose();
    }

    public interface OnAdShowListener {
        void onAdShow();
    }

    /**
     * Stops and discards the auto-advance handler and detaches all listeners, including those
     * handed to slider items, so pending callbacks no longer reach the host.
     */
    public void recycle() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mCloseListener = null;
        mAdShowListener = null;
        adListener = null;
        if (mViewPager != null && mViewPager.getAdapter() instanceof InfinitePagerAdapter) {
            SliderAdapter adaper = ((InfinitePagerAdapter) mViewPager.getAdapter()).getRealAdapter();
            if (adaper == null)
                return;
            int count = adaper.getCount();
            for (int i = 0; i < count; i++) {
                BaseSliderView sliderView = adaper.getSliderView(i);
                if (sliderView != null) {
                    AdvPagerItem item = (AdvPagerItem) sliderView;
                    item.setAdListener(null);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleanup runs on every detach, so a view reattached later has no handler and no
        // listeners.
        recycle();
    }
}
