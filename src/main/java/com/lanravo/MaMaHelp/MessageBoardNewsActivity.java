/*
 * Shows a list of board comments fetched by POST from Define.host plus "/board/comment/unlist".
 * Each fetch runs on a new thread started by loadCommentUnlist, which calls getCommentUnlist to
 * parse results into tempCommentUnlists and then sends message 257 or 258 to handler. The handler
 * runs on the UI thread, moves the fetched items into commentUnlists, and either builds the
 * adapter or refreshes it. isFirstGetContent decides which of these happens and whether the
 * load-more footer is added. The scroll listener loads avatar and photo images for visible rows
 * and starts a further load when the last row is reached.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.lanravo.adapter.MessageBoardNewsAdapter;
import com.lanravo.base.domain.CommentUnlist;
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

public class MessageBoardNewsActivity extends LmbBaseActivity implements View.OnClickListener {
    private String tag = "MessageBoardNewsActivity";
    private ImageView backIV;
    private LMBPullToRefreshListView lv;
    private Button more_btn;
    private LinearLayout progress_ll;
    private LinearLayout initProgressLL;
    private ImageButton circleBtn;
    private View moreView;

    private Animation mAnimation;
    private boolean isFirstGetContent;//是否第一次抓取数据

    MessageBoardNewsAdapter messageBoardNewsAdapter;

    private List<CommentUnlist> commentUnlists;

    private RelativeLayout errorPageRL;
    private Button showBtn;

    private Boolean isRefreshing = false;//是否正在刷新
    /**
     * Reset to 1 by pull-to-refresh and incremented before each further load from the footer
     * button or the end-of-list scroll.
     */
    private int p = 1;
    private int font_size;
    private TextView clearTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this screen's tag in a static field of CrashHandler; onResume sets it again so it
        // names whichever screen was resumed last.
        CrashHandler.current_classname = tag;
        setContentView(R.layout.message_board_news);
        font_size = Tools.dip2px(MessageBoardNewsActivity.this, 20);
        initViews();
        // Must be true before the first load so that the 257 handler creates the adapter and adds
        // the footer rather than only notifying.
        isFirstGetContent = true;
        loadCommentUnlist();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashHandler.current_classname = tag;
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CmccDataStatistics.onStop(this);
    }

    @Override
    protected void initViews() {
        errorPageRL = (RelativeLayout) findViewById(R.id.error_page_rl);
        showBtn = (Button) findViewById(R.id.show_btn);
        showBtn.setOnClickListener(this);
        commentUnlists = new ArrayList<CommentUnlist>();
        // Created here, before any load starts, because getCommentUnlist appends to it on the
        // worker thread and the handler drains it.
        tempCommentUnlists = new ArrayList<CommentUnlist>();

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_ll.setVisibility(View.GONE);
        // Returning true consumes every touch, so the list underneath cannot be touched while this
        // overlay is shown.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initProgressLL = (LinearLayout) findViewById(R.id.init_progress_ll);
        // Covers the screen from the start until the first load finishes and hideProgress hides
        // it.
        initProgressLL.setVisibility(View.VISIBLE);
        initProgressLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);
        clearTV = (TextView) findViewById(R.id.clear_tv);
        clearTV.setOnClickListener(this);
        clearTV.setVisibility(View.GONE);
        // Inflated once and kept, so the handler can add or remove this same footer instance by
        // reference.
        moreView = LayoutInflater.from(this).inflate(R.layout.get_more, null);
        more_btn = (Button) moreView.findViewById(R.id.bt_load);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer load appends to the existing list, so the flag is cleared and the temp
                // list emptied before fetching the next batch.
                isFirstGetContent = false;
                p++;
                tempCommentUnlists.clear();
                loadCommentUnlist();
            }
        });

        lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // The pull-to-refresh callback passes an empty string, which OnReceiveData
                // ignores.
                OnReceiveData("");
            }
        });
        lv.setOnScrollListener(new MessageBoardNewsActivity.OnScrollListener());
    }

    /**
     * Pull-to-refresh: resets p to 1 and empties both lists before reloading, so the refreshed
     * data replaces the old rows instead of being appended to them.
     */
    protected void OnReceiveData(String data) {
        progress_ll.setVisibility(View.VISIBLE);
        Tools.startCircleLoading(MessageBoardNewsActivity.this, circleBtn, mAnimation);
        p = 1;
        isFirstGetContent = false;
        commentUnlists.clear();
        tempCommentUnlists.clear();
        loadCommentUnlist();
        // Runs right after loadCommentUnlist has started its thread, so the pull header closes
        // before the request completes.
        lv.onRefreshComplete();
    }

    private void hideProgress() {
        // May be called from the worker thread, so the work is moved onto the UI thread; the
        // Handler created there posts the hide 200 ms later.
        runOnUiThread(new Runnable() {
            public void run() {
                Handler x = new Handler();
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

    public void loadCommentUnlist() {
        // The network request runs off the main thread, and its result goes back through handler
        // because views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                if (getCommentUnlist()) {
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
    private List<CommentUnlist> tempCommentUnlists;
    /**
     * Runs on the worker thread and appends parsed items to tempCommentUnlists, not to
     * commentUnlists. It returns true only when the server's ret is "0", because result is never
     * set and every other path ends in false.
     */
    public boolean getCommentUnlist() {
        boolean result = false;
        // Without a network connection only a toast is shown here; the 258 message that follows
        // shows the error page and hides the overlays.
        if (!Tools.isNetworkAvailable(MessageBoardNewsActivity.this)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MessageBoardNewsActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress_ll.setVisibility(View.VISIBLE);
                    Tools.startCircleLoading(MessageBoardNewsActivity.this, circleBtn, mAnimation);
                }
            });
            final String uriAPI = Define.host + "/board/comment/unlist";
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

                // Sent with an empty parameter map, so each call posts the same request.
                String strResult = HttpRequest.sendPostRequest(MessageBoardNewsActivity.this, uriAPI, hashMap);

                Logcat.v(strResult + "strResult");

                JSONObject jsonObject = null;
                try {
                    // A response that is not JSON shows a busy toast and returns false, so the
                    // error page appears.
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MessageBoardNewsActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    hideProgress();
                    return false;
                }

                // getString throws JSONException if any of these three keys is missing; the outer
                // catch of Exception then shows the request-failed toast.
                String ret = jsonObject.getString("ret");
                final String msg = jsonObject.getString("msg");
                String timestamp = jsonObject.getString("timestamp");

                // Only "0" counts as success; ret values "100001" and any others are handled by
                // the branches below.
                if (ret.equalsIgnoreCase("0")) {
                    try {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray listArray = (JSONArray) dataObject.getJSONArray("list");
                        // getString throws if an element lacks any of the eight keys, which ends
                        // the loop early. Items parsed before that stay in the temp list and the
                        // method still returns true; for example, if the third of five items lacks
                        // "thumb", two items are kept.
                        for (int i = 0; i < listArray.length(); i++) {
                            CommentUnlist commentUnlist = new CommentUnlist();
                            JSONObject temp_jsonObject = listArray.getJSONObject(i);

                            commentUnlist.bid = temp_jsonObject.getString("bid");
                            commentUnlist.board_content = temp_jsonObject.getString("board_content");
                            commentUnlist.content = temp_jsonObject.getString("content");
                            commentUnlist.dateline = temp_jsonObject.getString("dateline");
                            commentUnlist.face = temp_jsonObject.getString("face");
                            commentUnlist.nickname = temp_jsonObject.getString("nickname");
                            commentUnlist.thumb = temp_jsonObject.getString("thumb");
                            commentUnlist.uid = temp_jsonObject.getString("uid");

                            tempCommentUnlists.add(commentUnlist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MessageBoardNewsActivity.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    hideProgress();

                    Intent intent = new Intent(MessageBoardNewsActivity.this, Login.class);
                    startActivity(intent);
                    return false;
                } else {
                    // Any other ret shows the server's own msg text and then falls through to
                    // hideProgress and false.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MessageBoardNewsActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                // After a timeout only a toast is shown; execution then continues to hideProgress
                // and returns false.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MessageBoardNewsActivity.this, "请求超时", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (UnknownHostException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MessageBoardNewsActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MessageBoardNewsActivity.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                    }
                });
            }
            hideProgress();
        }
        return result;
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257://请求网络完成
                    try {
                        errorPageRL.setVisibility(View.GONE);
                        // Copies the fetched batch onto the end of the displayed list and empties
                        // the temp list, so the same batch is not added twice.
                        if (tempCommentUnlists != null) {
                            if (tempCommentUnlists.size() != 0){
                                for (int i = 0; i < tempCommentUnlists.size(); i++)
                                {
                                    commentUnlists.add(tempCommentUnlists.get(i));
                                }
                                tempCommentUnlists.clear();
                            }
                        }

                        if (isFirstGetContent) {
                            // Only the first load, or a retry from the error page, creates a new
                            // adapter; all later loads reuse the existing adapter and call
                            // notifyDataSetChanged.
                            messageBoardNewsAdapter = new MessageBoardNewsAdapter(MessageBoardNewsActivity.this, MessageBoardNewsActivity.this, commentUnlists, emojiGetter);
                            lv.setAdapter(messageBoardNewsAdapter);
                        } else {
                            if (messageBoardNewsAdapter != null) {
                                messageBoardNewsAdapter.notifyDataSetChanged();
                            }
                        }

                        if (moreView != null) {
                            // On the first load the footer count is 0, so the footer is added. On
                            // a later load, once the adapter is set, an existing footer is removed
                            // instead.
                            if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
                                lv.removeFooterView(moreView);
                            } else if (lv.getFooterViewsCount() == 0 && isFirstGetContent) {
                                lv.addFooterView(moreView);
                            }

                            // Fewer than 10 rows in total always removes the footer; for example,
                            // a first load of 7 items adds it and then removes it here.
                            if (commentUnlists.size() < 10 || commentUnlists == null) {
                                lv.removeFooterView(moreView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideProgress();
                    break;
                case 258://请求网络错误
                    // Any failed fetch shows the error page, whose show button retries the load.
                    errorPageRL.setVisibility(View.VISIBLE);
                    hideProgress();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == backIV) {
            finish();
        } else if (v == clearTV) {

        } else if (v == showBtn) {
            progress_ll.setVisibility(View.VISIBLE);
            Tools.startCircleLoading(MessageBoardNewsActivity.this, circleBtn, mAnimation);
            // A retry sets the flag so the 257 handler builds a new adapter and may add the footer
            // again.
            isFirstGetContent = true;
            loadCommentUnlist();
        } else {
            // Any other clicked view is passed to the base class's handler.
            super.onClick(v);
        }
    }

    /**
     * 列表的滚动事件监听
     */
    class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Sets the static mBusy flag from the scroll state: busy while flinging or dragging,
            // not busy when idle.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    mBusy = false;
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    mBusy = true;
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mBusy = true;
                    break;
            }
            int first = view.getFirstVisiblePosition();
            int count = view.getChildCount();
            if (messageBoardNewsAdapter != null) {
                // Images are loaded when scrolling stops, when the visible rows reach past the
                // adapter's count, or when the list is at the top.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || (first + count) > messageBoardNewsAdapter.getCount() || first == 0) {
                    mBusy = false;
                    final int firstVisiblePosition = view.getFirstVisiblePosition();
                    final int lastVisiblePosition = view.getLastVisiblePosition();

                    // List position j shows item j-1, so position 0 is skipped, and the row view
                    // is the child at j minus the first visible position. For example, with
                    // first=3 and last=6, child 0 is position 3 and shows item 2.
                    for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
                        if (j >= 1) {
                            // Skips the last visible child when it is the load-more footer, since
                            // it has no image views.
                            if (j == lastVisiblePosition && view.getChildAt(j - firstVisiblePosition).equals(moreView)) {

                            } else {
                                // The check guards against positions past the data, such as the
                                // footer row when it was not matched above.
                                if (j - 1 < commentUnlists.size()) {
                                    CommentUnlist commentUnlist = commentUnlists.get(j - 1);
                                    final ImageView headPortraitIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.head_portrait_iv);//头像
                                    final ImageView newsPhotoIV = (ImageView) view.getChildAt(j - firstVisiblePosition).findViewById(R.id.message_board_news_photo_iv);//图片
                                    final ImageView[] iv = { headPortraitIV, newsPhotoIV};

                                    String face = commentUnlist.face;
                                    // An empty face URL, or one equal to the bare host, gets the
                                    // default head image without any request.
                                    if (face != null && !"".equals(face) && !face.equals(Define.host)) {
                                        headPortraitIV.setTag(face);
                                        // The callback writes into iv[0], the avatar view captured
                                        // for this row when the scroll happened; a null bitmap
                                        // falls back to the default head.
                                        imageLoader.loadImage(face, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                          View view,
                                                                          Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                if (loadedImage != null) {
                                                    iv[0].setImageBitmap(loadedImage);
                                                }else{
                                                    iv[0].setImageResource(R.drawable.default_user_head);
                                                }

                                            }
                                        });
                                    } else {
                                        headPortraitIV.setTag(face);
                                        headPortraitIV.setImageResource(R.drawable.default_user_head);
                                    }

                                    String thumb = commentUnlist.thumb;
                                    // thumb follows the same rules as face, except that missing
                                    // images get a plain load_color fill instead of a default
                                    // picture.
                                    if (thumb != null && !"".equals(thumb) && !thumb.equals(Define.host)) {
                                        newsPhotoIV.setTag(thumb);
                                        imageLoader.loadImage(thumb, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                          View view,
                                                                          Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                if (loadedImage != null) {
                                                    iv[1].setImageBitmap(loadedImage);
                                                }else{
                                                    iv[1].setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
                                                }

                                            }
                                        });
                                    } else {
                                        newsPhotoIV.setTag(thumb);
                                        newsPhotoIV.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.load_color)));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reaching the last row starts a further load; isRefreshing keeps a second one from
            // starting while this thread runs.
            if (messageBoardNewsAdapter != null
                    && view.getLastVisiblePosition() == (view.getCount() - 1) && !isRefreshing) {
                isRefreshing = true;
                progress_ll.setVisibility(View.VISIBLE);
                Tools.startCircleLoading(MessageBoardNewsActivity.this, circleBtn, mAnimation);
                new Thread(new Runnable() {
                    public void run() {
                        isFirstGetContent = false;
                        p++;
                        tempCommentUnlists.clear();
                        loadCommentUnlist();
                        // Cleared once loadCommentUnlist returns, which happens right after it
                        // starts its own worker thread.
                        isRefreshing = false;
                    }
                }).start();
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this activity; only the scroll listener sets
     * it.
     */
    public static Boolean mBusy = false;
}
