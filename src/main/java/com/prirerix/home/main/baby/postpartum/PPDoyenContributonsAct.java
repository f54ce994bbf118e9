/*
 * Shows a pull-to-refresh ranking of contributors for the id passed as "bid", loaded from the
 * recoveryWeightDoyen endpoint, with a header view and a list adapter both fed from the same
 * parsed BangContribution. init wires the views, reads a one-time popup flag and starts getData,
 * which moves the ClickScreenToReload overlay through loading, failure, empty and loaded states.
 * Follow and unfollow taps from the header and rows arrive through attentionOnClick, which calls
 * the friend endpoints and then updates the shared item so both adapter and header repaint.
 * Scrolling fades the title bar from transparent to opaque and swaps text colours and back icon at
 * the two ends.
 */
package com.prirerix.home.main.baby.postpartum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.widget.view.LMBPullToRefreshListView_PregMainFragment;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangContribution;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.AttentionOnClickListener;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and manager row, and as the follow listener
 * handed to both the header and the adapter.
 */
public class PPDoyenContributonsAct extends BaseActivity implements AttentionOnClickListener {
    //标题头的高度
    private static final int BG_HEAD_HEIGHT_DP = LocalDisplay.dp2px(160);
    //渐变开始的位置
    private static final int TITLE_CHANGE_START_PX = LocalDisplay.dp2px(50);
    //渐变结束的位置
    private static final int TITLE_CHANGE_END_PX = BG_HEAD_HEIGHT_DP - LocalDisplay.dp2px(44);
    private LMBPullToRefreshListView mListView = null;
    private DoyenContributionAdapter mAdapter = null;
    private DoyenContributionHeader mHeader = null;
    private ClickScreenToReload mNoDataLayout = null;
    private LmbBaseActivity mActivity;
    private String bid;
    /**
     * Last parsed response; stays null until a load succeeds, and is read by the manager-row click
     * and by both follow callbacks.
     */
    private BangContribution mContribution = null;
    /**
     * True only on the very first visit to this screen, see the preference read in init.
     */
    private boolean showPopup = false;

    /**
     * Does nothing when the context is null or bid is empty, so the screen is never opened without
     * an id.
     */
    public static void startInstance(Context context, String bid) {
        if (context != null && !ToolString.isEmpty(bid)) {
            Intent intent = new Intent(context, PPDoyenContributonsAct.class);
            intent.putExtra("bid", bid);
            context.startActivity(intent);
        }
    }

    //成员管理界面管理员
    private LinearLayout mUserLayout;
    private ImageView mFace;
    private TextView mName;
    //返回键
    private ImageView mBackBtn;
    private TitleHeaderBar tbTitle;
    private TextView tvTitle;
    private View bottom_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doyen_contribution_act);
        init();
    }

    /**
     * Must run after setContentView, since every view lookup here depends on that layout.
     */
    protected void init() {
        mActivity = this;
        tbTitle = findViewById(R.id.tb_title);
        tbTitle.setTitleBgColor(Color.WHITE);
        // mutate() gives this background its own drawable state, so changing alpha here and while
        // scrolling does not affect other views sharing that drawable; starting at 0 makes the bar
        // transparent over the head.
        tbTitle.getBackground().mutate().setAlpha(0);
        mBackBtn = (ImageView) findViewById(R.id.bang_member_activity_back);
        mUserLayout = (LinearLayout) findViewById(R.id.bang_member_activity_user);
        mFace = (ImageView) findViewById(R.id.bang_member_activity_face);
        mName = (TextView) findViewById(R.id.bang_member_activity_name);
        tvTitle = findViewById(R.id.tv_doyen_title);
        bottom_line = findViewById(R.id.view_line);
        mBackBtn.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);

        Intent intent = getIntent();
        bid = intent.getStringExtra("bid");

        //采纳贡献列表
        mListView = (LMBPullToRefreshListView) findViewById(R.id.bang_member_contribution_list);
        // Inflated without a parent because the list owns the header once addHeaderView is called.
        View headerView = getLayoutInflater().inflate(R.layout.doyen_contribution_header, null);
        mHeader = new DoyenContributionHeader(this, headerView, this);
        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        mListView.addHeaderView(headerView);
        mAdapter = new DoyenContributionAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);

        mNoDataLayout = (ClickScreenToReload) findViewById(R.id.bang_member_contribution_reload);
        mNoDataLayout.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        //第一次进入弹出提示
        showPopup = PreferenceUtil.getInstance(this).getBoolean("showPopup", true);
        PreferenceUtil.getInstance(this).saveBoolean("showPopup", false);
        getData();
        mListView.setOnScrollListener(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener(new LMBPullToRefreshListView_PregMainFragment.OnScrollHeightListener.OnHeightChange() {
            @Override
            public void onHeight(int height) {
                // Maps the scroll height straight onto title-bar alpha: at or below 0 the bar is
                // clear with white text and the light back icon, at 255 or more it is opaque with
                // dark text, the divider and the other back icon.
                if (height <= 0) {
                    tbTitle.getBackground().mutate().setAlpha(0);
                    bottom_line.setVisibility(View.GONE);
                    tvTitle.setTextColor(0xffffffff);
                    mName.setTextColor(0xffffffff);
                    mBackBtn.setImageResource(R.drawable.back);
                } else if (height < 255) {
                    tbTitle.getBackground().mutate().setAlpha(height);
                } else {
                    tbTitle.getBackground().mutate().setAlpha(255);
                    bottom_line.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(0xff222222);
                    mName.setTextColor(0xff222222);
                    mBackBtn.setImageResource(R.drawable.button_back_hig);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            finish();
        } else if (v == mUserLayout) {
            // The manager row starts a private message only after a successful load has supplied a
            // manager.
            if (mContribution != null && mContribution.manager != null) {
                AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(this, mContribution.manager.uid, mContribution.manager.nick_name, "");
            }
        }
    }

    /**
     * Reused by the reload overlay, so it can run again after a failure; without a network it
     * shows the failure state and sends no request.
     */
    public void getData() {
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setloadfail();
            return;
        }
        // The overlay stays visible in the loading state until a callback replaces it.
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setLoading();
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/preg-baby/recoveryWeightDoyen")
                .params("mvc", "1")
                .params("bid", bid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Clears the loading state before parsing; every path below then sets the final
                // failure, empty or loaded state.
                mNoDataLayout.setloadEnd();
                LmbRequestResult requestResult = null;
                try {
                    requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setloadfail();
                    return;
                }
                if (requestResult == null) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setloadfail();
                    return;
                }
                try {
                    // Only ret "0" with non-null data is treated as success; any other ret shows
                    // the failure state.
                    if ("0".equalsIgnoreCase(requestResult.ret) && requestResult.data != null) {
                        mContribution = BangContribution.parseData((JSONObject) requestResult.data);
                        if (mContribution != null && mContribution.list.size() > 0) {
                            // Lists of one or two entries are treated as empty: the empty state is
                            // shown and header and adapter are not filled, although the list
                            // itself stays visible.
                            if (mContribution != null && mContribution.list.size() < 3) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                mNoDataLayout.setShowButtonGone();
                                mNoDataLayout.setloadEmpty();
                            } else {
                                mNoDataLayout.setVisibility(View.GONE);
                                mHeader.setData(mContribution);
                                // The popup is shown only after the header has its data, and only
                                // on the first launch.
                                if (showPopup) {
                                    mHeader.firstShowPopup();
                                }
                                mAdapter.changeData(mContribution.list);
                                setAdmin(mContribution.manager);
                            }
                        } else {
                            // Zero entries show the empty state without the reload button and hide
                            // the list.
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setShowButtonGone();
                            mNoDataLayout.setloadEmpty();
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mNoDataLayout.setloadfail();
                        mListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setloadfail();
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataLayout.setloadfail();
                mListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void attentionOnClick(final BangContribution.ContributionItem item) {
        if (item == null) return;
        if ("1".equals(item.isfollow) || "2".equals(item.isfollow)) {
            ToolWidget.showConfirmDialog(mActivity, "确定不再关注" + item.nick_name + "了吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showLoadingDialog(mActivity);
                    // The cancel endpoint takes the user id as "fuid", while the follow endpoint
                    // below takes it as "uid".
                    OkGo.<String>get(BaseDefine.host + "/haoyou/cancel")
                            .params("fuid", item.uid)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    dismissLoading(mActivity);
                                    LmbRequestResult requestResult = null;
                                    try {
                                        requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                                    } catch (Exception e1) {
                                        // Parse failures and null results end quietly after the
                                        // loading dialog is closed, with no toast.
                                        return;
                                    }
                                    if (requestResult == null) {
                                        return;
                                    }
                                    if ("0".equalsIgnoreCase(requestResult.ret)) {
                                        // The tapped item is updated and the adapter repainted
                                        // first, so rows change even if the loop below finds no
                                        // match.
                                        item.isfollow = "0";
                                        mAdapter.notifyDataSetChanged();

                                        // Matches by object identity, so the header refresh,
                                        // broadcast and toast happen only when the item is one of
                                        // the instances in mContribution.list.
                                        for (int i = 0; i < mContribution.list.size(); i++) {
                                            if (mContribution.list.get(i) == item) {
                                                mContribution.list.get(i).isfollow = "0";
                                                mHeader.setData(mContribution);
                                                // Broadcasts the new state (0 here, 1 after
                                                // following) so other screens can update their
                                                // follow buttons.
                                                HolderDoyen.sendFocusReciver(PPDoyenContributonsAct.this, item.uid, 0);
                                                showShortToast(requestResult.msg);
                                                return;
                                            }
                                        }
                                    } else {
                                        showShortToast(requestResult.msg);
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    dismissLoading(mActivity);
                                    showShortToast("取消关注失败");
                                }
                            });
                }
            }, false);
        } else {
            // Follow needs no confirmation; a loading dialog covers the request.
            showLoadingDialog(mActivity);
            GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/haoyou/new")
                    .params("uid", item.uid);
            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    dismissLoading(mActivity);

                    LmbRequestResult requestResult = null;
                    try {
                        requestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                    } catch (Exception e) {
                        return;
                    }
                    if (requestResult == null) {
                        return;
                    }
                    if ("0".equalsIgnoreCase(requestResult.ret)) {
                        // On success the item is marked "1", which routes the next tap on it to
                        // the unfollow branch.
                        item.isfollow = "1";
                        mAdapter.notifyDataSetChanged();

                        for (int i = 0; i < mContribution.list.size(); i++) {
                            if (mContribution.list.get(i) == item) {
                                mContribution.list.get(i).isfollow = "1";
                                mHeader.setData(mContribution);
                                HolderDoyen.sendFocusReciver(PPDoyenContributonsAct.this, item.uid, 1);
                                showShortToast(requestResult.msg);
                                return;
                            }
                        }
                    } else {
                        showShortToast(requestResult.msg);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    dismissLoading(mActivity);
                    showShortToast("关注失败");
                }
            });
        }
    }

    /**
     * A null manager leaves the manager row as it was.
     */
    public void setAdmin(BangContribution.Admin admin) {
        if (admin == null) {
            return;
        }
        // "0".endsWith(uid) is true only for an empty uid or "0", so after the empty check the row
        // is hidden for uid "0" and shown for any other value, e.g. "10".
        if (!ToolString.isEmpty(admin.uid) && !"0".endsWith(admin.uid)) {
            mUserLayout.setVisibility(View.VISIBLE);
            mName.setText(admin.nick_name);
            imageLoader.displayImage(admin.face, mFace, OptionsManager.roundedOptions);
        } else {
            mUserLayout.setVisibility(View.GONE);
        }
    }

}
