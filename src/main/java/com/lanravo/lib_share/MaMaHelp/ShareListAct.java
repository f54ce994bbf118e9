/*
 * Lists the people the user can share to, loads them page by page and sends the chosen share to
 * one of them. onCreate reads the share item and its context from the intent, sets the title from
 * the type and loads page 1; each successful page is appended to mBean and redrawn. Tapping a row
 * stores its uid in mShareUid and shows the confirmation dialog from ShareDialogController;
 * tapping ok runs shareToGroup on a background thread. The outcome returns through handler as
 * message 337 or 338, where iHandleMessage reports it to the share callbacks and either finishes
 * or re-enables sending.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IHandler;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.adapter.ShareListAdapter;
import com.lanravo.lib_share.bean.ShareListBean;
import com.lanravo.lib_share.utils.ShareWebViewMenu;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <p/>
 * 分享给
 */
public class ShareListAct extends ShareDialogController implements View.OnClickListener, AdapterView.OnItemClickListener, IHandler.ICallBack {

    /**
     * Accumulates every loaded page; its allItems list feeds the adapter and is indexed by
     * onItemClick.
     */
    private ShareListBean mBean = null;

    private View mHeaderView = null;

    private ShareContent share_content = null;

    /**
     * Intent values that are not used for sending here; they are only forwarded when the user
     * opens the input screen from the header row.
     */
    private String share_tid, share_cid;

    private int share_lou, share_type;

    /**
     * Next page to request; it starts at 1 and advances only after a page is shown.
     */
    private int mCurrentPage = 1;

    /**
     * Carries the result of the background send back to iHandleMessage.
     */
    private IHandler handler = null;

    /**
     * Blocks a second send while one is in flight; only the failure message sets it back to true,
     * because success finishes the activity.
     */
    private boolean shareEnabled = true;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features have to be requested before the content view is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        tag = "ShareListAct";
        setContentView(R.layout.share_list_act);
        // initViews sets a default title first, so the type-based titles below can override it; a
        // type other than 13 or 10 keeps that default.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("shareContent")) {
                share_content = (ShareContent) intent.getSerializableExtra("shareContent");
            }
            share_tid = intent.getStringExtra("tid");
            // Without a tid extra the share item's own id is used, so both sources end up in
            // share_tid.
            if (TextUtils.isEmpty(share_tid)) {
                if (share_content != null && !TextUtil.isEmpty(share_content.id)) {
                    share_tid = share_content.id;
                }
            }
            share_cid = intent.getStringExtra("cid");
            share_lou = intent.getIntExtra("floor", 0);

            share_type = intent.getIntExtra("type", 13);
            if (share_type == 13) {
                getTitleHeaderBar().setTitle("分享给");
            } else if (share_type == 10) {
                getTitleHeaderBar().setTitle("求助于");
            }
        }
        mBean = new ShareListBean();
        handler = new IHandler(this);
        // Runs only after mBean and handler exist, because the response callback appends into
        // mBean.
        getShareList(mCurrentPage);
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("分享给");
        mListView = (LMBPullToRefreshListView) findViewById(R.id.share_list_act_list);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.share_list_header, null);
        SkinUtil.setBackground(mHeaderView, "page_backgroud");      //自己动态设置颜色inflate
        SkinUtil.injectSkin(mHeaderView);

        // The header is added before setAdapter; in onItemClick position 1 is treated as this
        // header and data rows start at position 2.
        mListView.addHeaderView(mHeaderView);
        mAdapter = new ShareListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView arg0, int arg1) {
                // mCurrentPage has already been advanced by the last successful load, so this
                // requests the next unseen page.
                getShareList(mCurrentPage);
            }
        });
        mListView.setOnItemClickListener(this);

        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.share_list_act_reload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // Resetting to page 1 makes an empty response show the empty view again instead of
                // just ending the load-more.
                mCurrentPage = 1;
                getShareList(mCurrentPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the ok button sends, and only while shareEnabled is true; the network call blocks,
        // so it runs on a new thread and reports back with 337 for success or 338 for failure.
        if (v == ok_btn && shareEnabled) {
            ToolSoftInput.hideInputBoard(ShareListAct.this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = shareToGroup("2", mShareUid);
                    if (ok) {
                        Message msg_share = Message.obtain();
                        msg_share.what = 337;
                        handler.sendMessage(msg_share);
                    } else {
                        Message msg_share = Message.obtain();
                        msg_share.what = 338;
                        handler.sendMessage(msg_share);
                    }
                }
            }).start();

            // Cleared right after the thread starts, so repeated taps before the result arrives
            // are ignored.
            shareEnabled = false;
        }
    }

    /**
     * 加载分享对象
     **/
    private void getShareList(int p) {
        // Requests 25 entries per page for the current share type.
        showLoadingDialog(this);
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        GetRequest request = OkGo.get(BaseDefine.host + "/topic/share/historyuser");
        request.params("p", p + "");
        request.params("ps", 25 + "");
        request.params("type", share_type + "");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(ShareListAct.this);
                LmbRequestResult result;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                    // ret "0" is success, "100001" sends the user to login, and anything else
                    // shows an error and the empty view.
                    if (result != null && "0".equals(result.ret)) {
                        ShareListBean shareListBean = ShareListBean.parasData((JSONObject) result.data);
                        // An empty first page shows the empty view; an empty later page only ends
                        // load-more with the true flag and leaves the list as it is.
                        if (mCurrentPage == 1 && shareListBean == null) {
                            showLoadEmpty(false, "多多结识辣妈，好友成群指日可待哦！");
                            return;
                        }
                        if (shareListBean == null) {
                            mListView.setOnLoadingMoreCompelete(true);
                            return;
                        } else {
                            mListView.setOnLoadingMoreCompelete();
                        }
                        // New fans and history users are appended to the running lists, and
                        // addAllInOne is called before allItems is read for display.
                        if (shareListBean.fans_list.size() > 0) mBean.fans_list.addAll(shareListBean.fans_list);
                        if (shareListBean.historyUser_list.size() > 0) mBean.historyUser_list.addAll(shareListBean.historyUser_list);
                        mBean.addAllInOne();

                        if (mBean == null || mBean.allItems.size() <= 0) {
                            showLoadEmpty(false, "多多结识辣妈，好友成群指日可待哦！");
                            return;
                        }
                        showLoadSuccess();
                        mAdapter.changeData(mBean.allItems);

                        // Advanced only here, so a failed or empty page is requested again on the
                        // next load; after page 1 succeeds, load-more asks for p=2.
                        mCurrentPage++;

                    } else if (result != null && result.ret.equals("100001")) {
                        showShortToast(R.string.network_not_log_or_log_timeout);
                        Intent intent = new Intent();
                        AppManagerWrapper.getInstance().getAppManger().startLogin(ShareListAct.this, intent);
                    } else {
                        showLongToast("获取数据失败");
                        showLoadEmpty(false, "多多结识辣妈，好友成群指日可待哦！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadEmpty(false, "多多结识辣妈，好友成群指日可待哦！");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mListView.setOnLoadingMoreCompelete();
                dismissLoading(ShareListAct.this);
                showLoadFail();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Position 1 opens the manual input screen and forwards the share item with all its
        // context, instead of sharing to a listed person.
        if (1 == position) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (share_content != null) {
                intent.putExtra("shareContent", share_content);
            }
            intent.putExtra("tid", share_tid);
            intent.putExtra("cid", share_cid);
            intent.putExtra("floor", share_lou);
            intent.putExtra("type", share_type);
            AppManagerWrapper.getInstance().getAppManger().startInputShareUser(this, intent);
            return;
        }
        // Rows are offset by 2 within the list, so position 2 maps to allItems[0]; anything
        // outside the loaded items is ignored.
        position = position - 2;
        if (position < 0 || position >= mBean.allItems.size() || mBean.allItems.size() <= 0) {
            return;
        }
        mShareUid = mBean.allItems.get(position).uid;

        // mShareUid is set before the dialog is built so the ok button sends to this row.
        shareDialog(share_content);
        layerDialog.show();
    }


    /**
     * Posts the message synchronously and must therefore run off the main thread; it returns true
     * only when the response ret equals "0", ignoring case.
     */
    public boolean shareToGroup(String msg_type, String gid) {
        boolean flag = false;
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return flag;
        }
        PostRequest postRequest = OkGo.post(
                BaseDefine.group_chat_host + "/msg/share");
        // gid here is the mShareUid chosen in onItemClick, which getJsonString places as both gid
        // and uid.
        postRequest.params("msg", getJsonString(gid, share_content));
        postRequest.params("type", msg_type);
        // The memo parameter is added only when the user typed something in the dialog.
        if (!ToolString.isEmpty(contentET.getText().toString())) {
            postRequest.params("memo", contentET.getText().toString());
        }

        try {
            Response response = postRequest.execute();
            String responseString = "";
            if (response != null) {
                // The body is read once into a string and then closed; a missing response or body
                // leaves an empty string to parse.
                ResponseBody body = response.body();
                if (body != null) {
                    responseString = body.string();
                    body.close();
                }
            }
            LmbRequestResult result;
            try {
                result = ToolOthers.getJsonResult(
                        responseString, JSONObject.class);
                if (result != null && result.ret.equalsIgnoreCase("0")) {
                    flag = true;
                } else {
                    showShortToast(result.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.network_busy_wait);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void iHandleMessage(Message msg, String data) {
        switch (msg.what) {
            case 337:
                // 337 reports success with code "0" and closes the screen; 338 reports failure
                // with "1" and keeps the screen open so the user can send again.
                ShareWebViewMenu.callbackShareData(ShareListAct.this, true);
                ShareCallBcak.getInstance().shareCallback("lamaFriend", "0");
                finish();
                break;

            case 338:
                ShareWebViewMenu.callbackShareData(ShareListAct.this, false);
                ShareCallBcak.getInstance().shareCallback("lamaFriend", "1");
                shareEnabled = true;
                break;
        }
    }
}
