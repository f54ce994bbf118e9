/*
 * Shows a paged, pull-to-refresh list of replies for the uid passed in the launch intent. Each
 * request runs on executorService through LmbRequestRunabel with this as the callback: id 2
 * fetches a page of replies and id 1 toggles whether the replies are hidden. onSuccess and onFault
 * route on that id. currPage, isRefreshing and isHiddenReply are shared across these callbacks. An
 * empty or failed first page shows the reload layout, whose button either retries or, when a coin
 * config is present, jumps through CoinJumpTypeTools.
 */
package com.lanravo.reply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReplyAct extends LmbBaseActivity implements LmbRequestCallBack {
    /**
     * Nothing is started when the context is null or the uid is empty.
     */
    public static void startUserReplyAct(Context context, String uid) {
        if (context != null && !BaseTools.isEmpty(uid)) {
            Intent intent = new Intent(context, UserReplyAct.class);
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }

    private LMBPullToRefreshListView lvUserReply;
    private TextView tvSetReplyVisiable;
    /**
     * Set from is_hide_comment when page 1 arrives and flipped after a successful toggle; it
     * decides which toggle URL is requested.
     */
    private boolean isHiddenReply = false;
    private ArrayList<UserReplyInfo> userReplyList;
    private UserReplyAdapter userReplyAdapter;
    private String uid;
    /**
     * Number of the next page to request. It starts at 1 and advances only after a successful,
     * non-empty page. A value of 1 tells the result handlers to use the full-screen states instead
     * of the load-more footer.
     */
    private int currPage = 1;
    /**
     * True while a pull-to-refresh is in flight; it blocks overlapping refreshes and suppresses
     * the loading dialog.
     */
    private boolean isRefreshing;

    private ConstraintLayout mCons_reload_layout;
    private ImageView mError_page_iv;
    private TextView mError_show_tv;
    private TextView mShow_btn;
    private RelativeLayout rl_btn;
    private ImageView iv_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.user_reply_act);
        // The title bar shows unless the client flag is "preg" or the intent carries isShowTitle =
        // -1; a missing extra defaults to 0 and shows it.
        if (!"preg".equals(BaseDefine.CLIENT_FLAG) && (getIntent().getIntExtra("isShowTitle", 0) != -1)){
            getTitleHeaderBar().setVisibility(View.VISIBLE);
        }else {
            getTitleHeaderBar().setVisibility(View.GONE);
        }
        // initViews must run first so tvSetReplyVisiable and the list exist before listeners
        // attach and initData configures them; the first request comes from onResume, not from
        // here.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        tvSetReplyVisiable = getTitleHeaderBar().showRightText("隐藏");
        lvUserReply = (LMBPullToRefreshListView) findViewById(R.id.lv_user_reply);
        mCons_reload_layout = (ConstraintLayout) findViewById(R.id.cons_reload_layout);
        mError_page_iv = (ImageView) findViewById(R.id.error_page_iv);
        mError_show_tv = (TextView) findViewById(R.id.error_show_tv);
        mShow_btn = (TextView) findViewById(R.id.show_btn);
        rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        // This first reload handler only retries; dataEmpty later replaces it with its own
        // handler.
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolPhoneInfo.isNetworkAvailable(UserReplyAct.this)) {
                    netWorkError();
                } else {
                    requestUserReply();
                }
            }
        });
        SkinUtil.setBackground(mCons_reload_layout, "page_backgroud");

    }

    private void netWorkError() {
        mCons_reload_layout.setVisibility(View.VISIBLE);
        iv_icon.setVisibility(View.GONE);
        // A skin-provided drawable is preferred, with the bundled resource as fallback; the same
        // pattern appears in dataEmpty.
        if (SkinUtil.getdrawableByName("error_broken_network_bg") != null) {
            mError_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_broken_network_bg"));
        } else {
            mError_page_iv.setImageDrawable(getResources().getDrawable(R.drawable.error_broken_network_bg));
        }
        mShow_btn.setText("再试试");
        mShow_btn.setTextSize(16f);
        mShow_btn.setTextColor(SkinUtil.getColorByName("red_1"));
        ToolSource.setBackground(rl_btn, getResources().getDrawable(R.drawable.pp_expert_answer_bg_shape));
    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");
        // The title depends on whether the viewed uid is the logged-in user's.
        if (AppManagerWrapper.getInstance().getAppManger().getUid(this).equals(uid)) {
            getTitleHeaderBar().setTitle("我的回复");
            tvSetReplyVisiable.setVisibility(View.GONE);
        } else {
            getTitleHeaderBar().setTitle("她的回复");
            tvSetReplyVisiable.setVisibility(View.GONE);
        }
        userReplyList = new ArrayList<>();
        userReplyAdapter = new UserReplyAdapter(this, userReplyList);
        lvUserReply.setAdapter(userReplyAdapter);
        // When the adapter reports that its list has become empty, the empty-state view is shown.
        userReplyAdapter.setDelTopic(new UserReplyAdapter.DelTopic() {
            @Override
            public void topicEmpty() {
                UserReplyAct.this.dataEmpty();
            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume either shows the network error or requests the page at the current
        // currPage.
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            netWorkError();
        }else {
            mCons_reload_layout.setVisibility(View.GONE);
            requestUserReply();
        }
    }
    private void initListener() {
        tvSetReplyVisiable.setOnClickListener(this);
        // Load-more requests currPage as it stands; the page number was already advanced by the
        // previous successful parse.
        lvUserReply.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                requestUserReply();
            }
        });
        lvUserReply.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes parseUserReplyResult clear and replace the list
                // instead of appending.
                if (!isRefreshing) {
                    currPage = 1;
                    isRefreshing = true;
                    requestUserReply();
                }
            }
        });
    }

    /**
     * onRefreshComplete is called only when a pull-to-refresh is pending, so load-more results
     * leave the refresh header alone.
     */
    private void setRefreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            lvUserReply.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvSetReplyVisiable) {
            reqHiddenOrOpenMyReply();
        }
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        if (userReplyAdapter != null) {
            userReplyAdapter.notifyDataSetChanged();
        }
    }

    private void setReplyTitleStatus() {
        if (!isHiddenReply) {
            tvSetReplyVisiable.setText("隐藏");

        } else {
            tvSetReplyVisiable.setText("公开");
        }
    }

    /**
     * Requests the hide URL while replies are public and the open URL while hidden; isHiddenReply
     * flips only after the server answers ret "0".
     */
    private void reqHiddenOrOpenMyReply() {
        String url;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!isHiddenReply) {
            url = BaseDefine.host + ReplayUrl.HIDDEN＿MY_FAV_OR_REPLY_URL;
        } else {
            url = BaseDefine.host + ReplayUrl.OPEN＿MY_FAV_OR_REPLY_URL;
        }
        params.put("mvc", "1");
        params.put("type", "1");
        // request id 1: reply visibility setting
        executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
    }

    private void requestUserReply() {
        // The blocking dialog appears only for a first-page load that is not a pull-to-refresh.
        if (1 == currPage && !isRefreshing) {
            showLoadingDialog(this);
        }
        String url = BaseDefine.host + ReplayUrl.USER_REPLY_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("uid", uid);
        // The page is sent as text; for example, currPage 3 gives p=3.
        params.put("p", currPage + "");
        // request id 2: user reply list
        executorService.execute(new LmbRequestRunabel(this, 2, url, params, this));
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onFault(int id, String url, String result) {
        // Runs for both request ids. setLoadingComplete(false) then uses currPage to choose
        // between the full reload view on page 1 and the load-more failure footer on later pages.
        dismissLoading(this);
        showShortToast(HttpUtils.generateErrCode(-2));
        setLoadingComplete(false);
        setRefreshComplete();
    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> header, String result) {
        // Any success hides the reload layout before the response is parsed.
        mCons_reload_layout.setVisibility(View.GONE);
        dismissLoading(this);
        // Id 2 is the reply list; every other id is handled as the visibility setting.
        if (2 == id) {
            parseUserReplyResult(result);
            setRefreshComplete();
        } else {
            parseReplySettingResult(result);

        }
    }

    private void parseUserReplyResult(String result) {
        JSONObject jo = null;
        try {
            // Malformed JSON returns here without touching the loading state; the caller still
            // completes a pending refresh.
            try {
                jo = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String ret = jo.optString("ret");
            // The data object is parsed before ret is checked, so it may be null.
            UserReplyListItem userReplyListItem = UserReplyListItem.parseJsonData(jo.optJSONObject("data"));
            if ("0".equals(ret)) {
                if (userReplyListItem != null && !BaseTools.isListEmpty(userReplyListItem.comment_data)) {
                    // Page 1 replaces the list and reads the delete permission and hidden flag
                    // from the response; later pages only append.
                    if (1 == currPage) {
                        userReplyAdapter.setDelReply(userReplyListItem.to_uid_check);
                        userReplyList.clear();
                        if ("1".equals(userReplyListItem.is_hide_comment)) {
                            isHiddenReply = true;
                            tvSetReplyVisiable.setText("公开");
                        } else {
                            isHiddenReply = false;
                            tvSetReplyVisiable.setText("隐藏");
                        }

                    }

                    lvUserReply.setOnLoadingMoreCompelete();
                    // For example, after page 1 succeeds currPage becomes 2, so the next load-more
                    // sends p=2.
                    currPage++;
                    userReplyList.addAll(userReplyListItem.comment_data);
                    userReplyAdapter.notifyDataSetChanged();
                } else {
                    // A ret of "0" with no comments counts as a successful but empty result.
                    setLoadingComplete(true);
                }
            } else {
                setLoadingComplete(false);
            }
        } catch (Exception e) {
            setLoadingComplete(false);
            e.printStackTrace();
        }
    }

    /**
     * Four outcomes: success on page 1 shows the empty view; success on a later page marks the end
     * of the list; failure on page 1 shows the reload view; failure on a later page marks the
     * footer as failed.
     */
    private void setLoadingComplete(boolean isSuccess) {
        if (isSuccess) {
            if (1 == currPage) {
                mCons_reload_layout.setVisibility(View.VISIBLE);
                dataEmpty();
            } else {
                lvUserReply.setOnLoadingMoreCompelete(true);
            }
        } else {
            if (1 == currPage) {
                this.setReloadVisiable();
            } else {
                lvUserReply.setOnLoadingMoreCompelete(false, true);
            }
        }
    }

    /**
     * Only a ret of "0" flips the state and shows the server message when there is one; a parse
     * exception leaves the state unchanged.
     */
    private <T> void parseReplySettingResult(String result) {
        try {
            LmbRequestResult<JSONObject> lmbRequestResult = BaseTools.getJsonResult(result, JSONObject.class);
            if ("0".equals(lmbRequestResult.ret)) {
                if (!TextUtils.isEmpty(lmbRequestResult.msg)) {
                    showShortToast(lmbRequestResult.msg);
                }
                isHiddenReply = !isHiddenReply;
                setReplyTitleStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the empty state. The button depends on whether HomeAbGroupController holds a
     * comment_topic_coin config.
     */
    private void dataEmpty() {
        mCons_reload_layout.setVisibility(View.VISIBLE);
        ToolSource.setBackground(rl_btn, getResources().getDrawable(R.drawable.common_green_bg_r360));
        mError_show_tv.setText(getResources().getString(R.string.no_data));
        if (SkinUtil.getdrawableByName("error_null_bg") != null) {
            mError_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
        } else {
            mError_page_iv.setImageDrawable(getResources().getDrawable(R.drawable.error_null_bg));

        }
        // With a coin config, the button shows the configured coin amount in white inside lighter
        // text; for example, coins 5 renders "+5金币".
        if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.comment_topic_coin != null) {
            mShow_btn.setTextSize(13f);
            iv_icon.setVisibility(View.VISIBLE);
            mShow_btn.setTextColor(0xfff2f2f2);
            mShow_btn.setText(Html.fromHtml("回复帖子可<font color='#ffffff'>+"+HomeAbGroupController.confBean.comment_topic_coin.coins+"金币</font>"));
        }else {
            iv_icon.setVisibility(View.GONE);
            mShow_btn.setTextColor(0xffffffff);
            mShow_btn.setText("再试试");
            mShow_btn.setTextSize(16f);
        }
        // Replaces the earlier retry handler. With a coin config it navigates using the config's
        // jump_type and target_id, and jump_type "1013" also finishes this screen. Without one it
        // hides the reload view and requests currPage again.
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.comment_topic_coin != null){
                    CoinJumpTypeTools.startCommentTopicCoin(UserReplyAct.this, HomeAbGroupController.confBean.comment_topic_coin.jump_type, HomeAbGroupController.confBean.comment_topic_coin.target_id);
                    if ("1013".equals(HomeAbGroupController.confBean.comment_topic_coin.jump_type)){
                        finish();
                    }
                }else {
                    mCons_reload_layout.setVisibility(View.GONE);
                    requestUserReply();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
