/*
 * Activity that shows a grouped list of users and sends a piece of shared content to the one the
 * user taps. On each resume, getShareList POSTs to the share-history endpoint for page 1 on a
 * worker thread and fills the shared groups/childs collections. It then binds them to the inner
 * ShareListViewAdapter1 on the UI thread; later pages are appended through the footer button or
 * the scroll listener. Tapping a row stores its uid in myUid and opens dialog 336. Its OK button
 * runs shareToGroup on a new thread, and the handler turns the boolean result into message 337
 * (success, finish) or 338 (failure, allow retry).
 */
package com.lanravo.lib_share.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.utils.ShareWebViewMenu;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享给朋友列表界面
 */
@Deprecated
public class Share_list extends LmbBaseActivity implements View.OnClickListener {

    private String tag = "Share_list";
    private LmbEditText contentET;
    private EmojiTextView share_title_tv;
    private EmojiTextView share_content_tv;
    private ImageView share_image;
    private Button cancel_btn;
    private Button ok_btn;
    private ImageButton circleBtn;
    private LinearLayout progress_ll;
    private LinearLayout initProgressLL;
    private RelativeLayout rl;
    /**
     * Read only by MyOnScrollListener, which compares its size with row_count before loading more;
     * isRefreshing stops that listener from starting a second load while one is running.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    private Boolean isRefreshing = false;
    private static int row_count;
    ShareListViewAdapter1 treeViewAdapter;
    /**
     * Group headers in display order; each name is also a key into childs, and the adapter
     * receives these same two objects, so clearing and refilling them changes what the list shows
     * once the adapter is told to refresh.
     */
    public ArrayList<String> groups = new ArrayList<String>();// 组列表
    /**
     * Maps a group name to its rows; each row map holds uid, nickname, face, group_name, an
     * Integer bbtype and a Long bbbirthday, and the adapter casts those last two back to exactly
     * these types.
     */
    private HashMap<String, ArrayList<HashMap<String, Object>>> childs = new HashMap<String, ArrayList<HashMap<String, Object>>>();

    private EditText search_edit;// 搜索编辑框
    private String share_tid;//主题id
    private String share_cid;//回帖id
    private int share_lou;//楼层id
    private Button more_btn;
    private View moreView;

    private int share_type;// 分享的类型

    private ExpandableListView expandableListView;

    // 主线程
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {

                // 337 is posted by the OK-button thread when shareToGroup returns true: it reports
                // success to ShareWebViewMenu and ShareCallBcak with code "0", then closes the
                // activity.
                case 337:
                    showShortToast(R.string.send_sucess);
                    hideProgress();
                    ShareWebViewMenu.callbackShareData(Share_list.this, true);
                    ShareCallBcak.getInstance().shareCallback("lamaFriend", "0");
                    finish();
                    break;
                // 338 reports failure with code "1" and sets sending back to true, so the OK
                // button accepts another tap; the activity stays open.
                case 338:
                    ShareWebViewMenu.callbackShareData(Share_list.this, false);
                    ShareCallBcak.getInstance().shareCallback("lamaFriend", "1");
                    sending = true;
                    hideProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used only by getShareListData; the load-more and OnReceiveData paths start a plain Thread
     * instead.
     */
    private ExecutorService executorService = BaseTools.getExecutorService();

    /**
     * Stays null when the intent has no "shareContent" extra; onCreateDialog reads its fields
     * without a null check, so dialog 336 expects it to be set.
     */
    private ShareContent share_content = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("分享给");

        // 搜索编辑框
        search_edit = (EditText) this.findViewById(R.id.search_edit);
        search_edit.setOnClickListener(this);
        rl = (RelativeLayout) this.findViewById(R.id.rl);
        progress_ll = (LinearLayout) this.findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true from onTouch consumes every touch while the overlay is visible, which
        // keeps taps from reaching the list underneath during a request.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 初始化进度条
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // Starts visible so the first load is covered; hideProgress hides it after
        // getShareListData's worker finishes.
        initProgressLL.setVisibility(View.VISIBLE);
        // 初始化进度条
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 转动的小球
        circleBtn = (ImageButton) this.findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is deserialized as a ShareContent; a different type under this key would
            // fail the cast here.
            if (intent.hasExtra("shareContent")) {
                share_content = (ShareContent) intent.getSerializableExtra("shareContent");
            }
            share_tid = intent.getStringExtra("tid");

            // When no "tid" extra is given, or it is empty, the id of the shared content is used
            // as the topic id; for example a missing tid with share_content.id "88" gives
            // share_tid "88".
            if (TextUtils.isEmpty(share_tid)) {
                if ((share_content != null) && (!TextUtil.isEmpty(share_content.id))) {
                    share_tid = share_content.id;
                }
            }
            share_cid = intent.getStringExtra("cid");
            share_lou = intent.getIntExtra("floor", 0);
            // Type defaults to 13 when absent. Only 13 and 10 change the title; any other value
            // keeps the "分享给" title set above.
            share_type = intent.getIntExtra("type", 13);
            if (share_type == 13) {
                getTitleHeaderBar().setTitle("分享给");
            } else if (share_type == 10) {
                getTitleHeaderBar().setTitle("求助于");
            }
        }


        // Inflated once and reused; it is attached to the list only when the first page returns at
        // least 25 fans, and removed when a page returns fewer.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//加载更多数据
                Logcat.v("load   more ");
                loadMoreDate();
            }
        });
        expandableListView = (ExpandableListView) this.findViewById(R.id.expandableListView);

        expandableListView.setOnScrollListener(new MyOnScrollListener());
        // Gives the root layout a background that tiles the given bitmap resource in both
        // directions.
        drawable_repeat(this, R.drawable.repeat_background, rl);
    }

    /**
     * 设置背景
     *
     * @param context
     * @param id
     * @param view
     */
    public void drawable_repeat(final Context context, final int id, View view) {
        // The bitmap is decoded at resource density and wrapped in a BitmapDrawable whose REPEAT
        // tile mode fills the whole view instead of stretching one copy.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        view.setBackgroundDrawable(bd);
    }

    // 得到用户列表信息
    private void getShareListData() {
        // Reloads page 1, replacing the lists, and hides both progress overlays once the request
        // has returned, whether it succeeded or not.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                getShareList(true);
                hideProgress();
            }
        });

    }

    /**
     * Shows the small overlay and spinner, then reloads page 1 on a new thread just as
     * getShareListData does.
     */
    protected void OnReceiveData(String jsonString) {
        // 加载圈
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(Share_list.this, circleBtn);

        new Thread(new Runnable() {

            @Override
            public void run() {
                getShareList(true);
                hideProgress();
            }
        }).start();

    }

    // 加载网络数据
    private void loadMoreDate() {
        // 加载圈
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(Share_list.this, circleBtn);

        // Requests the next page with FirstGet false, so results are appended to the existing fans
        // group rather than replacing the lists.
        new Thread(new Runnable() {

            @Override
            public void run() {

                getShareList(false);

                hideProgress();
            }
        }).start();
    }

    // 隐藏进度条
    private void hideProgress() {
        // Callable from worker threads: the view changes are posted to the UI thread, and both
        // overlays are hidden together.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progress_ll.destroyDrawingCache();
                initProgressLL.destroyDrawingCache();

                progress_ll.setVisibility(View.GONE);
                initProgressLL.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Walks the root layout after the superclass teardown to detach drawable callbacks and
        // child views, then asks the VM for a collection.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * 回收内存
     *
     * @param view
     */
    private void unbindDrawables(View view) {
        // Clearing the callback releases the drawable's reference back to the view that owns it.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);

        }
        // The loop recurses into each child before the parent removes them all. AdapterView
        // subclasses throw on removeAllViews, and the empty catch absorbs such an exception,
        // stopping further work on that branch.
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
    public void onClick(View v) {
        // Tapping the search box opens the user-input share screen instead of filtering here,
        // passing along every share extra this activity received.
        if (v == search_edit) {// 选择联系人
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (share_content != null) {
                intent.putExtra("shareContent", share_content);
            }
            intent.putExtra("tid", share_tid);
            intent.putExtra("cid", share_cid);
            intent.putExtra("floor", share_lou);
            intent.putExtra("type", share_type);
            AppManagerWrapper.getInstance().getAppManger().startInputShareUser(Share_list.this, intent);
        } else if (v == cancel_btn) {
            // removeDialog discards the cached dialog, so the next showDialog(336) calls
            // onCreateDialog again and rebuilds the views and field references.
            removeDialog(336);
        } else if (v == ok_btn) {
            // sending acts as a one-shot latch. It is set false after the first tap starts a send
            // and is set true again only by the 338 failure message, so repeated taps on OK post a
            // single request.
            if (sending) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The uid of the tapped row, stored in myUid by the adapter's click
                        // listener, is passed as the gid together with type "2".
                        if (shareToGroup("2", myUid)) {
                            Message msg = Message.obtain();
                            msg.what = 337;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 338;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
                sending = false;
            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen refetches page 1 and rebuilds the
        // adapter.
        getShareListData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Page counter shared by all loads: page 1 for a first fetch, one higher before each load-more
     * request.
     */
    private int current_page_no = 1;

    /**
     * 获取可分享的用户列表（最近分享/求助的用户和粉丝）
     */
    private boolean getShareList(Boolean FirstGet) {
        // Returns before touching the page counter when there is no connection, so a failed check
        // leaves paging where it was.
        if (!BaseTools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return false;
        }
        String requestUrl = BaseDefine.host + "/topic/share/historyuser";
        try {
            // For example, after a first load, two load-more calls request p=2 and then p=3; any
            // later first load resets the counter to 1.
            if (FirstGet) {
                current_page_no = 1;
            } else {
                current_page_no++;
            }
            LinkedHashMap<String, String> requestData = new LinkedHashMap<String, String>();
            requestData.put("p", current_page_no + "");
            // Page size 25 here matches the footer threshold below, where a page of fewer than 25
            // fans is treated as the last.
            requestData.put("ps", "25");
            requestData.put("type", share_type + "");

            String strResult = HttpRequest.sendPostRequestWithMd5(Share_list.this, requestUrl, requestData);
            Log.v("share", "返回数据  " + strResult);
            JSONObject jsonObject1 = null;
            try {
                jsonObject1 = new JSONObject(strResult);
            } catch (JSONException e1) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showShortToast(R.string.network_busy_wait);

                    }
                });
                return false;

            }
            // optString yields an empty string for a missing key, so a response without "ret"
            // falls through to the final else branch and only msg is shown.
            final String ret = jsonObject1.optString("ret");
            final String msg = jsonObject1.optString("msg");

            if (ret.equalsIgnoreCase("0")) {
                try {
                    // Only a first load clears the shared collections; load-more keeps them so new
                    // fans are appended to the existing group.
                    if (FirstGet) {
                        // 清空数据
                        groups.clear();
                        childs.clear();
                    }
                    if (FirstGet) {
                        // The recent-user array is read only on page 1; getJSONArray throws
                        // JSONException if it is absent, which the inner catch logs, skipping the
                        // rest of this response.
                        JSONArray jsonArray_items = jsonObject1.optJSONObject("data").getJSONArray("historyuser_list");// 最近分享的用户列表数据
                        for (int i = 0; i < jsonArray_items.length(); i++) {
                            JSONObject jsonObject = jsonArray_items.optJSONObject(i);
                            String uid = jsonObject.optString("uid");
                            String nickname = jsonObject.optString("nickname");
                            String face = jsonObject.optString("face");

                            int bbtype = jsonObject.optInt("bbtype");
                            long bbbirthday = jsonObject.optLong("bbbirthday");

                            // The heading depends on share_type: 13 and any unlisted type use
                            // "最近分享", and 10 uses "最近求助".
                            String group_name = "最近分享";
                            if (share_type == 13) {
                                group_name = "最近分享";
                            } else if (share_type == 10) {
                                group_name = "最近求助";
                            }
                            // 分组数据中已有该组
                            if (groups.contains(group_name)) {
                                // If the group already exists, the row is appended to its list;
                                // otherwise the group name is registered first and its list is
                                // created before the first row is added, so childs and groups stay
                                // in step.
                                HashMap<String, Object> item = new HashMap<String, Object>();
                                item.put("uid", uid);
                                item.put("group_name", group_name);
                                item.put("nickname", nickname);
                                item.put("face", face);
                                item.put("bbtype", bbtype);
                                item.put("bbbirthday", bbbirthday);
                                childs.get(group_name).add(item);

                            } else {// 分组数据一开始没有数据
                                groups.add(group_name);
                                HashMap<String, Object> item = new HashMap<String, Object>();

                                item.put("uid", uid);
                                item.put("nickname", nickname);
                                item.put("face", face);
                                item.put("group_name", group_name);
                                item.put("bbtype", bbtype);
                                item.put("bbbirthday", bbbirthday);
                                childs.put(group_name, new ArrayList<HashMap<String, Object>>());
                                childs.get(group_name).add(item);
                            }
                        }

                    }
                    JSONArray array_fans_list = null;
                    if (FirstGet) {
                        // Page 1 takes fans_list itself as the array of users. Later pages take
                        // the element at index 1 of fans_list, so for those responses fans_list is
                        // expected to hold an array at that position.
                        array_fans_list = jsonObject1.optJSONObject("data").optJSONArray("fans_list");
                    } else {
                        array_fans_list = jsonObject1.optJSONObject("data").optJSONArray("fans_list").optJSONArray(1);
                    }
                    for (int i = 0; i < array_fans_list.length(); i++) {
                        JSONObject jsonObject = array_fans_list.optJSONObject(i);
                        String uid = jsonObject.optString("uid");
                        String nickname = jsonObject.optString("nickname");
                        String face = jsonObject.optString("face");

                        int bbtype = jsonObject.optInt("bbtype");
                        long bbbirthday = jsonObject.optLong("bbbirthday");

                        // The fans group is created lazily by the first fan, so a response with no
                        // fans adds no "粉丝" header; a load-more after a page without fans creates
                        // the header then.
                        if (groups.contains("粉丝")) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("uid", uid);
                            item.put("group_name", "粉丝");

                            item.put("nickname", nickname);
                            item.put("face", face);

                            item.put("bbtype", bbtype);
                            item.put("bbbirthday", bbbirthday);

                            childs.get("粉丝").add(item);

                        } else {// 分组数据一开始没有数据
                            groups.add("粉丝");
                            HashMap<String, Object> item = new HashMap<String, Object>();

                            item.put("uid", uid);
                            item.put("nickname", nickname);
                            item.put("face", face);
                            item.put("group_name", "粉丝");

                            item.put("bbtype", bbtype);
                            item.put("bbbirthday", bbbirthday);

                            childs.put("粉丝", new ArrayList<HashMap<String, Object>>());
                            childs.get("粉丝").add(item);
                        }
                    }
                    // Copied into a final local so the UI-thread runnable can read the page just
                    // parsed.
                    final JSONArray array = array_fans_list;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Footer rules: with the footer attached and an adapter set, a page
                            // of, for example, 12 fans removes it. With no footer, only a first
                            // load of 25 or more adds it. A load-more page of 25 leaves the footer
                            // in place.
                            if (expandableListView.getFooterViewsCount() > 0 && expandableListView.getAdapter() != null) {
                                if (array.length() < 25)
                                    expandableListView.removeFooterView(moreView);
                            } else if (expandableListView.getFooterViewsCount() == 0 && FirstGet && array.length() >= 25) {
                                expandableListView.addFooterView(moreView);
                            }

                        }
                    });
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Page 1 builds a new adapter over the shared collections and expands
                            // each group; later pages keep the adapter and only notify it, which
                            // requires a first load to have created treeViewAdapter.
                            if (FirstGet) {
                                treeViewAdapter = new ShareListViewAdapter1(Share_list.this, childs, groups, expandableListView, Share_list.this);
                                expandableListView.setAdapter(treeViewAdapter);

                                int groupCount = groups.size();
                                for (int i = 0; i < groupCount; i++) {
                                    expandableListView.expandGroup(i);

                                    // Consuming group clicks keeps the expanded groups from being
                                    // collapsed by tapping their headers.
                                    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                            return true;
                                        }
                                    });
                                }

                            } else {
                                treeViewAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (ret.equals("100001")) {
                // ret "100001" is handled as a missing or expired login: a toast is shown and the
                // login screen is started.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showShortToast(R.string.network_not_log_or_log_timeout);
                        Intent intent = new Intent();
                        AppManagerWrapper.getInstance().getAppManger().startLogin(Share_list.this, intent);

                    }
                });
            } else {
                showLongToast(msg);
            }

        } catch (final Exception e) {
            e.printStackTrace();
            // Any other exception ends up here, and its message is shown when it has one,
            // otherwise a generic request-failed string.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 避免请求不到数据和捕获不到异常问题
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        showShortToast(e.getMessage().toString());
                    } else {
                        showShortToast(R.string.network_request_faild);
                    }

                }
            });
        }

        // Every path returns false, so callers run this only for its effects on the lists, the
        // footer and the toasts.
        return false;
    }

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (items != null) {
                // A load starts only when the last row is on screen, items holds fewer than
                // row_count entries and no scroll-triggered load is running; the flag is cleared
                // on the worker after getShareList returns.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && items.size() < row_count && isRefreshing == false) {
                    isRefreshing = true;
                    // 加载圈
                    progress_ll.setVisibility(View.VISIBLE);
                    BaseTools.startCircleLoading(Share_list.this, circleBtn);

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            getShareList(false);
                            isRefreshing = false;
                            hideProgress();
                        }
                    }).start();

                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Set by the adapter's row click just before dialog 336 opens, and read by the OK handler as
     * the target of the share.
     */
    private String myUid = "";

    private boolean sending = true;// 防止多次点击重复发送

    /**
     * 将分享内容以群消息的形式发送给选中的用户
     */
    public boolean shareToGroup(String type, String gid) {
        // Runs on a worker thread, so the spinner is posted to the UI thread; it is hidden only by
        // the handler's 337 and 338 cases.
        if (!BaseTools.isNetworkAvailable(Share_list.this)) {
            showShortToast(R.string.network_no_available);
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_ll.setVisibility(View.VISIBLE);
                BaseTools.startCircleLoading(Share_list.this, circleBtn);
            }
        });

        String requestUrl = BaseDefine.group_chat_host + "/msg/share";
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject obj = new JSONObject();
            if (share_content != null) {
                try {
                    obj.put("type", share_content.type);
                    // For content type "14" the id gets a "4:" prefix, so type "14" with id "123"
                    // is sent as "4:123"; any other type sends the id unchanged.
                    obj.put("id", "14".equals(share_content.type)?"4:"+share_content.id:share_content.id);
                    obj.put("title", share_content.title);
                    obj.put("desc", share_content.desc);
                    obj.put("pic", share_content.pic);
                    obj.put("width", share_content.width);
                    obj.put("height", share_content.height);
                    // A floor holding the literal text "null" is sent as an empty string; other
                    // values pass through as they are.
                    if ("null".equals(share_content.floor)) {
                        obj.put("floor", "");
                    } else {
                        obj.put("floor", share_content.floor);
                    }
                    // The source label is sent prefixed with "来自", so a from value of "X" becomes
                    // "来自X".
                    obj.put("from", "来自" + share_content.from);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The content object is serialized to a string and embedded as ctt inside a message of
            // mtype "103". That message is wrapped with gid and type "1" and sent as one JSON
            // string in the "msg" field.
            data.put("mtype", "103");
            data.put("text", "");
            data.put("ctt", obj.toString());
            data.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(Share_list.this));
            data.put("face", AppManagerWrapper.getInstance().getAppManger().getFace(Share_list.this));
            data.put("uname", AppManagerWrapper.getInstance().getAppManger().getNickname(Share_list.this));
            // The current time in milliseconds serves as the message's cid, so two sends in the
            // same millisecond would carry the same value.
            data.put("cid", System.currentTimeMillis() + "");
            data.put("gid", gid);

            json.put("gid", gid);
            json.put("type", "1");
            json.put("data", data);

            LinkedHashMap<String, String> requestData = new LinkedHashMap<String, String>();
            requestData.put("msg", json.toString());
            requestData.put("type", type);

            try {
                // The memo is added only when the dialog's text box is non-empty; if contentET is
                // null because the dialog was never built, the exception is logged and the share
                // goes out without a memo.
                if (contentET.getText().toString() != null && !"".equals(contentET.getText().toString()))
                    requestData.put("memo", contentET.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strResult = HttpRequest.sendPostRequest(Share_list.this, requestUrl, requestData);
            Logcat.v("strResultstrResult" + strResult);

            JSONObject jsonObject1 = null;
            try {
                // An unparseable response returns false, which the OK handler turns into message
                // 338 so the button can be used again.
                jsonObject1 = new JSONObject(strResult);
            } catch (JSONException e1) {
                showShortToast(R.string.network_busy_wait);
                return false;

            }
            // getString throws when ret or msg is missing, and that JSONException is caught by the
            // final catch, which shows its message and returns false.
            String ret = jsonObject1.getString("ret");
            final String msg = jsonObject1.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                return true;
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showShortToast(msg);
                    }
                });
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // A connect timeout shows its own toast and then falls through to the final return
            // false.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showShortToast("请求超时");
                }
            });

        } catch (UnknownHostException e) {
            // An unresolvable host shows the busy-network toast and returns false at once.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showShortToast(R.string.network_busy_wait);

                }
            });
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 避免请求不到数据和捕获不到异常问题
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        showShortToast(e.getMessage().toString());
                    } else {
                        showShortToast(R.string.network_request_faild);
                    }

                }
            });
        }
        return false;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Built once per showDialog cycle for id 336; the cancel button removes it so the next
        // open rebuilds it with fresh field references.
        if (id == 336) {
            // 创建弹出菜单对象
            View layout = getLayoutInflater().inflate(R.layout.share_to_group, null);
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(layout);
            dialog.setCancelable(true);// 使用手机返回键，可以关闭弹出窗口

            share_title_tv = (EmojiTextView) layout.findViewById(R.id.share_title_tv);
            share_title_tv.setOnClickListener(this);

            // The title goes through EmojiUtils.convertTag and Html.fromHtml with emojiGetter, so
            // emoji tags render as images; a null title is passed through without a check.
            Spanned title_spanned = Html.fromHtml(EmojiUtils.convertTag(Share_list.this, share_content.title), emojiGetter, null);
            share_title_tv.setText(title_spanned);
            share_content_tv = (EmojiTextView) layout.findViewById(R.id.share_content_tv);
            share_content_tv.setOnClickListener(this);

            Logcat.v("share_content.desc" + share_content.desc);
            if (share_content.desc != null) {
                Spanned desc_spanned = Html.fromHtml(EmojiUtils.convertTag(Share_list.this, share_content.desc.trim()), emojiGetter, null);
                share_content_tv.setText(desc_spanned);
            }

            String share_image_url = share_content.pic;
            share_image = (ImageView) layout.findViewById(R.id.share_image);
            share_image.setOnClickListener(this);
            // The preview loads only for a non-empty URL that differs from the bare host;
            // successful loads are scaled by BaseTools.deflate to 95 by 95, and failures show the
            // default head image.
            if ((share_image_url != null) && !"".equals(share_image_url) && (!share_image_url.equals(BaseDefine.host))) {
                share_image.setTag(share_image_url);
                imageLoader.loadImage(share_image_url, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            share_image.setImageBitmap(BaseTools.deflate(loadedImage, 95, 95));
                        } else {
                            share_image.setImageResource(R.drawable.default_user_head);
                        }
                    }
                });
            }
            // Kept as a field so shareToGroup can read the optional memo typed into the dialog.
            contentET = (LmbEditText) layout.findViewById(R.id.content);

            cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(this);
            ok_btn = (Button) layout.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(this);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * 适配器
     */
    private class ShareListViewAdapter1 extends BaseExpandableListAdapter {
        private Context mContext;
        private LayoutInflater inflater = null;

        /**
         * Holds the same map and list objects as the activity, so updates made in getShareList
         * show up after notifyDataSetChanged without copying.
         */
        private HashMap<String, ArrayList<HashMap<String, Object>>> mData;// 得到子item需要关联的数据
        private ArrayList<String> mGroupData;
        private ExpandableListView mElv;

        private Share_list share_list;

        class ViewHolder {
            ImageView member_touXiang;

            TextView name_tv;

            TextView baobao_month_tv;

        }

        public ShareListViewAdapter1(Context context, HashMap<String, ArrayList<HashMap<String, Object>>> mData, ArrayList<String> mGroupData, ExpandableListView mElv, Share_list share_list) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            this.mData = mData;
            this.mGroupData = mGroupData;
            this.mElv = mElv;

            this.share_list = share_list;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // Resolves the group name by position, then indexes that group's row list; a group
            // name without a list in the map would throw here.
            String groupData = (String) getGroup(groupPosition);
            return mData.get(groupData).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Each child reports id 0, and hasStableIds is false, so the list cannot track rows by
            // id.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder lvhv;
            // Recycles row views through the ViewHolder stored in the tag and applies the red text
            // color only when a row view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_list_item, parent, false);
                lvhv = new ViewHolder();

                lvhv.member_touXiang = (ImageView) convertView.findViewById(R.id.member_touXiang);
                lvhv.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                lvhv.baobao_month_tv = (TextView) convertView.findViewById(R.id.baobao_month_tv); // 宝宝月龄
                lvhv.baobao_month_tv.setTextColor(SkinUtil.getColorByName("red_1"));
                convertView.setTag(lvhv);
            } else {
                lvhv = (ViewHolder) convertView.getTag();
            }
            // 获得数据
            HashMap<String, Object> mData_item = (HashMap<String, Object>) getChild(groupPosition, childPosition);

            final String nickname = (String) mData_item.get("nickname");
            lvhv.name_tv.setText(nickname);

            // Unboxing expects the Integer and Long that getShareList stores; a null or a
            // different boxed type here would throw.
            int bbtype = (Integer) mData_item.get("bbtype");
            long bbbirthday = (Long) mData_item.get("bbbirthday");
            final String face = (String) mData_item.get("face");

            final String group_name = (String) mData_item.get("group_name");
            final String uid = (String) mData_item.get("uid");
            // bbtype selects the status line: 3 and 2 format bbbirthday only when it is positive
            // and otherwise show nothing, 1, 4 and 0 show fixed labels, and any other value shows
            // nothing.
            if (bbtype == 3) {// 宝宝
                if (bbbirthday > 0) {
                    lvhv.baobao_month_tv.setText("宝宝" + BaseTools.formatBaoBaoStampString(mContext, bbbirthday, false));
                } else {
                    lvhv.baobao_month_tv.setText("");
                }
            } else if (bbtype == 2) {// 孕产
                if (bbbirthday > 0) {
                    lvhv.baobao_month_tv.setText("怀孕" + BaseTools.formatYuChangStampString(mContext, bbbirthday, false));
                } else {
                    lvhv.baobao_month_tv.setText("");
                }

            } else if (bbtype == 1) {// 备孕
                lvhv.baobao_month_tv.setText("备孕中");
            } else if (bbtype == 4) {// 未婚
                lvhv.baobao_month_tv.setText("未婚");
            } else if (bbtype == 0) {// 其他
                lvhv.baobao_month_tv.setText("其他");
            } else {
                lvhv.baobao_month_tv.setText("");
            }

            // The image view is tagged with group name plus face URL, so the same user in the
            // recent and fans groups gets different tags and both rows can be found.
            if (face != null && face.length() > 0 && !face.equals(BaseDefine.host)) {
                lvhv.member_touXiang.setTag(group_name + face);
                final ViewHolder hv = lvhv;
                imageLoader.loadImage(face, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // When the image arrives, the row is looked up by its tag in the list, and
                        // both that view and the holder's view captured here receive the bitmap or
                        // the default head.
                        ImageView iv = (ImageView) mElv.findViewWithTag(group_name + face);
                        if (iv != null) {
                            if (loadedImage != null) {
                                iv.setImageBitmap(loadedImage);
                            } else {
                                iv.setImageResource(R.drawable.default_user_head);
                            }

                        }

                        if (loadedImage == null) {
                            hv.member_touXiang.setImageResource(R.drawable.default_user_head);
                        } else {
                            hv.member_touXiang.setImageBitmap(loadedImage);
                        }

                    }
                });
            } else {
                // Rows without a usable face URL are still tagged and shown with the default head
                // image.
                lvhv.member_touXiang.setTag(group_name + face);
                lvhv.member_touXiang.setImageResource(R.drawable.default_user_head);
            }

            // Each bind installs a new listener that captures this row's uid, so a recycled view
            // sends the uid of the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myUid = uid;
                    share_list.showDialog(336);
                }
            });
            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String groupData = (String) getGroup(groupPosition);
            // Returns 0 instead of throwing when a group name has no list in the map.
            return mData.get(groupData) != null ? mData.get(groupData).size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return mGroupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // A new header view is inflated for each call, ignoring convertView, and the group
            // name is stored as the tag of both the text view and the root.
            View v = inflater.inflate(R.layout.photo_wall_group_item, null);
            TextView textView = (TextView) v.findViewById(R.id.name_tv);

            String temp = (String) getGroup(groupPosition);
            textView.setText(temp);
            textView.setTag(temp);

            v.setTag(temp);

            v.setBackgroundResource(R.drawable.sahre_user_group_background);
            return v;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

    }
}
