/*
 * Shows the list of users who liked one post, whose id arrives as the "freshDetailId" intent
 * extra. onCreate sets up the views, then the listeners, then the data, and initData asks for page
 * 1. requestLikePhotoList runs the GET on executorService, and parseLikePicResult, still on that
 * worker thread, appends Like rows to the list the adapter shares. It then posts a message to
 * mHandler, which refreshes the adapter and ends the pull-to-refresh on the UI thread. Each pull
 * increments commentPage and appends the next page to the rows already shown.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.LikePicListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.Like;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: LikePicListActivity
 * @Description: 点赞的人列表页
 */

@SuppressLint("HandlerLeak")
public class LikePicListActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * 获取点赞人列表OK
     */
    private static final int REQ_LIKE_PIC_LIST_OK = 1;
    /**
     * 获取点赞人列表Fail
     */
    private static final int REQ_LIKE_PIC_LIST_FAIL = 2;

    /**
     * Holds the launching intent read in initData; it is only consulted once, for the post id.
     */
    private Intent intent;
    /**
     * 列表点赞人的适配器
     */
    private LikePicListAdapter likePicListAdapter;
    /**
     * 用户（点赞人）列表
     */
    private ArrayList<Like> likePersonalList;
    /**
     * 点赞这条说说的ID
     */
    private String freshDetailId;
    /**
     * 点赞人的列表
     */
    private LMBPullToRefreshListView lvLikePic;
    /**
     * 用于页码的累计控制
     */
    protected int commentPage;

    /**
     * Built during activity construction, so this Handler is bound to the main looper and its
     * callbacks can touch the adapter and list view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a successful fetch reaches the adapter; by then parseLikePicResult has already
            // appended the new rows to likePersonalList.
            if (msg.what == REQ_LIKE_PIC_LIST_OK) {
                likePicListAdapter.notifyDataSetChanged();
                lvLikePic.onRefreshComplete();
            }
        }
    };



    /**
     * initViews must run first, because initListener and initData both dereference lvLikePic, and
     * initData also starts the first network request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_pic_list_layout);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("点赞她的人");
        lvLikePic = (LMBPullToRefreshListView) findViewById(R.id.lv_like_pic_list);
    }

    private void initListener() {
        initLvLikeListener();
    }

    private void initLvLikeListener() {
        lvLikePic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter indices sit one below list positions, so tapping list position 1 opens
                // the profile of adapter item 0, passing -1 as the third argument.
                Like likeItem = likePicListAdapter.getItem(position - 1);
                MineActivity.startInstance(LikePicListActivity.this, likeItem.uid, -1);
            }
        });
        lvLikePic.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no post id there is nothing to load, so the spinner is closed at once
                // instead of waiting for a reply that will never come.
                if (freshDetailId != null) {
                    // Pre-increment: initData already used page 1, so the first pull asks for page
                    // 2, the next for page 3, and so on.
                    requestLikePhotoList(freshDetailId, ++commentPage);// 刷新时积累commentPage页码
                } else {
                    lvLikePic.onRefreshComplete();
                }
            }
        });
    }



    /**
     * If the extra is missing, freshDetailId stays null and requestLikePhotoList returns early,
     * leaving an empty list.
     */
    private void initData() {
        intent = getIntent();
        if (intent.hasExtra("freshDetailId")) {
            freshDetailId = intent.getStringExtra("freshDetailId");
        }
        likePersonalList = new ArrayList<>();
        // The adapter wraps the same ArrayList that parseLikePicResult appends to, so
        // notifyDataSetChanged is enough to show new rows.
        likePicListAdapter = new LikePicListAdapter(this, likePersonalList);
        lvLikePic.setAdapter(likePicListAdapter);
        // commentPage starts at 0, so this first request is for page 1.
        requestLikePhotoList(freshDetailId, ++commentPage);
    }

    /**
     * Shows obj as a short toast only when it is a String; null and other types are ignored.
     */
    private void showTips(Object obj) {
        if (obj != null && obj instanceof String) {
            showShortToast((String) obj);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 获取点赞列表人员的接口
     *
     * @param freshId
     * @param page
     */
    private void requestLikePhotoList(final String freshId, final int page) {
        // An empty or null id ends the call without sending any handler message.
        if (Tools.isEmpty(freshId))
            return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String likePicListResult = null;
                String url = BaseDefine.host + "/dynamic-lmnews/likeuserlist";
                try {
                    // A LinkedHashMap keeps the parameters in insertion order, id then page; page
                    // 3, for example, is sent as the text "3".
                    LinkedHashMap<String,String> keyValues= new LinkedHashMap<String,String>();
                    keyValues.put("id",freshId);
                    keyValues.put("page", page+"");
                    likePicListResult = HttpRequest.sendGetRequestWithMd5NEW(LikePicListActivity.this, url, keyValues);
                    Logcat.dLog("likePicListResult = " + likePicListResult);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when the request threw, in which case the result is still null and
                    // the parse step reports a failure.
                    parseLikePicResult(likePicListResult);
                }
            }
        });
    }


    /**
     * Runs on the worker thread. A non-zero "ret" yields a FAIL message carrying the server's
     * "msg". A "ret" of 0, or a missing one since optInt defaults to 0, parses data.list into Like
     * objects. If "data" or "list" is absent, getJSONObject throws, the exception is only printed,
     * and no message is sent.
     */
    private void parseLikePicResult(String likePicListResult) {
        if (!Tools.isEmpty(likePicListResult)) {
            try {
                JSONObject obj = new JSONObject(likePicListResult);
                int ret = obj.optInt("ret");
                String msg = obj.optString("msg");
                Message m = new Message();
                if (ret != 0) {
                    m.what = REQ_LIKE_PIC_LIST_FAIL;
                    m.obj = msg;
                } else {
                    JSONObject _data = obj.getJSONObject("data");
                    JSONArray ja = _data.getJSONArray("list");
                    // Each entry is appended, never replacing older rows, so later pages
                    // accumulate after earlier ones.
                    for (int i = 0; i < ja.length(); i++) {
                        Like like = new Like();
                        JSONObject item = ja.getJSONObject(i);
                        like.uid = item.optString("uid");
                        like.face = item.optString("face");
                        like.nickname = item.optString("nickname");
                        // The server keys "lv" and "lvicon" map to level and lvIconPath; optString
                        // yields an empty string for any missing key.
                        like.level = item.optString("lv");
                        like.lvIconPath = item.optString("lvicon");
                        like.bbType = item.optString("bbtype");
                        like.bbBirthday = item.optString("bbbirthday");
                        like.bbGender = item.optString("bbgender");
                        like.doyen = item.optString("doyen");
                        likePersonalList.add(like);
                    }
                    m.what = REQ_LIKE_PIC_LIST_OK;
                    m.obj = msg;
                }

                mHandler.sendMessage(m);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty body becomes a FAIL message with a fixed text.
            Message m = new Message();
            m.what = REQ_LIKE_PIC_LIST_FAIL;
            m.obj="请求结果为空";
            mHandler.sendMessage(m);
        }

    }

}
