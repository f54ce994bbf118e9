/*
 * Shows one brand's groupon history as a paged pull-to-refresh list, with a button to follow or
 * unfollow that brand. onCreate reads the brand id, name and logo from the intent, builds the
 * views and calls loadGroupon, which runs getGroupon on a worker thread. getGroupon fills
 * tempGrouponBrands from the server, and the outcome is posted to handler as 257 for success or
 * 258 for failure. On the main thread, the handler appends that page to grouponBrands and either
 * builds a new adapter or refreshes the current one, as isFirstGetContent says. The scroll
 * listener loads row images once scrolling settles and asks for the next page, through p, when the
 * last row shows.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.GrouponFollowDetailAdapter;
import com.lanravo.base.domain.GrouponBrand;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;

/**
 * Clicks on back, follow and retry are handled here; any other registered view, such as circleBtn,
 * brandLogoIV or titleNameIV, goes to the base class's onClick.
 */
public class GrouponFollowDetailActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Image display helper bound to this activity; it shows the header logo and each visible row's
     * brand logo.
     */
    private FinalBitmap fb = FinalBitmap.create(this);

    /**
     * Written to CrashHandler.current_classname in onCreate and again in onResume.
     */
    private String tag = "GrouponFollowDetailActivity";

    /** 是否正在刷新列表 */
    private Boolean isRefreshing = false;
    /**
     * Public and static so other classes can read it. It is true while the list is touch-scrolling
     * or flinging, and false once it is idle or while the visible rows are being filled with
     * images.
     */
    public static Boolean mBusy = false;

    /**
     * Replaced by a new instance on the first load and on each retry; pull-refresh and paging only
     * call notifyDataSetChanged on it.
     */
    private GrouponFollowDetailAdapter grouponFollowDetailAdapter;

    private LMBPullToRefreshListView lv;
    /**
     * Footer row; every use below either checks it against null first or compares a child to it
     * with equals.
     */
    private View moreView;
    /**
     * Page number sent as the p parameter. Create, retry and pull-refresh reset it to 1, and each
     * next-page load from the scroll listener raises it by one.
     */
    private int p = 1;
    /**
     * Holds only the page just fetched. getGroupon fills it on the worker thread, and the 257
     * handler moves it into grouponBrands and then clears it.
     */
    private List<GrouponBrand> tempGrouponBrands;
    /**
     * All rows loaded so far, in page order. The adapter is built on this list, and the scroll
     * listener maps list position j to index j - 1.
     */
    private List<GrouponBrand> grouponBrands;

    /**
     * "1" means following and "0" means not following. It starts as "1", picks the follow button's
     * drawable in initViews, and changes only after a server success in followBrand or
     * cancelFollowBrand.
     */
    private String is_follow = "1";

    private Button more_btn;
    private ImageButton circleBtn;
    private LinearLayout progress_ll;
    private LinearLayout initProgressLL;
    private ImageView backIV;
    private Animation mAnimation;
    public int screenWidth;
    public int screenHeight;
    private RelativeLayout errorPageRL;
    private Button showBtn;
    private Button brandFollowBtn;
    private String brandid;
    private String brandName;
    private ImageView brandLogoIV;
    private TextView titleNameIV;
    private String brandPic;
    private TextView brandRemainTimeTV;
    /**
     * Width in pixels given to each row's picture: the screen width less 105 dp.
     */
    private int temp_wdith;
    /**
     * When true, the next 257 message builds a new adapter and may add the footer; when false, it
     * only notifies the current adapter.
     */
    private boolean isFirstGetContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the crash handler's current class name on this screen; onResume sets it again on
        // return from another screen.
        CrashHandler.current_classname = tag;
        setContentView(R.layout.groupon_follow_detail);
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Each extra is read only if present. A missing brandid leaves the field null, and that
        // null is what getGroupon and the follow calls put into their parameters.
        if(getIntent().hasExtra("brandid")){
            brandid = getIntent().getStringExtra("brandid");
        }
        if(getIntent().hasExtra("brandName")){
            brandName = getIntent().getStringExtra("brandName");
        }
        if(getIntent().hasExtra("brandPic")){
            brandPic = getIntent().getStringExtra("brandPic");
        }
        // For example, if 105 dp converts to 158 px on a 720 px wide screen, rows get 562 px.
        temp_wdith = screenWidth - Tools.dip2px(this, 105);
        initViews();
        // The first load must build the adapter, so the flag is set before loadGroupon starts its
        // thread.
        isFirstGetContent = true;
        p = 1;
        loadGroupon();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashHandler.current_classname = tag;
        // Analytics calls come in pairs: MobclickAgent resumes here and pauses in onPause, and
        // CmccDataStatistics starts here and stops in onStop.
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CmccDataStatistics.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);

        // Both lists are created here, before any load thread starts, because the 257 handler
        // appends to grouponBrands without a null check.
        grouponBrands = new ArrayList<GrouponBrand>();
        tempGrouponBrands = new ArrayList<GrouponBrand>();

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch on the loading overlay, so rows under it cannot be
        // tapped while it is shown.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        // The same touch block applies to the first-load overlay, which starts visible and is
        // hidden by hideProgress after the first response.
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);

        brandLogoIV = (ImageView) findViewById(R.id.brand_logo_iv);
        brandLogoIV.setOnClickListener(this);

        brandFollowBtn = (Button) findViewById(R.id.brand_follow_btn);
        brandFollowBtn.setOnClickListener(this);

        titleNameIV = (TextView) findViewById(R.id.title_name);
        titleNameIV.setOnClickListener(this);
        if(brandName != null){
            titleNameIV.setText(brandName);
        }

        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        // Pull-down refresh reloads page one through OnReceiveData; that method does not use its
        // argument.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                OnReceiveData("");
            }
        });
        lv.setOnScrollListener(new OnScrollListener());

        // A logo value that is null, empty or equal to Define.host gets the load_color placeholder
        // instead of a fetch. The tag is set to the value in both branches.
        if (brandPic != null && !"".equals(brandPic) && !brandPic.equals(Define.host)) {
            brandLogoIV.setTag(brandPic);
            fb.display(brandLogoIV, brandPic,R.color.load_color,R.color.load_color);
            
        } else {
            brandLogoIV.setTag(brandPic);
            brandLogoIV.setImageResource(R.color.load_color);
        }
        // is_follow still holds its start value "1" here, so the button first shows the following
        // drawable.
        if("0".equals(is_follow)){
            brandFollowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.follow_brand));
        }else{
            brandFollowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.following));
        }
    }

    @Override
    public void onClick(View v) {
        // backIV closes the screen, brandFollowBtn chooses follow or unfollow from is_follow, and
        // showBtn on the error page retries from page one.
        if (v == backIV) {
            finish();
        }else if(v == brandFollowBtn){
            if("0".equals(is_follow)){
                // Both follow calls update is_follow and the button only when the server answers
                // with ret "0".
                followBrand();
            }else{
                cancelFollowBrand();
            }
        }else if(v == showBtn){
            // Retry shows the overlay, clears both lists and sets isFirstGetContent, so the 257
            // handler builds a new adapter over the refilled list.
            progress_ll.setVisibility(View.VISIBLE);
            Tools.startCircleLoading(this, circleBtn, mAnimation);
            p = 1;
            isFirstGetContent = true;
            grouponBrands.clear();
            tempGrouponBrands.clear();
            loadGroupon();
            // Ends the pull-to-refresh state at once; the load itself is still running on its own
            // thread.
            lv.onRefreshComplete();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Called from worker threads as well as from the main thread, so it moves to the main thread
     * first.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The Handler is created inside the main-thread runnable, so it binds to the main
                // looper. Created on a worker thread that has no looper, the Handler constructor
                // would throw.
                Handler x = new Handler();
                // Hides both overlays 200 ms later, after first dropping their cached drawing
                // bitmaps with destroyDrawingCache.
                x.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        initProgressLL.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                        initProgressLL.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    // 下拉刷新时重新加载第一页
    protected void OnReceiveData(String where) {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(this, circleBtn, mAnimation);
        p = 1;
        // Unlike retry, a pull-refresh keeps the adapter and only notifies it, while grouponBrands
        // is cleared and refilled in place.
        isFirstGetContent = false;
        grouponBrands.clear();
        tempGrouponBrands.clear();
        loadGroupon();
        lv.onRefreshComplete();
    }

    /**
     * Every call starts a new thread. A true result from getGroupon sends 257 and any false sends
     * 258, and handler reacts to either on the main thread.
     */
    public void loadGroupon() {
        new Thread() {
            @Override
            public void run() {
                if (getGroupon()) {
                    Message msg = Message.obtain();
                    msg.what = 257;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 258;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there, where the views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
                case 257:
                    errorPageRL.setVisibility(View.GONE);
                    Logcat.v("is_follow"+is_follow);
                    // Appends the fetched page in order, then empties tempGrouponBrands. An empty
                    // page adds nothing but still counts as a success.
                    if (tempGrouponBrands != null && tempGrouponBrands.size() != 0) {
                        for (int i = 0; i < tempGrouponBrands.size(); i++) {
                            grouponBrands.add(tempGrouponBrands.get(i));
                        }
                        tempGrouponBrands.clear();
                    }
                    // For example, the load from onCreate builds the adapter, while a next page
                    // with isFirstGetContent false only calls notifyDataSetChanged.
                    if(isFirstGetContent){
                        grouponFollowDetailAdapter = new GrouponFollowDetailAdapter(GrouponFollowDetailActivity.this, GrouponFollowDetailActivity.this, grouponBrands, screenWidth, screenHeight);
                        lv.setAdapter(grouponFollowDetailAdapter);
                    }else{
                        if (grouponFollowDetailAdapter != null) {
                            grouponFollowDetailAdapter.notifyDataSetChanged();
                        }
                    }
 
                    // Footer rule: when a footer and an adapter are present, the footer is
                    // removed; when there is no footer, it is added only on a first load.
                    if (null != moreView) {
                        if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
                            lv.removeFooterView(moreView);
                        } else {
                            if (lv.getFooterViewsCount() == 0&&isFirstGetContent) {
                                lv.addFooterView(moreView);
                            }
                        }

                        // Fewer than 10 rows in total drops the footer; for example, a brand with
                        // 7 groupons shows none.
                        if (grouponBrands.size() < 10 || grouponBrands == null) {
                            lv.removeFooterView(moreView);
                        }
                    }
                    // Reached on every success, so both overlays go away 200 ms later.
                    hideProgress();
                    break;
                case 258:
                    // Any false from getGroupon shows the error page with showBtn for retry. That
                    // covers no network, an unparsable reply, a non-zero ret and a caught
                    // exception.
                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * Runs on the loader thread. It clears tempGrouponBrands, fetches page p and fills
     * tempGrouponBrands, and returns true only when ret is "0". All UI work goes through
     * runOnUiThread.
     */
    public boolean getGroupon() {

        if (null != tempGrouponBrands) {
            tempGrouponBrands.clear();
        }
        // With no network, it shows a toast and returns false without sending the request.
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    progress_ll.setVisibility(View.VISIBLE);
                    Tools.startCircleLoading(GrouponFollowDetailActivity.this, circleBtn, mAnimation);
                }
            });
        }
        // Sends a GET with page p, page size 20 and brandid; the LinkedHashMap keeps the
        // parameters in insertion order.
        String uriAPI = Define.host+"/business/groupon/history";
        try {
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("p", "" + p);
            hashMap.put("ps", "20");
            hashMap.put("brandid", brandid);
            String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap); 
            
            JSONObject jsonObject = null;
            Logcat.v(strResult+"strResult");

            // A reply that is not a JSON object shows network_busy_wait and returns false. The
            // overlay is not hidden here; the 258 handler hides it.
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            // getString throws JSONException when ret, msg or timestamp is missing, and the last
            // catch handles that by toasting the exception message. The value of timestamp is
            // discarded, so reading it only requires that the key is present.
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            jsonObject.getString("timestamp");
            // ret "0" means success and 100001 sends the user to Login. Any other ret toasts the
            // server's msg and falls through to false.
            if (ret.equalsIgnoreCase("0")) {
                try {
                    // Each element becomes one GrouponBrand. optString gives an empty string for a
                    // missing field, so one absent field does not drop a row.
                    JSONArray listArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < listArray.length(); i++) {
                        GrouponBrand grouponBrand = new GrouponBrand();
                        JSONObject temp_jsonObject = (JSONObject) listArray.getJSONObject(i);
                        grouponBrand.grouponid = temp_jsonObject.optString("grouponid");
                        grouponBrand.begin_time = temp_jsonObject.optString("begin_time");
                        grouponBrand.brand_name = temp_jsonObject.optString("brand_name");
                        grouponBrand.brand_pic = temp_jsonObject.optString("brand_pic");
                        grouponBrand.brandid = temp_jsonObject.optString("brandid");
                        grouponBrand.button_text = temp_jsonObject.optString("button_text");
                        grouponBrand.end_time = temp_jsonObject.optString("end_time");
                        grouponBrand.like_count = temp_jsonObject.optString("like_count");
                        grouponBrand.picture = temp_jsonObject.optString("picture");
                        grouponBrand.type = temp_jsonObject.optString("type");
                        grouponBrand.uid = temp_jsonObject.optString("uid");
                        
                        tempGrouponBrands.add(grouponBrand);
                    }

                } catch (JSONException e) {
                    // A missing or malformed data array stops parsing and keeps the rows already
                    // read, and the method still returns true.
                    e.printStackTrace();
                    hideProgress();
                }
                return true;
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                // finish is called from this worker thread and then Login is started. The method
                // still returns false, so handler also receives 258.
                finish();
                hideProgress();
                Intent intent = new Intent(GrouponFollowDetailActivity.this, Login.class);
                GrouponFollowDetailActivity.this.startActivity(intent);
                return false;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                
            }
        } catch (ConnectTimeoutException e) {
            // A timeout shows a toast and falls through to hideProgress and false.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                }
            });
            
        } catch (UnknownHostException e) {
            // An unknown host hides the overlay and returns false at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                }
            });
            
            hideProgress();
            return false;
        } catch (final Exception e) {
            // Any other failure, including missing JSON keys, toasts the exception message, or
            // network_request_faild when the exception has no message.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if(e.getMessage() != null && e.getMessage().toString() != null){
                        Toast.makeText(GrouponFollowDetailActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Every path that does not return earlier ends here with false, so handler receives 258.
        hideProgress();
        return false;
    }

    // 滚动翻页及可见项图片加载
    class OnScrollListener implements AbsListView.OnScrollListener {

        /**
         * Nothing happens on each scroll frame; all the work waits for a change of scroll state.
         */
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Sets mBusy from the new state: idle clears it, while touch-scroll and fling set it.
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                mBusy = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mBusy = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                mBusy = true;
                break;
            }
            // 现在只有在屏幕列表空闲的时候才去读取所见取的内容.
            int first = view.getFirstVisiblePosition();
            int count = view.getChildCount();
            // Images are filled when the list is idle, when the first position plus the visible
            // child count exceeds the adapter count, or when the top row shows (for example, first
            // 0 with 5 children). mBusy is cleared for that pass.
            if (grouponFollowDetailAdapter != null && (scrollState == OnScrollListener.SCROLL_STATE_IDLE || first + count > grouponFollowDetailAdapter.getCount() || first == 0)) {
                mBusy = false;

                int firstVisiblePosition = view.getFirstVisiblePosition();
                int lastVisiblePosition = view.getLastVisiblePosition();

                // For example, with positions 3 to 6 visible, the loop uses children 0 to 3 and
                // grouponBrands entries 2 to 5.
                for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
                    Log.v("tag", j + "j");
                    // Skips position 0, skips the last position when its child is moreView, and
                    // skips any position past the loaded data, so get(j - 1) stays in range.
                    if (j >= 1 && (j == lastVisiblePosition && view.getChildAt(j - firstVisiblePosition).equals(moreView)) == false && j - 1 < grouponBrands.size()) {
                        GrouponBrand grouponBrand = grouponBrands.get(j - 1);
                        ImageView brandLogoIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_logo_iv);
                        ImageView brandPicIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_pic_iv);
                        ImageView brandIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.brand_iv);
                        
                        // The array is final so the load listener below can still reach this row's
                        // image views after onScrollStateChanged returns.
                        final ImageView iv[] = new ImageView[] {brandLogoIV ,brandPicIV, brandIV};
                        
                        String brand_pic = grouponBrand.brand_pic;
                        // Uses the same placeholder rule as the header logo: a null, empty or
                        // Define.host value gets load_color.
                        if (brand_pic != null && !"".equals(brand_pic) && !brand_pic.equals(Define.host)) {
                            brandLogoIV.setTag(brand_pic);
                            fb.display(brandLogoIV, brand_pic,R.color.load_color,R.color.load_color);
                        } else {
                            brandLogoIV.setTag(brand_pic);
                            brandLogoIV.setImageResource(R.color.load_color);
                        }
                        String pic = grouponBrand.picture;
                        if (pic != null && !"".equals(pic) &&!pic.equals(Define.host)) {
                            brandPicIV.setTag(pic);
                            // The picture is loaded asynchronously. When it completes, the
                            // listener sizes the row to the picture's aspect ratio and sets the
                            // picture as the background of iv[1], the brand_pic_iv.
                            imageLoader.loadImage(pic, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    if(loadedImage != null){
                                        int myWidth = loadedImage.getWidth();
                                        int myHeight = loadedImage.getHeight();
                                        // Scales the height to keep the aspect ratio at width
                                        // temp_wdith, using integer math. With temp_wdith 562 and
                                        // a 400x300 image, 562*300/400 = 421.
                                        int height2 = temp_wdith*myHeight/myWidth;
                                        Logcat.v("xxxmyWidth"+myWidth+"xxxmyHeight"+myHeight+"xxxheight2"+height2);
                                        RelativeLayout.LayoutParams brandRLParams = (RelativeLayout.LayoutParams) iv[1].getLayoutParams();
                                        RelativeLayout.LayoutParams brandIVParams = (RelativeLayout.LayoutParams) iv[2].getLayoutParams();
                                        // brand_iv is made 9 dp taller than the scaled picture,
                                        // while brand_pic_iv gets temp_wdith by the scaled height.
                                        brandIVParams.height = Tools.dip2px(GrouponFollowDetailActivity.this, 9)+height2;
                                        brandRLParams.width = temp_wdith;
                                        brandRLParams.height = height2;
                                        iv[1].setBackgroundDrawable(new BitmapDrawable(loadedImage));
                                    }else{
                                        // A null bitmap leaves load_color as the background.
                                        iv[1].setBackgroundColor(getResources().getColor(R.color.load_color));
                                    }
                                }
                            });
                        } else {
                            brandPicIV.setTag(pic);
                            // With no usable picture URL, the row gets the placeholder colour, and
                            // the tag still holds the value.
                            brandPicIV.setBackgroundColor(getResources().getColor(R.color.load_color));
                        }
                    }
                }
            }

            // !isRefreshing 防止正在加载时重复触发下一页加载
            if (grouponFollowDetailAdapter != null && view.getLastVisiblePosition() == view.getCount() - 1 && !isRefreshing) {
                // Set on the main thread before the thread starts; the thread clears it once
                // loadGroupon has started its own loader thread.
                isRefreshing = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Page loads append to the list: isFirstGetContent false keeps the
                        // adapter, and p rises by one, for example from 1 to 2 after the first
                        // page.
                        isFirstGetContent = false;
                        p = p + 1;
                        tempGrouponBrands.clear();
                        loadGroupon(); //数据放到tempGrouponBrands里
                        isRefreshing = false;
                    }
                }).start();
            }
        }
    }
    
    /**
     * POSTs brandid to addbrand. On ret "0" it sets is_follow to "1", shows the following drawable
     * and a success toast, and returns true. Other results toast and return false, and ret 100001
     * closes this screen and opens Login.
     */
    public boolean followBrand() {
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } 
        String uriAPI = Define.host+"/business/follow/addbrand";
        try {
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("brandid", brandid);
            // The reply is parsed and checked the same way as in getGroupon, including the
            // required ret, msg and timestamp keys.
            String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap); 
            JSONObject jsonObject = null;
            Logcat.v(strResult+"strResult");

            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            jsonObject.getString("timestamp");
            if (ret.equalsIgnoreCase("0")) {
                is_follow = "1";
                runOnUiThread(new Runnable() {
                    public void run() {
                        brandFollowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.following));
                        Toast.makeText(GrouponFollowDetailActivity.this, "关注成功", Toast.LENGTH_LONG).show();
                    }
                });
                
                return true;       
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                hideProgress();
                Intent intent = new Intent(GrouponFollowDetailActivity.this, Login.class);
                GrouponFollowDetailActivity.this.startActivity(intent);
                return false;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                }
            });
        } catch (UnknownHostException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                }
            });
            
            hideProgress();
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if(e.getMessage() != null && e.getMessage().toString() != null){
                        Toast.makeText(GrouponFollowDetailActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        hideProgress();
        return false;
    }
    
    /**
     * Mirrors followBrand against delbrand. On ret "0" it sets is_follow to "0" and shows the
     * follow_brand drawable, and every other result is handled the same way.
     */
    public boolean cancelFollowBrand() {
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        } 
        String uriAPI = Define.host+"/business/follow/delbrand";
        try {
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("brandid", brandid);
            String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap); 
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            jsonObject.getString("timestamp");
            // is_follow changes only on success, so a failed unfollow leaves the button and the
            // next click's choice as they were.
            if (ret.equalsIgnoreCase("0")) {
                is_follow = "0";
                runOnUiThread(new Runnable() {
                    public void run() {
                        brandFollowBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.follow_brand));
                        Toast.makeText(GrouponFollowDetailActivity.this, "取消关注成功", Toast.LENGTH_LONG).show();
                    }
                });
                
                return true;
            } else if (ret.equals("100001")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                hideProgress();
                Intent intent = new Intent(GrouponFollowDetailActivity.this, Login.class);
                GrouponFollowDetailActivity.this.startActivity(intent);
                return false;
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(GrouponFollowDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                }
            });
            
        } catch (UnknownHostException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
                }
            });
            hideProgress();
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if(e.getMessage() != null && e.getMessage().toString() != null){
                        Toast.makeText(GrouponFollowDetailActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(GrouponFollowDetailActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // As in getGroupon, failure paths that do not return earlier end with hideProgress and
        // false.
        hideProgress();
        return false;
    }

}
