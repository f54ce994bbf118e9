/*
 * Base for the search result tabs. It builds the list and its reload overlay, and starts the first
 * load only once the fragment is both created and visible. Subclasses implement reqDataList and
 * parse replies. This class shows later pages on success, shows a failure overlay or the no-more
 * footer on network errors, and offers helpers that switch between list, loading, failure and
 * empty states and advance page. searchUserTopicTag builds a typed search request that subclasses
 * can call.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.BaseP2RrefreshListFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.skin.SkinUtil;

import java.util.LinkedHashMap;

public class SearchResultBaseListFragment extends BaseP2RrefreshListFragment {

    /**
     * These three flags together gate lazyLoad: loaded once, views built, and visible to the user.
     */
    private boolean hasLoaded = false;
    private boolean isCreated = false;
    private boolean isVisibleToUser = false;
    protected String mKeyword;
    protected ClickScreenToReload mClickScreenToReload;
    /**
     * Holds -2 until the first onScroll stores the count from the scroll callback.
     */
    protected int getVisibleItemCount = -2;

    /**
     * Without a "keyword" argument, mKeyword stays null, and reqReSearching then ignores every new
     * keyword.
     */
    protected void getIntentData() {

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("keyword")) {
            mKeyword = arguments.getString("keyword");
        }


    }

    protected int getLayoutId() {
        return com.lanravo.lib_search.R.layout.search_result_list_fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read before initViews. isCreated is set only after the views exist, so
        // lazyLoad cannot request data before the list is built.
        View v = inflater.inflate(getLayoutId(), container,false);

        getIntentData();
        initViews(v);



        SkinUtil.setBackground(v.findViewById(com.lanravo.lib_search.R.id.search_result_fragment_fl), "page_backgroud");
        SkinUtil.injectSkin(v);

        isCreated = true;
        lazyLoad();

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before lazyLoad so the check sees the new value. Whichever of
        // onCreateView and this call comes last starts the first load.
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    /**
     * Loads at most once per view. hasLoaded blocks repeats, and onDestroyView clears it and
     * isCreated so a recreated view loads again.
     */
    private void lazyLoad() {
        if (isVisibleToUser && !hasLoaded && isCreated) {
            reqDataRefresh();
            hasLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
        hasLoaded = false;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);


        mClickScreenToReload = (ClickScreenToReload) contentView.findViewById(com.lanravo.lib_search.R.id.clickScreenToReload);

        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // With no network the click does nothing. Otherwise the overlay shows its loading
                // state while the refresh runs.
                if (!BaseTools.isNetworkAvailable(mActivity)) {
                    return;
                }
                mClickScreenToReload.setVisibility(View.VISIBLE);
                mClickScreenToReload.setLoading();
                reqDataRefresh();

            }
        });

    }

    @Override
    protected void respDataSuccess(int req_type, String result) {
        super.respDataSuccess(req_type, result);

        // Only later pages show the list here; subclasses handle the first page themselves.
        if (page != 1) {
            setLoadingFinish();
        }
    }

    @Override
    protected void netOnFault(int req_type, String fault) {
        super.netOnFault(req_type, fault);
        // A failure on the first page hides the list behind the failure overlay. On later pages it
        // only shows the no-more footer.
        if (1 == page) {
            mListView.setVisibility(View.GONE);
            mClickScreenToReload.setVisibility(View.VISIBLE);
            mClickScreenToReload.setloadfail();

        } else {
            setFootViewNoMore();

        }
    }

    /**
     * Shows the list for the first page, then increments page and hides the footer, so it must run
     * exactly once per successful page.
     */
    protected void dataSucccessFinish() {
        if (page == 1) setLoadingFinish();
        page++;
        setFootViewGone();
    }

    /**
     * setLoadEmpty, setLoadingFinish and setLoadingData each show one of the list and the overlay
     * and hide the other.
     */
    protected void setLoadEmpty() {
        mListView.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setSearchNull();
    }

    protected void setLoadingFinish() {

        mClickScreenToReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    protected void setLoadingData() {
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setLoading();
        mListView.setVisibility(View.GONE);
    }

    public void reqReSearching(String keyword) {

        // Reloads only for a non-empty keyword that differs from a non-null mKeyword: it scrolls
        // to the top, refreshes, and shows the loading overlay.
        if (!TextUtil.isEmpty(keyword)) {
            if (mKeyword != null) {
                if (keyword.equals(mKeyword)) {
                    //没有变化
                } else {
                    mKeyword = keyword;
                    mListView.smoothScrollToPosition(0);
                    reqDataRefresh();
                    setLoadingData();
                }


            }
        }
    }

    /**
     * Typed search for subclasses. It sends the host activity's keyword (when non-empty) and ad
     * id, plus type "t", page "p" and page size 20, and the reply returns to this fragment's
     * callbacks.
     */
    protected void searchUserTopicTag(String type, int req_type) {

        String url = BaseDefine.host + "/find-result/search";
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("mvc", "1");
        linkedHashMap.put("t", type);
        if (!TextUtil.isEmpty(((SearchOverallAct) mActivity).mKeyword)) {

            linkedHashMap.put("kw", ((SearchOverallAct) mActivity).mKeyword);
        }
        linkedHashMap.put("p", page + "");
        linkedHashMap.put("ps", 20 + "");
        linkedHashMap.put("adid", ((SearchOverallAct)mActivity).getAdkwId());
        executorService.execute(new LmbRequestRunabel(mActivity, req_type, url, linkedHashMap, this));


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int getVisibleItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, getVisibleItemCount);
        // Keeps the latest count from the scroll callback.
        this.getVisibleItemCount = getVisibleItemCount;
    }
    /**
     * 数据采集
     */
    protected void actionCanCollectData() {

    }
}
