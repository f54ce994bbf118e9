/*
 * Screen that searches users and shares content with the one picked. onCreate reads the share
 * payload from the intent, then getSearchList loads result pages, appends each to mItemList and
 * advances mCurrentPage; load-more and the reload view call it again. Tapping a row with type 13
 * stores the user's uid and opens the share dialog. Pressing the dialog's ok button then calls
 * share. share posts to the chat share endpoint when a ShareContent was passed, and otherwise to
 * the topic share-to-user endpoint with tid, cid and floor.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareDefine;
import com.lanravo.lib_share.adapter.ShareListAdapter;
import com.lanravo.lib_share.bean.ShareListItemBean;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 分享到聊天
 */
public class SearchShareListAct extends ShareDialogController implements AdapterView.OnItemClickListener {

    /**
     * Holds every loaded page in order; list row n maps to index n-1 here, as onItemClick shows.
     */
    private List<ShareListItemBean> mItemList = new ArrayList<ShareListItemBean>();

    /**
     * Search query from the intent, sent as parameter s on every page request.
     */
    private String search_content;

    /**
     * Next page to request; starts at 1 and grows only after a non-empty page has been appended.
     */
    private int mCurrentPage = 1;


    /**
     * When non-null, share() uses the chat share endpoint, and when null it uses the topic fields
     * below.
     */
    private ShareContent share_content = null;
    private String share_tid;
    private int share_type;
    private int share_lou;
    private String share_cid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        tag = "SearchShareListAct";
        setContentView(R.layout.share_list_act);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("shareContent")) {
                share_content = (ShareContent) intent.getSerializableExtra("shareContent");
            }
            search_content=intent.getStringExtra("search_content");
            share_tid = intent.getStringExtra("tid");
            share_cid = intent.getStringExtra("cid");
            // A missing floor defaults to 0, which makes share() send cid 0.
            share_lou = intent.getIntExtra("floor", 0);
            // A missing type defaults to 13, the branch in onItemClick that opens the share
            // dialog.
            share_type = intent.getIntExtra("type", 13);
        }

        // Runs after the intent is read because the request uses search_content.
        getSearchList();
    }


    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("分享给");

        mListView = (LMBPullToRefreshListView) findViewById(R.id.share_list_act_list);
        mAdapter = new ShareListAdapter(SearchShareListAct.this);
        mListView.setAdapter(mAdapter);
        // Each load-more request uses mCurrentPage, which the previous successful page has already
        // advanced.
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int totalItemCount) {
                getSearchList();
            }
        });
        mListView.setOnItemClickListener(this);

        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.share_list_act_reload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                mCurrentPage = 1;
                getSearchList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // mShareUid was set in onItemClick before the dialog was shown. Without a network nothing
        // is sent and the dialog stays open.
        if (v == ok_btn) {
            if (!ToolPhoneInfo.isNetworkAvailable(SearchShareListAct.this)) {
                showShortToast(R.string.network_no_available);
                return;
            } else {
                ToolSoftInput.hideInputBoard(SearchShareListAct.this);
                share(mShareUid);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and position n maps to mItemList index n-1, so position 1 is the
        // first item. Taps outside that range are ignored.
        if (position - 1 >= 0 && (position - 1) < mItemList.size()) {
            final ShareListItemBean item = mItemList.get(position - 1);
            // Only stores the target uid and shows the dialog; the send happens later in onClick.
            // Types other than 13 and 10 ignore the tap.
            if (share_type == 13) {
                mShareUid = item.uid;//话题详情页
                shareDialog(share_content);
                layerDialog.show();
            } else if (share_type == 10) { //求助

                AlertDialog.Builder confimBuilder = new AlertDialog.Builder(this);
                confimBuilder.setTitle("求助");
                confimBuilder.setMessage("您确定向" + item.nickname + "求助吗？");
                confimBuilder.setNegativeButton("取消", null);
                confimBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();
                    }
                });
                AlertDialog confimDialog = confimBuilder.create();
                confimDialog.show();
            }
        }
    }


    public void getSearchList() {
        showLoadingDialog(SearchShareListAct.this);
        // Without a network only a toast is shown and no request is sent.
        if (!ToolPhoneInfo.isNetworkAvailable(SearchShareListAct.this)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        GetRequest post = OkGo.get(BaseDefine.host + ShareDefine.search);
        // t is fixed at 3 and ps at 25 items per page, while p carries the current page.
        post.params("s", search_content, new boolean[0]);
        post.params("t", "3", new boolean[0]);
        post.params("p", mCurrentPage + "", new boolean[0]);
        post.params("ps", "25", new boolean[0]);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                dismissLoading(SearchShareListAct.this);
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(response, JSONObject.class);
                    // ret 0 is success. ret 100001 means not logged in or session expired and
                    // opens the login flow. Anything else shows a toast and the empty state.
                    if (result != null && "0".equals(result.ret)) {
                        JSONObject data = (JSONObject) result.data;
                        List<ShareListItemBean> list = ShareListItemBean.parseList(data.optJSONArray("data_list"));
                        // An empty first page shows the empty state. An empty later page instead
                        // calls setOnLoadingMoreCompelete(true).
                        if (mCurrentPage == 1 && (list == null || list.size() == 0)) {  //搜索无数据
                            showLoadEmpty(true, getResources().getString(R.string.no_data_search));
                        } else if (list == null || list.size() == 0) {
                            mListView.setOnLoadingMoreCompelete(true);
                        } else {
                            mItemList.addAll(list);
                            mListView.setOnLoadingMoreCompelete();
                            if (mItemList.size() > 0) {
                                showLoadSuccess();
                                mAdapter.changeData(mItemList);
                                // The page advances only here, so an empty or failed response
                                // leaves the same page to be requested next. For example, after
                                // page 1 loads, the next request asks for page 2.
                                mCurrentPage++;
                            } else {
                                showLoadEmpty(true, getResources().getString(R.string.no_data_search));
                            }
                        }
                    } else if (result != null && result.ret.equals("100001")) {
                        showShortToast(R.string.network_not_log_or_log_timeout);
                        Intent intent = new Intent();
                        AppManagerWrapper.getInstance().getAppManger().startLogin(SearchShareListAct.this, intent);
                    } else {
                        showLongToast("获取数据失败");
                        showLoadEmpty(true, getResources().getString(R.string.no_data_search));
                    }
                } catch (Exception e) {
                    // Any exception while parsing shows the empty state, not the failure view.
                    e.printStackTrace();
                    showLoadEmpty(true, getResources().getString(R.string.no_data_search));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network error stops the load-more state and shows the failure view, leaving
                // mCurrentPage unchanged.
                mListView.setOnLoadingMoreCompelete();
                dismissLoading(SearchShareListAct.this);
                showLoadFail();
            }
        });
    }

    private void share(String uid) {
        if (share_content != null) {
            PostRequest post = OkGo.post(BaseDefine.group_chat_host + ShareDefine.chat_share);
             // The parent's getJsonString builds the message body from the target uid and the
             // content.
             post.params("msg", getJsonString(uid, share_content), new boolean[0]);
            post.params("type", "2", new boolean[0]);//1、群分享2、单人分享
            // memo is sent only when the dialog's text field holds text.
            if (!ToolString.isEmpty(contentET.getText().toString())) {
                post.params("memo", contentET.getText().toString(), new boolean[0]);
            }
            post.execute(new StringCallback() {
                @Override
                public void onSuccess(String response, Call call, Response response1) {
                    try {
                        LmbRequestResult result = ToolOthers.getJsonResult(response, JSONObject.class);
                        // Any non-null result closes the screen, whether it succeeded or not; only
                        // a null result or an exception keeps it open for a retry.
                        if (result != null && "0".equals(result.ret)) {
                            showShortToast(R.string.send_sucess);
                            finish();
                        } else {
                            if (result != null) {
                                showShortToast(result.msg);
                                finish();
                            } else {
                                showShortToast("分享失败，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("分享失败，请重试");
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    showShortToast(R.string.network_request_faild);
                }
            });
        } else {
            PostRequest post = OkGo.post(BaseDefine.host + ShareDefine.share_to_user);
             // Floor 0 sends cid 0 whatever cid came in. Floor 3 with cid 88 sends cid 88 and
             // floor 3.
             if (share_lou == 0) {
                post.params("cid", "0", new boolean[0]);
            } else {
                post.params("cid", share_cid, new boolean[0]);
            }
            post.params("tid", share_tid, new boolean[0]);
            post.params("floor", share_lou + "", new boolean[0]);
            post.params("uid", uid, new boolean[0]);
            // type is always 13 here, whatever share_type holds.
            post.params("type", "13", new boolean[0]);
            post.execute(new StringCallback() {
                @Override
                public void onSuccess(String response, Call call, Response response1) {
                    try {
                        LmbRequestResult result = ToolOthers.getJsonResult(response, JSONObject.class);
                        // Apart from a null result or an exception, every outcome finishes the
                        // activity, including the session-expired case after login is started.
                        if (result == null) {
                            showShortToast("分享失败，请重试");
                            return;
                        }
                        if ("0".equals(result.ret)) {//推送成功
                            showShortToast(R.string.send_sucess);
                            finish();
                        } else if (result.ret.equals("100001")) {//登录超时
                            showShortToast(R.string.network_not_log_or_log_timeout);
                            AppManagerWrapper.getInstance().getAppManger().startLogin(SearchShareListAct.this, null);
                            finish();
                        } else {                    //其他错误
                            showShortToast(result.msg);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast(R.string.network_busy_wait);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    showShortToast(R.string.network_request_faild);
                }
            });
        }
    }

}
