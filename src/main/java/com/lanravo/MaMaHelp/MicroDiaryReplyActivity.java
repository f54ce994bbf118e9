/*
 * Shows the replies to a diary or to a diary picture in a paged pull-to-refresh list, and lets the
 * user post a new reply. The "flag" extra picks the mode. Each load runs getReply or getPhotoReply
 * on a worker thread, which fills commentlist with one page of ten. The main-thread handler then
 * appends that page to allCommentList, builds or refreshes the adapter and updates the "load more"
 * footer. Refresh resets the page counter p to 1, scrolling or the footer button advances it, and
 * workers and handler share these fields.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.adapter.DiaryReplyAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.Comment;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroDiaryReplyActivity extends LmbBaseActivity implements View.OnClickListener,
        LMBPullToRefreshListView.OnMoveListener {
    /**
     * Diary whose replies are listed in diary mode; re-read from the "diary_id" extra before each
     * diary load.
     */
    private String diary_id;
    private View backBtn;
    /**
     * Buffer for one page: cleared at the start of getReply and getPhotoReply, filled from the
     * response there, then drained into allCommentList by the handler.
     */
    private List<Comment> commentlist;
    private ImageView commentSendIV;// 发送按钮
    private EditText commentET;
    private DiaryReplyAdapter diaryReplyAdapter;
    /**
     * Every reply loaded since the last reset; the adapter holds this same list, so later pages
     * are appended to it and the adapter is only notified.
     */
    private List<Comment> allCommentList;
    private LMBPullToRefreshListView replyLV;
    /**
     * Mode read from the intent in getViewId: "MicroDiaryDetailsActivity" selects the diary
     * endpoints, any other value, null included, selects the picture endpoints, and
     * "MicroDiaryPhotoBigActivity" also makes leaving return a reply count.
     */
    private String flag;
    private Button scoreTipsBtn;
    /**
     * When true, the next successful load builds a new adapter and may add the footer; when false
     * it only notifies the existing adapter.
     */
    private boolean isFirstGetContent;// 是否是第一次获取服务器数据
    private LinearLayout progress_ll;
    private ImageButton circleBtn;// 加载progress
    private LinearLayout initProgressLL;

    /**
     * Picture whose replies are listed in picture mode; re-read from the "pic_id" extra before
     * each picture load.
     */
    private String pic_id;
    /**
     * 是否有新内容加载
     */
    private Boolean isContentRefreshing = false;
    private View moreView;
    /**
     * One-based page number sent as "p"; both list requests use ten per page. Example: the first
     * load asks for page 1, one scroll to the end asks for page 2, and an empty page 2 steps it
     * back to 1.
     */
    private int p = 1;
    /**
     * Time in milliseconds of the last send or refused send tap, used by the one-second throttle
     * in onClick.
     */
    private long intervalTime;
    /**
     * Built when the activity is created on the main thread, so handleMessage runs there although
     * workers send to it. 276 and 277 are diary load success and failure; 278 and 279 are the same
     * for pictures.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, ends the pull-to-refresh state, hides both
            // overlays and clears the scroll guard so another scroll-triggered load can start.
            replyLV.onRefreshComplete();
            hideProgress();
            isContentRefreshing = false;
            switch (msg.what) {
                case 276:
                    Tools.hideInputBoard(MicroDiaryReplyActivity.this);
                    // An empty page means page p has nothing yet, so p is stepped back and the
                    // next load-more requests the same page again; e.g. page 3 returns nothing, p
                    // becomes 2, the next scroll asks for page 3 again.
                    if (commentlist == null || commentlist.size() == 0) {
                        if (null != commentlist && commentlist.isEmpty()) {
                            p--;
                        }
                    } else {
                        // Copying the page and then clearing the buffer keeps allCommentList
                        // cumulative across pages while commentlist holds only the latest request.
                        for (int i = 0; i < commentlist.size(); i++) {
                            allCommentList.add(commentlist.get(i));
                        }
                        commentlist.clear();
                    }
                    Logcat.dLog("diary finish p= " + p);

                    // A first load, a refresh or a sent reply gets a new adapter over
                    // allCommentList; later pages reuse the existing one.
                    if (isFirstGetContent) {
                        diaryReplyAdapter = new DiaryReplyAdapter(
                                MicroDiaryReplyActivity.this,
                                allCommentList);
                        replyLV.setAdapter(diaryReplyAdapter);
                    } else {
                        if (diaryReplyAdapter != null)
                            diaryReplyAdapter.notifyDataSetChanged();
                    }

                    // A footer already present is removed; with no footer, it is added only on a
                    // first load. It is then removed when fewer than ten replies are held. Trace:
                    // a first load of 10 adds it and keeps it; a later page finds it and removes
                    // it; a first load of 7 adds it and removes it at once.
                    if (moreView != null) {
                        if (replyLV.getFooterViewsCount() > 0
                                && replyLV.getAdapter() != null) {
                            replyLV.removeFooterView(moreView);
                        } else if (replyLV.getFooterViewsCount() == 0
                                && isFirstGetContent) {
                            replyLV.addFooterView(moreView);
                        }
                        if (allCommentList.size() < 10 || allCommentList == null) {
                            replyLV.removeFooterView(moreView);
                        }
                    }
                    break;
                // Diary load failed: the lists and p are left as they are, and the worker has
                // already shown any message.
                case 277:
                    Tools.hideInputBoard(MicroDiaryReplyActivity.this);
                    break;
                // Picture-mode success follows the same steps as 276: an empty page steps p back,
                // otherwise the page is appended, then the adapter and footer are updated.
                case 278:
                    Tools.hideInputBoard(MicroDiaryReplyActivity.this);
                    if (commentlist == null || commentlist.size() == 0) {
                        if (null != commentlist && commentlist.isEmpty()) {
                            p--;
                        }
                    } else {
                        for (int i = 0; i < commentlist.size(); i++) {
                            allCommentList.add(commentlist.get(i));
                        }
                        commentlist.clear();
                    }
                    Logcat.dLog("pic finish p= " + p);

                    if (isFirstGetContent) {
                        diaryReplyAdapter = new DiaryReplyAdapter(
                                MicroDiaryReplyActivity.this,
                                allCommentList);
                        replyLV.setAdapter(diaryReplyAdapter);
                    } else {
                        if (diaryReplyAdapter != null)
                            diaryReplyAdapter.notifyDataSetChanged();
                    }

                    if (moreView != null) {
                        if (replyLV.getFooterViewsCount() > 0
                                && replyLV.getAdapter() != null) {
                            replyLV.removeFooterView(moreView);
                        } else if (replyLV.getFooterViewsCount() == 0
                                && isFirstGetContent) {
                            replyLV.addFooterView(moreView);
                        }
                        if (allCommentList.size() < 10 || allCommentList == null) {
                            replyLV.removeFooterView(moreView);
                        }
                    }
                    break;
                // Picture load failed: only the input board is hidden.
                case 279:
                    Tools.hideInputBoard(MicroDiaryReplyActivity.this);
                    break;
            }
        }
    };


    /**
     * 隐藏progress
     */
    private void hideProgress() {

        // Posted to the UI thread so worker threads can call this directly; hides both the initial
        // full-screen overlay and the load-more overlay.
        this.runOnUiThread(new Runnable() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_diary_comment);
        // Must run first: besides binding views it reads flag and creates both lists, which the
        // lines below use.
        getViewId();
        if (allCommentList != null) {
            allCommentList.clear();
        }
        // The opening load is a first load of page 1, so the handler builds the adapter and may
        // add the footer.
        isFirstGetContent = true;
        p = 1;
        if ("MicroDiaryDetailsActivity".equals(flag)) {
            diary_id = getIntent().getStringExtra("diary_id");
            loadReply();
        } else {
            pic_id = getIntent().getStringExtra("pic_id");
            Log.v("tag", "pic_id" + pic_id);
            loadPhotoReply();

        }
    }

    /**
     * Binds views and listeners, and also sets flag and creates commentlist and allCommentList, so
     * any load has to come after it.
     */
    public void getViewId() {

        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch, so the list underneath cannot be touched while this
        // overlay is showing.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // The initial overlay stays up until the first handler message hides it.
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Footer whose button loads the next page; it is inflated without a parent so the handler
        // can add and remove it.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        moreView.findViewById(R.id.bt_load).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A load-more keeps the current adapter and asks for the following page.
                        isFirstGetContent = false;
                        p++;
                        if ("MicroDiaryDetailsActivity".equals(flag)) {
                            diary_id = getIntent().getStringExtra("diary_id");
                            loadReply();
                        } else {
                            pic_id = getIntent().getStringExtra("pic_id");
                            Log.v("tag", "pic_id" + pic_id);
                            loadPhotoReply();
                        }
                    }
                });

        flag = getIntent().getStringExtra("flag");
        commentlist = new ArrayList<Comment>();
        allCommentList = new ArrayList<Comment>();
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        replyLV = (LMBPullToRefreshListView) findViewById(R.id.micro_diary_comment_lv);
        // Pull to refresh reloads the list from page 1.
        replyLV.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnReceiveData();
            }
        });
        replyLV.setOnMoveListener(this);
        replyLV.setOnScrollListener(new MyOnScrollListener());

        commentET = (EditText) findViewById(R.id.micro_diary_comment_et);
        commentET.setOnClickListener(this);
        commentSendIV = (ImageView) findViewById(R.id.micro_diary_comment_send_iv);
        commentSendIV.setOnClickListener(this);
    }

    /**
     * Resets on a worker thread by clearing allCommentList, marking a first load and setting p to
     * 1, then starts the load, which runs on a thread of its own.
     */
    protected void OnReceiveData() {
        progress_ll.setVisibility(View.VISIBLE);
        BaseTools.startCircleLoading(MicroDiaryReplyActivity.this, circleBtn);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (allCommentList != null) {
                    allCommentList.clear();
                }
                isFirstGetContent = true;
                p = 1;
                Log.v("tag", p + "p");
                if ("MicroDiaryDetailsActivity".equals(flag)) {
                    diary_id = getIntent().getStringExtra("diary_id");
                    loadReply();
                } else {
                    pic_id = getIntent().getStringExtra("pic_id");
                    Log.v("tag", "pic_id" + pic_id);
                    loadPhotoReply();
                }
            }
        }).start();

    }

    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page when the scroll state changes while the last row is visible,
            // once an adapter exists and no scroll-triggered load is pending.
            if (null != diaryReplyAdapter
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && !isContentRefreshing) {
                // Set before the thread starts so further scroll events during the request start
                // no other page; the handler clears it.
                isContentRefreshing = true;
                progress_ll.setVisibility(View.VISIBLE);
                BaseTools.startCircleLoading(MicroDiaryReplyActivity.this, circleBtn);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isFirstGetContent = false;
                        p++;
                        if ("MicroDiaryDetailsActivity".equals(flag)) {
                            diary_id = getIntent().getStringExtra("diary_id");
                            loadReply();
                        } else {
                            pic_id = getIntent().getStringExtra("pic_id");
                            Log.v("tag", "pic_id" + pic_id);
                            loadPhotoReply();
                        }
                    }
                }).start();
            }
        }

    }

    /**
     * Required by the base class; nothing is set up here.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Move events from the list are ignored.
     */
    @Override
    public void onMoveList(Boolean action) {

    }

    /**
     * 获取回复日记
     */
    public boolean getReply() {
        // Fetches page p of the diary's replies into commentlist. Returns true only when ret is
        // "0" and data.list is an array; every other outcome returns false, most after a toast.
        // Clearing first means a false result leaves the buffer empty.
        if (commentlist != null) {
            commentlist.clear();
        }
        // Offline, no request is made; the false result still makes loadReply send 277, so the
        // handler hides the progress.
        if (!Tools.isNetworkAvailable(MicroDiaryReplyActivity.this)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this,
                            R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }


        String url = BaseDefine.host + "/diary/comment/list";


        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("diary_id", diary_id);
            params.put("p", p + "");
            // Ten per page, the same size the handler's fewer-than-ten footer check relies on.
            params.put("ps", "10");
            String str = HttpRequest.sendPostRequest(this, url, params);
            JSONObject jsonObject = TryoutTools.parseJSONObject(str);
            // An unparsable response returns false with no toast.
            if (null == jsonObject) {
                return false;
            }
            String ret = jsonObject.optString("ret");
            final String msg = jsonObject.optString("msg");
            if (ret.equalsIgnoreCase("0")) {

                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (null == dataObj) {
                    return false;
                }
                JSONArray replyList = dataObj.optJSONArray("list");
                if (null == replyList) {
                    return false;
                }
                // Entries that are not JSON objects are skipped, so commentlist can hold fewer
                // replies than the array length; missing fields become empty strings through
                // optString.
                for (int i = 0; i < replyList.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject object = replyList.optJSONObject(i);
                    if (null == object) {
                        continue;
                    }
                    comment.dateline = object.optString("dateline");
                    comment.content = object.optString("content");
                    comment.uid = object.optString("uid");
                    comment.nickname = object.optString("nickname");
                    comment.face = object.optString("face");
                    commentlist.add(comment);
                }
                return true;
            } else if (ret.equals("261101")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                MicroDiaryReplyActivity.this,
                                R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
                hideProgress();
                startActivity(new Intent(this, Login.class));
            } else if (ret.equals("261701")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                "缺少参数diary_id", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MicroDiaryReplyActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this, "请求超时",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnknownHostException e) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this, "网络繁忙,请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                }
            });
            hideProgress();
            return false;
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null
                            && e.getMessage().toString() != null)
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                e.getMessage().toString(), Toast.LENGTH_SHORT)
                                .show();
                    else
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                R.string.network_request_faild, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Shared exit for every path that did not return earlier.
        hideProgress();
        return false;
    }

    /**
     * 加载回复
     */
    public void loadReply() {
        // Runs getReply on a new thread and reports the result to the handler: 276 on true, 277 on
        // false.
        new Thread() {
            @Override
            public void run() {
                if (getReply()) {
                    // Message.obtain takes a message from the shared pool instead of allocating
                    // one.
                    Message msg = Message.obtain();
                    msg.what = 276;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 277;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 加载回复
     */
    public void loadPhotoReply() {
        // Picture counterpart of loadReply: runs getPhotoReply on a new thread and sends 278 on
        // true, 279 on false.
        new Thread() {
            @Override
            public void run() {
                if (getPhotoReply()) {
                    Message msg = Message.obtain();
                    msg.what = 278;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 279;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Same flow as getReply against the picture comment list, keyed by pic_id: page p, ten per
     * page, result in commentlist, true only on ret "0" with a list array.
     */
    public boolean getPhotoReply() {
        if (commentlist != null) {
            commentlist.clear();
        }
        if (!Tools.isNetworkAvailable(MicroDiaryReplyActivity.this)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this,
                            R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        }


        String url = BaseDefine.host + "/diary/picture/comment_list";


        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("pic_id", pic_id);
            params.put("p", p + "");
            params.put("ps", "10");
            String str = HttpRequest.sendPostRequest(this, url, params);
            JSONObject jsonObject = TryoutTools.parseJSONObject(str);
            if (null == jsonObject) {
                return false;
            }
            String ret = jsonObject.optString("ret");
            final String msg = jsonObject.optString("msg");
            if (ret.equalsIgnoreCase("0")) {

                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (null == dataObj) {
                    return false;
                }
                JSONArray replyList = dataObj.optJSONArray("list");
                if (null == replyList) {
                    return false;
                }
                for (int i = 0; i < replyList.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject object = replyList.optJSONObject(i);
                    if (null == object) {
                        continue;
                    }
                    comment.dateline = object.optString("dateline");
                    comment.content = object.optString("content");
                    comment.uid = object.optString("uid");
                    comment.nickname = object.optString("nickname");
                    comment.face = object.optString("face");
                    commentlist.add(comment);
                }
                return true;
            } else if (ret.equals("261101")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                MicroDiaryReplyActivity.this,
                                R.string.network_not_log_or_log_timeout,
                                Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
                hideProgress();
                startActivity(new Intent(this, Login.class));
            } else if (ret.equals("261701")) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                "缺少参数diary_id", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MicroDiaryReplyActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this, "请求超时",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnknownHostException e) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MicroDiaryReplyActivity.this, "网络繁忙,请稍后再试！",
                            Toast.LENGTH_SHORT).show();
                }
            });
            hideProgress();
            return false;
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null
                            && e.getMessage().toString() != null)
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                e.getMessage().toString(), Toast.LENGTH_SHORT)
                                .show();
                    else
                        Toast.makeText(MicroDiaryReplyActivity.this,
                                R.string.network_request_faild, Toast.LENGTH_SHORT).show();
                }
            });
        }
        hideProgress();
        return false;
    }

    /**
     * 发布评论
     */
    private void sendPhotoContent(final String commentContent) {
        // Checked on the caller's thread, so nothing is queued on executorService when offline.
        if (!Tools.isNetworkAvailable(MicroDiaryReplyActivity.this)) {
            showShortToast(R.string.network_no_available);
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BaseDefine.host + "/diary/picture/comment";
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("pic_id", pic_id);
                    params.put("content", commentContent);

                    // Posting uses the Md5 variant of the request helper, unlike the list calls.
                    String resultStr = HttpRequest.sendPostRequestWithMd5(
                            MicroDiaryReplyActivity.this, url, params);
                    JSONObject json = null;
                    // The body is parsed with the JSONObject constructor, so an unparsable reply
                    // raises JSONException and reaches this toast.
                    try {
                        json = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MicroDiaryReplyActivity.this,
                                        "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        });
                        return;
                    }
                    final String ret = json.optString("ret");
                    final String msg = json.optString("msg");
                    Log.v("tag", ret + "ret");
                    if (ret.equalsIgnoreCase("0")) {
                        // This task runs off the UI thread, so view changes are posted; errors in
                        // them are only logged.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    commentET.setText("");
                                    scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                                    scoreTipsBtn.setText(ScoreConfigUtil.getDiaryComment(MicroDiaryReplyActivity.this));
                                    Tools.scoreTipsAnimation(MicroDiaryReplyActivity.this, scoreTipsBtn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Called from the worker once the post succeeds. onClick has already
                        // cleared allCommentList and set the first-load flag, so the handler
                        // rebuilds the adapter from page p alone.
                        loadPhotoReply();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MicroDiaryReplyActivity.this, msg,
                                        Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        });
                    }
                } catch (final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                                Toast.makeText(MicroDiaryReplyActivity.this,
                                        ex.getMessage().toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * 发布评论
     */
    private void sendCommentContent(final String commentContent) {
        // Diary counterpart of sendPhotoContent: posts diary_id and content, and on ret "0" clears
        // the input, shows the score tip and reloads through loadReply.
        if (!Tools.isNetworkAvailable(MicroDiaryReplyActivity.this)) {
            showShortToast(R.string.network_no_available);
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BaseDefine.host + "/diary/comment/add";
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("diary_id", diary_id);
                    params.put("content", commentContent);

                    String resultStr = HttpRequest.sendPostRequestWithMd5(
                            MicroDiaryReplyActivity.this, url, params);
                    JSONObject json = TryoutTools.parseJSONObject(resultStr);
                    // Here the body goes through TryoutTools.parseJSONObject, and an unparsable
                    // reply ends the task without a toast.
                    if (null == json) {
                        return;
                    }
                    final String ret = json.optString("ret");
                    final String msg = json.optString("msg");
                    Log.v("tag", ret + "ret");
                    if (ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    commentET.setText("");
                                    scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
                                    scoreTipsBtn.setText(ScoreConfigUtil.getDiaryComment(MicroDiaryReplyActivity.this));
                                    Tools.scoreTipsAnimation(MicroDiaryReplyActivity.this, scoreTipsBtn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        loadReply();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MicroDiaryReplyActivity.this, msg,
                                        Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        });
                    }
                } catch (final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                                Toast.makeText(MicroDiaryReplyActivity.this,
                                        ex.getMessage().toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back button: in picture-detail mode returns RESULT_OK (-1) with replyNum set to
        // commentlist's size, the per-request buffer the handler empties after each merge, then
        // finishes.
        if (v == backBtn) {
            Tools.hideInputBoard(MicroDiaryReplyActivity.this);
            if ("MicroDiaryPhotoBigActivity".equals(flag)) {
                Intent intent = new Intent();
                intent.putExtra("replyNum", commentlist.size());
                setResult(-1, intent);
            }
            finish();
        } else if (v == commentSendIV) {
            // One-second throttle. A refused tap also resets the timestamp, so taps keep being
            // refused until one comes a full second after the previous tap. Example: sent at 0 ms,
            // tap at 600 refused and the window restarts, tap at 1300 refused (700 ms), tap at
            // 2400 accepted.
            if ((System.currentTimeMillis() - intervalTime) < 1000) {
                Toast.makeText(this, "请1秒后在回复!", Toast.LENGTH_SHORT).show();
                intervalTime = System.currentTimeMillis();
                return;
            }
            // A send switches to first-load mode so the reload after posting builds a new adapter.
            isFirstGetContent = true;

            Tools.hideInputBoard(MicroDiaryReplyActivity.this);
            String content = commentET.getText().toString().trim();
            // After trim, whitespace-only input counts as empty and the focus is moved back to the
            // edit box.
            if (content.equals("")) {
                Toast.makeText(MicroDiaryReplyActivity.this, "请输入评论内容！",
                        Toast.LENGTH_SHORT).show();
                commentET.setFocusable(true);
                commentET.setFocusableInTouchMode(true);
                commentET.requestFocus();
            } else {
                // The accumulated list is cleared before posting, so the reload replaces what was
                // shown; p keeps its current value.
                allCommentList.clear();
                Logcat.dLog(" start p= " + p);
                if ("MicroDiaryDetailsActivity".equals(flag))
                    sendCommentContent(content);
                else
                    sendPhotoContent(content);
                // The throttle window starts when the send is queued, not when the request
                // completes.
                intervalTime = System.currentTimeMillis();
                Toast.makeText(this, "发送!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Other clicks, such as the edit box and the circle button, go to the base class
            // handler.
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back does the same as the back button and returns true, which consumes the key
        // so the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tools.hideInputBoard(MicroDiaryReplyActivity.this);
            if ("MicroDiaryPhotoBigActivity".equals(flag)) {
                Intent intent = new Intent();
                intent.putExtra("replyNum", commentlist.size());
                setResult(-1, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {

        // Only defers to the base class.
        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reports the page resume to the Umeng analytics agent; onPause reports the matching
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume report so the agent can close the page session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // No cleanup of its own; running loads still post to the handler after this.
        super.onDestroy();
    }
}
