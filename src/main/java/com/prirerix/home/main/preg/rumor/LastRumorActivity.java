/*
 * Shows a pull-to-refresh list of rumor quiz items grouped by week, loaded in pages from the
 * getList endpoint. Every load goes through getAttentionList. Its callback adds week header beans,
 * each followed by that week's rumor items, into the shared mListData list behind the adapter:
 * appended on first load and pull-up, prepended on pull-down. The weeks of the first and last
 * loaded headers are kept in weekUpperParams and weekLowerParams and sent as the cursor for the
 * next pull-down or pull-up. isLoad keeps pull requests from overlapping, and events from
 * CustomDataObservable patch a matching item in place.
 */
package com.prirerix.home.main.preg.rumor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.LastRumorAdapter;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 谣言粉碎机列表页面
 */
public class LastRumorActivity extends BaseActivity implements
        CustomDataObservable.CustomObserver {
    /** 列表接口 上拉需要的参数 取最后一周的周数*/
    private String weekLowerParams = "";
    /** 列表接口 下拉需要的参数 取第一周的周数*/
    private String weekUpperParams = "";

    private LMBPullToRefreshListView mListView;
    private LastRumorAdapter adapter;
    /**
     * Mixed list of LastRumor.WeekRumorBean headers and the rumor items of each week, in display
     * order; the adapter holds this same instance, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<Object> mListData;
    /**
     * Id list taken from the launching intent and handed to the adapter when it is built in
     * initView.
     */
    private ArrayList<String> mListId;
    /** 异常页 */
    private ErrorPagerView error_page_ll;
    // 0.默认加载;1.下拉;2.上拉;3.初始化
    private String typeParams = "0";
    // 为1时以初始化方式加载
    private int is_init = 0;
    /** 是否正在加载 */
    private boolean isLoad = false;

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of this screen to the front
     * instead of creating a new one, so repeat launches arrive in onNewIntent with the new extras.
     */
    public static void startLastRumorActivity(Context context, ArrayList<String> mListId, int is_init) {
        Intent linkIntent = new Intent(context, LastRumorActivity.class);
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        linkIntent.putExtra("is_init", is_init);
        linkIntent.putStringArrayListExtra("mListId", mListId);
        context.startActivity(linkIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_activity_last_rumor);

        // initView must run first: it reads the intent (which may switch typeParams to "3"), binds
        // the list view and error page, and creates mListData and the adapter that the request
        // callback writes into.
        initView();
        //第一次进页面请求接口
        getAttentionList(typeParams, weekLowerParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //保存新的intent，供后续getIntent读取
        setIntent(intent);

        // Same extra handling as initView, repeated because a reordered instance never runs
        // onCreate again.
        if (getIntent() != null && getIntent().hasExtra("mListId")) {
            mListId = getIntent().getStringArrayListExtra("mListId");
        }
        if (getIntent() != null && getIntent().hasExtra("is_init")) {
            is_init = getIntent().getIntExtra("is_init", 0);
            if (1 == is_init) {
                typeParams = "3";
            }
        }
        // Reuses the current typeParams, which this method sets to "3" only when is_init is 1;
        // otherwise it keeps whatever the last load set.
        getAttentionList(typeParams, weekLowerParams);
    }

    /**
     * 获取列表数据
     *
     * @param typePar 加载类型
     * @param weekParam 周数
     */
    private void getAttentionList(final String typePar, String weekParam) {
        // All three values go as query parameters; weekParam is empty on the first load and
        // afterwards holds a week taken from a header bean.
        GetRequest request = OkGo.get(PregDefine.host + "/preg-cutrumor/getList")
                .params("mvc", "1")
                .params("type", typePar)
                .params("week", weekParam);
        request.execute(new StringCallback() {
            //请求之前
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Set before the request goes out and cleared on every success, failure and error
                // path below, so the pull listeners can skip new requests while one is running.
                isLoad = true;
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The loading dialog and the pull-to-refresh spinner are closed before parsing, so
                // they close even when parsing fails.
                dismissLoadingDialog();
                mListView.onRefreshComplete();
                try {
                    LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(result, JSONObject.class);
                    // Only ret "0" counts as success; any other code shows the empty-content page
                    // for a first load or an init-mode pull-down.
                    if ("0".equals(lmbRequestResult.ret)) {
                        // 响应码为0 代表数据返回成功
                        ArrayList<LastRumor> list = LastRumor.paseJsonBeanList((JSONObject) lmbRequestResult.data);
                        if (list != null && list.size() > 0) {
                            // The branch is chosen from the field typeParams as it is when the
                            // response arrives, while the later checks use the typePar sent with
                            // this request.
                            if ("1".equals(typeParams)) {
                                // Walking weeks from last to first and inserting items, then the
                                // header, at index 0 keeps each header above its items and the
                                // weeks in server order. Example: weeks W1(a,b), W2(c) before
                                // existing X: after W2 the list is [W2,c,X], after W1 it is
                                // [W1,a,b,W2,c,X].
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    // 下拉得到的数据倒序插入到列表头部
                                    if (list.get(i).list != null && list.get(i).list.size() > 0) {
                                        mListData.addAll(0, list.get(i).list);
                                    }
                                    LastRumor.WeekRumorBean weekRumorBean = list.get(i).weekRumorBean;
                                    if (weekRumorBean != null && !TextUtils.isEmpty(weekRumorBean.week_date)) {
                                        mListData.add(0, weekRumorBean);
                                        // Only the first week of the response can become the new
                                        // upper cursor, and only if its header has a non-empty
                                        // week_date.
                                        if (0 == i) {
                                            weekUpperParams = weekRumorBean.week;
                                        }
                                    }
                                }
                            } else {
                                // Appending path for first load, init and pull-up: each valid
                                // header is added before its items.
                                int size = list.size();
                                for (int i = 0; i < size; i++){
                                    //拿到周的日期
                                    LastRumor.WeekRumorBean weekRumorBean = list.get(i).weekRumorBean;
                                    if (weekRumorBean != null && !TextUtils.isEmpty(weekRumorBean.week_date)) {
                                        mListData.add(weekRumorBean);
                                        // The last week's header sets the pull-up cursor; if that
                                        // header is missing or has an empty week_date,
                                        // weekLowerParams keeps its old value.
                                        if(size - 1 == i){
                                            weekLowerParams = weekRumorBean.week;
                                        }
                                        // Only a first load ("0") or an init load ("3") resets the
                                        // pull-down cursor; pull-up pages leave it alone.
                                        if (0 == i && ("0".equals(typePar) || "3".equals(typePar))) {
                                            weekUpperParams = weekRumorBean.week;
                                        }
                                    }
                                    //拿到每周Rumor list
                                    if (list.get(i).list != null && list.get(i).list.size() > 0) {
                                        mListData.addAll(list.get(i).list);
                                    }
                                }
                                // A non-empty page turns pull-up loading back on, because an
                                // earlier empty page switched it off.
                                mListView.setOnLoadingMoreCompelete(false);
                                mListView.hiddenReload();

                            }
                            adapter.notifyDataSetChanged();
                            // After a first load the list is scrolled to the second week header.
                            // Example: [W5,a,W4,b] counts W5 at index 0 and W4 at index 2, so
                            // index 2 is selected. A header whose week is "0" stops the search
                            // with no scroll.
                            if ("0".equals(typePar) && mListData.size() > 0) {
                                int size1 = mListData.size();
                                int count = 0;
                                for (int i = 0; i < size1; i++) {
                                    Object mObject = mListData.get(i);
                                    if (mObject instanceof LastRumor.WeekRumorBean) {
                                        LastRumor.WeekRumorBean weekRumorBean = (LastRumor.WeekRumorBean) mObject;
                                        if ("0".equals( weekRumorBean.week)) {
                                            break;
                                        }
                                        count = count + 1;
                                    }
                                    // setSelectionFromTop with -200 places the chosen row 200
                                    // pixels above the top edge of the list.
                                    if(count == 2){
                                        //定位到第二个周标题处
                                        mListView.setSelectionFromTop(i, -200);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 无更多数据
                            mListView.setOnLoadingMoreCompelete(true);
                            // && binds tighter than ||, so the empty page is shown for a first
                            // load, or for a pull-down when is_init is 1, but never for pull-up.
                            if ("0".equals(typePar) || typePar.equals("1") && is_init == 1) {
                                error_page_ll.showNoContentError("\u6682\u65e0\u6570\u636e");
                            }
                        }
                        isLoad = false;
                    } else {
                        isLoad = false;
                        if ("0".equals(typePar) || typePar.equals("1") && is_init == 1) {
                            error_page_ll.showNoContentError("\u6682\u65e0\u6570\u636e");
                        }
                    }
                } catch (Exception e) {
                    // A parse or cast failure uses the same condition as above but shows a
                    // different message on the error page.
                    isLoad = false;
                    if ("0".equals(typePar) || typePar.equals("1") && is_init == 1) {
                        error_page_ll.showNoContentError("\u6570\u636e\u5f02\u5e38");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                isLoad = false;
                dismissLoadingDialog();
                // Any network or HTTP error shows the no-network page whatever the load type; the
                // retry button on that page repeats the request with the current typeParams.
                error_page_ll.showNotNetWorkError();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        ToolCollecteData.collectStringData(this, "21545");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerObserver call in initView, so the event manager drops this activity
        // once it is destroyed.
        CustomDataObservable.getEventManager().unRegisterObserver(this);
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("\u8c23\u8a00\u7c89\u788e\u673a");
        // Registered here and removed in onDestroy; receiveEvent then gets answer updates while
        // the activity is alive.
        CustomDataObservable.getEventManager().registerObserver(this);
        if (getIntent() != null && getIntent().hasExtra("mListId")) {
            mListId = getIntent().getStringArrayListExtra("mListId");
        }
        if (getIntent() != null && getIntent().hasExtra("is_init")) {
            is_init = getIntent().getIntExtra("is_init", 0);
            // Init mode makes the first request use type "3".
            if (1 == is_init) {
                typeParams = "3";
            }
        }
        mListView = (LMBPullToRefreshListView) findViewById(R.id.list_pull_listview);
        // 异常页
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        //下拉加载之前的数据
        mListView.setHeaderPrevious(true);
        // 上拉加载更多
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView arg0, int arg1) {
                //正在加载则直接return
                if (isLoad) {
                    return;
                }
                // Pull-up asks for the page after the oldest loaded week, passed in
                // weekLowerParams.
                typeParams = "2";
                getAttentionList(typeParams, weekLowerParams);
            }
        });
        //下拉刷新动作
        mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //正在加载或者无更早数据则结束刷新
                if (isLoad || "1".equals(weekUpperParams)) {
                    // The spinner must be closed here because no request will run to close it; a
                    // week value of "1" is taken as meaning no earlier weeks are left.
                    mListView.onRefreshComplete();
                    return;
                }
                // Pull-down asks for weeks before the newest loaded one, passed in
                // weekUpperParams.
                typeParams = "1";
                getAttentionList(typeParams, weekUpperParams);
            }
        });
        // 无网络状态时，重新加载
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                getAttentionList(typeParams, weekLowerParams);
            }
        });
        mListView.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                getAttentionList(typeParams, weekLowerParams);
            }
        });

        // The list and adapter are created only here, at the end of initView, so no request
        // callback may run before initView.
        mListData = new ArrayList<>();
        adapter = new LastRumorAdapter(this, mListData, mListId);
        mListView.setAdapter(adapter);
        // Dismissed in onSuccess or onError of the first request.
        showLoadingDialog();
    }


    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTag, Object data) {
        //每次辟谣粉碎机中进行提交操作后通知更新页面内容
        if (eventTag == CustomDataObservable.EventTage.UPDATE_DATAILS_MAIN_DATA && data != null) {
            // Only the first item whose id equals the event's id is updated; the loop returns
            // after one match, so later duplicates stay as they are.
            PPFetusMainRumorCurrentBean ppFetusMainRumorCurrentBean = (PPFetusMainRumorCurrentBean) data;
            if (ppFetusMainRumorCurrentBean != null && mListData.size() > 0) {
                //遍历现有的列表对象
                int size = mListData.size();
                for (int i = 0; i < size; i++) {
                    Object mObject = mListData.get(i);
                    if (mObject instanceof PPFetusMainRumorCurrentBean) {
                        //遍历取得和提交的Rumor对象item,更新其内容
                        PPFetusMainRumorCurrentBean rumorInfo = (PPFetusMainRumorCurrentBean) mObject;
                        // The answer state, text and linked article id are copied onto the
                        // existing object, so the adapter shows the new state without a reload.
                        if (rumorInfo.id.equals(ppFetusMainRumorCurrentBean.id)) {
                            rumorInfo.is_finished = ppFetusMainRumorCurrentBean.is_finished;
                            rumorInfo.title = ppFetusMainRumorCurrentBean.title;
                            rumorInfo.content = ppFetusMainRumorCurrentBean.content;
                            rumorInfo.answer_desc = ppFetusMainRumorCurrentBean.answer_desc;
                            rumorInfo.percentage = ppFetusMainRumorCurrentBean.percentage;
                            rumorInfo.answer = ppFetusMainRumorCurrentBean.answer;
                            rumorInfo.do_answer = ppFetusMainRumorCurrentBean.do_answer;
                            rumorInfo.baike_article_id = ppFetusMainRumorCurrentBean.baike_article_id;
                            //更新view展示
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
}
