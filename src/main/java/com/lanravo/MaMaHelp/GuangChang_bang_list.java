/*
 * Shows a paged list of groups fetched from the /bang/plaza endpoint and lets the user join or
 * quit each one. The first load waits until a location is known. Later loads come from
 * pull-to-refresh, a refresh broadcast, a new intent, the footer button or scrolling to the
 * bottom. Every load runs getMyBang on a worker thread, which fills the shared list al and the
 * static row_count and then posts adapter and footer updates to the UI thread. Each row's button
 * calls joinBang or quitBang on its own thread, then rewrites that row's isjoin flag.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;

public class GuangChang_bang_list extends LmbBaseActivity {
    /**
     * Image loader created when the activity is constructed; the row adapter uses it to display
     * each group icon.
     */
    private FinalBitmap fb = FinalBitmap.create(this);
    private LMBPullToRefreshListView lv;
    /**
     * Filter values taken from the intent extras; getMyBang sends them unchanged as the "t" and
     * "btype" request parameters, and onNewIntent replaces them.
     */
    private String t;
    private String btype;
    private TextView bang_name;
    private RelativeLayout rl;

    /**
     * Full-screen loading overlay, shown before every load and hidden through hideProgress; its
     * touch listener consumes touches so the list cannot be used while it is visible.
     */
    private LinearLayout progress_ll;

    private Button back;
    private String title;
    /**
     * Copied into every row map; when non-null, row clicks go through
     * PersonInfoActivity.startGroupActivity, and the lifecycle methods skip drawable unbinding and
     * the statistics calls.
     */
    private String fromTab;

    private Button scoreTipsBtn;

    /**
     * Footer holding the load-more button; getMyBang adds it only after a first-page load that
     * leaves rows still to fetch, and removes it once all rows are loaded.
     */
    private View moreView;
    private Button more_btn;

    private int fontSize;

    /**
     * Written into CrashHandler.current_classname in onCreate and onResume.
     */
    private String tag = "GuangChang_bang_list";

    /**
     * Stays null until the first successful page load; each first-page load builds a new adapter
     * over al, and the scroll listener checks for null before paging.
     */
    Local_GuangChang_bang_Adapter adapter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires window features to be requested before any content is set, so this call
        // comes before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = tag;
        setContentView(R.layout.guang_chang_bang_list);
        context = this;
        // 18 dp converted to pixels for this screen.
        fontSize = Tools.dip2px(this, 18);
        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
        bang_name = (TextView) findViewById(R.id.bang_name);
        back = (Button) findViewById(R.id.back_);
        rl = (RelativeLayout) findViewById(R.id.rl);
        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);

        // Any of these extras may be absent, in which case null is stored and later passed as a
        // request parameter.
        t = getIntent().getStringExtra("t");
        btype = getIntent().getStringExtra("btype");
        title = getIntent().getStringExtra("title");
        bang_name.setText(title);
        fromTab = getIntent().getStringExtra("fromTab");

        back.setOnClickListener(this);
        // Pull-to-refresh reloads page one through OnReceiveData.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnReceiveData("");
            }
        });
        MyOnScrollListener listener = new MyOnScrollListener();
        lv.setOnScrollListener(listener);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.VISIBLE);
        // Returning true consumes every touch that lands on the overlay, so taps do not reach the
        // views underneath while loading.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //加载更多
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more,null);
        // The footer button appends the next page instead of reloading.
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreDate();
            }
        });

        // The first data load is deferred until a location is available; getPostion starts it.
        getPostion(getApplicationContext());

        Login.drawable_repeat(this, R.drawable.repeat_background, rl);
    }

    /**
     * If the location singleton already holds a fix, the load starts at once; otherwise a position
     * request is made and the load starts from its success callback, while a null location there
     * only shows a toast and leaves the overlay visible.
     */
    private void getPostion(Context context){
        BDLocation location = BaiduMapLocation.getInstance().mLocation;
        if (location != null){
            locationSuccess(location);

        } else {
            BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
                @Override
                public void getLocationSuccess(BDLocation location) {
                    if (location != null) {
                        locationSuccess(location);

                    } else {
                        showShortToast("定位失败..");

                    }
                }

                @Override
                public void getLocationFail(BDLocation location) {

                }
            });
        }

    }
    /**
     * Runs the first-page load on the inherited executorService worker, then hides the overlay;
     * getMyBang reads coordinates from stored preferences, not from this location object.
     */
    private void locationSuccess(BDLocation location){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                getMyBang(true);
                hideProgress();
            }
        });
    }


    /**
     * Receives the same action that joinBang broadcasts after a successful join, and reloads page
     * one when it arrives.
     */
    public class updateMyBang extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals("Refresh_my_bang_action") ) {
                // 刷新圈子信息
                GuangChang_bang_list.this.OnReceiveData("");
            }
        }
    }

    /**
     * A new intent for the running activity replaces the filters and title, then reloads page one
     * on a new thread with the overlay shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        t = intent.getStringExtra("t");
        btype = intent.getStringExtra("btype");
        title = intent.getStringExtra("title");
        bang_name.setText(title);
        fromTab = intent.getStringExtra("fromTab");

        progress_ll.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                getMyBang(true);
            }
        })
                .start();
    }

    /**
     * Starts a first-page reload on a new thread and ends the pull-to-refresh state at once,
     * without waiting for the thread; the overlay alone shows the load is still running.
     */
    protected void OnReceiveData(String result) {
        // 更新数据
        progress_ll.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getMyBang(true);
            }
        }).start();
        // 结束下拉刷新状态
        lv.onRefreshComplete();
    }
    /**
     * Appends the next page; getMyBang works out the page number from how many rows al already
     * holds.
     */
    private void loadMoreDate() {
        progress_ll.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getMyBang(false);
            }
        }).start();
    }
    /**
     * Guard for scroll-triggered paging: set on the UI thread and cleared on the worker thread
     * once its load returns, so further scroll-state changes during a load start no second
     * request.
     */
    private boolean isRefreshing = false;

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Pages only when an adapter exists, the last item (footer included in getCount) is
            // visible, fewer rows are loaded than the server total, and no scroll load is running.
            // For example, row_count 60 with 50 rows loaded triggers a load, while 60 of 60 does
            // not.
            if ( adapter != null && view.getLastVisiblePosition() == view.getCount()-1 && al.size() < row_count && !isRefreshing) {
                isRefreshing = true;
                progress_ll.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getMyBang(false);
                        isRefreshing = false;
                        hideProgress();
                    }
                }).start();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    }
    /**
     * Row data shared by the adapter and the worker threads; first-page loads clear it before
     * refilling, and later pages append to it.
     */
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

    /**
     * Total row count from the last response's data_count; it is static, so every instance of this
     * activity shares it.
     */
    private static int row_count = 0;
    /**
     * Posts to the UI thread so worker threads can call it directly.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_ll.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Loads one page of groups. isFirstGet true replaces the list and rebuilds the adapter; false
     * appends and notifies the existing adapter. All view changes are posted to the UI thread.
     */
    private boolean getMyBang(Boolean isFirstGet) {
        boolean result = false;
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GuangChang_bang_list.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }

            });
        } else {

            // count is the number of rows already loaded, forced to 0 for a first-page load.
            int count = 0;
            if(al!=null){
                count = al.size();
            }
            if(isFirstGet){
                count = 0;
            }

            String uriAPI = Define.host + "/bang/plaza";
            try {
                String strResult;
                LinkedHashMap<String, String> ParamMap = new LinkedHashMap<String, String>();
                // Pages hold 25 rows, so the page number is count / 25 + 1. For example, 0 rows
                // requests page 1 and 50 rows requests page 3.
                ParamMap.put("p", (count / 25 + 1) + "");
                ParamMap.put("ps", "25");
                ParamMap.put("t", t);
                ParamMap.put("btype", btype);

                // Latitude and longitude are read from stored preferences and sent as "w" and "j".
                String lat = SharePersistent.getInstance().getPerference(GuangChang_bang_list.this, "lat");
                String lon = SharePersistent.getInstance().getPerference(GuangChang_bang_list.this, "lon");
                ParamMap.put("w", lat);
                ParamMap.put("j", lon);

                strResult = HttpRequest.sendPostRequest(GuangChang_bang_list.this,uriAPI, ParamMap);

                JSONObject jsonObjectRoot = null;
                try {
                    // A body that is not JSON shows the busy toast, hides the overlay and stops
                    // here.
                    jsonObjectRoot = new JSONObject(strResult);
                } catch (JSONException e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }
                // A missing "ret" or "msg" throws JSONException, which the generic Exception
                // handler below reports.
                String errnum = jsonObjectRoot.getString("ret");
                final String msg = jsonObjectRoot.getString("msg");

                if (errnum.equalsIgnoreCase("0")) {
                    JSONObject rst = jsonObjectRoot.getJSONObject("data");
                    // The server's total replaces row_count on every successful page, and both the
                    // paging checks and the footer checks rely on it.
                    GuangChang_bang_list.row_count = rst.getInt("data_count");
                    final JSONArray jsa;
                    try {
                        if (isFirstGet) {
                            // The list is cleared on this worker thread before parsing, so a
                            // first-page reload starts from an empty list.
                            al.clear();
                        }
                        jsa = rst.getJSONArray("data_list");
                        for (int i = 0; i < jsa.length(); i++) {
                            JSONObject jsonObject = jsa.getJSONObject(i);

                            String bid = jsonObject.getString("bid");
                            String type = jsonObject.getString("type");
                            String title = jsonObject.getString("title");
                            String bpic = jsonObject.getString("bpic");
                            String members = jsonObject.getString("members");
                            String btopics = jsonObject.getString("btopics");
                            String bposts = jsonObject.getString("bposts");
                            String address = jsonObject.getString("address");
                            String lastpost = jsonObject.getString("lastpost");
                            String distance = jsonObject.getString("distance");
                            String isjoin = jsonObject.getString("isjoin");

                            CharSequence subject_spanned = "";

                            if (lastpost != null && lastpost.length() > 0) {

                                // The last-post string is split on '&'. If its fifth segment
                                // contains "topic=", the text after the first "topic=" (6
                                // characters) becomes the subject. For example, "a&b&c&d&topic=Hi"
                                // yields "Hi", which is then converted through the emoji tags and
                                // Html.fromHtml with the inherited emojiGetter.
                                String[] array_lastpost = lastpost.split("&");
                                if (array_lastpost.length > 4 && array_lastpost[4] != null) {
                                    if (array_lastpost[4].indexOf("topic=") >= 0) {

                                        String subject = array_lastpost[4].substring(array_lastpost[4].indexOf("topic=") + 6, array_lastpost[4].length());
                                        subject = EmojiUtils.convertTag(this, subject);
                                        subject_spanned = Html.fromHtml(subject, emojiGetter, null);
                                    }
                                }
                            }

                            // One map per group; its keys are exactly what the adapter's getView
                            // reads back, so renaming a key here requires the same change there.
                            HashMap<String, Object> hm = new HashMap<String, Object>();
                            hm.put("bid", bid);
                            hm.put("title", title);
                            hm.put("bpic", bpic);
                            hm.put("members", members);
                            hm.put("btopics", btopics);
                            hm.put("lastpost", lastpost);
                            hm.put("bposts", bposts);
                            hm.put("address", address);
                            hm.put("distance", distance);
                            hm.put("isjoin", isjoin);
                            hm.put("subject", subject_spanned);
                            hm.put("fromTab", fromTab);

                            al.add(hm);
                        }
                        // A first page gets a fresh adapter set on the list; later pages only
                        // notify the existing one, which first-page loads always create
                        // beforehand.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFirstGet) {
                                    adapter = new Local_GuangChang_bang_Adapter(GuangChang_bang_list.this, al, R.layout.guang_chang_bang_list_item, new String[]{ "title" }, new int[]{ R.id.title_tv });
                                    lv.setAdapter(adapter);
                                    hideProgress();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    hideProgress();
                                }
                            }
                        });
                        // Footer rule: remove it once every row is loaded, and add it only on a
                        // first-page load that leaves rows still to fetch. For example, a first
                        // page of 25 rows with row_count 60 adds it, and reaching 60 rows removes
                        // it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (moreView != null) {
                                    if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
                                        lv.removeFooterView(moreView);
                                    } else {
                                        if (lv.getFooterViewsCount() == 0 && isFirstGet && al.size() < GuangChang_bang_list.row_count) {
                                            lv.addFooterView(moreView);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (errnum.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    startActivity(new Intent(this, Login.class));

                } else {
                    // Any other code shows the server's msg text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, msg, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });

                }

            } catch (ConnectTimeoutException e) {
                // A connection timeout gets its own toast; any other exception shows its message,
                // or a generic failure string when the message is null.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GuangChang_bang_list.this, "请求超时", Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });

            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.getMessage() != null && e.getMessage().toString() != null) {
                            Toast.makeText(GuangChang_bang_list.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(GuangChang_bang_list.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // The back button is the only click this activity handles directly.
        if (view == back) {
            this.finish();
        }
    }

    /**
     * SimpleAdapter subclass that builds every row by hand from the row maps. Its own al field
     * holds the same list object passed in, which here is the activity's al.
     */
    private class Local_GuangChang_bang_Adapter extends SimpleAdapter {
        private Context mContext;
        private List<? extends Map<String, ?>> al = new ArrayList<>();

        public Local_GuangChang_bang_Adapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            al = data;
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused, so each
            // notifyDataSetChanged rebuilds the visible rows with fresh listeners.
            View view = View.inflate(GuangChang_bang_list.this, R.layout.guang_chang_bang_list_item, null);

            String str_title = (String) al.get(position).get("title");
            String str_member_count = (String) al.get(position).get("members");
            String str_topics_count = (String) al.get(position).get("btopics");
            String s = (String) al.get(position).get("lastpost");
            final String bid = (String) al.get(position).get("bid");
            final String fromTab = (String) al.get(position).get("fromTab");
            String bpic = (String) al.get(position).get("bpic");
            final String isjoin = (String) al.get(position).get("isjoin");

            CharSequence str_subject = (CharSequence) al.get(position).get("subject");

            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            TextView top_topic_tv = (TextView) view.findViewById(R.id.top_topic_tv);
            TextView member_count_tv = (TextView) view.findViewById(R.id.member_count_tv);
            TextView view_count = (TextView) view.findViewById(R.id.view_count);
            final Button join_bang = (Button) view.findViewById(R.id.join_bang);
            ImageView touXiang = (ImageView) view.findViewById(R.id.touXiang);
            final ProgressBar ProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
            // isjoin "1" shows the cancel background; any other value shows the add background.
            if (isjoin.equals("1")) {
                join_bang.setBackgroundResource(R.drawable.cancel_bg);
            } else {
                join_bang.setBackgroundResource(R.drawable.add_bg);
            }
            title_tv.setText(str_title);
            member_count_tv.setText(str_member_count);
            view_count.setText(str_topics_count);
            top_topic_tv.setText(str_subject);

            // 头像以 bid 作为 tag，避免列表复用时显示错乱
            if (bpic != null && bpic.length() > 0 && !bpic.equals(Define.host)) {
                touXiang.setTag(bid);
                ProgressBar.setVisibility(View.VISIBLE);
                fb.display(touXiang, bpic, R.drawable.default_bang_icon, R.drawable.default_bang_icon);
            } else {
                touXiang.setTag(bid);
                touXiang.setImageResource(R.drawable.default_bang_icon);
                ProgressBar.setVisibility(View.GONE);
            }

            //点击每条记录整条
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, BangDetailActivity.class);
                    intent.putExtra("bid", bid);

                    if (fromTab != null) {
                        PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
                    } else {
                        startActivity(intent);
                    }
                }
            });

            // The join/quit choice uses isjoin as captured when this row was built. After a
            // successful call the row map is updated and the adapter notified, so the rebuilt row
            // captures the new value for the next click.
            join_bang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if ("0".equals(isjoin)) {
                                if (joinBang(bid)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // getItem returns the map stored in al, so this put
                                            // changes the shared row data that the next getView
                                            // reads.
                                            HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                                            obj.put("isjoin", "1");
                                            join_bang.setBackgroundResource(R.drawable.cancel_bg);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                if (quitBang(bid)) {
                                    hideProgress();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            HashMap<String, Object> obj = (HashMap<String, Object>) adapter.getItem(position);
                                            obj.put("isjoin", "0");
                                            join_bang.setBackgroundResource(R.drawable.add_bg);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    hideProgress();
                                }
                            }
                        }
                    }).start();
                }
            });
            return view;
        }

    }

    /**
     * Posts the overlay to visible from any thread; the counterpart of hideProgress.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts bid to /bang/join and returns true only when ret is "0". On success it shows the join
     * score tip, broadcasts the refresh action (which updateMyBang turns into a first-page reload)
     * and hides the overlay.
     */
    private boolean joinBang(final String bid) {
        boolean result = false;
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GuangChang_bang_list.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }

            });
        } else {
            String uriAPI = Define.host + "/bang/join";
            try {
                String strResult;
                LinkedHashMap<String, String> ParamMap = new LinkedHashMap<String, String>();

                ParamMap.put("bid", bid);

                strResult = HttpRequest.sendPostRequest(GuangChang_bang_list.this,uriAPI, ParamMap);

                JSONObject jsonObjectRoot = null;
                try {
                    jsonObjectRoot = new JSONObject(strResult);
                } catch (JSONException e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    // A non-JSON body returns false before result can be set.
                    return false;
                }
                String errnum = jsonObjectRoot.getString("ret");
                final String msg = jsonObjectRoot.getString("msg");
                if (errnum.equalsIgnoreCase("0")) {

                    // 增加积分提醒
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                            scoreTipsBtn.setText(ScoreConfigUtil.getJoinBang(GuangChang_bang_list.this));
                            Tools.scoreTipsAnimation(GuangChang_bang_list.this, scoreTipsBtn);
                        }
                    });

                    // This broadcast uses the action string that updateMyBang checks.
                    Intent intent = new Intent();
                    intent.setAction("Refresh_my_bang_action");
                    sendBroadcast(intent);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                    result = true;
                } else if (errnum.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    startActivity(new Intent(this, Login.class));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GuangChang_bang_list.this, msg, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });

                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GuangChang_bang_list.this, "请求超时", Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });

            } catch (final Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.getMessage() != null && e.getMessage().toString() != null) {
                            Toast.makeText(GuangChang_bang_list.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GuangChang_bang_list.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return result;
    }

    /**
     * Posts bid to /bang/quit and returns true only when ret is "0", then shows the quit score
     * tip. Unlike joinBang it sends no broadcast and never touches the overlay; the adapter's
     * click handler hides it instead.
     */
    private boolean quitBang(final String bid) {
        boolean result = false;
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            String uriAPI = Define.host + "/bang/quit";
            try {
                String strResult;
                LinkedHashMap<String, String> ParamMap = new LinkedHashMap<String, String>();

                ParamMap.put("bid", bid);
                strResult = HttpRequest.sendPostRequest(GuangChang_bang_list.this,uriAPI, ParamMap);

                JSONObject jsonObjectRoot = null;
                try {
                    jsonObjectRoot = new JSONObject(strResult);
                } catch (JSONException e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }

                String errnum = jsonObjectRoot.getString("ret");
                final String msg = jsonObjectRoot.getString("msg");

                if (errnum.equalsIgnoreCase("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            scoreTipsBtn.setBackgroundResource(R.drawable.tips_ash_bg);
                            scoreTipsBtn.setText(ScoreConfigUtil.getQuitBang(context));
                            Tools.scoreTipsAnimation(context, scoreTipsBtn);
                        }
                    });
                    result = true;
                } else if (errnum.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    startActivity(new Intent(context, Login.class));
                } else {
                    // Codes other than "0" and "100001" post an empty runnable, so nothing is
                    // shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求超时", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (final Exception e) {
                e.printStackTrace();
                // For other exceptions a toast appears only when the exception has no message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.getMessage() == null || e.getMessage().toString() == null) {
                            Toast.makeText(context, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a stand-alone instance, with no fromTab, detaches its view tree and then asks the
        // runtime for a garbage collection.
        if (fromTab == null) {
            unbindDrawables(findViewById(R.id.rl));
            System.gc();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    /**
     * Walks the tree depth first, clearing each background drawable's callback and then removing a
     * group's children after they have been visited; exceptions from the removal are swallowed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // Set again on resume because other screens may have overwritten the shared crash-handler
        // name while this one was in the background.
        CrashHandler.current_classname = tag;

        if (fromTab == null) {
            // Start and stop statistics run only for a stand-alone instance, matching the fromTab
            // check in onStop.
            CmccDataStatistics.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (fromTab == null) {
            CmccDataStatistics.onStop(this);
        }
    }

    /**
     * Left empty because onCreate sets up every view itself.
     */
    @Override
    protected void initViews() {
    }
}
