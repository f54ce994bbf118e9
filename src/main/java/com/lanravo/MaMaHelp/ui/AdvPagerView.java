/*
 * Banner carousel that fetches its ads over HTTP and shows them in a ViewPager. setUrl fills in
 * the query map and starts an AdvRequest, and a successful response reaches bindData. bindData
 * builds either an infinite slider of AdvPagerItem pages or one static image. With more than one
 * banner, a Handler loop advances the page every timer milliseconds, and PagerChangerListener
 * restarts that delay, moves the dot indicator and passes each shown page's exposureurl to
 * BrushAd. The view stays GONE until a non-empty ad list arrives, and it hides again on an error,
 * an empty response or a tap on the close button.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.db.SharePersistent;
import com.lanravo.domain.Banner;
import com.lanravo.domain.BannerLists;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.Mall.adapter.AdPagerAdapter;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.BrushAd;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AdvPagerView extends RelativeLayout{
    protected static final String TAG = "AdvPagerView";
    private ImageView close;
    private String advUrl;
    private ViewPager mViewPager;
    private Context mContext;
    private float mDownX, mDownY;
    private String pid;
    // Point Group
    private RadioGroup rg;
    private LinearLayout mDianLayout;
    private ArrayList<Banner> mBannerList;

    /**
     * Read by bindData when data arrives, so hasDot and hasClose only take effect if called before
     * the response is bound.
     */
    private boolean isShowDot = true;
    private boolean isShowClose = false;
    /**
     * Delay in milliseconds between automatic advances, also applied again after each page change.
     */
    private int timer = 3000;
    private static final int TYPE_START = 1;
    public static final int SIZE_640_272 = 1;//640*272
    public static final int SIZE_710_120 = 2;//710*120
    public static final int SIZE_750_250 = 3;//750*250
    public static final int SIZE_730_150 = 4;//730*150
    public static final int SIZE_604_114 = 5;//604*114
    /**
     * 0 means no fixed ratio, so setAdSize leaves the height alone.
     */
    private int mAdSize = 0;//SIZE_640_272, SIZE_710_120

    // 1: centered horizontally, 2: aligned right
    private int mDotAlign = 1;//默认居中显示

    private String sp_ad_close;

    private DisplayImageOptions options_ad = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();
    /**
     * Self-repeating loop: each TYPE_START message moves one page forward and queues the next one,
     * so it runs until the messages are removed. It is bound to the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_START:
                    int current = mViewPager.getCurrentItem();
                    current++;
                    mViewPager.setCurrentItem(current);
                    sendEmptyMessageDelayed(TYPE_START, timer);
                    break;
            }
        }
    };
    public AdvPagerView(Context context) {
        super(context);
        initView(context);
    }
    public AdvPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public AdvPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs(ev.getX()-mDownX) > Math.abs(ev.getY()-mDownY)){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getAdvCount(){
        // Counts the page views the pager currently holds as children.
        return mViewPager.getChildCount();
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        // Hidden until onPostExecute receives a non-empty ad list.
        setVisibility(View.GONE);
        mViewPager = new ViewPager(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        addView(mViewPager, lp);
    }
    public void hasDot(boolean value){
        isShowDot = value;
    }
    public void hasClose(boolean value){
        isShowClose = value;
    }
    /**
     * Sets the height to the screen width times the size ratio, multiplying before dividing so
     * integer math keeps precision. For example, a 1080-pixel screen with SIZE_640_272 gets
     * 1080*272/640 = 459. Layout params must already exist, as from inflation or addView. An
     * unknown size or a zero width changes nothing.
     */
    public void setAdSize(int size){
        mAdSize = size;
        int height = getRight()-getLeft();
        Point screen = Tools.getScreenSize(getContext());
        int w = screen.x;
        if(mAdSize ==SIZE_640_272 && w > 0){
            getLayoutParams().height = (w*272/640);
            invalidate();
        }else if(mAdSize ==SIZE_710_120 && w > 0){
            getLayoutParams().height = (w*120/710);
            invalidate();
        }else if(mAdSize ==SIZE_750_250 && w > 0){
            getLayoutParams().height = (w*250/750);
            invalidate();
        }else if(mAdSize ==SIZE_730_150 && w > 0){
            getLayoutParams().height = (w*150/730);
            invalidate();
        }else if(mAdSize ==SIZE_604_114 && w > 0){
            getLayoutParams().height = (w*114/604);
            invalidate();
        }
    }
    /**
     * Same placement filter as AdvPagerItem, used here only by the single-banner tap, which always
     * passes position 1.
     */
    private void collectADData(String adId, int adPostion) {
        if(!Tools.isEmpty(pid)){
            HashMap<String, String> analyMap = new HashMap<String, String>();
            if ("96".equals(pid)) {
                analyMap.put("Grid_ID", "" + adPostion);
                AnalyticsEvent.collectData_V7(mContext, "10052", analyMap);
                Tools.collectStringData(mContext, "10052", adPostion+"| | | | " );
            }else if("122".equals(pid)){
                analyMap.put("Welfare_Banner_Tap", "" + adPostion);
                AnalyticsEvent.collectData_V7(mContext, "10091", analyMap);
                Tools.collectStringData(mContext, "10091", adPostion+"| | | | " );
            }
        }
    }

    /**
     * Rebuilds the pager for a new list. A null or empty list hides the view. Two or more banners
     * get 1-based positions and an infinite slider. Exactly one banner gets a plain image page
     * with no dots and no rotation.
     */
    private synchronized void bindData(ArrayList<Banner> list){
        if(list == null || list.size() == 0){
            setVisibility(View.GONE);
            return;
        }else if(list.size()!=1){
            AdvPagerAdapter mAdapter = new AdvPagerAdapter(getContext());
            int i = 1;
            for(Banner b : list){
                // Positions are 1-based, matching the fixed 1 reported for a single banner.
                b.adPosition = i++;
                mAdapter.addSlider(new AdvPagerItem(getContext(), b, pid));
            }
            InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(mAdapter);
            mViewPager.setAdapter(infiniteAdapter);
        }else{
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final String exposureurl = list.get(0).exposureurl;
            // The single banner passes its exposureurl to BrushAd when its picture finishes
            // loading, because no page change ever fires for it.
            ImageLoader.getInstance().displayImage(list.get(0).pic, imageView, options_ad ,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BrushAd.expoSureUrl(getContext(), exposureurl);
                }
            });
            // The banner is stored in the view tag so the click handler reads it back from the
            // tapped view.
            imageView.setTag(list.get(0));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Banner mBanner = (Banner)v.getTag();
                    collectADData(mBanner.id, 1);
                    Tools.jumpAD(getContext(), mBanner, null, null);
                    BrushAd.expoSureUrl(getContext(), mBanner.brushurl);
                }
            });
            ArrayList<ImageView> images = new ArrayList<ImageView>();
            images.add(imageView);
            AdPagerAdapter adapter = new AdPagerAdapter(images);
            mViewPager.setAdapter(adapter);
        }
        // Rebuilt on every bind; addCloseButton removes the previous button first.
        if(isShowClose){
            addCloseButton();
        }
        if(list.size()!=1){
            if(isShowDot){
                addDotLayout(list);
            }
            // Starts at list size times 100 minus 1, e.g. item 299 for 3 banners. Dots and
            // exposure map any item back with position modulo the count, so 299 gives index 2. The
            // listener is attached after this jump, so the jump itself moves no dot and reports no
            // exposure.
            mViewPager.setCurrentItem(list.size()*100 - 1);
            mViewPager.setOnPageChangeListener(new PagerChangerListener());
            // The first advance is sent at once, not after timer.
            mHandler.sendEmptyMessage(TYPE_START);
        }
    }
    private class PagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Removing the pending advances before reposting restarts the full delay after a
            // manual swipe and leaves one advance queued.
            mHandler.removeMessages(TYPE_START);
            mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
            changRadioButton(position);
            try {
                if(mBannerList != null && mBannerList.size() > 0){
                    // The modulo maps the infinite position back onto the list. mBannerList is set
                    // only in onPostExecute, and any exception here is printed and dropped.
                    String exposureurl = mBannerList.get(position % mBannerList.size()).exposureurl;
                    BrushAd.expoSureUrl(getContext(), exposureurl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void changRadioButton(int position){
        // Returns when dots are off, since rg may not exist then, and for positions 0 and 1.
        if(!isShowDot || position < 2){
            return;
        }
        int count = rg.getChildCount();
        // The index is the position modulo the dot count, which equals the banner count after
        // addDotLayout.
        int index = position % count;
        RadioButton mButton = (RadioButton) rg.getChildAt(index);
        mButton.setChecked(true);
    }

    private void addCloseButton(){
        if(close !=null){
            removeView(close);
        }
        close = new ImageView(getContext());
        close.setImageResource(R.drawable.ad_close);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.rightMargin = Tools.dip2px(getContext(), 12);
        addView(close, rl);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the view at once. The cancel request is sent only when a pid was supplied,
                // and it reuses the same query map as the ad request.
                setVisibility(View.GONE);
                if(!TextUtils.isEmpty(pid)){
                    requestClose();
                }
            }
        });
    }
    public void setDotAlign(int align){
        mDotAlign = align;
    }
    private void addDotLayout(ArrayList<Banner> list){
        // The container and RadioGroup are created once, and the alignment is fixed at that point,
        // so later setDotAlign calls don't move existing dots.
        if(mDianLayout == null){
            mDianLayout = new LinearLayout(getContext());
            mDianLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(mDotAlign == 2){
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.rightMargin = Tools.dip2px(getContext(), 20);
            }else{
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            addView(mDianLayout, rl);
            rg = new RadioGroup(getContext());
            rg.setOrientation(RadioGroup.HORIZONTAL);
            LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.gravity=Gravity.CENTER_HORIZONTAL;
            mDianLayout.addView(rg,llp);
        }
        // Dots are rebuilt on each bind to match the new list size, with the first one checked.
        // Each dot gets 2dp, converted to pixels, as its margin on each side.
        rg.removeAllViews();
        RadioButton mButton;
        int count = list.size();
        int pd =(int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2,getResources().getDisplayMetrics());
        for(int i =0; i< count; i++){
            mButton = new RadioButton(getContext());
            RadioGroup.LayoutParams rgl = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rgl.leftMargin = pd;
            rgl.rightMargin = pd;
            mButton.setButtonDrawable(getResources().getDrawable(R.drawable.home_dian_selector_lmb));
            rg.addView(mButton, rgl);
            if(i == 0){
                mButton.setChecked(true);
            }
        }
    }

    /**
     * Needs advUrl and params from setUrl.
     */
    private void requestData(){
        AdvRequest mTask =  new AdvRequest(getContext(), params);
        mTask.execute(advUrl);
    }
    private void requestClose(){
        String sendUrl = Define.host + "/ad-lmb/cancelad";
        AdvRequest mTask =  new AdvRequest(getContext(), params);
        mTask.execute(sendUrl);
    }
    /**
     * Serves both the ad fetch and the cancel call. doInBackground returns null for the cancel
     * URL, so that response is never parsed as banners.
     */
    private class AdvRequest extends AsyncTask<String, Integer, String>{

        private Context mContext;
        private LinkedHashMap<String, String> ps;
        public AdvRequest(Context mContext, LinkedHashMap<String, String> ps) {
            super();
            this.mContext = mContext;
            this.ps = ps;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // A failed request is printed and leaves result null, which onPostExecute turns
                // into a hidden view.
                result = HttpRequest.sendGetRequestWithMd5NEW(mContext, params[0], ps);
                String clostUrl = Define.host + "/ad-lmb/cancelad";
                if(clostUrl.equals(params[0])){
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if(!TextUtils.isEmpty(result)){
                boolean isVisible = false;
                try {
                    Gson gson = new Gson();
                    Type token = new TypeToken<LmbRequestResult<BannerLists>>() {}.getType();
                    LmbRequestResult<BannerLists> request = gson.fromJson(result, token);
                    // Only ret "0" with a non-empty ad list shows the carousel. Anything else, or
                    // a parse exception, falls through to the finally block, which hides it.
                    if ("0".equals(request.ret) && request.data != null && request.data.ad!=null && request.data.ad.size() > 0) {
                        AdvPagerView.this.setVisibility(View.VISIBLE);
                        // Stored before binding so PagerChangerListener can look up each page's
                        // exposureurl.
                        mBannerList = request.data.ad;
                        bindData(mBannerList);
                        isVisible = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    if(isVisible) {
                        AdvPagerView.this.setVisibility(View.VISIBLE);
                    } else {
                        AdvPagerView.this.setVisibility(View.GONE);
                    }
                }
            }else{
                // An empty result, including the null returned after a cancel call, keeps the view
                // GONE.
                setVisibility(View.GONE);
            }
        }

    }
    private LinkedHashMap<String, String> params;
    private String userid;
    /**
     * Entry point that starts loading; call hasDot, hasClose and setDotAlign first. The caller's
     * map itself is changed: "mvc" is set to "1", and the stored lon and lat go under "jingdu" and
     * "weidu". pid is also read from the map. With a null map, the previous params and pid stay in
     * use.
     */
    public void setUrl(String url, LinkedHashMap<String, String> params){
        advUrl = url;
        if(params != null){
            this.params = params;
            this.params.put("mvc", "1");
            pid = params.get("pid");
            SharePersistent mInstance = SharePersistent.getInstance();
            String lat = mInstance.getPerference(getContext(), "lat");
            String lon = mInstance.getPerference(getContext(), "lon");
            params.put("jingdu", lon);
            params.put("weidu", lat);
        }
        requestData();
    }
}
