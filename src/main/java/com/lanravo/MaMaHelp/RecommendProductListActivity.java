/*
 * Shows a paged list of recommended apps from the server, with pull-to-refresh, loading more when
 * the list reaches its bottom, and icons fetched for visible rows when scrolling settles.
 * getJingPingTuiJian posts page p on executorService, parses the JSON into maps and passes them to
 * the handler as message 257. The handler replaces or appends to al, adjusts the footer, calls
 * reqRecommendFinish and advances p. Failures go through doReqFailed on the UI thread, which shows
 * the error page. The fields p, isRefreshing and isLoadingMore are shared by the scroll listener,
 * the background task and the handler.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.RecommendProductListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品推荐列表
 */
public class RecommendProductListActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * List position 0 is the pull-to-refresh header, so list position j maps to al index j - 1 in
     * the scroll listener.
     */
    private LMBPullToRefreshListView lv;
    private View moreView;
    private Button more_btn;
    private LinearLayout progress_ll;

    /**
     * 当前请求的页码
     */
    private int p = 1;

    /**
     * Created on the first successful page-1 response and bound to al; later pages only notify it.
     */
    RecommendProductListAdapter recommendProductListAdapter;

    /**
     * 是否正在下拉刷新
     */
    protected boolean isRefreshing;

    private ImageButton circleBtn;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same list object.
     */
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private String tag = "RecommendProductListActivity";
    /**
     * Stops the scroll listener from starting a second page request while one is running;
     * reqRecommendFinish clears it on success or failure.
     */
    private Boolean isLoadingMore = false;
    /**
     * Shown by doReqFailed and hidden again when a page arrives.
     */
    private RelativeLayout errorPageRL;
    private Button showBtn;
    /**
     * Visible from initViews until the first response, success or failure, reaches
     * reqRecommendFinish.
     */
    private LinearLayout initProgressLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        // onResume sets this again, so the crash handler holds this screen's tag whenever the
        // activity is in front.
        CrashHandler.current_classname = tag;
        setContentView(R.layout.recommend_product_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("精品推荐");
        initViews();
        // First request runs with p = 1 while initProgressLL covers the list.
        getJingPingTuiJian();
    }

    @Override
    protected void initViews() {
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch, so views under this overlay get no input while it
        // is shown.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        // Inflated once and reused; the handler adds it to the list or removes it depending on the
        // page and the item count.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 更多按钮不做处理，滚动到底部时自动加载
            }
        });
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        // A pull during a refresh already in flight is ignored, so two page-1 requests cannot
        // overlap.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    OnReceiveData("");
                }
            }
        });
        lv.setOnScrollListener(new OnScrollListener());
    }

    /**
     * Resets to page 1 and marks a refresh, so the handler replaces the list and
     * reqRecommendFinish closes the pull header; the tag argument is not read.
     */
    protected void OnReceiveData(String tag) {
        isRefreshing = true;
        p = 1;
        getJingPingTuiJian();
    }

    /**
     * Common end for both success and failure: it re-enables load-more, closes the refresh header
     * only when a refresh was marked, hides both overlays, and dismisses the dialog that later
     * pages open.
     */
    public void reqRecommendFinish() {
        isLoadingMore = false;
        if (isRefreshing) {
            isRefreshing = false;
            lv.onRefreshComplete();
        }
        progress_ll.destroyDrawingCache();
        initProgressLL.destroyDrawingCache();
        progress_ll.setVisibility(View.GONE);
        initProgressLL.setVisibility(View.GONE);
        dismissLoading(this);
    }

    /**
     * Built on the UI thread while the activity is constructed, so handleMessage runs there and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    try {
                        errorPageRL.setVisibility(View.GONE);
                        // Page 1 replaces the whole list. Page 2 and later append, so a refresh (p
                        // reset to 1) drops the earlier pages.
                        if (p == 1) {
                            al.clear();
                            al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                            if (recommendProductListAdapter == null) {
                                recommendProductListAdapter = new RecommendProductListAdapter(RecommendProductListActivity.this, al);
                                lv.setAdapter(recommendProductListAdapter);
                            }
                        } else {
                            al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                            recommendProductListAdapter.notifyDataSetChanged();
                        }

                        // When a footer is present and an adapter is set, moreView is removed;
                        // otherwise, on page 1 with no footer, it is added. If no other footers
                        // exist, a first page of 25 items adds it and keeps it, since 25 is at
                        // least 10. The next success finds it and removes it.
                        if (moreView != null) {
                            if (lv.getFooterViewsCount() > 0 && ((lv.getAdapter()) != null)) {
                                lv.removeFooterView(moreView);
                            } else if (lv.getFooterViewsCount() == 0 && p == 1) {
                                lv.addFooterView(moreView);
                            }
                            // Fewer than 10 items in total means there is no further page worth
                            // offering, so the footer is dropped.
                            if (al.size() < 10 || (al == null)) {
                                lv.removeFooterView(moreView);
                            }
                        }

                        reqRecommendFinish();
                        // p advances only after a success, so a failed load-more asks for the same
                        // page next time.
                        p++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Nothing happens when ret is null; callers here pass either " " or the server's ret. Code
     * "100001" sends the user to Login and closes this screen; any other code shows tipsMsg if
     * present. Both paths end the request and show the error page.
     */
    private void doReqFailed(final String ret, final String tipsMsg) {
        if (ret != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (ret.equals("100001")) {
                        showLongToast(R.string.network_not_log_or_log_timeout);
                        startActivity(new Intent(RecommendProductListActivity.this, Login.class));
                        RecommendProductListActivity.this.finish();
                    } else {
                        if (tipsMsg != null) {
                            showLongToast(tipsMsg);
                        }
                    }
                    reqRecommendFinish();
                    errorPageRL.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 请求精品推荐列表
     */
    private void getJingPingTuiJian() {
        // Without a network no task is started; ret " " keeps this out of the login branch.
        if (!Tools.isNetworkAvailable(RecommendProductListActivity.this)) {
            doReqFailed(" ",
                    getResources().getString(R.string.network_no_available));
        } else {
            // Only later pages get the dialog; page 1 is covered by initProgressLL or the pull
            // header.
            if (p != 1) {
                showLoadingDialog(RecommendProductListActivity.this);
            }
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread and reads p as it is at that moment; 25 items are
                    // asked for per page.
                    String uriAPI = Define.host + "/common/app/boutique";
                    try {
                        // 赋值参数
                        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                        hashMap.put("p", p + "");
                        hashMap.put("ps", "25");
                        hashMap.put("ostype", "android");
                        String strResult = HttpRequest.sendPostRequest(RecommendProductListActivity.this, uriAPI, hashMap);
                        JSONObject jsonObject = new JSONObject(strResult);
                        String ret = jsonObject.getString("ret");
                        String msg = jsonObject.getString("msg");
                        // A case-insensitive "0" means success, with the items under
                        // data.data_list. A missing field makes getString throw JSONException,
                        // which is reported as network busy.
                        if (ret.equalsIgnoreCase("0")) {
                            ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
                            JSONObject array_jsonObject = jsonObject.getJSONObject("data");
                            JSONArray array = array_jsonObject.getJSONArray("data_list");

                            Logcat.v("array.length()" + array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject temp_jsonObject = array.getJSONObject(i);
                                String appid = temp_jsonObject.getString("appid");
                                String name = temp_jsonObject.getString("name");
                                String icon = temp_jsonObject.getString("icon");
                                String description = temp_jsonObject.getString("description");
                                String downurl = temp_jsonObject.getString("downurl");
                                String is_web = temp_jsonObject.getString("is_web");
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("appid", appid);
                                map.put("name", name);
                                map.put("icon", icon);
                                map.put("description", description);
                                map.put("downurl", downurl);
                                map.put("is_web", is_web);

                                al_temp.add(map);
                            }
                            Message mmsg = Message.obtain();
                            mmsg.what = 257;
                            mmsg.obj = al_temp;
                            // The parsed list is handed to the UI thread, because the views and al
                            // are only changed there.
                            handler.sendMessage(mmsg);
                        } else {
                            doReqFailed(ret,
                                    msg);
                        }
                    } catch (JSONException e) {
                        doReqFailed(" ",
                                RecommendProductListActivity.this.getResources()
                                        .getString(
                                                R.string.network_busy_wait));
                        e.printStackTrace();
                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        doReqFailed(" ", "请求超时");
                    } catch (Exception e) {
                        e.printStackTrace();
                        doReqFailed(" ", "请求失败");
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // The retry button on the error page resets to page 1 as a refresh, so reqRecommendFinish
        // also closes the pull header.
        if (v == showBtn) {
            isRefreshing = true;
            p = 1;
            getJingPingTuiJian();
        } else
            super.onClick(v);
    }

    /**
     * Static, so one value is shared by every instance of this activity. It is true while the
     * finger scrolls or the list flings.
     */
    public static boolean mBusy = false;

    /**
     * This inner class shares its name with the Android interface it implements; the SCROLL_STATE
     * constants resolve through that interface.
     */
    class OnScrollListener implements android.widget.AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:
                    mBusy = false;
                    break;
                // 当手指触摸时
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mBusy = true;
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    mBusy = true;
                    break;
            }

            int first = view.getFirstVisiblePosition();
            int count = view.getChildCount();
            if (recommendProductListAdapter != null) {
                // Icons load when scrolling stops, when the visible rows reach past the adapter's
                // count, or at the top of the list, which covers the first display.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || first + count > recommendProductListAdapter.getCount() || first == 0) {
                    mBusy = false;
                    int firstVisiblePosition = view.getFirstVisiblePosition();
                    int lastVisiblePosition = view.getLastVisiblePosition();
                    for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
                        // 第0项是下拉刷新头部，跳过
                        if (j >= 1) {
                            // The last visible child is skipped when it is the footer, which has
                            // no icon view. For example, visible positions 3..8 read al indices
                            // 2..7 and child indices 0..5.
                            if (!((j == lastVisiblePosition) && view.getChildAt(j - firstVisiblePosition).equals(moreView))) {
                                if (j - 1 < al.size()) {
                                    String icon = (String) al.get(j - 1).get("icon");
                                    final ImageView recommendProductIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.recommend_product_iv);
                                    final ImageView[] iv = {recommendProductIV};
                                    // Empty icons and icons equal to the bare host are skipped;
                                    // the row keeps whatever image it already shows.
                                    if (icon != null && !"".equals(icon) && !icon.equals(Define.host)) {
                                        recommendProductIV.setTag(icon);

                                        // The callback writes into the ImageView captured when
                                        // this load started.
                                        imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, loadedView, loadedImage);
                                                if (loadedImage != null) {
                                                    iv[0].setImageBitmap(loadedImage);
                                                    recommendProductIV.setImageBitmap(loadedImage);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Load-more never starts during a refresh or while a previous page is pending.
            if (!isRefreshing) {
                if (isLoadingMore)
                    return;
                if (recommendProductListAdapter != null) {
                    // Triggers when the final list position is visible. For example, with a
                    // header, 25 rows and the footer, getCount is 27 and a last visible position
                    // of 26 starts a request.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        isLoadingMore = true;
                        getJingPingTuiJian();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashHandler.current_classname = tag;
        // Analytics sessions are paired: MobclickAgent runs onResume/onPause, and
        // CmccDataStatistics runs onStart here and onStop in onStop.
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
}
