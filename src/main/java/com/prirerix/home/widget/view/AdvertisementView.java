/*
 * Shows a server-chosen set of banner ads as a swipeable, auto-advancing image carousel. Each time
 * the view is attached it posts an ad request, with adv_type as the pid, to a thread pool. The
 * response either drives showAD, which builds the ViewPager, page dots, an optional title bar and,
 * for type 29, a close button, or it triggers the ChangeListioner so the host can react to an
 * empty or failed result. The view, the page-change listener and the shared mHandler pass control
 * between them: every page selection re-arms a 5-second message that advances the pager.
 * Impressions, clicks and closes for types 29 and 30 are reported through ToolCollecteData or
 * BaseTools.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.LoadingAdapter;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementView extends FrameLayout implements View.OnClickListener{
    /**
     * Read from the adv_type XML attribute, defaulting to -1. It is sent as the "pid" request
     * parameter and picks the tracking prefix: 29 logs "7|…", 30 logs "8|…", and only 29 gets
     * custom image options and a close button.
     */
    private int adv_type = -1;
    private Context mContext = null;
    /**
     * Added to the request only when non-empty, so it must be set before the view is attached to
     * take effect.
     */
    private String ext_data;
    /**
     * Holds one ImageView per ad, in response order, and is handed to LoadingAdapter as the
     * pager's pages; it is cleared and refilled on each build.
     */
    private ArrayList<ImageView> dataList = null;
    public interface ChangeListioner{
        void onChange(View v);
    }
    /**
     * Called by removeSelf when the response is unusable. If none is set, such responses leave the
     * view as it is.
     */
    public  ChangeListioner mListioner = null;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    private ViewPager viewpager = null;
    private LinearLayout titleBackLayout;
    private TextView titleTextView;
    /**
     * Read while the carousel is built, so it must be set before the ad response is handled. When
     * true, the dots sit inside the title bar instead of floating at the bottom centre.
     */
    private boolean isVisibleTitle = false;
    private static final String TAG ="AdvertisementView";
    /**
     * A fixed pool of five threads owned by this instance. Each attach submits one request to it.
     */
    public ExecutorService executorService;
    public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(attrs);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext =context;
    }
    /**
     * Reads adv_type from the styled attributes and recycles the TypedArray before using it. It
     * then hides the view so nothing shows until ads arrive.
     */
    private void initView(AttributeSet attrs) {
        TypedArray abbr =  getContext().obtainStyledAttributes(attrs, R.styleable.adv);
        adv_type = abbr.getInt(R.styleable.adv_adv_type, -1);
        abbr.recycle();
        Log.e(TAG, "-------AdvertisementView----adv_type--"+adv_type);
        setVisibility(GONE);
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(5);
        }
    }
    /**
     * Does not run initView, so adv_type stays -1 unless set through setAdv_type, and the view is
     * not hidden. The thread pool is therefore created here as well.
     */
    public AdvertisementView(Context context) {
        super(context);
        mContext =context;
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(5);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asking the parent not to intercept, here and in the two overrides below, keeps a
        // scrolling ancestor from stealing the horizontal swipes meant for the ViewPager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
    
    public int getAdv_type() {
        return adv_type;
    }
    public void setAdv_type(int adv_type) {
        this.adv_type = adv_type;
    }
    public boolean isVisibleTitle() {
        return isVisibleTitle;
    }
    public void setVisibleTitle(boolean isVisibleTitle) {
        this.isVisibleTitle = isVisibleTitle;
    }
    public void setExtData(String data){
        this.ext_data = data;
    }
    
    @Override
    protected void onAttachedToWindow() {
        // A fresh request goes out on every attach, so detaching and reattaching reloads the ads
        // and rebuilds the carousel.
        super.onAttachedToWindow();
        Log.e(TAG, "-------onAttachedToWindow----");
        LinkedHashMap<String, String> map = new LinkedHashMap<String ,String>();
        String url = PregDefine.host+"/preg/ad/adshow";
        map.put("pid", ""+adv_type);
        if (!TextUtils.isEmpty(ext_data)) {
            map.put("ext_data", ext_data);
        }
        executorService.execute(new LmbRequestRunabel(mContext, 1 , url, 1, map, new LmbRequestCallBack() {
            @Override
            public void onSuccess(int requestCode, String url, Map<String, String> headers, String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    String ret = root.optString("ret");
                    // Any "ret" other than "0", including a missing one (optString gives ""),
                    // counts as failure.
                    if (!"0".equals(ret)) {
                        removeSelf();
                        return;
                    }
                    JSONObject data = root.optJSONObject("data");
                    // getInt throws if "ad_count" is absent. The catch below turns that, and any
                    // other parse error, into removeSelf.
                    if(data != null && data.getInt("ad_count") >= 1){
                        JSONArray array = data.getJSONArray("ad_list");
                        showAD(array);
                    }else{
                        removeSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    removeSelf();
                }
            }
            @Override
            public void onStart(int requestCode) {
                // 配置图片加载及显示选项
                options = PregImageOption.albumDefaultPic9Options;
                // Sets the shared options and imageLoader fields that ShowViewPagerAd later passes
                // to displayImage. For type 29, ShowViewPagerAd replaces options with its own.
                imageLoader = ImageLoader.getInstance();
            }
            @Override
            public void onFault(int requestCode, String url, String message) {
            }
        })
        );
    }
    /**
     * Only notifies the listener and does not remove or hide anything itself; what happens next is
     * up to the listener.
     */
    private void removeSelf(){
        if (mListioner!=null) {
            mListioner.onChange(this);
        }
    }
    public void setChangeListioner(ChangeListioner listioner){
        this.mListioner = listioner;
    }
    private void showAD(JSONArray array){
        Log.e(TAG, "---------showAD----length----"+array.length());
        // Makes the parent, not this view, visible. removeAllViews then drops any carousel from an
        // earlier attach so pagers do not stack.
        if (array != null && array.length() >=1) {
            ((View)getParent()).setVisibility(View.VISIBLE);
            removeAllViews();
            ShowViewPagerAd(array);
        }
    }
    private void ShowImageAndTextAd(JSONArray array){
        if (array != null && array.length() >=1) {
            try {
                final JSONObject data = array.getJSONObject(0);
                if (29 == adv_type) {
                    String ad_id = data.optString("ad_id");
                    ToolCollecteData.collectStringData(mContext, "20003", "7|"+ad_id+"|0|0");
                }
                final View itemView = LayoutInflater.from(mContext).inflate(R.layout.adv_item, null);
                addView(itemView);
                itemView.findViewById(R.id.close_bt).setOnClickListener(this);
                if (!TextUtils.isEmpty(data.optString("pic"))) {
                    imageLoader.displayImage(data.optString("pic"), ((ImageView)itemView.findViewById(R.id.pic)), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }
                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        }
                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            ((ImageView)itemView.findViewById(R.id.pic)).setImageBitmap(PregHomeTools.createFramedPhoto(600, 120, arg2, 100));
                        }
                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
                    
                }
                if (!TextUtils.isEmpty(data.optString("description"))) {
                    TextView textView = ((TextView)itemView.findViewById(R.id.description));
                    textView.setText(data.optString("description"));
                }
                itemView.setTag(data);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject data = (JSONObject) v.getTag();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("typeId", data.optString("typeid"));
                        mBundle.putString("typeValue", data.optString("typevalue"));
                        Common.JumpFromAD(mContext, mBundle);
                        if (29 == adv_type) {
                            String ad_id = data.optString("ad_id");
                            ToolCollecteData.collectStringData(mContext, "20003", "7|"+ad_id+"|0|1");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }else {
            setVisibility(View.GONE);
        }
    }
    /**
     * Adds views only when the title is enabled. A full-size background image goes first, and a
     * bottom-aligned horizontal bar holding a single-line, end-ellipsized white title goes on top
     * of it. The bar starts with the first ad's "title" if that key exists.
     */
    private void showTitle(boolean showTitle,JSONArray data){
        if (!showTitle) {
            return;
        }
        FrameLayout.LayoutParams layout3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView titleBackground = new ImageView(mContext);
        titleBackground.setBackgroundResource(R.drawable.preg_title_b);
        addView(titleBackground,layout3);
        
        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout2.gravity =Gravity.BOTTOM;
        titleBackLayout = new LinearLayout(mContext);
        titleBackLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleBackLayout.setGravity(Gravity.CENTER_VERTICAL);
        int dp12 = LocalDisplay.dp2px(12);
        int dp5 = LocalDisplay.dp2px(5);
        titleBackLayout.setPadding(dp12, dp5, dp12, dp5);
        addView(titleBackLayout,layout2);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleTextView = new TextView(mContext);
        titleTextView.setTextColor(Color.parseColor("#ffffff"));
        titleTextView.setTextSize(18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TruncateAt.END);
        // Weight 1 lets the title take the remaining width, so dots added later with weight 0 sit
        // at the bar's right end.
        layout.weight=1;
        titleBackLayout.addView(titleTextView,layout);
        try {
            if (data!=null&&data.length()>0) {
                JSONObject optJSONObject = data.getJSONObject(0);
                if (optJSONObject.has("title")) {
                    titleTextView.setText(optJSONObject.optString("title"));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    private void ShowViewPagerAd(final JSONArray data){
        try {
            // A new pager is created on every build. It is added first, so the title bar, dots and
            // close button added after it are drawn over the images.
            viewpager = new ViewPager(mContext);
            FrameLayout.LayoutParams layout1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout1.gravity =Gravity.CENTER;
            addView(viewpager,layout1);
            showTitle(isVisibleTitle, data);
            final LinearLayout dotGroup = new LinearLayout(mContext);
            dotGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout2.gravity =Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            layout2.bottomMargin = BaseTools.px2dip(mContext, 5);
            // With a title, the dots join the title bar. Without one, they are laid over the pager
            // at the bottom centre using layout2.
            if (isVisibleTitle) {
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layout.weight=0;
                titleBackLayout.addView(dotGroup,layout);
            }else {
                addView(dotGroup,layout2);
            }
            int length = data.length();
            // Reusing the list keeps the same object, but each build empties it first, so it never
            // holds pages from an earlier response.
            if (dataList==null) {
                dataList = new ArrayList<ImageView>();
            }else {
                dataList.clear();
                dotGroup.removeAllViews();
            }
            
            // Only the first ad's impression is logged here. Impressions for later pages are
            // logged in onPageSelected, and only for type 30.
            if ( 30== adv_type) {
                String ad_id = data.getJSONObject(0).optString("ad_id");
                ToolCollecteData.collectStringData(mContext, "20003", "8|"+ad_id+"|0|0");
            }else if (29 == adv_type) {
                String ad_id = data.getJSONObject(0).optString("ad_id");
                ToolCollecteData.collectStringData(mContext, "20003", "7|"+ad_id+"|0|0");
            }
            for (int i = 0; i < length; i++) {
                JSONObject json = data.getJSONObject(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ScaleType.CENTER_CROP);
                dataList.add(imageView);
                imageView.setTag(json);
                String ad_id = json.optString("ad_id");
                // A second tag, keyed by the default_pic resource id, stores "ad_id|index". For
                // example, ad_id 55 at index 2 is stored as "55|2", and a click on it logs
                // "8|55|2|1" for type 30.
                imageView.setTag(R.drawable.default_pic, ad_id+"|"+i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject data = (JSONObject) v.getTag();
                        if(data != null){
                            Bundle mBundle = new Bundle();
                            mBundle.putString("typeId", data.optString("typeid"));
                            mBundle.putString("typeValue", data.optString("typevalue"));
                            Common.JumpFromAD(mContext, mBundle);
                            if ( 30== adv_type) {
                                String ad_id = (String) v.getTag(R.drawable.default_pic);
                                ToolCollecteData.collectStringData(mContext, "20003", "8|"+ad_id+"|1");
                            }else if (29 == adv_type) {
                                String ad_id = (String) v.getTag(R.drawable.default_pic);
                                ToolCollecteData.collectStringData(mContext, "20003", "7|"+ad_id+"|1");
                            }
                        }
                        
                    }
                });
                // Reassigned on each loop pass with the same arguments, so every page of a type-29
                // carousel uses these options.
                if (29 == adv_type) {
                    options = PregImageOption.customImageOptions(R.drawable.default_pic, 20);
                }
                imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(json.optString("pic"), imageView, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                ImageView imageview_dot = new ImageView(mContext);
                imageview_dot.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageview_dot.setImageResource(R.drawable.loading_dot_normal);
                LinearLayout.LayoutParams mlayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mlayoutParams.leftMargin = BaseTools.px2dip(mContext, 8);
                mlayoutParams.rightMargin = BaseTools.px2dip(mContext, 8);
                dotGroup.addView(imageview_dot, mlayoutParams);
            }
            // The pager is new in this call, so the adapter is always set here, with one page per
            // entry in dataList.
            if (viewpager.getAdapter()==null) {
                viewpager.setAdapter(new LoadingAdapter(dataList));
            }
            // Arms the first auto-advance 5 seconds after the build. Later advances are armed by
            // onPageSelected.
            mHandler.sendEmptyMessageDelayed(1, 5000);
            viewpager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Removing the pending message before posting a new one means a manual swipe
                    // restarts the full 5-second wait, and at most one advance is queued at a
                    // time.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                    try {
                        if (titleTextView != null) {
                            titleTextView.setText(data.getJSONObject(position).optString("title"));
                        }
                        if (dotGroup.getVisibility() != View.GONE) {
                            int count = dotGroup.getChildCount();
                            for (int j = 0; j < count; j++) {
                                // Only the dot at the selected position gets the selected image.
                                // For type 30 that page's impression is logged with its index,
                                // e.g. "8|55|2|0| " for the third page.
                                if (position == j) {
                                    ((ImageView) dotGroup.getChildAt(j)).setImageResource(R.drawable.loading_dot_select);
                                    if (adv_type == 30) {
                                        String ad_id = data.getJSONObject(j).optString("ad_id");
                                        BaseTools.collectStringData(mContext, "20003", "8|"+ad_id+"|"+j+"|0| ");
                                    }
                                } else {
                                    ((ImageView) dotGroup.getChildAt(j)).setImageResource(R.drawable.loading_dot_normal);
                                }      
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // A single ad needs no dots. Otherwise the first dot is marked selected to match the
            // pager's starting page 0.
            if (length<2) {
                dotGroup.setVisibility(View.GONE);
            }else {
                ((ImageView) dotGroup.getChildAt(0)).setImageResource(R.drawable.loading_dot_select);
            }
            if (adv_type == 29) {
                ImageView closeView = new ImageView(mContext);
                closeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT));
                closeView.setImageResource(R.drawable.close_btn);
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layout.gravity =Gravity.RIGHT|Gravity.TOP;
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((View)v.getParent()).setVisibility(View.GONE);
                        PreferenceUtil.getInstance(mContext).saveInt("lastCloseAdDat", PregHomeTools.getCurrDay());
                        ToolCollecteData.collectStringData(mContext, "20003", "7|"+null+"|"+null+"|2");
                    }
                });
                addView(closeView,layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON error while building, such as a missing array element, hides this view.
            // Views added before the failure stay attached.
            setVisibility(View.GONE);
        }
    }
    // 自动轮播到下一页，到最后一页后回到第一页
    private Handler mHandler = new Handler(){
        // Runs on the thread that created the view. It does not re-post itself; the next advance
        // comes from onPageSelected, which fires because setCurrentItem changes the page. For
        // example, with 3 pages and current 2, current becomes 3, reaches count and wraps to 0.
        public void handleMessage(Message msg) {
            if (viewpager==null) {
                return;
            }
            int current = viewpager.getCurrentItem();
            int count = viewpager.getAdapter().getCount();
            // With one page or none, the chain stops here because no page change follows to re-arm
            // it.
            if (count<=1) {
                return;
            }
            current++;
            if (current>=count) {
                current = 0;
            }
            viewpager.setCurrentItem(current);
        };
    };
    @Override
    public void onClick(View v) {
        // Reacts only to the view with id close_bt: it hides this view and logs a close event.
        // Concatenating the null literals makes the logged value "7|null|null|2".
        if (v.getId() == R.id.close_bt) {
            setVisibility(View.GONE);
            ToolCollecteData.collectStringData(mContext, "20003", "7|"+null+"|"+null+"|2");
        }
    }
}
