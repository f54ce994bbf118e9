/*
 * Shows a paged, pull-to-refresh list of feed items for one category chosen by the launching
 * intent. initData reads the "title", "type" and "uid" extras, creates the adapter for that list
 * type, maps the list type to the request's type string and asks for page 1. requestAllFeed runs
 * the GET on executorService, and parseReqAllFeedResult turns the response into a Message for
 * mHandler. mHandler runs on the main thread, fills the shared dynamicAllFeedList and advances
 * curPage. isPullToRefresh and isLoadingMore make the two list listeners start a request only
 * while neither is set.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.lib_home.R;
import com.lanravo.lib_home.adapter.DynamicEditorAllFeedAdapter;
import com.lanravo.lib_home.adapter.DynamicFocusAllFeedAdapter;
import com.lanravo.lib_home.adapter.DynamicOtherAllFeedAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：全部动态
 */
@SuppressLint("HandlerLeak")
public class DynamicAllFeedActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Set to this in initData before setAdapter passes it to the adapter constructors, so it is
     * still null while initViews runs.
     */
    protected DynamicAllFeedActivity context;
    private LMBPullToRefreshListView lvAllFeed;//全部动态
    /**
     * Set by the refresh listener and cleared, together with isLoadingMore, by refreshCompelete.
     */
    protected boolean isPullToRefresh = false;
    protected boolean isLoadingMore;//是否正在加载更多
    private static final int REQ_ALL_FEED_OK = 1;//全部动态数据获取成功
    private static final int REQ_ALL_FEED_FAILED = 2;//全部动态数据获取失败
    /**
     * Next page to request, starting at 1. The handler increments it only after a non-empty page,
     * so once page 1 has loaded, a load-more asks for page 2. A pull-to-refresh resets it to 1, so
     * the next success clears the list instead of appending.
     */
    private int curPage;//页码
    /**
     * Backing list shared by whichever adapter setAdapter creates; only the handler changes it,
     * then notifies that adapter.
     */
    private ArrayList<DynamicBean> dynamicAllFeedList;
    private DynamicFocusAllFeedAdapter focusAllFeedAdapter;
    private DynamicEditorAllFeedAdapter authorAllFeedAdapter;
    private DynamicOtherAllFeedAdapter otherAllFeedAdapter;
    private String type;
    public String uid = null;

    /**
     * Created in a field initializer on the main thread, so messages sent from the executor thread
     * are handled on the main thread, where the list and views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_ALL_FEED_OK://动态获取成功
                    ArrayList<DynamicBean> list = (ArrayList<DynamicBean>) msg.obj;
                    if (list != null && list.size() > 0) {
                        if (1 == curPage) {//刷新
                            dynamicAllFeedList.clear();
                        }
                        dynamicAllFeedList.addAll(list);
                        notifyDataSetChanged();
                        curPage++;
                    } else if (list != null && 1 == curPage) {
                        lvAllFeed.setVisibility(View.GONE);
                    } else {
                        //没有更多数据
                        setLoadingComplete(true);
                    }
                    isLoadingMore = false;
                    setLoadingComplete(false);
                    //隐藏下拉顶部
                    refreshCompelete();
                    break;
                case REQ_ALL_FEED_FAILED:
                    // Failure also clears both in-flight flags, so a later pull or scroll can
                    // retry.
                    refreshCompelete();
                    showTips(msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_all_feed_layout);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        lvAllFeed = (LMBPullToRefreshListView) findViewById(R.id.lv_all_feed_list);
        lvAllFeed.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a refresh or load-more request is still running.
                if (!isPullToRefresh && !isLoadingMore) {
                    curPage = 1;
                    isPullToRefresh = true;
                    requestAllFeed(type, curPage);
                }
            }
        });

        lvAllFeed.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastItem) {
                if (!isPullToRefresh && !isLoadingMore) {
                    isLoadingMore = true;
                    requestAllFeed(type, curPage);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        context = this;
        getTitleHeaderBar().setTitle(intent.getStringExtra("title"));
        // Defaults to -1 when the extra is missing; -1 takes the last adapter branch and matches
        // no case in setType.
        int listType = intent.getIntExtra("type", -1);
        uid = intent.getStringExtra("uid");
        dynamicAllFeedList = new ArrayList<>();
        setAdapter(listType);
        curPage = 1;
        // Runs after setAdapter but before the first request, because requestAllFeed and
        // notifyDataSetChanged both read type.
        setType(listType);
        requestAllFeed(type, curPage);
    }

    private void setAdapter(int listType) {
        if (1 == listType) {
            //关注
            focusAllFeedAdapter = new DynamicFocusAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater());
            lvAllFeed.setAdapter(focusAllFeedAdapter);
        } else if (3 == listType) {
            //精选作者
            authorAllFeedAdapter = new DynamicEditorAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater());
            lvAllFeed.setAdapter(authorAllFeedAdapter);
        } else {
            otherAllFeedAdapter = new DynamicOtherAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater());
            lvAllFeed.setAdapter(otherAllFeedAdapter);
        }
    }

    /**
     * Maps the intent's list type to the server type: 1→"1", 3→"2", 4→"3", 6→"4", 7→"5". Any other
     * value leaves type unchanged, which is null on the first call, so requestAllFeed then sends
     * nothing.
     */
    private void setType(int listType) {
        switch (listType) {
            case 1:
                type = "1";
                break;
            case 3:
                type = "2";
                break;
            case 4:
                type = "3";
                break;
            case 6:
                type = "4";
                break;
            case 7:
                type = "5";
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the adapter by type to match setAdapter: "1" comes from list type 1 (focus adapter),
     * "2" from list type 3 (editor adapter), and every other type uses the other adapter.
     */
    protected void notifyDataSetChanged() {
        if ("1".equals(type)) {
            focusAllFeedAdapter.notifyDataSetChanged();
        } else if ("2".equals(type)) {
            authorAllFeedAdapter.notifyDataSetChanged();
        } else {
            otherAllFeedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置加载更多
     *
     * @param isCompelete
     */
    private void setLoadingComplete(boolean isCompelete) {
        if (isCompelete) {
            lvAllFeed.setOnLoadingMoreCompelete(true);
        } else {
            lvAllFeed.setOnLoadingMoreCompelete();
        }
    }

    private void refreshCompelete() {
        isPullToRefresh = false;
        isLoadingMore = false;
        lvAllFeed.onRefreshComplete();
    }

    private void showTips(Object msg) {
        if (msg != null && msg instanceof String) {
            showShortToast((String) msg);
        }
    }

    private void requestAllFeed(final String type, final int page) {
        // A null or empty type sends no request and posts no message.
        if (!ToolString.isEmpty(type)) {
            executorService.execute(new Runnable() {

                @Override
                public void run() {

                    String result = null;
                    try {
                        String url = BaseDefine.host + "/dynamic-dlist/user";
                        LinkedHashMap<String, String> param = new LinkedHashMap<>();
                        param.put("type", type);
                        param.put("page", page + "");
                        param.put("uid", uid);
                        // Sends type, page and uid in that insertion order; page is turned into
                        // text by concatenation, for example 2 becomes "2".
                        result = HttpRequest.sendGetRequestWithMd5NEW(DynamicAllFeedActivity.this, url, param);
                        Logcat.dLog("reqAllFeedResult = " + result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so a thrown request still reaches the handler: result
                        // stays null, and the parser turns that into the "empty result" failure
                        // message.
                        parseReqAllFeedResult(result);
                    }
                }
            });
        }
    }

    protected void parseReqAllFeedResult(String result) {
        if (!ToolString.isEmpty(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON returns here without sending any message to the handler.
                return;
            }
            int ret = jsonObject.optInt("ret");
            String msg = jsonObject.optString("msg");
            Message message = new Message();
            // A nonzero ret counts as failure, and the server's msg becomes the toast text.
            if (ret != 0) {
                message.what = REQ_ALL_FEED_FAILED;
                message.obj = msg;
            } else {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // When data or its "list" key is missing, what stays 0, which falls to the
                // handler's default branch.
                if (dataObj != null && dataObj.has("list")) {
                    JSONArray arr = dataObj.optJSONArray("list");
                    ArrayList<DynamicBean> list = DynamicBean.paseJsonArr(arr);
                    message.what = REQ_ALL_FEED_OK;
                    message.obj = list;
                }
            }
            mHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = REQ_ALL_FEED_FAILED;
            message.obj = "请求结果为空";
            mHandler.sendMessage(message);
        }
    }
}
