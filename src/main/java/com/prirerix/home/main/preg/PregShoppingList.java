/*
 * Shows a shopping checklist screen, a banner of ads, category tabs and a paged goods list. Each
 * resume sends a TYPE_1 index request, and its success picks a category and sends a TYPE_2 page
 * request through getDatasItem. The first TYPE_2 success builds the banner, two mirrored tab
 * strips and the list adapter once, gated by isFirstIn; later TYPE_2 responses clear or append the
 * one shared goods list that backs the adapter. Tapping an add button records the button position,
 * posts a TYPE_3 remark request, and on success animates an image to the list icon and updates its
 * count badge. Paging state (p, pullToLoading, lastSelectGoodsId) and the selection
 * (selectGoodsId) are shared by the tab clicks, the scroll listener and the response handlers.
 */
package com.prirerix.home.main.preg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.CommonAdapter;
import com.prirerix.home.main.adapter.LoadingAdapter;
import com.prirerix.home.main.adapter.ViewHolder;
import com.prirerix.home.main.bean.AdInfo;
import com.prirerix.home.utils.Common;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.MyViewPager;
import com.prirerix.home.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the request callback for its own requests (it passes this to each
 * LmbRequestRunabel), so onStart, onSuccess and onFault dispatch on the request code.
 */
public class PregShoppingList extends BaseActivity implements OnClickListener {
    /**
     * Request code for the index request in getDatas; onSuccess reads ads, categories and the
     * manifest count for it.
     */
    private static final int TYPE_1 = 1;
    /**
     * Request code for a page of goods from getDatasItem; both onSuccess and onFault handle it.
     */
    private static final int TYPE_2 = 2;
    /**
     * Request code for remark; its success starts the fly-to-list animation.
     */
    private static final int TYPE_3 = 3;

    /**
     * Stays true until the first goods response with a non-null list has built the UI; after that,
     * goods responses merge into the existing list instead of rebuilding views.
     */
    private Boolean isFirstIn = true;
    private HorizontalScrollView horizental_scroll;// 水平滑动组件
    private LinearLayout horizental_ll;
    private PullToRefreshListView lv;
    private LoadingAdapter adapter2;
    private ArrayList<ImageView> imageViewList;
    private TextView textView;
    private ImageView imageView;
    private LinearLayout dot_ll;
    private List<ImageView> dotList;
    private CommonAdapter<Goods> adapter;
    /**
     * Adapter position of the last visible row, header rows included; onScroll writes it and
     * onScrollStateChanged compares it with the last goods row to decide on loading more.
     */
    private int visibleLastIndex = 0;
    /**
     * Id of the selected category; null until the first index response picks one, then set again
     * by every tab click and reused on each resume.
     */
    private String selectGoodsId = null;
    /**
     * Set by getDatasItem for every request: true only when the same category is requested again
     * as a load-more, which makes the TYPE_2 handler append instead of replacing.
     */
    private boolean pullToLoading = false; // 是否在加载中
    /**
     * One-based page number sent as "p"; reset to 1 for a new category or a refresh and increased
     * by one for each load-more.
     */
    private int p = 0;
    private MyViewPager viewPager;
    private RelativeLayout viewpager_rl;
    private LinearLayout invis_big_ll;
    private LinearLayout invis_ll;
    private HorizontalScrollView invis_scroll;
    /**
     * Category id passed in by the starting intent; when present, locating is set and that
     * category is loaded and highlighted first.
     */
    private String goods_type = null;
    /**
     * True only between onCreate with a goods_type extra and the end of initUiData, which clears
     * it so later index responses follow the selectGoodsId path.
     */
    private boolean locating = false;
    /**
     * Set when the index has no ads, which removes the ad header and shifts the header counts used
     * by the scroll listener by one.
     */
    private boolean noAd = false;
    /**
     * Total goods count, parsed from the first goods response only; paging stops once the adapter
     * holds this many rows.
     */
    private int goodsCount;
    private ErrorPagerView error_page_ll;
    private LinearLayout progress_ll;
    private ArrayList<AdInfo> adLists;
    private ImageView buyImg;
    private String jumpType;
    /**
     * Drives banner auto-advance: each message moves one page forward and wraps, e.g. with 3 pages
     * and current 2, next becomes 3, which is not below 3, so it goes to 0. The handler does not
     * reschedule itself; onPageSelected does.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages can arrive before initBanner has looked up the pager.
            if (viewPager == null) {
                return;
            }

            int current = viewPager.getCurrentItem();
            int count = viewPager.getAdapter().getCount();
            if (count <= 1) {// 只有一张图则不需要循环
                return;
            }
            int next = current + 1;
            if (next >= count) {
                next = 0;
            }
            viewPager.setCurrentItem(next);
        }
    };
    /**
     * The same drawable stands in while loading, for an empty URI and on failure; images are
     * cached in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.mama_buy)
            .showImageOnFail(R.drawable.mama_buy).showImageOnLoading(R.drawable.mama_buy).cacheInMemory(true)
            .cacheOnDisc(true).build();
    /**
     * Category of the previous goods request; a request counts as load-more only when the new id
     * equals this and the caller asks for it.
     */
    private String lastSelectGoodsId;
    private RefreshPregShoppingList mReceiver01;
    private View errorView;
    /**
     * Parsed index response; its category list gives the tab titles and ids, and its position 0 is
     * the default category.
     */
    private PregShopping pregShopping;
    /**
     * Holds the goods list handed to the adapter; later responses clear and refill that same list
     * instead of replacing it, so notifyDataSetChanged is enough to redraw.
     */
    private PregShoppingFragmentItem pregShoppingFragmentItem;
    private RelativeLayout my_goods_list_rl;
    private TextView my_list_name_tv;
    private ImageView my_goods_list_iv;
    /**
     * Layer that holds the flying image; setAnim assigns a new one on each add.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Per-category goods keyed by category id; tab clicks read it before requesting, and onResume
     * empties it.
     */
    private HashMap<String, PregShoppingFragmentItem> hashMap = null;
    /**
     * Window coordinates of the last tapped add button, written in the click handler before remark
     * is sent and read when the TYPE_3 response arrives.
     */
    private int[] start_location = new int[2];
    /**
     * Page parsed from the latest goods response; its goods are copied into
     * pregShoppingFragmentItem's list.
     */
    private PregShoppingFragmentItem dataCache;
    private ImageView back_to_top_iv;
    /**
     * Value sent with the goods-detail analytics event; defaults to "1" unless the intent carries
     * one.
     */
    private String umFlag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_shopping_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("购物清单");
        hashMap = new HashMap<String, PregShoppingFragmentItem>();
        // A goods_type extra means the screen was opened for a particular category, so the first
        // load targets it instead of the first category.
        if (getIntent().hasExtra("goods_type")) {
            goods_type = getIntent().getStringExtra("goods_type");
            locating = true;
        }
        if (getIntent().hasExtra("umFlag")) {
            umFlag = getIntent().getStringExtra("umFlag");
        }
        if (getIntent().hasExtra("jumpType")) {
            jumpType = getIntent().getStringExtra("jumpType");
        }
        // Registered here and unregistered in onDestroy, so the pair stays balanced across the
        // activity's life.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("refresh_refreshPregShoppingList");
        mReceiver01 = new RefreshPregShoppingList();
        registerReceiver(mReceiver01, filter1);
        // Only binds views; data loading starts in onResume.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered would throw, hence the check.
        if (mReceiver01 != null) {
            unregisterReceiver(mReceiver01);
        }
    }

    @Override
    protected void onResume() {
        // Each time the screen returns, the cache is emptied and the index is requested again; its
        // success re-requests page 1 of the current category, which replaces the list.
        hashMap.clear();
        getDatas();
        super.onResume();
    }

    /**
     * Receives the "refresh_refreshPregShoppingList" action registered in onCreate.
     */
    class RefreshPregShoppingList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("refresh_refreshPregShoppingList");
        }

    }

    /**
     * Looks up the views that live outside the list and wires their clicks; the ad and tab headers
     * are built later in initUiData.
     */
    private void initView() {

        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        invis_scroll = (HorizontalScrollView) findViewById(R.id.invis_scroll);// 水平滚动tab
        invis_ll = (LinearLayout) findViewById(R.id.invis_ll);
        my_goods_list_iv = (ImageView) findViewById(R.id.my_goods_list_iv);
        my_list_name_tv = (TextView) findViewById(R.id.my_list_name_tv);
        my_goods_list_rl = (RelativeLayout) findViewById(R.id.my_goods_list_rl);
        back_to_top_iv = (ImageView) findViewById(R.id.back_to_top_iv);
        invis_big_ll = (LinearLayout) findViewById(R.id.invis_big_ll);
        back_to_top_iv.setOnClickListener(this);
        my_goods_list_iv.setOnClickListener(this);
        // Inflated once and reused as the list footer for network errors and empty categories;
        // callers remove it before adding it back so it is never attached twice.
        errorView = LayoutInflater.from(this).inflate(R.layout.error_pager_view, null);
        progress_ll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while the progress overlay is visible
                // the list underneath cannot be tapped or scrolled.
                return true;
            }
        });
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-screen transparent layout to the window's decor view, so the flying image is
        // drawn above the activity's own layout; each call adds a new layer.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将需要添加动画的view添加到动画层
     *
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // Turns the window coordinates into left and top margins, which places the view at that
        // spot in the full-screen layer; the same view is returned.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 购物车动画效果
     *
     * @param view  动画图片
     * @param start 起始位置
     */
    private void setAnim(final View view, int[] start, final String num) {
        // Replaces the layer reference with a fresh one before each animation.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(view);// 把动画小球添加到动画层
        final View v = addViewToAnimLayout(anim_mask_layout, view, start);
        int[] end_location = new int[2];// 存储动画结束位置的X，Y坐标
        // The end point is the list icon's position in the window, in the same coordinate space as
        // start.
        my_goods_list_iv.getLocationInWindow(end_location);

        // 计算位移
        int endX = 0 + end_location[0] - start[0];// 动画位移的X坐标
        int endY = end_location[1] - start[1];// 动画位移的y坐标
        // Linear horizontal motion combined with accelerating vertical motion makes the image
        // travel on a curve rather than a straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // false keeps each child's own interpolator instead of one shared by the whole set.
        AnimationSet replaceAnim = new AnimationSet(false);
        replaceAnim.setFillAfter(false);

        replaceAnim.addAnimation(translateAnimationY);
        replaceAnim.addAnimation(translateAnimationX);
        // Set on the whole set, which applies it to both translations.
        replaceAnim.setDuration(500);// 动画的执行时间
        // 动画配置完成
        v.startAnimation(replaceAnim);
        replaceAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is hidden at the end, so the badge update appears once it reaches the
                // icon; num must be a decimal string, since it goes through Integer.parseInt, and
                // values above 99 show as "99+", e.g. "120".
                view.setVisibility(View.GONE);
                if (Integer.parseInt(num) > 99) {
                    my_list_name_tv.setVisibility(View.VISIBLE);
                    my_list_name_tv.setText("99+");
                } else {
                    my_list_name_tv.setVisibility(View.VISIBLE);
                    my_list_name_tv.setText(num);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Position 0 is the first header row, so this scrolls the list back to the very top.
        if (v == back_to_top_iv) {
            lv.setSelection(0);
        } else if (v == my_goods_list_iv) {// 我的清单
            // Opens the user's own list with umFlag fixed to "1" and the jumpType this screen was
            // started with, then records an analytics event.
            Intent intent = new Intent();
            intent.putExtra("umFlag", "1");
            intent.putExtra("jumpType", jumpType);
            intent.setClass(this, GoodsListAct.class);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tothygqddj", "1");
            MobclickAgent.onEvent(this, "YQ10065", map);
        }
    }

    /**
     * 请求数据
     */
    private void getDatas() {
        // Index request; the only parameter is the jumpType from the intent, and the result goes
        // to the TYPE_1 branch of onSuccess.
        String url = PregDefine.host + "/preg/goodsstock/index";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", jumpType);
        LmbRequestRunabel runnable = new LmbRequestRunabel(this, TYPE_1, url, TYPE_1, params, this);
        requestData(runnable);
    }

    private void initBanner() {
        // Builds one dot and one full-width image per ad; the first dot starts selected and each
        // image carries its AdInfo as its tag for the click handler.
        dot_ll.removeAllViews();
        dotList = new ArrayList<ImageView>();
        imageViewList = new ArrayList<ImageView>();
        int width = LocalDisplay.dp2px(5);
        for (int i = 0; i < adLists.size(); i++) {
            ImageView dot_iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.leftMargin = width;
            dot_iv.setLayoutParams(lp);
            if (i == 0) {
                dot_iv.setBackgroundResource(R.drawable.dot_select);
            } else {
                dot_iv.setBackgroundResource(R.drawable.dot_normal);
            }
            dotList.add(dot_iv);
            dot_ll.addView(dot_iv);

            final ImageView imageView = new ImageView(this);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            // Keeps a 750:352 aspect ratio; on a 1080-pixel-wide screen, 1080 * 352 / 750 = 506
            // pixels high after integer division.
            layoutParams.height = LocalDisplay.SCREEN_WIDTH_PIXELS * 352 / 750;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            adLists.get(i).getAd_id();
            String s = adLists.get(i).getPic();
            // URLs that are null, empty or equal to the bare host are not loaded, so those pages
            // keep the view without a bitmap.
            if (s != null && !"".equals(s) && !s.equals(PregDefine.host)) {
                imageLoader.displayImage(adLists.get(i).getPic(), imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
            imageView.setTag(adLists.get(i));
            imageViewList.add(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a report for the banner's ads before opening the ad's target; typeId
                    // and typeValue tell Common.JumpFromAD where to go.
                    report("902077");
                    AdInfo ad = (AdInfo) (v.getTag());
                    Bundle bundle = new Bundle();
                    // 设置跳转参数
                    bundle.putString("typeId", ad.getTypeid());
                    bundle.putString("typeValue", ad.getTypevalue());
                    Common.JumpFromAD(PregShoppingList.this, bundle);
                    BrushAd.expoSureUrl(PregShoppingList.this, ad.brushurls);
                }
            });
        }
        adapter2 = new LoadingAdapter(imageViewList);
        viewPager.setAdapter(adapter2);
        // The first auto-advance comes after 2 seconds; every selection after that removes the
        // pending message and schedules the next one 5 seconds later, so a manual swipe restarts
        // the countdown.
        mhandler.sendEmptyMessageDelayed(1, 2000); // 两秒切
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            // Page whose dot is currently highlighted, so only that dot needs resetting on the
            // next selection.
            int oldPosition = 0;

            @Override
            public void onPageSelected(int position) {
                if (dotList == null && dotList.size() == 0) {
                    return;
                }
                mhandler.removeMessages(1);
                mhandler.sendEmptyMessageDelayed(1, 5000);
                // Sends exposure for the newly shown ad, guarded so a position past the ad list is
                // skipped.
                if (adLists != null && adLists.size() > 0 && adLists.size() > position) {
                    BrushAd.expoSureUrl(PregShoppingList.this, adLists.get(position).brushurls);
                }
                try {
                    // The modulo maps a page position onto the dots, e.g. position 4 with 3 dots
                    // selects dot 1 and resets the previous one.
                    if (dotList.size() > (position % dotList.size())) {
                        dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.dot_select);
                        dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.dot_normal);
                        oldPosition = position;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The starting page is not reported through onPageSelected here, so its exposure is sent
        // directly.
        if (adLists != null && adLists.size() > 0) {
            BrushAd.expoSureUrl(PregShoppingList.this, adLists.get(0).brushurls);
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Called for every request that uses this activity as callback, so each shows the blocking
        // progress overlay.
        progress_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFault(int requestCode, String errorCode, String msg) {
        // Every failure hides the overlay; TYPE_3 failures do nothing more.
        progress_ll.setVisibility(View.GONE);
        // A failed index request replaces the page with the no-network view and hides its button.
        if (TYPE_1 == requestCode) {
            error_page_ll.showNotNetWorkError();
            error_page_ll.setButtonGone();
        }
        if (TYPE_2 == requestCode) {
            // A failed goods request empties the list and shows the no-network view as a footer,
            // removed first so it is not added twice.
            pregShoppingFragmentItem.getGoods_list().clear();
            adapter.notifyDataSetChanged();
            lv.removeFooterView(errorView);
            ErrorPagerView errorPagerView = (ErrorPagerView) errorView.findViewById(R.id.error_page_ll);
            errorPagerView.showNotNetWorkError();
            errorPagerView.setButtonGone();
            lv.addFooterView(errorView);

        }

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> map, String result) {
        // Hidden before dispatch; a response whose ret is not "0" or that has no data leaves the
        // screen otherwise unchanged.
        progress_ll.setVisibility(View.GONE);
        if (TYPE_1 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("ret");
                String msg = jsonObject.optString("msg");

                if (ret.equals("0") && jsonObject.has("data")) {
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    // The data object is mapped with Gson onto PregShopping, which supplies the
                    // ads, categories and manifest count.
                    pregShopping = gson.fromJson(data, PregShopping.class);
                    adLists = pregShopping.getAd_list();
                    // "0" hides the badge; otherwise the count is shown, capped as text, e.g.
                    // "150" becomes "99+" and "12" stays "12".
                    if (!pregShopping.getMy_manifest_count().equals("0")) {
                        my_list_name_tv.setVisibility(View.VISIBLE);
                        int my_manifest_count = Integer.parseInt(pregShopping.getMy_manifest_count());
                        if (my_manifest_count > 99) {
                            my_list_name_tv.setText("99+");
                        } else {
                            my_list_name_tv.setText(my_manifest_count + "");
                        }
                    } else {
                        my_list_name_tv.setVisibility(View.GONE);
                    }
                    // Picks the category to load: an external jump uses goods_type; the very first
                    // load stores the first category as selected but still prefers goods_type if
                    // one was given; later loads reuse selectGoodsId.
                    if (!locating) {// 不是外部跳转过去的
                        if (selectGoodsId == null) {// 首次加载，默认选中第一个分类
                            // Assumes at least one category; position 0 is the default selection.
                            selectGoodsId = pregShopping.getCategory_list().get(0).getId();
                            if (goods_type == null) {
                                getDatasItem(selectGoodsId, false);
                            } else {
                                // 外部传递了goodType
                                getDatasItem(goods_type, false);
                            }
                        } else {
                            getDatasItem(selectGoodsId, false);
                        }
                    } else {// 是外部跳转过去的
                        getDatasItem(goods_type, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TYPE_2 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("ret");
                String msg = jsonObject.optString("msg");
                if (ret.equals("0") && jsonObject.has("data")) {
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    // Any error or empty-state footer is removed before new data is shown.
                    lv.removeFooterView(errorView);
                    dataCache = gson.fromJson(data, PregShoppingFragmentItem.class);
                    // The first response is parsed a second time into pregShoppingFragmentItem,
                    // whose list the adapter will own; goodsCount is read only here.
                    if (isFirstIn) {
                        pregShoppingFragmentItem = gson.fromJson(data, PregShoppingFragmentItem.class);
                        goodsCount = Integer.parseInt(pregShoppingFragmentItem.getGoods_count());
                        if (pregShoppingFragmentItem.getGoods_list() != null) {
                            initUiData();
                            isFirstIn = false;
                        }
                    } else {
                        // A fresh page (tab change or refresh) clears the list first, and an empty
                        // result shows the no-content message as a footer; a load-more page skips
                        // this and is appended.
                        if (!pullToLoading) {
                            pregShoppingFragmentItem.getGoods_list().clear();
                            if (dataCache.getGoods_list().size() == 0) {
                                ErrorPagerView errorPagerView = (ErrorPagerView) errorView
                                        .findViewById(R.id.error_page_ll);
                                errorPagerView.showNoContentError("正在努力挑选专属你的囤货推荐……");
                                lv.addFooterView(errorView);
                            }
                        }
                        // Appends the page, e.g. a second page of 10 after 10 rows gives 20 rows,
                        // then redraws.
                        pregShoppingFragmentItem.getGoods_list().addAll(dataCache.getGoods_list());
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TYPE_3 == requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("ret");
                String msg = jsonObject.optString("msg");
                if (ret.equals("0") && jsonObject.has("data")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The updated count of the user's list; an empty value skips both the redraw
                    // and the animation.
                    String my_manifest_count = data.optString("my_manifest_count");
                    if (!my_manifest_count.equals("")) {
                        // The tapped item was already marked stored in its click handler, so this
                        // redraw swaps its add buttons for the ready mark.
                        adapter.notifyDataSetChanged();
                        // A new image is created for each animation because setAnim adds it to a
                        // new layer.
                        buyImg = new ImageView(this);
                        buyImg.setImageResource(R.drawable.lmall_addcar_highlight);
                        setAnim(buyImg, start_location, my_manifest_count);// 开始执行动画
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getDatasItem(final String goods_id, boolean pullToRefre) {
        String url = PregDefine.host + "/preg/goodsstock/list";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Load-more only when the same category is requested again with pullToRefre true; goods_id
        // must be non-null since equals is called on it.
        if (goods_id.equals(lastSelectGoodsId) && pullToRefre) {// 就是说这种情况会去执行，加载更多的意思
            pullToLoading = true;
        } else {
            pullToLoading = false;
        }
        // Before the UI is built, every request starts at page 1; e.g. after the first load, a
        // load-more in the same category moves p from 1 to 2, and a tab change resets it to 1.
        if (pullToLoading && (!isFirstIn)) {// 有加载更多，但是不是第一次创建
            p++;
        } else {// 不加载更多，从第一页开始
            p = 1;
        }
        params.put("p", p + "");
        // Page size 10 per request.
        params.put("ps", "10");
        params.put("goods_type", goods_id);
        params.put("type", jumpType);
        // Stored after the comparison above so the next call compares against this one.
        lastSelectGoodsId = goods_id;
        LmbRequestRunabel runnable = new LmbRequestRunabel(this, TYPE_2, url, TYPE_1, params, this);
        requestData(runnable);
    }

    private void initUiData() {
        // Runs once, on the first goods response: builds the ad header (or hides it when there are
        // no ads), then the tab header, then the list adapter.
        final View adHeaderView = View.inflate(this, R.layout.advertisement_item, null);
        viewpager_rl = (RelativeLayout) adHeaderView.findViewById(R.id.viewpager_rl);
        viewPager = (MyViewPager) adHeaderView.findViewById(R.id.view_pager);
        dot_ll = (LinearLayout) adHeaderView.findViewById(R.id.dot_ll);
        // Without ads noAd is set, which shifts the scroll thresholds by one row because only the
        // tab header is added.
        if (adLists == null || adLists.size() < 1) {
            noAd = true;
            adHeaderView.setVisibility(View.GONE);
            viewpager_rl.setVisibility(View.GONE);
            invis_big_ll.setVisibility(View.GONE);
            lv.removeHeaderView(adHeaderView);
        } else {
            viewpager_rl.setVisibility(View.VISIBLE);
            initBanner();
            // The ad header is added before the tab header, so with ads the tab row is list
            // position 1.
            lv.addHeaderView(adHeaderView);
        }
        if (noAd) {
            invis_big_ll.setVisibility(View.VISIBLE);
        }
        View headView = View.inflate(this, R.layout.horizentalscroll_head, null);
        horizental_ll = (LinearLayout) headView.findViewById(R.id.horizental_ll);
        horizental_scroll = (HorizontalScrollView) headView.findViewById(R.id.horizental_scroll);// 水平滚动tab
        // Builds the in-list tab strip; the loop below builds a twin strip, invis_ll, outside the
        // list with the same indices, and a click on either mirrors the selection onto the other
        // by index.
        horizental_ll.removeAllViews();
        for (int i = 0; i < pregShopping.getCategory_list().size(); i++) {

            RelativeLayout goodListItem = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.goods_list_title_item, null);
            textView = (TextView) goodListItem.findViewById(R.id.title_tv);
            imageView = (ImageView) goodListItem.findViewById(R.id.title_iv);
            textView.setText(pregShopping.getCategory_list().get(i).getTitle());
            // The index tag lets the click handler find both the category and the tab at the same
            // position in the other strip.
            goodListItem.setTag(i);
            // With no jump, the first tab is highlighted to match the default category chosen in
            // onSuccess.
            if (!locating) {// 不是外部跳转过去的
                if (i == 0) {
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                // pregShopping.getCategory_list().get(i).getId()将要跳转的目的地的id
                // pregShopping.getCategory_list().get(i)将要跳转的目的地的属性和自己相等，则选中
                if (goods_type.equals(pregShopping.getCategory_list().get(i).getId())) {
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    imageView.setVisibility(View.VISIBLE);
                    if (i > 3) {
                        Handler handler = new Handler();// 让滚动条移动到指定位置
                        // Posted instead of scrolling inline, so the scroll happens after the
                        // strip is being filled here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                horizental_scroll.fullScroll(View.FOCUS_RIGHT);
                            }
                        });
                    }
                }
            }
            horizental_ll.addView(goodListItem);
            goodListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every tab in both strips to the unselected colour and hidden marker,
                    // then highlights the tapped tab and its twin at the same index; getChildAt
                    // relies on both strips having one child per category.
                    for (int i = 0; i < horizental_ll.getChildCount(); i++) {
                        ImageView imageView = (ImageView) horizental_ll.getChildAt(i).findViewById(R.id.title_iv);
                        imageView.setVisibility(View.INVISIBLE);
                        TextView textView = (TextView) horizental_ll.getChildAt(i).findViewById(R.id.title_tv);
                        textView.setTextColor(getResources().getColor(R.color.text_color_mid));
                    }
                    TextView textView = (TextView) v.findViewById(R.id.title_tv);
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    ImageView imageView = (ImageView) v.findViewById(R.id.title_iv);
                    imageView.setVisibility(View.VISIBLE);
                    int click_position = (Integer) v.getTag();

                    for (int i = 0; i < invis_ll.getChildCount(); i++) {
                        ImageView imageView_invis = (ImageView) invis_ll.getChildAt(i).findViewById(R.id.title_iv);
                        imageView_invis.setVisibility(View.INVISIBLE);
                        TextView textView_invis = (TextView) invis_ll.getChildAt(i).findViewById(R.id.title_tv);
                        textView_invis.setTextColor(getResources().getColor(R.color.text_color_mid));
                    }

                    TextView textView_invis = (TextView) invis_ll.getChildAt(click_position).findViewById(
                            R.id.title_tv);
                    textView_invis.setTextColor(getResources().getColor(R.color.text_color_deep));
                    ImageView imageView_invis = (ImageView) invis_ll.getChildAt(click_position).findViewById(
                            R.id.title_iv);
                    imageView_invis.setVisibility(View.VISIBLE);

                    selectGoodsId = pregShopping.getCategory_list().get(click_position).getId();
                    // Requests the category unless a non-null cached page exists for its id, in
                    // which case the cached goods are copied into the shared list.
                    if (!hashMap.containsKey(selectGoodsId) || hashMap.get(selectGoodsId) == null) {// 去key和对应的value做判断
                        getDatasItem(selectGoodsId, false);
                    } else {
                        pregShoppingFragmentItem.getGoods_list().clear();
                        pregShoppingFragmentItem.getGoods_list().addAll(hashMap.get(selectGoodsId).getGoods_list());
                        adapter.notifyDataSetChanged();
                    }
                    // A local map shadows the cache field here; it only carries the tapped index
                    // for the analytics event.
                    HashMap hashMap = new HashMap();
                    hashMap.put("tothlb", click_position);
                    MobclickAgent.onEvent(PregShoppingList.this, "YQ10064", hashMap);
                }
            });
        }
        invis_ll.removeAllViews();
        for (int i = 0; i < pregShopping.getCategory_list().size(); i++) {
            RelativeLayout goodListItem = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.goods_list_title_item, null);
            textView = (TextView) goodListItem.findViewById(R.id.title_tv);
            imageView = (ImageView) goodListItem.findViewById(R.id.title_iv);
            textView.setText(pregShopping.getCategory_list().get(i).getTitle());
            if (!locating) {// 不是外部跳转过去的
                if (i == 0) {
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                // pregShopping.getCategory_list().get(i).getId()将要跳转的目的地的id
                // pregShopping.getCategory_list().get(i)将要跳转的目的地的属性和自己相等，则选中
                if (goods_type.equals(pregShopping.getCategory_list().get(i).getId())) {
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    imageView.setVisibility(View.VISIBLE);
                    if (i > 3) {
                        Handler handler = new Handler();// 让滚动条移动到指定位置
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                invis_scroll.fullScroll(View.FOCUS_RIGHT);
                            }
                        });
                    }
                }
            }
            invis_ll.addView(goodListItem);
            goodListItem.setTag(i);
            goodListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < invis_ll.getChildCount(); i++) {
                        ImageView imageView_invis = (ImageView) invis_ll.getChildAt(i).findViewById(R.id.title_iv);
                        imageView_invis.setVisibility(View.INVISIBLE);
                        TextView textView_invis = (TextView) invis_ll.getChildAt(i).findViewById(R.id.title_tv);
                        textView_invis.setTextColor(getResources().getColor(R.color.text_color_mid));
                    }
                    TextView textView_invis = (TextView) v.findViewById(R.id.title_tv);
                    textView_invis.setTextColor(getResources().getColor(R.color.text_color_deep));
                    ImageView imageView_invis = (ImageView) v.findViewById(R.id.title_iv);
                    imageView_invis.setVisibility(View.VISIBLE);

                    int click_position = (Integer) v.getTag();
                    for (int i = 0; i < horizental_ll.getChildCount(); i++) {
                        ImageView imageView = (ImageView) horizental_ll.getChildAt(i).findViewById(R.id.title_iv);
                        imageView.setVisibility(View.INVISIBLE);
                        TextView textView = (TextView) horizental_ll.getChildAt(i).findViewById(R.id.title_tv);
                        textView.setTextColor(getResources().getColor(R.color.text_color_mid));
                    }

                    TextView textView = (TextView) horizental_ll.getChildAt(click_position).findViewById(
                            R.id.title_tv);
                    textView.setTextColor(getResources().getColor(R.color.text_color_deep));
                    ImageView imageView = (ImageView) horizental_ll.getChildAt(click_position).findViewById(
                            R.id.title_iv);
                    imageView.setVisibility(View.VISIBLE);

                    selectGoodsId = pregShopping.getCategory_list().get(click_position).getId();
                    if (!hashMap.containsKey(selectGoodsId) || hashMap.get(selectGoodsId) == null) {// 去key和对应的value做判断
                        getDatasItem(selectGoodsId, false);
                    } else {
                        pregShoppingFragmentItem.getGoods_list().clear();
                        pregShoppingFragmentItem.getGoods_list().addAll(hashMap.get(selectGoodsId).getGoods_list());
                        adapter.notifyDataSetChanged();
                    }
                    HashMap hashMap = new HashMap();
                    hashMap.put("tothlb", click_position);
                    MobclickAgent.onEvent(PregShoppingList.this, "YQ10064", hashMap);
                }
            });
        }
        // Cleared so later index responses follow the selectGoodsId path instead of reloading
        // goods_type.
        locating = false;
        lv.addHeaderView(headView);
        // The adapter must exist before later TYPE_2 or TYPE_3 responses call
        // notifyDataSetChanged.
        initUiList();
    }

    private void initUiList() {
        my_goods_list_rl.setVisibility(View.VISIBLE);
        back_to_top_iv.setVisibility(View.VISIBLE);
        // Bound to pregShoppingFragmentItem's list itself, so the clear and addAll calls elsewhere
        // change what the adapter shows.
        adapter = new CommonAdapter<Goods>(PregShoppingList.this, pregShoppingFragmentItem.getGoods_list(),
                R.layout.gooods_list_item) {

            @Override
            public void convert(ViewHolder viewHolder, final Goods item) {
                RelativeLayout jumpDetail = viewHolder.getView(R.id.rl);
                // Opens the goods detail for this item and records an analytics event carrying
                // umFlag.
                jumpDetail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        Intent intent = new Intent();
                        intent.putExtra("goods_id", item.getId());
                        intent.setClass(PregShoppingList.this, GoodesDetailAct.class);
                        startActivity(intent);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tothxqsy", umFlag);
                        MobclickAgent.onEvent(PregShoppingList.this, "YQ10063", map);
                    }
                });// 跳转商品详情

                ImageView good_iv = viewHolder.getView(R.id.good_iv);
                TextView goods_name_tv = viewHolder.getView(R.id.goods_name_tv);
                TextView goods_remark_tv = viewHolder.getView(R.id.goods_remark_tv);
                RatingBar rb_tm = viewHolder.getView(R.id.rb_tm);
                RelativeLayout is_ready_rl = viewHolder.getView(R.id.is_ready_rl);
                LinearLayout add_ll = viewHolder.getView(R.id.add_ll);
                RelativeLayout add_rl01 = viewHolder.getView(R.id.add_rl01);
                RelativeLayout add_rl02 = viewHolder.getView(R.id.add_rl02);
                TextView ready_tv = viewHolder.getView(R.id.ready_tv);
                TextView ready_tv02 = viewHolder.getView(R.id.ready_tv02);
                ImageView add_icon_iv = viewHolder.getView(R.id.add_icon_iv);
                ImageView add_icon_iv02 = viewHolder.getView(R.id.add_icon_iv02);
                ImageLoader.getInstance().displayImage(item.getGoods_picture(), good_iv, options);

                goods_name_tv.setText(item.getGoods_title());
                goods_remark_tv.setText(item.getRecommend_content());
                // The star count arrives as a string and is parsed as a float for the rating bar.
                rb_tm.setRating(Float.parseFloat(item.getGood_star_num()));
                // "1" means already in the list: the add buttons are hidden (INVISIBLE keeps their
                // space) and the ready mark is shown.
                if (item.getHas_stored().equals("1")) {
                    add_ll.setVisibility(View.INVISIBLE);
                    is_ready_rl.setVisibility(View.VISIBLE);
                } else {
                    add_ll.setVisibility(View.VISIBLE);
                    is_ready_rl.setVisibility(View.GONE);
                }
                add_rl01.setOnClickListener(new OnClickListener() {// 加入我的清单
                    @Override
                    public void onClick(View v) {
                        // Marked locally before the request, so the redraw after the TYPE_3
                        // response shows the stored state; the button's window position is saved
                        // as the animation start, and the two buttons differ only in the is_ready
                        // value sent.
                        item.setHas_stored("1");
                        v.getLocationInWindow(start_location);// 获取点击view
                        remark(item.getId(), "1");
                    }
                });
                add_rl02.setOnClickListener(new OnClickListener() {// 需要采买
                    @Override
                    public void onClick(View v) {
                        item.setHas_stored("1");
                        v.getLocationInWindow(start_location);// 获取点击view
                        remark(item.getId(), "0");
                    }
                });
            }
        };

        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Adapter position of the last goods row: goods count minus one plus the header
                // rows, one without ads and two with them, e.g. 10 goods with ads gives 11.
                int lastIndex = adapter.getCount() - 1;
                if (noAd) {
                    lastIndex = lastIndex + 1;
                } else {
                    lastIndex = lastIndex + 2;
                }
                // Loads the next page only when scrolling has stopped with the last goods row
                // visible and fewer rows are loaded than goodsCount, e.g. visible rows ending at
                // 11 with 10 loaded of 30.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex
                        && adapter.getCount() < goodsCount) {
                    getDatasItem(selectGoodsId, true);
                }
                Log.v("TAG@@02", visibleLastIndex + "");
                Log.v("TAG@@03", lastIndex + "@@@@@@@" + goodsCount);
            }

            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 4 rows visible starting at position 8, the last visible index is 11.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                // Once the in-list tab row has scrolled off (position 0 without ads, 1 with them)
                // the outside strip and the back-to-top button are shown; the scroll offset is
                // copied across so the strip taking over keeps the same horizontal position.
                if (noAd) {
                    if (firstVisibleItem > 0) {
                        horizental_scroll.setScrollX(invis_scroll.getScrollX());
                        invis_big_ll.setVisibility(View.VISIBLE);
                        back_to_top_iv.setVisibility(View.VISIBLE);
                    } else {
                        invis_scroll.setScrollX(horizental_scroll.getScrollX());
                        invis_big_ll.setVisibility(View.GONE);
                        back_to_top_iv.setVisibility(View.GONE);
                    }
                } else {
                    if (firstVisibleItem > 1) {
                        horizental_scroll.setScrollX(invis_scroll.getScrollX());
                        invis_big_ll.setVisibility(View.VISIBLE);
                        back_to_top_iv.setVisibility(View.VISIBLE);
                    } else {
                        invis_scroll.setScrollX(horizental_scroll.getScrollX());
                        invis_big_ll.setVisibility(View.GONE);
                        back_to_top_iv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 提交商品的清单状态
     *
     * @param id       商品id
     * @param is_ready 清单状态标记
     */
    private void remark(String id, String is_ready) {
        String url = PregDefine.host + "/preg/goodsstock/remark";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("is_ready", is_ready);
        params.put("goods_id", id);
        params.put("type", jumpType);
        LmbRequestRunabel runnable = new LmbRequestRunabel(this, TYPE_3, url, params, this);
        requestData(runnable);
    }

    /**
     * Builds ext_data as {"list": [...]} with ad_id, ad_pid and, when present, ad_source for every
     * ad in the banner, not only the clicked one.
     */
    private void report(String log_type) {
        JSONArray list = new JSONArray();
        JSONObject extData = new JSONObject();
        try {
            for (int i = 0; i < adLists.size(); i++) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("ad_id", adLists.get(i).getAd_id());
                jsonData.put("ad_pid", adLists.get(i).getAd_pid());
                if (adLists.get(i).getAd_source() != null) {
                    jsonData.put("ad_source", adLists.get(i).getAd_source());
                }
                list.put(jsonData);
            }
            extData.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("log_type", log_type);
        params.put("ext_data", extData.toString());
        params.put("type", jumpType);
        String url = PregDefine.host + "/preg/statistics/report";
        // Uses its own callback, so the result never reaches the activity's onSuccess or onFault;
        // it is run on executorService directly rather than through requestData.
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, TYPE_1, url, TYPE_1, params, new LmbRequestCallBack() {

            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String url, Map<String, String> map, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ret = jsonObject.optString("ret");
                    String msg = jsonObject.optString("msg");
                    // A non-"0" ret shows the server's message as a toast; the finally block hides
                    // the overlay even if parsing throws.
                    if (!"0".equals(ret)) {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String errorCode, String msg) {
                // A failed report shows a generic failure toast and hides the overlay.
                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }

        });
        executorService.execute(runabel);
    }
}
