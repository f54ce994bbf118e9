/*
 * Shows a paged list of recommended record scenes with advertisement entries placed ahead of them.
 * getRecordSceneList fetches one page and hands the parsed beans to parseHashDataAsyncTask. That
 * task runs on executorService and resolves each picture hash to a local file, keeping a scene
 * only if at least three of its images exist on disk. It posts the kept beans to MyHandler, which
 * merges them into the list on the main thread and calls autoDeleteScene. autoDeleteScene reports
 * the rejected IDs, gathered in stringIdBuilder, to the closeScene endpoint. requestAdData runs on
 * its own and puts ads at the front. Pull-to-refresh, the reload screen, a local broadcast and the
 * adapter's delete callback all restart from page 1.
 */
package com.lanravo.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.PublicData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.record.adapters.RecommendRecordListAdapter;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.record.entity.RecommendRecordBean;
import com.lanravo.record.entity.RecordAdvInfo;
import com.lanravo.skin.SkinUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing DeleteItemDataImpl lets the adapter call deleteCallBack, which reloads everything
 * after an item is removed.
 */
public class RecommendRecordListActivity extends LmbBaseActivity implements View.OnClickListener, RecommendRecordListAdapter.DeleteItemDataImpl {
    private LMBPullToRefreshListView mList;
    /**
     * The page number starts at 1. Load-more increments it, and every refresh path sets it back to
     * 1.
     */
    private int currentPage = 1;
    private RecommendRecordListAdapter recordListAdapter;
    private ClickScreenToReload clickScreenToReload;
    /*广播监听*/
    private RefreshRecommendSceneListReceiver receiverScene;
    private MyHandler mHandler;

    private RelativeLayout mRl_tips_bar;
    private TextView mTxt_open;
    private ImageView mIv_send_topic;

    /*分析图库数据*/
    private LocalAnalyImgUpDBManager analyImgUpDBManager;
    /**
     * This raw list can hold both RecordAdvInfo ads and RecommendRecordBean scenes. Null means
     * nothing has been merged since the last reset.
     */
    private List list;
    /*关闭场景*/
    private RecommendCloseSceneController controller;
    /**
     * Collects "id," for every scene the hash check rejects. The worker thread appends to it, and
     * both the network callback and autoDeleteScene read or clear it.
     */
    public StringBuilder stringIdBuilder = new StringBuilder();

    private TextView mTextRight;
    /*刷新状态 true表示正在刷新*/
    private boolean isRefreshing = false;

    public static void startRecommendRecordListActivity(Context mContext) {
        Intent intent = new Intent(mContext, RecommendRecordListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_record_list_activity);
        // The handler must exist before the first request, because the parse task posts its result
        // through mHandler.
        mHandler = new MyHandler(this);
        initView();
        // Both requests are sent at once, and their responses can arrive in either order.
        getRecordSceneList();
        requestAdData();
    }

    private void initView() {
        IntentFilter filterBanner = new IntentFilter();
        filterBanner.addAction("refresh_recommend_scene_list");
        receiverScene = new RefreshRecommendSceneListReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverScene, filterBanner);
        analyImgUpDBManager = new LocalAnalyImgUpDBManager(this);
        controller = new RecommendCloseSceneController();
        //titlebar
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.recommend_record_title_bar);
        mTextRight = getTitleHeaderBar().showRightText("设置");
        mTextRight.setTextColor(SkinUtil.getColorByName("gray_2"));
        mList = (LMBPullToRefreshListView) findViewById(R.id.recommend_record_list);
        mRl_tips_bar = (RelativeLayout) findViewById(R.id.rl_tips_bar);
        mTxt_open = (TextView) findViewById(R.id.txt_open);
        mIv_send_topic = (ImageView) findViewById(R.id.iv_send_topic);

        mTxt_open.setOnClickListener(this);
        mTextRight.setOnClickListener(this);
        mIv_send_topic.setOnClickListener(this);

        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenReload);
        clickScreenToReload.setVisibility(View.VISIBLE);
        mList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastItem) {
                // The page is bumped before fetching, and it is not rolled back if the request
                // fails.
                currentPage++;
                getRecordSceneList();
            }
        });

        mList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                list = null;
                getRecordSceneList();
                requestAdData();
                // The refresh_scene_recommend broadcast goes out right after the requests are
                // queued, without waiting for their responses.
                fihishRefresh();
            }
        });

        // The activity is passed twice: once as the context and once as the delete callback.
        recordListAdapter = new RecommendRecordListAdapter<>(this, this);
        mList.setAdapter(recordListAdapter);

        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                currentPage = 1;
                list = null;
                getRecordSceneList();
                requestAdData();
                fihishRefresh();
            }
        });
    }

    /*请求数据成功*/
    private void analysisRecordSceneData(List<RecommendRecordBean> list) {
        // First merge: the list is created from these beans, and the adapter is left untouched.
        // Page 1 with an existing list (for example 2 ads already there plus 20 new beans): the
        // beans are appended, making 22, and the adapter is cleared and handed all 22. Later
        // pages: the list is replaced by just this page, which is then appended to the adapter.
        if (list != null) {
            if (this.list == null) {
                this.list = new ArrayList();
                this.list.addAll(list);
            } else {
                if (currentPage == 1) {
                    this.list.addAll(list);
                    recordListAdapter.clearData();
                } else {
                    this.list.clear();
                    this.list.addAll(list);
                }
                recordListAdapter.addData(this.list, false);
            }
        }
    }


    private void fihishRefresh() {
        // Only sends the broadcast; the list itself is refreshed elsewhere.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_scene_recommend"));
    }

    /**
     * The lock covers only building and queuing the request; the response comes back
     * asynchronously after the method has returned.
     */
    private synchronized void getRecordSceneList() {
        GetRequest mRequest = OkGo.<String>get(BaseDefine.host + "/record-user/recomSceneList");
        mRequest.params("mvc", "1", new boolean[0]);
        mRequest.params("p", currentPage + "", new boolean[0]);
        // A fixed page size of 25 scenes per request.
        mRequest.params("s", "25", new boolean[0]);
        mRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String response, Call call, Response okResponse) {
                // The rejected-ID buffer is emptied before this page's parse task starts
                // appending, so IDs from an earlier page are not reported again.
                if (stringIdBuilder.length() > 0) {
                    stringIdBuilder.delete(0, stringIdBuilder.length());
                }
                clickScreenToReload.setVisibility(View.GONE);
                try {
                    LmbRequestResult result = BaseTools.getJsonResult(response, JSONObject.class);
                    // Success needs ret "0" and a data object. Any other response, or an exception
                    // while parsing, ends load-more with the no-more text instead.
                    if ("0".equals(result.ret) && result.data != null) {

                        int mShow_anto_analyse_set = ((JSONObject) result.data).optInt("show_anto_analyse_set");
                        int is_last_page = ((JSONObject) result.data).optInt("is_last_page");

                        // The tips bar shows only when both the server flag and the global
                        // PublicData flag equal 1.
                        mRl_tips_bar.setVisibility(mShow_anto_analyse_set == 1
                                && PublicData.show_record_upload_set == 1 ? View.VISIBLE : View.GONE);

                        List<RecommendRecordBean> bannerlist = RecommendRecordBean.paseJsonDataList((JSONObject) result.data);
                        if (bannerlist != null) {
                            parseHashDataAsyncTask(bannerlist);
                        }else{
                            // Passing an empty list still sends a handler message, so the refresh
                            // spinner stops and the reload screen hides even when the page has no
                            // scenes.
                            ArrayList<RecommendRecordBean> arrayList = new ArrayList<>();
                            /*返回null时也以空列表走后续处理流程*/
                            parseHashDataAsyncTask(arrayList);
                        }

                        // On the last page, further load-more is turned off.
                        if (is_last_page == 1) {
                            mList.setNoMoreText("更多幸福，等你印迹");
                            mList.setOnLoadingMoreCompelete(true);
                        }
                    } else {
                        mList.setNoMoreText("更多幸福，等你印迹");
                        mList.setOnLoadingMoreCompelete(true);
                    }
                } catch (Exception e) {
                    mList.setNoMoreText("更多幸福，等你印迹");
                    mList.setOnLoadingMoreCompelete(true);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The reload screen appears only for a first-page failure with no network. Other
                // errors leave the current UI as it is.
                if (1 == currentPage && !BaseTools.isNetworkAvailable(RecommendRecordListActivity.this)) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                    clickScreenToReload.setErrorTips(getString(R.string.net_no_connect));
                }

            }
        });
    }

    private void requestAdData() {
        // The ad list has no paging parameters; the whole list comes back in one response.
        GetRequest mRequest = OkGo.<String>get(BaseDefine.host + "/record-user/oaRecomList");
        mRequest.params("mvc", "1", new boolean[0]);
        mRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response okResponse) {
                try {
                    JSONObject object = new JSONObject(response);
                    String ret = object.optString("ret");
                    if ("0".equals(ret)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("list");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                List<RecordAdvInfo> advInfoList = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj != null) {
                                        RecordAdvInfo advInfo = new RecordAdvInfo();
                                        advInfo.parseJson(obj);
                                        advInfoList.add(advInfo);
                                    }
                                }

                                // Ads are inserted at index 0. If no list exists yet, they are
                                // only stored. Otherwise the adapter is cleared and given just the
                                // ads, with the flag set to true.
                                if (list == null) {
                                    list = new ArrayList();
                                    list.addAll(0, advInfoList);
                                } else {
                                    list.addAll(0, advInfoList);
                                    recordListAdapter.clearData();
                                    recordListAdapter.addData(advInfoList, true);
                                }
                                // The refresh spinner stops only when the response has a list
                                // array; other ad responses leave it to the scene handler.
                                mList.onRefreshComplete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == mTxt_open) {
            AppManagerWrapper.getInstance().getAppManger().openSmartDialog(this, new SmartDialogCallB() {
                @Override
                public void onReqOk(boolean isReq) {
                    // The tips bar is hidden only when the dialog reports true; onReqFailed does
                    // nothing.
                    if (isReq) {
                        LmbToast.makeText(RecommendRecordListActivity.this, "可前往[设置-系统设置]中更改", Toast.LENGTH_SHORT).show();
                        mRl_tips_bar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReqFailed() {
                }
            });
        } else if (v == mTextRight) {
            RecordSetActivity.startActivity(this);
        } else if (v == mIv_send_topic) {
            // The two "50" arguments are passed to the send-record screen as they stand.
            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(this, "50", "50");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverScene != null) {
            // This matches the registration in initView. Without it, the local broadcast manager
            // would keep a reference to a destroyed activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverScene);
        }
    }

    /*广播监听*/
    private class RefreshRecommendSceneListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("refresh_recommend_scene_list".equals(action)) {
                // Unlike pull-to-refresh, this path clears the adapter right away, before new data
                // arrives.
                currentPage = 1;
                recordListAdapter.clearData();
                list = null;
                getRecordSceneList();
                requestAdData();
            }
        }
    }

    /**
     * 根据图片哈希查找本地图片，筛选出有效数据
     **/
    public synchronized void parseHashDataAsyncTask(final List<RecommendRecordBean> paramsList) {
        // Hash lookups run off the main thread on executorService, and results return only through
        // mHandler.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (null != paramsList) {
                    List<RecommendRecordBean> returnList = new ArrayList<>();
                    for (RecommendRecordBean recordBean : paramsList) {
                        // A scene is kept only if it lists at least 3 hashes and at least 3 of
                        // them resolve to existing files. For example, 4 hashes with 2 files found
                        // are rejected, and that scene's id is appended to the buffer.
                        if (recordBean.pic_list != null && recordBean.pic_list.size() >= 3) {
                            for (String data : recordBean.pic_list) {
                                String imgPath = analyImgUpDBManager.findImgPathByHash(data);
                                if (!TextUtils.isEmpty(imgPath) && BaseTools.isFileExist(imgPath)) {
                                    // Resolved paths are appended to the bean's own list, so this
                                    // check expects beans that were freshly parsed.
                                    recordBean.hash_pase_pic_list.add(imgPath);
                                }
                            }
                            if (recordBean.hash_pase_pic_list.size() >= 3) {
                                returnList.add(recordBean);
                            } else {
                                /*记录id，发送给后台准备删除数据*/
                                stringIdBuilder.append(recordBean.id + ",");
                            }
                        } else {
                            /*记录id，发送给后台准备删除数据*/
                            stringIdBuilder.append(recordBean.id + ",");
                        }
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = returnList;
                    // what = 1 is the only message code MyHandler acts on; obj carries the kept
                    // beans.
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /*删除不合得的数据*/
    private void autoDeleteScene() {
        // An empty buffer means nothing was rejected, so no request is sent.
        if (stringIdBuilder.length() == 0) return;
        // The trailing comma is dropped, turning "12,15," into "12,15".
        String chechedId = stringIdBuilder.substring(0, stringIdBuilder.length() - 1);
        // Type and content source go out as "1" and "1". The callbacks are empty, so the server's
        // answer is ignored.
        controller.recordSceneClose(chechedId, "1", "1",
                new RecommendCloseSceneController.CloseSceneControllerCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(String errorMessage) {

                    }
                });
    }


    @Override
    public void deleteCallBack() {
        // Unlike pull-to-refresh, this clears the adapter at once and then reloads scenes and ads
        // from page 1.
        currentPage = 1;
        list = null;
        recordListAdapter.clearData();
        getRecordSceneList();
        requestAdData();
        fihishRefresh();
    }

    /**
     * The activity is held only through a WeakReference, so queued messages don't keep a finished
     * activity alive. Messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecommendRecordListActivity> ref;

        private MyHandler(RecommendRecordListActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendRecordListActivity activity = ref.get();
            if (activity == null) return;
            if (msg.what == 1) {
                // Order matters: the UI is reset and the kept beans are merged first, then the IDs
                // rejected in the same pass are reported.
                activity.clickScreenToReload.setVisibility(View.GONE);
                activity.mList.onRefreshComplete();
                activity.isRefreshing = false;
                activity.analysisRecordSceneData((List<RecommendRecordBean>) msg.obj);

                /*验证哈希值不合格的数据，应该删除*/
                activity.autoDeleteScene();
            }
        }
    }
}
