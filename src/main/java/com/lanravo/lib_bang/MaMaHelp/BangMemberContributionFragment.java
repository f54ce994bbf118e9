/*
 * Loads a group's member contribution ranking and lets the user follow or unfollow members from
 * it. Each onResume refetches the list for the group id. The response moves the
 * ClickScreenToReload overlay through loading, failure and empty states, or hides it on success,
 * and a success feeds both the header and the list adapter from the same BangContribution. The
 * header and adapter call back into attentionOnClick, which sends a follow or unfollow request
 * and, when it succeeds, updates the item's isfollow flag and refreshes both views. The arguments
 * "bid" and "showPopup" are read when the view is created.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangContribution;
import com.lanravo.lib_bang.BangDefine;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.BangMemberContributionAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BangMemberContributionFragment extends BangMemberBaseFragment implements AttentionOnClickListener {

    private LMBPullToRefreshListView mListView = null;
    private BangMemberContributionAdapter mAdapter = null;
    private BangMemberContributionHeader mHeader = null;
    private ClickScreenToReload mNoDataLayout = null;

    private LmbBaseActivity mActivity;
    private String bid;
    /**
     * Assigned by every response with ret "0" that parses, even when that response is then treated
     * as empty. The follow callbacks iterate its list.
     */
    private BangContribution mContribution = null;
    /**
     * When true, the header popup is shown after every successful load, which happens on every
     * resume, and not only the first time.
     */
    private boolean showPopup = false;
    // Fragment是否已经销毁了
    private boolean isDestroied = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (LmbBaseActivity)getActivity();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        bid = getArguments().getString("bid");
        showPopup = getArguments().getBoolean("showPopup");
        View rootView = inflater.inflate(R.layout.bang_member_contribution_fragment, container, false);
        mListView = (LMBPullToRefreshListView)rootView.findViewById(R.id.bang_member_contribution_list);
        // The header is inflated against the list for its layout params but not attached, and it
        // is then added as a list header.
        View headerView = inflater.inflate(R.layout.bang_member_contribution_header, mListView, false);
        mHeader = new BangMemberContributionHeader(getContext(), headerView, this);
        mListView.addHeaderView(headerView);
        mAdapter = new BangMemberContributionAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);

        mNoDataLayout = (ClickScreenToReload)rootView.findViewById(R.id.bang_member_contribution_reload);
        // The overlay's reload tap repeats the full request, including the network check.
        mNoDataLayout.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int scrollState) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroied = true;
    }

    @Override
    public void bindView() {
        // Ignored until the view exists (mHeader set), after onDestroy, or while the activity is
        // absent or finishing, so a late call cannot show the popup on a dead screen.
        if(mHeader != null && !isDestroied && mActivity != null && !mActivity.isFinishing()) {
            mHeader.firstShowPopup();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen always refetches.
        getData();
        super.onResume();
    }

    public void getData() {
        // Without a network connection no request is sent; the overlay shows the failure state and
        // its reload tap can retry.
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setloadfail();
            return;
        }
        mNoDataLayout.setVisibility(View.VISIBLE);
        // The overlay covers the screen in its loading state while the request runs; the list's
        // visibility is not touched here.
        mNoDataLayout.setLoading();
        GetRequest request = OkGo.get(BaseDefine.host + BangDefine.Contribution_List).
                params("mvc", "1").params("bid", bid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading state is ended first, and each branch below then sets the final
                // overlay state.
                mNoDataLayout.setloadEnd();
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setloadfail();
                    return;
                }
                if (result == null) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setloadfail();
                    return;
                }
                try {
                    // A success needs ret "0" (case-insensitive) and non-null data; the cast
                    // expects getJsonResult with JSONObject.class to yield a JSONObject.
                    if ("0".equalsIgnoreCase(result.ret) && result.data != null) {
                        mContribution = BangContribution.parseData((JSONObject)result.data);
                        // A missing parse result, an empty list or no "my" entry counts as empty:
                        // the overlay shows the empty state with its button hidden, and the list
                        // is hidden.
                        if (mContribution == null || mContribution.list.size() <= 0 || mContribution.my == null) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setShowButtonGone();
                            mNoDataLayout.setloadEmpty();
                            mListView.setVisibility(View.GONE);
                            return;
                        }
                        // One or two items are also shown as empty, but the list is left visible
                        // and the header and adapter keep their previous data. For example, size 2
                        // ends here and size 3 goes on to display.
                        if (mContribution != null && mContribution.list.size() < 3) {
                            mNoDataLayout.setVisibility(View.VISIBLE);
                            mNoDataLayout.setShowButtonGone();
                            mNoDataLayout.setloadEmpty();
                            return;
                        }
                        mNoDataLayout.setVisibility(View.GONE);

                        // The header receives the whole contribution and the adapter receives only
                        // its list.
                        mHeader.setData(mContribution);
                        if(showPopup && !mActivity.isFinishing()) {
                            mHeader.firstShowPopup();
                        }

                        mAdapter.changeData(mContribution.list);
                        mListView.setOnLoadingMoreCompelete(true);
                        return;
                    } else {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mNoDataLayout.setloadfail();
                        mListView.setVisibility(View.GONE);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataLayout.setloadfail();
                mListView.setVisibility(View.GONE);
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
        if(item == null) {
            return;
        }
        if("1".equals(item.isfollow) || "2".equals(item.isfollow)) {
            ToolWidget.showConfirmDialog(mActivity, "确定不再关注" + item.nick_name + "了吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The loading dialog appears only after confirmation and is dismissed in both
                    // callbacks before anything else.
                    showLoadingDialog(mActivity);
                    GetRequest request = OkGo.get(BaseDefine.host + "/haoyou/cancel").params("fuid", item.uid);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            dismissLoading();
                            LmbRequestResult result = null;
                            try {
                                result = ToolOthers.getJsonResult(s, JSONObject.class);
                                // An unparsable or null result returns silently: the loading
                                // dialog is already gone and no toast is shown.
                                if (result == null) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            if ("0".equalsIgnoreCase(result.ret)) {
                                // Only ret "0" changes local state; the item is marked unfollowed
                                // and the adapter redraws.
                                item.isfollow = "0";
                                mAdapter.notifyDataSetChanged();

                                // Looks for the same instance (==) in the current list so the
                                // header can be refreshed. If a reload has replaced the list since
                                // the tap, no match is found, and the header refresh and the toast
                                // are both skipped.
                                for(int i = 0; i < mContribution.list.size(); ++i) {
                                    BangContribution.ContributionItem temp = mContribution.list.get(i);
                                    if(temp == item) {
                                        mContribution.list.get(i).isfollow = "0";
                                        mHeader.setData(mContribution);
                                        showShortToast(result.msg);
                                        return;
                                    }
                                }
                                return;
                            }
                            // A non-zero ret leaves the flag unchanged and shows the server's
                            // message.
                            showShortToast(result.msg);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            dismissLoading();
                            // On a transport error only a failure toast is shown, and the follow
                            // state is unchanged.
                            showShortToast("取消关注失败");
                        }
                    });
                }
            }, false);
        } else {
            showLoadingDialog(mActivity);
            GetRequest request = OkGo.get(BaseDefine.host + "/haoyou/new").params("uid", item.uid);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    dismissLoading();
                    LmbRequestResult result = null;

                    try {
                        result = ToolOthers.getJsonResult(s, JSONObject.class);
                        if (result == null) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    if ("0".equalsIgnoreCase(result.ret)) {
                        // A successful follow sets "1", which the next tap treats as followed and
                        // routes to the unfollow confirmation.
                        item.isfollow = "1";
                        mAdapter.notifyDataSetChanged();
                        // Same identity search as in the unfollow path: the header refresh and the
                        // toast happen only when the item is still in the current list.
                        for(int i = 0; i < mContribution.list.size(); ++i) {
                            BangContribution.ContributionItem temp = mContribution.list.get(i);
                            if(temp == item) {
                                mContribution.list.get(i).isfollow = "1";
                                mHeader.setData(mContribution);
                                showShortToast(result.msg);
                                return;
                            }
                        }
                        return;
                    }
                    showShortToast(result.msg);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    dismissLoading();
                    // As with unfollow, a transport failure only shows a toast and leaves the item
                    // unchanged.
                    showShortToast("关注失败");
                }
            });
        }
    }
}
