/*
 * Shows the paged member list of one group, named by the bid argument, optionally sorted by
 * distance from the saved location. onCreateView reads the arguments, wires the reload screen and
 * starts the first load unless distance sorting or the isOpen flag is set; in those cases bindView
 * must be called from outside. Each load runs a request on the hosting activity's executor, which
 * calls back onStart, onSuccess or onFault with a flag that tells an initial load, a
 * pull-to-refresh and a next page apart. onSuccess puts the current user's own entry first on
 * non-paging loads, drops that user's duplicate row and appends the rest to memberDatas, the list
 * the single adapter shows.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.BangMembers;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮成员列表
 *
 */

public class BangMemberFragment extends BangMemberBaseFragment implements
        LmbRequestCallBack {
    /**
     * Request kinds passed through the request runnable and back into the callbacks.
     */
    private static final int FLG_LIST = 0;
    private static final int FLG_REFRESH = 1;
    private static final int FLG_MORE = 2;

    private LMBPullToRefreshListView mlist;

    /**
     * Members requested per page; page is the 1-based page number sent with the next request.
     */
    private static final String PAGE_SIZE = "25";
    private int page = 1;

    private BaseAdapter mAdapter;

    private ClickScreenToReload bangScreenToReload;

    private String bid;

    private LmbBaseActivity mActivity;

    /**
     * Stays true until a first request has actually been sent, so bindView does nothing afterwards
     * but can be retried from the reload screen while offline.
     */
    private boolean isFirstVisit = true;
    private boolean isLocation = false;//是否按照距离排序
    /**
     * Backing list shared with the adapter; loads append to it and a refresh clears it first.
     */
    private List<BangMembers.Member> memberDatas = new ArrayList<BangMembers.Member>();
    /**
     * Current user from the last non-paging load, kept so later pages can also drop that user's
     * duplicate row.
     */
    private BangMembers.User mUser = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getArguments() must be non-null here; bid names the group and location switches to
        // distance ordering.
        bid = getArguments().getString("bid");
        isLocation = getArguments().getBoolean("location",false);

        View view = inflater.inflate(R.layout.bang_member_fragment, container,
                false);
        mlist = (LMBPullToRefreshListView) view.findViewById(R.id.mlist);
        bangScreenToReload = (ClickScreenToReload) view.findViewById(R.id.bangScreenToReload);

        Drawable b = SkinUtil.getdrawableByName("top_background");
        if (b != null) {
            bangScreenToReload.setBackgroundDrawable(b);
        } else {
            bangScreenToReload.setBackgroundColor(SkinUtil
                    .getColorByName("bar_bg_color"));
        }
        bangScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View arg0) {
                bindView();
            }
        });
        mActivity = (LmbBaseActivity) getActivity();
        // With distance ordering or the isOpen argument, the first load is left to an outside
        // bindView call.
        if (!isLocation && !getArguments().getBoolean("isOpen", false)) {
            bindView();
        }
        return view;
    }

    @Override
    public void bindView() {
        if (isFirstVisit) {
            if (ToolPhoneInfo.isNetworkAvailable(mActivity)) {// 网络可用
                isFirstVisit = false;
                requestData(FLG_LIST);
            } else {
                // Offline: shows the failure state, and isFirstVisit stays true so the reload tap
                // can try again.
                bangScreenToReload.setVisibility(View.VISIBLE);
                bangScreenToReload.setloadfail();
            }
        }
    }

    private void requestData(int flg) {
        String url = BaseDefine.host + "/bang/members";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bid", bid);
        params.put("p", "" + page);
        params.put("ps", PAGE_SIZE);
        params.put("orderby", "");
        // orderby stays empty unless in location mode, where it becomes distance and the stored
        // longitude goes as j and latitude as w.
        if (isLocation){
            String lat = SharePersistent.getInstance().getPerference(getActivity(), "lat");
            String lon = SharePersistent.getInstance().getPerference(getActivity(), "lon");
            params.put("orderby", "distance");
            params.put("j", lon);//lon
            params.put("w", lat);//lat
        }

        ((LmbBaseActivity) mActivity).executorService
                .execute(new LmbRequestRunabel(getActivity(), flg, url, params,
                        this));
    }

    @Override
    public void onStart(int flg) {
        // 开始加载
        switch (flg) {
            // Only the initial load shows the full-screen loading state; refresh and paging rely
            // on the list's own indicators.
            case FLG_LIST:
                bangScreenToReload.setVisibility(View.VISIBLE);
                bangScreenToReload.setLoading();
                break;
        }
    }

    private void bindListView(List<BangMembers.Member> list, BangMembers.User user) {

        if (mAdapter == null) {
            // Rank handed to the adapter and fixed when the adapter is created: -2 with no user or
            // no uid, the parsed number when rank is all digits, -1 otherwise; e.g. "12" gives 12,
            // while "abc" or an empty rank gives -1.
            int rank = -2;
            if (user == null || TextUtils.isEmpty(user.uid)) {
                rank = -2;
            } else {
                if (!TextUtils.isEmpty(user.rank) && TextUtils.isDigitsOnly(user.rank)){
                    rank = Integer.valueOf(user.rank);
                }else {
                    rank = -1;
                }
            }
            // Distance mode uses MemberAdapter and score mode MemberScoreAdapter; the adapter and
            // the listeners below are set up once, on the first non-empty result.
            if (isLocation){
                mAdapter = new MemberAdapter(getActivity(), memberDatas,mlist, rank,"", isLocation);
            }else {
                mAdapter = new MemberScoreAdapter(getActivity(), memberDatas, rank);
            }
            mlist.setAdapter(mAdapter);
            mlist.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh restarts at page 1; onSuccess clears memberDatas for FLG_REFRESH.
                    page = 1;
                    requestData(FLG_REFRESH);
                }
            });


            mlist.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
                @Override
                public void onLoadingMore(AbsListView view, int scrollState) {
                    // The page counter is advanced before the request goes out.
                    page++;
                    requestData(FLG_MORE);
                }
            });
        }
        // New rows are appended; an empty list only triggers a redraw.
        if (list != null && list.size() > 0) {
            memberDatas.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int flg, String url, Map<String, String> params,
                          String result) {
        // 请求成功
        mlist.onRefreshComplete();
        try {
            BangMembers mData = new Gson().fromJson(result,
                    new TypeToken<BangMembers>() {
                    }.getType());
            // ret "0" means success; any other value shows msg as a toast and leaves the list as
            // it is.
            if ("0".equals(mData.ret)) {

                if (mData.data != null) {

                    bangScreenToReload.setVisibility(View.GONE);
                    if (flg == FLG_REFRESH) {
                        memberDatas.clear();
                    }

                    List<BangMembers.Member> list = new ArrayList<>();
                    // 第一页才取数据
                    if (mData.data.user != null && flg != FLG_MORE && !TextUtils.isEmpty(mData.data.user.uid)) {
                        mUser = mData.data.user;
                        list.add(mData.data.user);
                    }

                    if (mData.data.data_list != null && mData.data.data_list.size() > 0) {
                        // Removes the first row whose uid matches the kept user, so the user is
                        // not listed twice; if the user turns up on page 2, that row is dropped
                        // there too.
                        if (mUser != null){
                            for (int i = 0 ; i < mData.data.data_list.size() ;i ++){
                                if (mData.data.data_list.get(i).uid.equals(mUser.uid)){
                                    mData.data.data_list.remove(i);
                                    break;
                                }
                            }
                        }

                        list.addAll(mData.data.data_list);
                    }

                    // Passes true to setOnLoadingMoreCompelete only when data_list is missing; an
                    // empty but present list passes false.
                    if (FLG_MORE == flg) {
                        if ( mData.data.data_list == null) {
                            mlist.setOnLoadingMoreCompelete(true);
                        } else {
                            mlist.setOnLoadingMoreCompelete(false);
                        }
                    }

                    if (list.size() > 0) {
                        bindListView(list,mData.data.user);
                    } else if(flg == FLG_LIST || FLG_REFRESH == flg){
                        bangScreenToReload.setVisibility(View.VISIBLE);
                        bangScreenToReload.setShowButtonGone();
                        bangScreenToReload.setloadEmpty();
                    }
                }
            } else {// 返回值不正确
                mActivity.showShortToast(mData.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any failed request, whether initial, refresh or paging, shows the reload screen in its
     * failure state and stops the refresh indicator.
     */
    @Override
    public void onFault(int flg, String url, String result) {
        // 网络链接错误
        bangScreenToReload.setVisibility(View.VISIBLE);
        bangScreenToReload.setloadfail();
        mlist.onRefreshComplete();
    }

}
