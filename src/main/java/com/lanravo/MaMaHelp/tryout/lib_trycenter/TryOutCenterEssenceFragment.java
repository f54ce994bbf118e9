/*
 * Shows a paged list of trial goods from the essence list endpoint, with pull-to-refresh to reload
 * from page one and a scroll listener that asks for the next page at the bottom of the list. Both
 * paths set currentPage and call loadData, whose callback either replaces the shared arrayList
 * (page 1) or appends to it, then refreshes the adapter built on that list. A footer shows
 * loading, retry or no-more states for later pages, while the full-screen ClickScreenToReload
 * covers the first load and empty results. isLoadMore and isLastPage decide whether scrolling may
 * start another request.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 精品试用 Fragment
 */
public class TryOutCenterEssenceFragment extends BaseFragment {
    /**
     * Passed to the adapter in onCreateView; loadData only clears and appends to this same
     * instance and then calls notifyDataSetChanged.
     */
    private ArrayList<EssenceGoodsInfo> arrayList = new ArrayList<>();
    private LMBPullToRefreshListView listView;
    private LinearLayout nomoreload;
    private LinearLayout loading;
    private LinearLayout llpreLoading;
    private LinearLayout llLoadingFailed;
    private ClickScreenToReload clickScreenToReload;
    private TryoutEssenceAdapter tryoutEssenceAdapter;

    /**
     * True while a next-page request started from scrolling is outstanding; the scroll listener
     * returns early while it is set, and only a successful response clears it.
     */
    @SuppressLint("NewApi")
    private boolean isLoadMore;
    boolean isRefreshing;

    /**
     * Recomputed on each successful response; once true the scroll listener stops requesting pages
     * until a page-1 response sets it again.
     */
    private boolean isLastPage = false;
    /**
     * Page number starting at 1 and sent as p; refresh and the empty-screen reload set it back to
     * 1, and scrolling to the end increments it.
     */
    private int currentPage = 1;
    /**
     * Sent as ps and used as the full-page threshold: a response with 20 items leaves more pages
     * possible, while one with 13 marks the last page.
     */
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events are recorded only when the arguments carry one of the flags checked in
        // collectStringDataLMB.
        collectStringDataLMB("140204");
        collectStringDataLMB("140302");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View parent = inflater.inflate(R.layout.lmall_tryout_essence, container, false);
        listView = (LMBPullToRefreshListView) parent.findViewById(R.id.pullToRefreshListView);

        tryoutEssenceAdapter = new TryoutEssenceAdapter(inflater.getContext(), arrayList);
        listView.setAdapter(tryoutEssenceAdapter);

        clickScreenToReload = (ClickScreenToReload) parent.findViewById(R.id.clickScreenToReload1);
        // The listener reads the footer fields loading, llpreLoading and llLoadingFailed, which
        // are assigned later in this method, before the view is returned.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer is the last row, so this holds once the user has scrolled to the end
                // of the loaded items.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!isLastPage) {
                        // Prevents a second scroll event from advancing currentPage again while
                        // the previous page is still pending.
                        if (isLoadMore) {
                            return;
                        }
                        // The page advances before the request, and a failure keeps the advanced
                        // value, so the footer retry asks for that same page again.
                        currentPage++;
                        isLoadMore = true;
                        loadData();
                        loading.setVisibility(View.VISIBLE);
                        llpreLoading.setVisibility(View.VISIBLE);
                        llLoadingFailed.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        listView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the response replace the list rather than append to
                // it.
                currentPage = 1;
                loadData();
                isRefreshing = true;
            }
        });
        // The full-screen loading state covers the first request, and the list stays hidden until
        // a successful response shows it.
        clickScreenToReload.setLoading();
        clickScreenToReload.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // The list is passed only for layout params; addFooterView attaches the footer, whose
        // children are toggled for the loading, failed and no-more states.
        loading = (LinearLayout) inflater.inflate(R.layout.lmall_generic_loading, listView, false);
        llpreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
        llLoadingFailed = (LinearLayout) loading.findViewById(R.id.llLoadingFailed);
        nomoreload = (LinearLayout) loading.findViewById(R.id.foot_layout_no_more);
        listView.addFooterView(loading);
        loadData();
        return parent;
    }

    /**
     * Requests currentPage with pageSize; callers set currentPage before calling, and the callback
     * applies the result.
     */
    private void loadData() {
        OkGo.get(BaseDefine.host + "/trycenter-essence/newlist")
                .params("p", currentPage + "", new boolean[0])
                .params("ps", pageSize + "", new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult resluts = ToolOthers.getJsonResult(s, JSONObject.class);
                        // Success needs ret "0", non-null data and a goods key; anything else
                        // takes the failure branch below.
                        if ("0".equals(resluts.ret) && resluts.data != null && ((JSONObject) resluts.data).has("goods")) {
                            List<EssenceGoodsInfo> arrayListResult = EssenceGoodsInfo.parseJsonArr(((JSONObject) resluts.data).optJSONArray("goods"));
                            isRefreshing = false;
                            isLoadMore = false;
                            clickScreenToReload.setloadEnd();
                            clickScreenToReload.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            listView.onRefreshComplete();
                            loading.setVisibility(View.GONE);
                            llpreLoading.setVisibility(View.GONE);
                            llLoadingFailed.setVisibility(View.GONE);
                            // Page 1 replaces the content, so a refresh drops pages appended
                            // earlier; later pages are appended.
                            if (currentPage == 1) {
                                isLastPage = arrayListResult.size() < pageSize ? true : false;
                                arrayList.clear();
                                arrayList.addAll(arrayListResult);
                                tryoutEssenceAdapter.notifyDataSetChanged();

                            } else if (currentPage > 1) {
                                isLastPage = arrayListResult.size() < pageSize ? true : false;
                                arrayList.addAll(arrayListResult);
                                if (tryoutEssenceAdapter != null) {
                                    tryoutEssenceAdapter.notifyDataSetChanged();
                                }
                            }
                            // After the last page arrives, the footer stays visible with only its
                            // no-more view.
                            if (isLastPage) {
                                loading.setVisibility(View.VISIBLE);
                                llpreLoading.setVisibility(View.GONE);
                                llLoadingFailed.setVisibility(View.GONE);
                                nomoreload.setVisibility(View.VISIBLE);
                            }

                            // An empty first page switches to the empty screen even though ret was
                            // 0.
                            if (arrayList == null || arrayList.size() == 0) {
                                showLoadEmpty();
                            }
                        } else {
                            // A failed first page shows the empty screen. A failed later page
                            // shows the footer's failed view, whose tap calls loadData for the
                            // same currentPage. isLoadMore is not cleared here, so scrolling
                            // starts no new request until one succeeds.
                            if (currentPage == 1) {
                                showLoadEmpty();
                            } else {
                                loading.setVisibility(View.VISIBLE);
                                llpreLoading.setVisibility(View.GONE);
                                llLoadingFailed.setVisibility(View.VISIBLE);
                                ((TextView) llLoadingFailed.findViewById(R.id.tvLoadingFailed)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Hides the list, ends any pull-to-refresh and shows the empty state, whose reload restarts
     * from page 1; the null checks allow calls before the views are bound.
     */
    private void showLoadEmpty() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            listView.onRefreshComplete();
        }
        if (clickScreenToReload != null) {
            clickScreenToReload.setloadEmpty();
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View v) {
                    currentPage = 1;
                    loadData();
                }
            });
        }
    }

    /**
     * Records the id under one fixed event group only if the fragment is attached and its
     * arguments set fromlmfound or fromlmTry; both flags make the same call, and without arguments
     * nothing is recorded.
     */
    public void collectStringDataLMB(String id) {
        if (getActivity() != null) {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBoolean("fromlmfound", false)) {
                    ToolCollecteData.collectStringData(getActivity(), "10015", id);
                } else if (bundle.getBoolean("fromlmTry", false)) {
                    ToolCollecteData.collectStringData(getActivity(), "10015", id);
                }
            }
        }
    }
}
