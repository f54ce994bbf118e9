/*
 * Shows a user's saved items in two tabs: forum topics fetched by POST from Define.host into al
 * and shown in lv, and mall goods fetched by GET from Define.mall_host into proList and shown in
 * pro_lv. Every load runs blocking HTTP on a new thread and requests 25 items per page. It then
 * posts adapter and error-page updates through runOnUiThread and clears the overlays with
 * hideProgress. The field index marks the visible tab, and the static row_count holds the last
 * server total. One error page serves both empty lists and network failures, and onClick picks its
 * button's action from the button's label.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.adapter.MallFavoriteAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.domain.MallProductFavorite;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.lib_adv.utils.OptionsManager;

/**
 * Activity behind both tabs. It is its own click listener, and onClick tells the back button, the
 * error-page button and the two tab labels apart by identity.
 */
public class ShouCang extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Created in the field initializer, so it is built with this activity before onCreate runs. It
     * is handed only to MallFavoriteAdapter for the goods list.
     */
    private FinalBitmap fb = FinalBitmap.create(this);
    private Button back;
    private RelativeLayout rl;
    private LMBPullToRefreshListView lv;
    private Context context;
    /**
     * progress_ll covers reloads, paging and removals, while initProgressLL covers the first load
     * after a tab switch. hideProgress always hides both together.
     */
    private LinearLayout progress_ll, initProgressLL;
    private ShouCangAdapter adapter;
    private String uid;
    /**
     * Static, so one value is shared by every instance and by both tabs. Topic loads set it from
     * favorite_count, goods loads set it from count, and a topic removal lowers it by one. Topic
     * paging and the topic footer compare al.size() against it.
     */
    private static int row_count = 0;
    /**
     * Intent extra. When it is non-null, the back key is not handled here and the back button only
     * finishes for four listed labels. The CmccDataStatistics calls and the onDestroy view
     * teardown are also skipped.
     */
    private String fromTab;

    private Button showBtn;
    private RelativeLayout errorPageRL;
    private TextView showTV;
    private ImageView errorPageIV;
    /**
     * Written into CrashHandler.current_classname in onCreate and again in onResume.
     */
    private String tag = "ShouCang";
    private int fontSize;
    /**
     * Left empty; every view is bound in onCreate instead.
     */
    @Override
    protected void initViews() {

    }
    /**
     * Pages the topic list. When a scroll state change finds the last row on screen and fewer
     * topics are loaded than row_count, the next page is fetched on a worker thread.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int arg1) {
            // getLastVisiblePosition() equal to getCount() - 1 means the final row, footer
            // included when attached, is visible. Example: al holds 25, row_count is 60 and
            // nothing is loading, so page 2 is requested. With al at 60 the size test fails and
            // nothing happens.
            if (al != null && view.getLastVisiblePosition() == view.getCount() - 1
                    && al.size() < row_count && isRefreshing == false) {
                // Set before the thread starts, so later scroll events are skipped while this load
                // runs. The worker clears it once loadShouCangList returns, whatever the outcome.
                isRefreshing = true;
                progress_ll.setVisibility(View.VISIBLE);
                Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
                new Thread(new Runnable() {
                    public void run() {
                        loadShouCangList(uid,false);
                        isRefreshing = false;
                        // The overlay is hidden here as well as inside loadShouCangList, so it
                        // also closes on paths that do not hide it themselves, such as the
                        // session-expired branch.
                        hideProgress();
                    }



                }).start();

            }

        }

    }
    /**
     * Pages the goods list. Instead of row_count, it treats a loaded size that is a multiple of 25
     * as a sign that more pages may follow. Example: 50 items requests page 3; 37 items means the
     * last page was short, so nothing is fetched.
     */
    class ProductOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int arg1) {
            // The % 25 test matches the ps value of 25 sent by loadProductList. A total that is an
            // exact multiple of 25 still triggers one more request.
            if (proList != null && view.getLastVisiblePosition() == view.getCount() - 1
                    && proList.size() % 25 == 0 && isRefreshing == false) {
                isRefreshing = true;
                progress_ll.setVisibility(View.VISIBLE);
                Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
                new Thread(new Runnable() {
                    public void run() {
                        loadProductList(uid,false);
                        isRefreshing = false;
                        hideProgress();
                    }



                }).start();

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, hence it runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = tag;
        fontSize = Tools.dip2px(this, 20);
        setContentView(R.layout.shou_cang);
        // Picks the starting tab: 0 shows topics and any other value shows goods. Without the
        // extra, the field keeps its default of 0.
        if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
        }
        rl = (RelativeLayout) findViewById(R.id.rl);

        back = (Button) findViewById(R.id.back_);
        back.setOnClickListener(this);
        fromTab = getIntent().getStringExtra("fromTab");
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        showTV = (TextView) findViewById(R.id.error_show_tv);
        showTV.setOnClickListener(this);
        errorPageIV = (ImageView) findViewById(R.id.error_page_iv);
        context = this;

        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);

        // Pulling down reloads page 1 of the topic list; the string argument is not read.
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnReceiveData("");
            }

        });
        lv.setOnScrollListener(new MyOnScrollListener());

        pro_lv = (LMBPullToRefreshListView) findViewById(R.id.product_lv);
        // Same pull-to-refresh reload, for the goods list.
        pro_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                OnProductReceiveData("");
            }
        });
        pro_lv.setOnScrollListener(new ProductOnScrollListener());

        // Owner of the favorites being shown. Comparing it with Login.getUid decides whether
        // removal and the own-list empty prompts are offered.
        uid = getIntent().getStringExtra("uid");

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);

        // Returning true consumes every touch, so the list underneath cannot be scrolled or tapped
        // while the overlay is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // Same touch blocking, for the first-load overlay.
        initProgressLL.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);

        tab2.setOnClickListener(this);
        tab1.setOnClickListener(this);

        // "Load more" footer, inflated once and only ever added to or removed from lv. Its button
        // fetches the next page of whichever tab index names, without showing an overlay.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(index == 0){
                    loadMoreDate();
                }else{
                    loadProductDate();
                }
            }
        });
        // The first load starts here through the tab method, which also applies tab styling and
        // records statistics.
        if(index == 0){
            showTopic();
        }else{
            showPro();
        }
        Login.drawable_repeat(this, R.drawable.repeat_background, rl);
    }

    /**
     * Only uid is replaced. The lists already on screen stay until the next load, which then
     * requests the new user's data.
     */
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        uid = intent.getStringExtra("uid");
    }
    /**
     * Appends the next topic page on a worker thread. Unlike the scroll path, it neither sets
     * isRefreshing nor shows progress_ll.
     */
    private void loadMoreDate(){
        new Thread(new Runnable() {
            public void run() {
                loadShouCangList(uid, false);
            }
        }).start();
    }
    /**
     * Goods counterpart of loadMoreDate, appending the next page of proList.
     */
    private void loadProductDate(){
        new Thread(new Runnable() {
            public void run() {
                loadProductList(uid, false);
            }
        }).start();
    }

    protected void OnReceiveData(String str) {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                loadShouCangList(uid, true);
            }
        }).start();

        // Called right after the thread starts, so the pull header closes at once. progress_ll
        // then stands in as the loading indicator until hideProgress runs.
        lv.onRefreshComplete();
    }

    /**
     * 收藏加载
     */
    protected void OnProductReceiveData(String str){
        // Same flow as OnReceiveData, applied to the goods list and pro_lv.
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                loadProductList(uid,true);
            }
        }).start();

        pro_lv.onRefreshComplete();
    }

    /**
     * Posts to the UI thread, so worker threads may call it directly. It hides both overlays,
     * whichever one was shown.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.destroyDrawingCache();
                initProgressLL.destroyDrawingCache();
                progress_ll.setVisibility(View.GONE);
                initProgressLL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Topic rows, one HashMap per favorite, with keys such as title (a styled CharSequence),
     * foreignid, favid, nickname, bbtype, face and is_tao_bao_product. ShouCangAdapter reads this
     * same list object, so appending and then calling notifyDataSetChanged is enough to show new
     * rows.
     */
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    /**
     * Guards both scroll listeners against starting a second page load while one is running.
     */
    private boolean isRefreshing = false;

    /**
     * Fetches one page of topic favorites. Every caller runs it on a worker thread because the
     * HTTP call blocks. When isFirstGet is true, the list restarts at page 1 and is cleared on
     * success; otherwise the next page is appended.
     */
    private boolean loadShouCangList(String uid,Boolean isFirstGet) {
        // Without a network, nothing is sent; the message goes through showShortToast and the
        // overlays are hidden.
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            hideProgress();
        } else {
            String uriAPI = Define.host + "/favorite/list";

            // The page number comes from the rows already held. With 25 loaded, p is 25 / 25 + 1 =
            // 2; with 50 it is 3. A first load forces count to 0, so p is 1.
            int count = 0;
            if (al != null) {
                count = al.size();
            }
            if(isFirstGet){
                count = 0;
            }

            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("uid", uid);
                hashMap.put("p", "" + (count / 25 + 1));
                hashMap.put("ps", "25");
                // Blocking request, which is why this method must stay off the UI thread.
                String strResult = HttpRequest.sendPostRequest(this, uriAPI,
                        hashMap);
                // 从服务器得到输出结果
                JSONObject jsonObject = null;
                // A body that is not JSON shows the broken-network page and a busy toast, then
                // returns before any list change.
                try{
                    //json转换可能出现问题抛出异常
                    jsonObject = new JSONObject(strResult);
                }catch (JSONException e) {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            connectTimeout();
                            Toast.makeText(ShouCang.this, "网络繁忙,请稍后再试!",
                                    Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }

                // getString throws when ret or msg is missing. That JSONException is outside the
                // inner try, so the outer catch reports its message.
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // ret "0" is success, "100001" sends the user to Login, and any other code shows
                // the server's msg.
                if (ret.equalsIgnoreCase("0")) {
                    // 得到收藏列表
                    row_count = jsonObject.getJSONObject("data").getInt("favorite_count");
                    try {
                        // Clearing only after a successful reply keeps the old rows on screen when
                        // a refresh fails.
                        if (isFirstGet) {
                            al.clear();
                        }

                        JSONArray a = jsonObject.getJSONObject("data")
                                .getJSONArray("favorite_list");

                        for (int i = 0; i < a.length(); i++) {
                            JSONObject o = a.getJSONObject(i);
                            // Author and topic fields live in extmsg. A row without it throws
                            // JSONException, which skips the remaining rows and both UI posts
                            // while leaving already-added rows in al.
                            JSONObject o_topic = a.getJSONObject(i).getJSONObject("extmsg");
                            String id = o.optString("foreignid");
                            String favid = o.optString("favid");
                            // dateline must be numeric text. A missing or non-numeric value makes
                            // Long.parseLong throw NumberFormatException, which bypasses the inner
                            // catch and ends in the outer one.
                            String dateline = Tools.getDiffByTimeStampString(Long.parseLong(o.optString("dateline")));

                            String nickname = o_topic.optString("nickname");
                            // Emoji tags are converted before Html.fromHtml. The Spanned result is
                            // stored so the list shows inline images from emojiGetter.
                            String title = EmojiUtils.convertTag(this, o.optString("title"));
                            CharSequence title_spanned = Html.fromHtml(title,emojiGetter,null);
                            String comments = o.optString("comments");
                            String face = o_topic.optString("face");
                            String bpic = o_topic.optString("bpic");
                            String bbtype = o_topic.optString("bbtype");
                            String bbbirthday = o_topic.optString("bbbirthday");
                            String bangname = o_topic.optString("bangname");
                            String topicdateline = o_topic.optString("topicdateline");

                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("title", title_spanned);
                            map.put("foreignid", id);

                            map.put("dateline", dateline);
                            map.put("nickname", nickname);
                            map.put("favid", favid);
                            map.put("comments", comments);
                            map.put("bbbirthday", bbbirthday);
                            // Each row also carries the screen's fromTab value.
                            map.put("fromTab", fromTab);
                            map.put("face", face);
                            map.put("bbtype", bbtype);
                            map.put("bangname", bangname);

                            // 是否是淘宝宝贝
                            if (o.has("product_id")) {
                                String tao_bao_product_id = o.getString("product_id");

                                if (tao_bao_product_id != null
                                        && !tao_bao_product_id
                                        .equalsIgnoreCase("null")) {
                                    map.put("is_tao_bao_product", true);
                                } else {
                                    map.put("is_tao_bao_product", false);
                                }

                            } else {
                                map.put("is_tao_bao_product", false);
                            }

                            // Only the literal text null counts as absent. optString returns an
                            // empty string for a missing key, so that case reaches Long.parseLong
                            // and throws into the outer catch.
                            if (topicdateline != null
                                    && !topicdateline.equalsIgnoreCase("null")) {
                                map.put("topicdateline", Tools.getDiffByTimeStampString(Long.parseLong(topicdateline)));
                            } else {
                                map.put("topicdateline", "");
                            }

                            map.put("bpic", bpic);

                            al.add(map);

                        }
                        // These updates are posted because views may only be touched on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // A first load builds a new adapter over al, whose constructor
                                // also hides the error page. A later page only notifies the
                                // existing adapter.
                                if (isFirstGet) {
                                    adapter = new ShouCangAdapter(
                                            ShouCang.this, ShouCang.this, lv,
                                            al, R.layout.shou_cang_list_item,
                                            new String[]{"title"},
                                            new int[]{R.id.tv_favorite_title});

                                    lv.setAdapter(adapter);
                                    hideProgress();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    hideProgress();
                                }

                                try{
                                    // For an empty list, the owner sees a prompt whose button
                                    // label onClick maps to opening HotMomWatchActivity. Another
                                    // user's empty list hides the button and shows only text.
                                    if (al.size() < 1) {
                                        if (uid.equals(Login.getUid(context))) {
                                            errorPageRL.setVisibility(View.VISIBLE);
                                            errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                            showBtn.setText("辣妈都在看什么");
                                            showTV.setText("好空啊，辣妈快充实您的收藏夹");
                                        }else{
                                            errorPageRL.setVisibility(View.VISIBLE);
                                            errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                            showBtn.setVisibility(View.GONE);
                                            showTV.setText("她没有收藏任何话题");
                                        }
                                    } else {
                                        errorPageRL.setVisibility(View.GONE);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        //更多按钮
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Footer rule: it is removed once every row is loaded and added
                                // only by a first load that left rows on the server. Example: with
                                // row_count 60, a first page of 25 adds it; after page 3, al holds
                                // 60 and it is removed.
                                if(moreView != null){
                                    if (lv.getFooterViewsCount() > 0
                                            && lv.getAdapter() != null
                                            && al.size() >= row_count) {
                                        lv.removeFooterView(moreView);
                                    } else if (lv.getFooterViewsCount() == 0
                                            && isFirstGet
                                            && al.size() < row_count) {
                                        lv.addFooterView(moreView);
                                    }
                                }

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret.equals("100001")) {
                    // The toast is posted, but finish and startActivity are called straight from
                    // the worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this,
                                    R.string.network_not_log_or_log_timeout,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    // 转向登录界面
                    startActivity(new Intent(this, Login.class));
                } else {
                    // msg was read before this post, so the server's message is shown exactly as
                    // sent.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this, msg,
                                    Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                // A timeout shows the broken-network page, whose button then retries.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        connectTimeout();
                        Toast.makeText(ShouCang.this, "请求超时",
                                Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                // Any other failure, including numeric parse errors, shows the exception message
                // when there is one. Otherwise it shows the broken-network page with a generic
                // failure string.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(e.getMessage()!=null&&e.getMessage().toString()!=null){
                            Toast.makeText(ShouCang.this, e.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            connectTimeout();
                            Toast.makeText(ShouCang.this,
                                    R.string.network_request_faild,
                                    Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return false;
    }

    /**
     * With fromTab set, the back key returns false without calling super, so this activity does
     * not handle it. Other keys, and every key when fromTab is null, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (fromTab != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == back) {

            // With fromTab set, only the four listed labels finish the screen; any other value
            // makes the back button do nothing.
            if (fromTab != null) {
                if (fromTab.equals("关注")) {
                    finish();
                } else if (fromTab.equals("我的帮")) {
                    finish();
                } else if (fromTab.equals("我的")) {
                    finish();
                } else if (fromTab.equals("广场")) {
                    finish();
                }

            } else if (getIntent().getStringExtra("ref") != null) {
                // When a ref extra is present, MainTab is started before this screen finishes;
                // otherwise the screen just finishes.
                startActivity(new Intent(this, MainTab.class));
                finish();
            } else {
                finish();
            }
        }else if(v == showBtn){
            // The action follows the label set by whichever code last filled the error page: the
            // empty-topics prompt or the empty-goods prompt. Anything else, such as the retry
            // label from connectTimeout, reloads page 1 of the current tab.
            if ("辣妈都在看什么".equals(showBtn.getText())) {
                Intent intent = new Intent(this, HotMomWatchActivity.class);
                startActivity(intent);
            }else if("赶紧去看看吧".equals(showBtn.getText())){
                // Records the tap with Tools.collectNumberData and a Umeng event built from the
                // user info minus keys AAB and AAH, plus DAA set to 6. It then opens the mall with
                // ShouCang as the JumpMallRefer extra.
                Tools.collectNumberData(context, "10005", "65");
                //友盟统计
                HashMap<String, String> hashMap = Login.getUserInfoForUM(this);
                hashMap.remove("AAB");
                hashMap.remove("AAH");
                hashMap.put("DAA","6");
                MobclickAgent.onEvent(this, "50001", hashMap);
                Intent intent = new Intent();
                intent.setClass(this, MallMainActivity.class);
                intent.putExtra("JumpMallRefer", "ShouCang");
                startActivity(intent);
            }else{
                // The retry reload shows no overlay. The error page is hidden again only once a
                // reload succeeds with rows.
                if(index == 0){
                    new Thread(new Runnable() {
                        public void run() {
                            loadShouCangList(uid, true);
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        public void run() {
                            loadProductList(uid, true);
                        }
                    }).start();
                }
            }
        }else if(v == tab1){
            showTopic();
        }else if(v == tab2){
            // Only the goods tab records a statistic here; showPro and showTopic each record their
            // own as well.
            Tools.collectNumberData(context, "10005", "53");
            showPro();
        }
    }


    /**
     * SimpleAdapter binds title into tv_favorite_title through the from/to arrays, then getView
     * fills every other field of the row by hand. As an inner class, it reaches the activity's
     * views, uid and helpers directly.
     */
    public class ShouCangAdapter extends SimpleAdapter{

        private Context mContext;
        private Activity mActivity;
        /**
         * Shadows the activity's al. The constructor stores the passed list itself, so this field
         * and the activity's al are one object.
         */
        private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
        private LMBPullToRefreshListView lv;

        public ShouCangAdapter(Activity activity, Context context,
                               LMBPullToRefreshListView prl,
                               List<? extends Map<String, ?>> data, int resource,
                               String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.al = data;
            this.mActivity = activity;
            this.mContext = context;
            this.lv = prl;

            // Building the adapter hides any error page left from earlier; loadShouCangList shows
            // it again if the list is empty.
            errorPageRL.setVisibility(View.GONE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // super.getView reuses convertView and binds the title. The code below sets the title
            // again with the same spanned text and fills the rest.
            View view = super.getView(position, convertView, parent);

            CharSequence str_title = (CharSequence) al.get(position).get("title");
            // Plain copy of the title without spans; it is only used in the click handler's map.
            final String title= str_title.toString();

            final String str_name = (String) al.get(position).get("nickname");
            String str_baobao_month = (String) al.get(position).get(
                    "bbbirthday");


            String str_date = (String) al.get(position).get(
                    "topicdateline");

            final String str_foreignid = (String) al.get(position).get(
                    "foreignid");
            final String favid = (String) al.get(position).get(
                    "favid");
            final String face = (String) al.get(position).get("face");
            final String bbtype = (String) al.get(position).get("bbtype");
            String s = (String) al.get(position).get("bangname");
            final String s1 = (String) al.get(position).get("bpic");
            String comments = (String) al.get(position).get("comments");
            Logcat.v("comments"+comments);

            TextView title_tv = (TextView) view
                    .findViewById(R.id.tv_favorite_title);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            TextView date_tv = (TextView) view.findViewById(R.id.date_tv);

            TextView baobao_month_tv = (TextView) view
                    .findViewById(R.id.baobao_month_tv);

            TextView reply_count = (TextView) view
                    .findViewById(R.id.reply_count);

            reply_count.setText(comments);

            ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
            ImageView tao_bao_iv = (ImageView) view
                    .findViewById(R.id.tao_bao_iv);

            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.ProgressBar);

            // Unboxed by the if below. loadShouCangList sets this key on every row, so it is never
            // null there.
            Boolean is_tao_bao_product = (Boolean) al.get(position).get(
                    "is_tao_bao_product");

            date_tv.setText(str_date);
            title_tv.setText(str_title);
            name_tv.setText(str_name);

            if (is_tao_bao_product) {
                tao_bao_iv.setVisibility(View.VISIBLE);
            } else {
                tao_bao_iv.setVisibility(View.GONE);
            }

            // bbtype selects the status line. "3" and "2" format the bbbirthday timestamp with a
            // prefix and a color; "1", "4" and "0" show fixed labels; any other value leaves the
            // line blank.
            if (bbtype.equals("3")) {

                int name_color = mContext.getResources().getColor(
                        R.color.fense);

                // bbbirthday must be numeric when non-empty; otherwise Long.parseLong throws out
                // of getView.
                if (str_baobao_month != null
                        && str_baobao_month.length() > 0) {
                    baobao_month_tv.setTextColor(name_color);
                    baobao_month_tv.setText("宝宝"
                            + Tools.formatBaoBaoStampString(mContext, Long.parseLong(str_baobao_month),
                            false));
                } else {
                    baobao_month_tv.setText("");
                }

            } else if (bbtype.equals("2")) {

                int name_color = mContext.getResources().getColor(
                        R.color.lanse);
                if (str_baobao_month != null
                        && str_baobao_month.length() > 0) {
                    baobao_month_tv.setTextColor(name_color);
                    baobao_month_tv.setText("怀孕"
                            + Tools.formatYuChangStampString(mContext,
                            Long.parseLong(str_baobao_month),
                            false));

                } else {
                    baobao_month_tv.setText("");
                }

            } else if (bbtype.equals("1")) {
                // 备孕中
                int name_color = mContext.getResources().getColor(
                        R.color.luse);
                baobao_month_tv.setTextColor(name_color);
                baobao_month_tv.setText("备孕中");

            } else if (bbtype.equals("4")) {
                // 未婚
                int name_color = mContext.getResources().getColor(
                        R.color.depthBlack);
                baobao_month_tv.setTextColor(name_color);
                baobao_month_tv.setText("未婚");

            } else if (bbtype.equals("0")) {
                // 其他
                int name_color = mContext.getResources().getColor(
                        R.color.depthBlack);
                baobao_month_tv.setTextColor(name_color);
                baobao_month_tv.setText("其他");
            } else {
                baobao_month_tv.setText("");
            }
            // An empty face, or one equal to Define.host alone, gets the default head image
            // instead of a download.
            if (face!=null&&face.length()>0&&!face.equals(Define.host)) {

                // The spinner shows while imageLoader fetches the avatar and hides on completion,
                // failure or cancellation.
                imageLoader.displayImage(face, touXiang, OptionsManager.options565, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                        progressBar.setVisibility(View.GONE);

                    }

                });

            } else {

                touXiang
                        .setImageResource(R.drawable.default_user_head);
                progressBar.setVisibility(View.GONE);
            }



            // Tapping a row opens the topic by foreignid through
            // TopicDetailActivity.startTopicDetailAct, with 21 as the last argument.
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    HashMap<String, Object> topicTitleInfo = new HashMap<String, Object>();
                    topicTitleInfo.put("title", title);
                    topicTitleInfo.put("tid", str_foreignid);

                    TopicDetailActivity.startTopicDetailAct(mContext, str_foreignid, 21);

                }});

            // 只有自己的收藏才能移除
            if (uid.equalsIgnoreCase(Login.getUid(ShouCang.this))) {
                // The removal menu is attached only when uid matches the logged-in user, ignoring
                // case; rows in other users' lists get no context menu.
                view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu arg0,
                                                    View arg1, ContextMenu.ContextMenuInfo arg2) {

                        // The item removes this row's favid. position is the index captured when
                        // the view was bound, and remove_favorite deletes that index from al on
                        // success.
                        arg0.add(0, 0, 0, "从收藏列表中移除").setOnMenuItemClickListener(
                                new MenuItem.OnMenuItemClickListener() {

                                    // 菜单项被选择时发生的事情
                                    @Override
                                    public boolean onMenuItemClick(
                                            MenuItem arg0) {
                                        progress_ll.setVisibility(View.VISIBLE);
                                        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);

                                        new Thread(new Runnable() {
                                            public void run() {
                                                // hideProgress runs after remove_favorite returns,
                                                // covering the success branch, which does not hide
                                                // the overlay itself.
                                                remove_favorite(favid, position);
                                                hideProgress();
                                            }
                                        }).start();
                                        return true;
                                    }

                                });
                    }
                });
            }
            return view;
        }
    }

    /**
     * Umeng's onResume here pairs with onPause below. The CmccDataStatistics start, paired with
     * the stop in onStop, runs only when fromTab is null.
     */
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        CrashHandler.current_classname = tag;

        if(fromTab == null){
            CmccDataStatistics.onStart(this);
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(fromTab == null){
            CmccDataStatistics.onStop(this);
        }
    }

    /**
     * Without fromTab, the view tree under rl is torn down and a garbage collection is requested;
     * with fromTab, nothing extra happens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fromTab == null){
            unbindDrawables(findViewById(R.id.rl));
            System.gc();
        }
    }

    /**
     * Walks the tree depth-first and detaches each background drawable's callback, so the drawable
     * no longer refers to its view. It then empties each group after its children are done.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as ListView throw UnsupportedOperationException from
        // removeAllViews. The empty catch absorbs that within the call for that view, so the
        // parent's loop continues.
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

    /**
     * 将数据删除
     */
    private boolean remove_favorite(final String favId, final int position) {
        // Deletes one topic favorite by favid and, on success, drops the row at position from al
        // on the UI thread. It runs on the context menu's worker thread; without a network,
        // nothing is sent.
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_busy_wait);
            hideProgress();
        } else {
            String uriAPI = Define.host + "/favorite/remove";
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("favid", favId);
                String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);

                JSONObject jsonObject = null;
                try{
                    //json转换可能出现问题抛出异常
                    jsonObject = new JSONObject(strResult);
                }catch (JSONException e) {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(ShouCang.this, "网络繁忙,请稍后再试!",
                                    Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }

                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // ret "0" means the server removed the favorite, and only then is the local row
                // dropped.
                if (ret.equalsIgnoreCase("0")) {
                    // 取消收藏成功
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this, "取消收藏成功",
                                    Toast.LENGTH_SHORT).show();
                            // Removal and notifyDataSetChanged happen together on the UI thread.
                            // row_count drops by one, so al.size() < row_count still means more
                            // pages remain.
                            al.remove(position);
                            ShouCang.row_count = ShouCang.row_count-1;
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this,
                                    R.string.network_not_log_or_log_timeout,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    // As in the list load, finish and startActivity run on the worker thread after
                    // the toast is posted.
                    finish();
                    // 转向登录界面
                    startActivity(new Intent(this, Login.class));
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this, msg,
                                    Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ShouCang.this, "请求超时",
                                Toast.LENGTH_LONG).show();

                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(e.getMessage()!=null&&e.getMessage().toString()!=null){
                            Toast.makeText(ShouCang.this, e.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        }else{

                            Toast.makeText(ShouCang.this,
                                    R.string.network_request_faild,
                                    Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return false;
    }


    /**
     * Passed to Tools.startCircleLoading together with circleBtn each time an overlay appears.
     */
    private Animation mAnimation;
    private ImageButton circleBtn;
    /**
     * Goods adapter. It is replaced on each first load of the goods tab and notified after later
     * pages and removals.
     */
    private MallFavoriteAdapter proAdapter;
    /**
     * Goods rows as MallProductFavorite objects. MallFavoriteAdapter receives this list, so
     * appends and removals here followed by notifyDataSetChanged update the view.
     */
    ArrayList<MallProductFavorite> proList = new ArrayList<MallProductFavorite>();
    private LMBPullToRefreshListView pro_lv;
    private View moreView;
    private Button more_btn;
    /**
     * Switches to the topics tab: records a statistic, restyles both tabs, shows the first-load
     * overlay, swaps list visibility and reloads page 1, even when the tab was already active.
     */
    private void showTopic() {
        String _from = getIntent().getStringExtra("from");
        // The from extra picks the statistic. More_ShouCang sends a fixed code; anything else
        // sends uid, a 5 and the current time joined by bars.
        if (!TextUtils.isEmpty(_from) && _from.equals("More_ShouCang")) {
            Tools.collectStringData(context, "10015", "170801");
        } else {
            Tools.collectStringData(getApplicationContext(), "10017", uid + "|5|" + Tools.getDate(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        index = 0;
        tab1.setBackgroundResource(R.drawable.tab1_highlight);
        tab2.setBackgroundResource(R.drawable.tab3);
        tab1.setTextColor(getResources().getColor(R.color.white));
        tab2.setTextColor(getResources().getColor(R.color.font_color4));
        initProgressLL.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
        lv.setVisibility(View.VISIBLE);
        pro_lv.setVisibility(View.GONE);
        new Thread(new Runnable() {
            public void run() {
                loadShouCangList(uid, true);
            }
        }).start();
    }
    /**
     * Goods-tab mirror of showTopic. It sends 6 in the default statistic and loads page 1 of
     * proList.
     */
    private void showPro() {
        String _from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(_from) && _from.equals("More_ShouCang")) {
            Tools.collectStringData(context, "10015", "170901");
        } else {
            Tools.collectStringData(getApplicationContext(), "10017", uid + "|6|" + Tools.getDate(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        index = 1;
        tab2.setBackgroundResource(R.drawable.tab3_highlight);
        tab1.setBackgroundResource(R.drawable.tab1);
        tab2.setTextColor(getResources().getColor(R.color.white));
        tab1.setTextColor(getResources().getColor(R.color.font_color4));
        initProgressLL.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
        pro_lv.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                loadProductList(uid, true);
            }
        }).start();
    }

    /**
     * Set by showTopic and showPro, and read by the footer button and the error-page retry to pick
     * which list to load.
     */
    private int index=0;//当前显示的是       0收藏论坛 			1收藏宝贝
    private TextView tab1,tab2;

    /**
     * Fetches one page of goods favorites with a GET to the mall host. It follows the same paging,
     * clearing and posting pattern as loadShouCangList, but has no footer handling.
     */
    private boolean loadProductList(String uid,Boolean isFirstGet) {
        // Unlike the topic load, a missing network here shows the broken-network page and a toast
        // on the UI thread.
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    connectTimeout();
                    Toast.makeText(ShouCang.this, "网络不可用",
                            Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
        } else {
            String uriAPI = Define.mall_host + "/api-favorite/list";

            int count = 0;
            if (proList != null) {
                count = proList.size();
            }
            if(isFirstGet){
                count = 0;
            }
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("uid", uid);
                // Same page formula as for topics: 25 goods held gives p = 2, and a first load
                // gives p = 1.
                hashMap.put("p", "" + (count / 25 + 1));
                hashMap.put("ps", "25");
                String strResult = HttpRequest.sendGetRequest(this, uriAPI, hashMap);
                // 从服务器得到输出结果
                JSONObject jsonObject = null;
                try{
                    //json转换可能出现问题抛出异常
                    jsonObject = new JSONObject(strResult);
                }catch (JSONException e) {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            connectTimeout();
                            Toast.makeText(ShouCang.this, "网络繁忙,请稍后再试!",
                                    Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                if (ret.equalsIgnoreCase("0")) {
                    // 得到收藏列表
                    row_count = jsonObject.getJSONObject("data").getInt("count");
                    try {
                        if (isFirstGet) {
                            proList.clear();
                        }

                        // The opt calls return null rather than throw. A missing list makes
                        // a.length() throw NullPointerException into the catch below, so no UI
                        // update is posted.
                        JSONArray a = jsonObject.optJSONObject("data").optJSONArray("list");

                        for (int i = 0; i < a.length(); i++) {
                            JSONObject o = a.optJSONObject(i);
                            String favorite_id = o.optString("favorite_id");
                            String goods_id = o.optString("goods_id");
                            String goods_name = o.optString("goods_name");
                            String goods_sub_name = o.optString("goods_sub_name");
                            String market_price = o.optString("market_price");
                            String shop_price = o.optString("shop_price");
                            String goods_thumb = o.optString("goods_thumb");

                            MallProductFavorite product = new MallProductFavorite();
                            product.favorite_id = favorite_id;
                            product.goods_id = goods_id;
                            product.goods_name = goods_name;
                            product.goods_sub_name = goods_sub_name;
                            product.goods_thumb = goods_thumb;
                            product.market_price = market_price;
                            product.shop_price = shop_price;

                            proList.add(product);

                        }
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if (isFirstGet) {
                                    // The new adapter gets proList, the FinalBitmap, this activity
                                    // twice, and uid.
                                    proAdapter = new MallFavoriteAdapter(proList,ShouCang.this,fb,ShouCang.this,uid);
                                    pro_lv.setAdapter(proAdapter);
                                    hideProgress();
                                } else {
                                    proAdapter.notifyDataSetChanged();
                                    hideProgress();
                                }

                                try{
                                    // Same empty-state choice as for topics, using the goods
                                    // prompt label that onClick maps to opening the mall.
                                    if (proList.size() < 1) {
                                        if (uid.equals(Login.getUid(context))) {
                                            errorPageRL.setVisibility(View.VISIBLE);
                                            errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                            showBtn.setText("赶紧去看看吧");
                                            showTV.setText("那么多好宝贝居然没有收藏");
                                        }else{
                                            errorPageRL.setVisibility(View.VISIBLE);
                                            errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                            showBtn.setVisibility(View.GONE);
                                            showTV.setText("她没有收藏任何商品");
                                        }
                                    } else {
                                        errorPageRL.setVisibility(View.GONE);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }


                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this,
                                    R.string.network_not_log_or_log_timeout,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    // 转向登录界面
                    startActivity(new Intent(this, Login.class));
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this, msg,
                                    Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        connectTimeout();
                        Toast.makeText(ShouCang.this, "请求超时",
                                Toast.LENGTH_LONG).show();

                        hideProgress();
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(e.getMessage()!=null&&e.getMessage().toString()!=null){
                            Toast.makeText(ShouCang.this, e.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            connectTimeout();
                            Toast.makeText(ShouCang.this,
                                    R.string.network_request_faild,
                                    Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return false;
    }
    /**
     * Public entry point for removing one goods favorite. It shows progress_ll and calls
     * remove_product on a worker thread. Only on success does it remove index position from
     * proList and refresh the empty state.
     */
    public void deleteProductFavorite(final String goods_id, final int position){
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(ShouCang.this, circleBtn, mAnimation);
        new Thread(new Runnable() {
            public void run() {
                boolean result = remove_product(goods_id);
                // On failure, remove_product has already shown its own message. row_count is not
                // touched, because goods paging relies on proList.size() % 25.
                if(result == true){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // hideProgress is called here because remove_product's success branch
                            // does not hide the overlay.
                            hideProgress();
                            proList.remove(position);
                            proAdapter.notifyDataSetChanged();
                            if (proList.size() < 1) {
                                if (uid.equals(Login.getUid(context))) {
                                    errorPageRL.setVisibility(View.VISIBLE);
                                    errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                    showBtn.setText("赶紧去看看吧");
                                    showTV.setText("那么多好宝贝居然没有收藏");
                                }else{
                                    errorPageRL.setVisibility(View.VISIBLE);
                                    errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
                                    showBtn.setVisibility(View.GONE);
                                    showTV.setText("她没有收藏任何商品");
                                }
                            } else {
                                errorPageRL.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        }).start();
    }
    /**
     * 商城将数据删除
     */
    private boolean remove_product(final String goods_id) {

        // Returns true only when the mall server answers ret "0"; every other outcome, including
        // no network, returns false after its own message. The goods_id value is sent under the
        // key id.
        boolean result = false;
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_busy_wait);
            hideProgress();
        } else {
            String uriAPI = Define.mall_host + "/api-favorite/del";
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("id", goods_id);
                String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);

                JSONObject jsonObject = null;
                try{
                    //json转换可能出现问题抛出异常
                    jsonObject = new JSONObject(strResult);
                }catch (JSONException e) {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            Toast.makeText(ShouCang.this, "网络繁忙,请稍后再试!",
                                    Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    // This early exit leaves result false, so deleteProductFavorite keeps the row.
                    return result;
                }

                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // Success only sets the flag; the list change is left to deleteProductFavorite on
                // the UI thread.
                if (ret.equalsIgnoreCase("0")) {
                    // 取消收藏成功
                    result = true;

                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this,
                                    R.string.network_not_log_or_log_timeout,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    // 转向登录界面
                    startActivity(new Intent(this, Login.class));
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ShouCang.this, msg,
                                    Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(ShouCang.this, "请求超时",
                                Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(e.getMessage()!=null&&e.getMessage().toString()!=null){
                            Toast.makeText(ShouCang.this, e.getMessage().toString(),
                                    Toast.LENGTH_LONG).show();
                        }else{

                            Toast.makeText(ShouCang.this,
                                    R.string.network_request_faild,
                                    Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }

        return result;
    }
    /**
     * Shows the broken-network image with the retry label. That label matches neither special text
     * in onClick, so tapping it reloads the current tab. Every caller invokes this from inside
     * runOnUiThread, as the view calls require.
     */
    private void connectTimeout(){
        errorPageRL.setVisibility(View.VISIBLE);
        errorPageIV.setImageDrawable(SkinUtil.getdrawableByName("error_broken_network_bg"));
        showBtn.setText("再试试");
        showTV.setText("网络不给力呀!");
    }
}
