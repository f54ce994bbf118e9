/*
 * Shows a paged list of live entries of one type, taken from the fragment arguments. Requests go
 * through LmbRequestRunabel on the shared executor with the current page. respDataSuccess fills
 * the adapter and moves page forward, or switches to the empty, no-more or reload state. The
 * inflated view is cached in mView and reused when the fragment view is rebuilt. isAddData, page
 * and the list are saved in onSaveInstanceState and restored in onCreateView.
 */
package com.lanravo.lib_live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.MaMaHelp.base.BaseP2RrefreshListFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.adapter.LiveMainAdapter;
import com.lanravo.lib_live.entity.LiveData;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ListMainBaseFragment extends BaseP2RrefreshListFragment {


    /**
     * Backing list handed to LiveMainAdapter; it is also written to the saved state as a
     * Serializable.
     */
    private ArrayList<LiveData.IndexItem> mData = new ArrayList<>();
    public LiveMainAdapter mAdapter;
    /**
     * Set once a non-empty page has been added and cleared by setLoadEmpty; reqData skips loading
     * while it is true.
     */
    private boolean isAddData = false;
    /**
     * Kept across onDestroyView so onCreateView can return the same view instead of inflating
     * again.
     */
    private View mView = null;

    private String mLiveType;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAddData", isAddData);
        outState.putInt("page", page);
        if (mData != null)
            outState.putSerializable("listData", mData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips initViews and state restore, so the adapter and listeners from the
        // first creation stay in use.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.listview_fragment, container, false);
        // Must run before any request, since setReqLiveIndex sends mLiveType as the "type"
        // parameter.
        getIntentData();

        initViews(mView);

        // Restores state saved by onSaveInstanceState; page is restored so the next request
        // continues from where the list stopped.
        if (null != savedInstanceState && savedInstanceState.containsKey("isAddData")) {
            isAddData = savedInstanceState.getBoolean("isAddData");
            if (isAddData) {
                setLoadingFinish();
            }
            page = savedInstanceState.getInt("page");
            ArrayList<LiveData.IndexItem> listData = (ArrayList<LiveData.IndexItem>) savedInstanceState.getSerializable("listData");
            if (listData != null && listData.size() > 0) {
                // Saved items are re-added only if data had been loaded; otherwise the list stays
                // empty and reqData will load page 1.
                if (isAddData)
                    mAdapter.addData(listData);
            }
        }
        SkinUtil.setBackground(mView.findViewById(R.id.fragment_list_bg), "page_backgroud");
        SkinUtil.injectSkin(mView);
        return mView;
    }

    private ClickScreenToReload mClickScreenToReload;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is detached from its parent here because Android rejects adding a view
        // that still has a parent when it is returned again from onCreateView.
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    @Override
    protected void initViews(View fragmentView) {
        super.initViews(fragmentView);

        mClickScreenToReload = (ClickScreenToReload) fragmentView.findViewById(R.id.clickScreenToReload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {

                // Offline taps do nothing; online taps show the loading state and reload from the
                // first page.
                if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
                    return;
                }
                setLoadingData();
                reqDataRefresh();

            }
        });
        mAdapter = new LiveMainAdapter(mActivity, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        // The host activity must be LiveMainListActivity, since the scroll direction is forwarded
        // to it through a cast.
        mListView.setOnMoveListener(new LMBPullToRefreshListView.OnMoveListener() {
            @Override
            public void onMoveList(Boolean isDown) {
                ((LiveMainListActivity) mActivity).showHideLiveImg(isDown);
            }
        });
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("type")) {
            mLiveType = bundle.getString("type");
        }
    }


    /**
     * Stores the type under "type", the key getIntentData reads back.
     */
    public static ListMainBaseFragment newInstance(String type) {
        ListMainBaseFragment fragment = new ListMainBaseFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void reqDataList(int reqtype) {
        super.reqDataList(reqtype);
        setReqLiveIndex(reqtype);
    }


    @Override
    public void refresh() {
        reqDataRefresh();
    }

    /**
     * Loads only when nothing has been added yet, so repeated calls do not refetch a filled list.
     */
    public void reqData() {
        if (isAddData)
            return;
        reqDataRefresh();
    }

    private void setReqLiveIndex(int reqtype) {
        String addr = BaseDefine.host + LiveDefine.live_index_list;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        // The current page goes out as text, e.g. page 3 becomes "3"; reqtype is passed through so
        // the response handler can tell a refresh (1) apart.
        params.put("page", page + "");
        params.put("type", mLiveType);
        executorService.execute(new LmbRequestRunabel(mActivity, reqtype, addr, params, this));
    }


    @Override
    protected void respDataSuccess(int reqtype, String response) {
        super.respDataSuccess(reqtype, response);
        // For later pages the reload screen is hidden at once; page 1 does this in
        // dataSucccessFinish.
        if (page != 1) {
            setLoadingFinish();
        }
        LmbRequestResult jsonResult = GsonDealWith.parseLmbResult(response, LiveData.class);

        // ret "0" with data counts as success; launch info and the follow dot are pushed to the
        // host activity before the list is handled.
        if ("0".equals(jsonResult.ret) && jsonResult.data != null) {
            LiveData.Launch_live_info launch_live_info = ((LiveData) jsonResult.data).launch_live_info;
            if (launch_live_info != null) {
                ((LiveMainListActivity) mActivity).setCanLiveInfo(launch_live_info);
            }
            ((LiveMainListActivity) mActivity).setDotAttention(((LiveData) jsonResult.data).follow_stips);

            // The last-page flag shows the no-more footer but this page's items are still appended
            // below.
            if (1 == ((LiveData) jsonResult.data).is_last_page) {
                setFootViewNoMore();
            }
            // An empty list shows the empty screen on page 1 and only the no-more footer on later
            // pages; page does not advance.
            if (((LiveData) jsonResult.data).list == null || ((LiveData) jsonResult.data).list.isEmpty()) {
                if (1 == page) {
                    setLoadEmpty();
                } else {
                    setFootViewNoMore();
                }
                return;
            }
            // Page 1 or a reqtype 1 request replaces the contents; e.g. page 2 with another
            // reqtype appends after the existing items.
            if (page == 1 || reqtype == 1)
                mAdapter.clearAllData();
            mAdapter.addData(((LiveData) jsonResult.data).list);
            dataSucccessFinish();
            isAddData = true;
        } else {
            // On a non-zero ret, an empty adapter or a refresh shows the empty screen; otherwise
            // the loaded items stay and only the footer changes.
            if (mAdapter.getCount() == 0 || reqtype == 1) {
                setLoadEmpty();
            } else {
                setFootViewNoMore();
            }
        }
    }

    @Override
    protected void netOnFault(int reqhistory, String VolleyError) {
        super.netOnFault(reqhistory, VolleyError);
        // On page 1, offline shows the reload screen in its failed state and online shows the
        // empty state; later pages only show the no-more footer.
        if (1 == page) {
            if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
                mListView.setVisibility(View.GONE);
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setloadfail();
            } else {
                setLoadEmpty();
            }
        } else {
            setFootViewNoMore();
        }
    }

    protected void dataSucccessFinish() {
        // After page 1 loads the list becomes visible; page then advances, e.g. from 1 to 2, so
        // the next request asks for the following page.
        if (page == 1) {
            setLoadingFinish();
        }
        page++;
        setFootViewGone();
    }

    /**
     * 数据为空的状态
     */
    protected void setLoadEmpty() {
        // Clearing isAddData lets a later reqData try again.
        mListView.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setloadEmpty();
        isAddData = false;
    }

    /**
     * 设置加载完毕
     */
    protected void setLoadingFinish() {
        mClickScreenToReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 数据加载加载
     */
    private void setLoadingData() {
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setLoading();
        mListView.setVisibility(View.GONE);
    }
}
