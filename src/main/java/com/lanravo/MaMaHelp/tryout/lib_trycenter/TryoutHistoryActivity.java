/*
 * Shows the application records of one tryout item: a header with goods details, and a list of
 * applicants with their count. onCreate reads the "tryid" and "tryoutcenterdayitem" extras, then
 * initViews starts the goods detail request and binds the list, then loadData fetches the
 * applicants. Both requests run on executorService and post their results as Messages to Handlers
 * created with the activity. Those Handlers fill tryoutGoodsBaseInfo or the applicant list and
 * refresh the views. initViews must run before loadData because loadData shows the loading dialog
 * that initViews creates.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutHistoryActivity extends MallTryoutBaseActivity {

    TryoutHistoryAdapter adapter;
    ListView pullToRefreshListView;
    Dialog loadingDialog;
    String tryid;
    TryoutCenterDay.TryoutCenterDayItem dayItem;

    TextView countTextView;
    View empryView;
    /**
     * Replaced with a new object on each successful goods detail response.
     */
    TryoutGoodsBaseInfo tryoutGoodsBaseInfo;

    /**
     * Receives getGoodsInfo's result: what 0 means an empty response and changes nothing, and what
     * 1 carries the raw JSON text.
     */
    private Handler updateBaseUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:

                    JSONObject jsonObject = null;
                    String result = (String) msg.obj;
                    try {
                        // Every key except amount, apply_nums and topic_number is read with a
                        // throwing get call. One missing key, or an end_time that is not a number,
                        // lands in the catch, and initBaseViewSecond is not called.
                        jsonObject = new JSONObject(result);

                        String ret = jsonObject.getString("ret");
                        JSONObject responseObject = jsonObject
                                .getJSONObject("data");

                        tryoutGoodsBaseInfo = new TryoutGoodsBaseInfo();
                        tryoutGoodsBaseInfo.id = responseObject.getString("id");
                        tryoutGoodsBaseInfo.goods_id = responseObject
                                .getString("goods_id");
                        tryoutGoodsBaseInfo.goods_name = responseObject
                                .getString("goods_name");
                        tryoutGoodsBaseInfo.goods_thumb = responseObject
                                .getString("goods_thumb");
                        tryoutGoodsBaseInfo.goods_price = responseObject
                                .getString("goods_price");
                        tryoutGoodsBaseInfo.end_time = Long
                                .parseLong(responseObject.getString("end_time"));
                        tryoutGoodsBaseInfo.amount = responseObject
                                .optString("amount");
                        tryoutGoodsBaseInfo.apply_nums = responseObject
                                .optString("apply_nums");
                        tryoutGoodsBaseInfo.topic_number = responseObject
                                .optString("topic_number");

                        // goods_thumb is first read as text, then required to be an array.
                        // getJSONArray throws for any other type, which also skips the header
                        // update. A non-empty array replaces the thumb with its first element's
                        // "thumb".
                        JSONArray array = responseObject
                                .getJSONArray("goods_thumb");
                        if (array.length() > 0) {
                            JSONObject json = array.getJSONObject(0);
                            tryoutGoodsBaseInfo.goods_thumb = json
                                    .getString("thumb");
                        }

                        initBaseViewSecond(tryoutGoodsBaseInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_probationhistory);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("申请记录");
        // Each extra is copied only when present, so tryid and dayItem stay null when the caller
        // omits them.
        if (getIntent().getStringExtra("tryid") != null) {
            tryid = getIntent().getStringExtra("tryid");
        }
        if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null) {
            dayItem = (TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra(
                    "tryoutcenterdayitem");
        }
        initViews();
        loadData();
    }

    /**
     * Requests goods details for the given id off the main thread and passes the raw response to
     * updateBaseUIHandler: what 1 for a non-empty string, 0 otherwise.
     */
    private void getGoodsInfo(final String tryoutid) {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                LinkedHashMap<String, String> parma = new LinkedHashMap<String, String>();

                parma.put("id", tryoutid);
                String url = BaseDefine.mall_host
                        + "/api-trycenter-goods/detail";
                String result = null;
                result = HttpRequest.sendGetRequestWithMd5(
                        TryoutHistoryActivity.this, url, parma);

                Message msg = new Message();
                if (!StringUtils.isEmpty(result)) {
                    msg.what = 1;
                    msg.obj = result;
                } else {
                    msg.what = 0;
                }
                updateBaseUIHandler.sendMessage(msg);
            }

        });
    }

    /**
     * Receives loadData's result on the thread that created the activity. The loading dialog is
     * dismissed first, so every outcome, failures included, ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            loadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    // On failure the list keeps whatever it already held, and the empty view shows
                    // when that is nothing.
                    pullToRefreshListView.setEmptyView(empryView);
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.invalidate();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The list is cleared before refilling, so a repeated load replaces
                        // entries instead of appending. If an entry lacks user_id, apply_time or
                        // nickname, the exception comes after the clear. The list is then left
                        // partly refilled, and the count and adapter refresh below are skipped.
                        arrayList.clear();
                        for (int i = 0 ; i < data.length();i++){
                            JSONObject json = data.getJSONObject(i);
                            TryoutHistoryPerson person = new TryoutHistoryPerson();
                            person.user_id = json.getString("user_id");
                            person.apply_time = json.getString("apply_time");
                            person.nickname = json.getString("nickname");
                            arrayList.add(person);
                        }

                        // Example: three entries give "( 3 )".
                        countTextView.setText("( " + arrayList.size() + " )");
                        pullToRefreshListView.setEmptyView(empryView);
                        adapter.notifyDataSetChanged();
                        pullToRefreshListView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private int page = 1;
    private int pageSize = 20;
    /**
     * initViews hands this list to the adapter; the handler refills it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<TryoutHistoryPerson> arrayList = new ArrayList<TryoutHistoryPerson>();

    /**
     * Shows the loading dialog, then fetches the apply list for tryid on executorService. The
     * message gets what 1 only when the response is non-empty and its ret equals "0". An empty
     * response, another ret, bad JSON or any thrown exception gives 0. The JSON is parsed here
     * just to check ret; the handler parses the same string again to read data.
     */
    private void loadData() {
        loadingDialog.show();

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String result = null;
                Message msg = new Message();
                try {
                    LinkedHashMap<String, String> parma = new LinkedHashMap<String, String>();
                    parma.put("try_id", tryid);
                    String url = BaseDefine.mall_host
                            + "/api-trycenter-goods/applyList";
                    result = HttpRequest.sendGetRequestWithMd5(
                            TryoutHistoryActivity.this, url, parma);
                    if (!StringUtils.isEmpty(result)) {

                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        if (ret.equals("0")) {
                            msg.what = 1;
                            msg.obj = result;
                        } else {
                            msg.what = 0;
                        }
                    } else {
                        msg.what = 0;
                    }

                } catch (Exception e) {
                    msg.what = 0;
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    protected void initViews() {
        // With a day item, the header is drawn at once from it and then refreshed from the server.
        // With a non-empty tryid, a detail request is made for that id. When both extras are
        // present, two requests run, and each successful response reaches initBaseViewSecond in
        // the order its message is handled.
        if (dayItem != null) {
            initBaseView(dayItem);
            getGoodsInfo(dayItem.id);
        }
        if (!StringUtils.isEmpty(tryid)) {
            getGoodsInfo(tryid);
        }

        countTextView = (TextView) findViewById(R.id.count_textView);
        // Created here rather than in loadData, so onCreate must call initViews first; loadData
        // calls show on it straight away.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");

        pullToRefreshListView = (ListView) findViewById(R.id.pullToRefreshListView1);
        empryView = findViewById(R.id.emptyView);
        adapter = new TryoutHistoryAdapter(getLayoutInflater(), arrayList,
                getApplicationContext());
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

    }

}
