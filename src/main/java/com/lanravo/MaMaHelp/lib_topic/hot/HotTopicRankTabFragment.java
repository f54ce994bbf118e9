/*
 * Shows one group tab of the ranking: a list loaded 25 items per page, with load-more and an
 * optional banner header. Each request writes its outcome into several LiveData fields: page
 * number, last-page flag, error flag, banners and the accumulated list. Observers registered in
 * observeData render these. renderData reads the page, error and last-page values synchronously,
 * so those must be set before the list is posted. The root view is built once and reused whenever
 * the ViewPager asks for the view again. The loading page appears only for the fragment's first
 * request, gated by initFlag.
 */
package com.lanravo.MaMaHelp.lib_topic.hot;

import android.annotation.SuppressLint;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class HotTopicRankTabFragment extends BaseFragment {

    private View root;
    private int tabId;
    private View advContainer;
    private HotRankAdapter orderAdapter;
    private SmartRefreshLayout refreshLayout;
    private ClickScreenToReload statusPageView;
    /**
     * Only true shows the loading page; false is ignored, so hiding the status page is left to
     * renderData.
     */
    private Observer<Boolean> loadingFlagObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean loadingFlag) {
            if(loadingFlag != null && loadingFlag){
                statusPageView.setLoading();
                statusPageView.setVisibility(View.VISIBLE);
            }
        }
    };
    private Observer<List<HotTopicListEntity.Item>> dataObserver = new Observer<List<HotTopicListEntity.Item>>() {
        @Override
        public void onChanged(@Nullable List<HotTopicListEntity.Item> data) {
            renderData(data);
        }
    };
    private Observer<List<Banner>> advObserver = new Observer<List<Banner>>() {
        @Override
        public void onChanged(@Nullable List<Banner> advList) {
            renderAdv(advList);
        }
    };
    /**
     * Set true by the first request's onBefore and never reset, so only that request shows the
     * loading page.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    private AtomicBoolean createViewFlag = new AtomicBoolean(false);
    private MutableLiveData<List<HotTopicListEntity.Item>> data = new MutableLiveData<>();
    private MutableLiveData<List<Banner>> advData = new MutableLiveData<>();
    private MutableLiveData<Boolean> lastPageFlag = new MutableLiveData<>();
    /**
     * Last page loaded successfully. It stays null until the first success and is read as 1 while
     * null.
     */
    private MutableLiveData<Integer> page = new MutableLiveData<>();
    private MutableLiveData<Boolean> errorFlag = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();

    public static HotTopicRankTabFragment newInstance(int tabId, String title) {

        Bundle args = new Bundle();

        HotTopicRankTabFragment fragment = new HotTopicRankTabFragment();
        args.putInt("tabId", tabId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tabId stays 0, and 0 is what gets sent as groupid.
        Bundle arguments = getArguments();
        if(arguments != null){
            tabId = arguments.getInt("tabId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the same root is returned and only the skins are reapplied. No new
        // request is made and no new observers are added.
        if (root == null){
            // Values set before the observers below are registered are still delivered, because
            // LiveData gives an observer its latest value once the fragment is started.
            getData(true);
            root = inflater.inflate(R.layout.hot_rank_list_fragment_new, container , false);
            RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_data_list);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            orderAdapter = new HotRankAdapter(tabId);
            rv.setAdapter(orderAdapter);

            SmartRefreshLayout slDataList = (SmartRefreshLayout) root.findViewById(R.id.sl_data_list);
            refreshLayout = slDataList;
            //刷新相关
            slDataList.setEnableLoadMore(true);
            // Pull-to-refresh is disabled, so page-1 reloads after the first load come from the
            // status page's reload click.
            slDataList.setEnableRefresh(false);

            slDataList.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    getData(true);
                }
            });

            slDataList.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    getData(false);
                }
            });
            //刷新相关

            statusPageView = (ClickScreenToReload) root.findViewById(R.id.status_page);
            statusPageView.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View view) {
                    getData(true);
                }
            });

            observeData();
        }
        SkinUtil.setBackground(root, "page_backgroud");
        SkinUtil.setBackground(refreshLayout, "page_backgroud");
        SkinUtil.injectSkin(root);
        createViewFlag.set(true);
        return root;
    }

    private void observeData(){
        // Observers are tied to the fragment's lifecycle rather than the view's; since root is
        // built once, they are registered once.
        loadingFlag.observe(this,loadingFlagObserver);
        data.observe(this, dataObserver);
        advData.observe(this, advObserver);
    }

    @SuppressLint("InflateParams")
    private void renderAdv(List<Banner> banners){
        // The header view is inflated once and reused. If the fragment is detached, nothing is
        // rendered.
        if(advContainer == null){
            if(getActivity() == null)return;
            advContainer = LayoutInflater.from(getActivity()).inflate(R.layout.hot_rank_list_adv, null);
            SkinUtil.setBackgroundSelector(advContainer,"skin_bg_white_selector","bg_white","click_press");
            SkinUtil.injectSkin(advContainer);
        }

        // Headers are cleared on every banner update, including load-more pages. A response with
        // no banners removes the earlier ad, and each response with banners adds it back.
        orderAdapter.removeAllHeaderView();

        if(banners == null || banners.isEmpty()){
            return;
        }

        AdvPagerView adView = (AdvPagerView) advContainer.findViewById(R.id.ad_view);
        adView.setAdSize(2);
        adView.setOnCloseListener(new AdvPagerView.OnCloseListener() {
            @Override
            public void onAdClose() {
                // Closing only removes the header until the next successful response brings
                // banners again.
                orderAdapter.removeAllHeaderView();
            }
        });
        adView.setAdImageCorner(SizeUtils.dp2px(3));
        adView.hasClose(true);
        adView.setAdListener(new AdvPagerView.AdListener() {
            @Override
            public void onClick(int index, Banner banner) {
                StringBuilder sb = new StringBuilder();
                // The record is the 1-based position, pid, id and two blank fields, e.g. index 0
                // gives "1|pid|id| | ". Clicks use code 10292 and exposures use 10291.
                sb.append(index + 1).append("|").append(banner.pid).append("|")
                        .append(banner.id).append("|").append(" ").append("|").append(" ");
                ToolCollecteData.collectStringData(getContext(), "10292", sb.toString());
            }

            @Override
            public void onExposure(int index, Banner banner) {
                StringBuilder sb = new StringBuilder();
                sb.append(index + 1).append("|").append(banner.pid).append("|")
                        .append(banner.id).append("|").append(" ").append("|").append(" ");
                ToolCollecteData.collectStringData(getContext(), "10291", sb.toString());
            }
        });

        adView.bindAdData(new ArrayList<>(banners));
        orderAdapter.addHeaderView(advContainer);
    }

    /**
     * The adapter is always handed the whole accumulated list, or null after a failure. page here
     * is the last successful page rather than the one requested. After a failed first request it
     * is still 1, so the error page shows.
     */
    private void renderData(List<HotTopicListEntity.Item> data){

        orderAdapter.setNewData(data);

        Integer value = page.getValue();
        int page = value == null? 1 :value;

        Boolean aBoolean = errorFlag.getValue();
        boolean error = aBoolean == null ?false:aBoolean;

        // For example, once page 2 has loaded, page is 2 and the load-more branch runs.
        boolean first = page <= 1;
        boolean empty = data == null || data.isEmpty();

        // A null last-page flag is read as more pages being available.
        boolean lastPage = lastPageFlag.getValue() == null? false:lastPageFlag.getValue();

        if(first){
            if(error){
                refreshLayout.finishRefresh(false);
                statusPageView.setVisibility(View.VISIBLE);
                statusPageView.setloadEmpty("加载失败",true);
            }else if(empty){
                refreshLayout.finishRefresh(false);
                statusPageView.setVisibility(View.VISIBLE);
                statusPageView.setloadEmpty();
            }else{
                refreshLayout.finishRefresh(true);
                statusPageView.setVisibility(View.GONE);

                if(lastPage){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    // Re-enables load-more after an earlier no-more-data state when a first page
                    // is not the last.
                    refreshLayout.setNoMoreData(false);
                }
            }
        }else{
            if(error){
                refreshLayout.finishLoadMore(false);
            }else if(empty){
                refreshLayout.finishLoadMore(false);
            }else{
                if(lastPage){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    refreshLayout.finishLoadMore(true);
                }
            }
        }
    }

    /**
     * first requests page 1; otherwise it requests the last loaded page plus one, e.g. p=4 after
     * page 3 loaded. page changes only on success, so a failed load-more retries the same number.
     */
    private void getData(boolean first){
        Integer value = page.getValue();
        int page = value == null? 1 :value;

        final int requestPage = first?1:(page + 1);


        GetRequest goal = OkGo.get(BaseDefine.host + "/topic-top/index");
        goal.params("mvc","1",new boolean[0]);
        goal.params("groupid",""+tabId,new boolean[0]);
        goal.params("p",""+requestPage,new boolean[0]);
        goal.params("ps","25",new boolean[0]);//每页25条

        goal.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // compareAndSet guarantees only one request in the fragment's lifetime ever posts
                // true.
                if(initFlag.compareAndSet(false,true)){
                    //首次加载
                    loadingFlag.setValue(true);
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter follows both success and error, but the observer ignores false.
                loadingFlag.setValue(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<HotTopicListEntity> result = GsonDealWith.parseLmbResult(s, HotTopicListEntity.class);
                try {
                    if(result == null){
                        throw new RuntimeException("parse error");
                    }else if(!"0".equals(result.ret)){
                        throw new RuntimeException(result.msg);
                    }

                    // These are set before data because the data observer reads page, lastPageFlag
                    // and errorFlag synchronously in renderData. Banners are also posted first, so
                    // the header is rebuilt before the list.
                    HotTopicRankTabFragment.this.page.setValue(requestPage);
                    lastPageFlag.setValue(result.data.is_last_page == 1);
                    errorFlag.setValue(false);

                    advData.setValue(result.data.ad_banner);

                    // parsedList is read only after parseList() has run on this response.
                    result.data.parseList();
                    if(requestPage == 1){
                        //第一页
                        HotTopicRankTabFragment.this.data.setValue(result.data.parsedList);
                    }else{
                        // Later pages post a new list of the old items plus the new ones, e.g. 25
                        // + 25 gives 50. The adapter therefore always receives the complete list.
                        List<HotTopicListEntity.Item> newList = new ArrayList<>();
                        List<HotTopicListEntity.Item> old = HotTopicRankTabFragment.this.data.getValue();
                        if(old != null){
                            newList.addAll(old);
                        }
                        newList.addAll(result.data.parsedList);

                        HotTopicRankTabFragment.this.data.setValue(newList);
                    }
                }catch (Exception e){
                    // A null parse result, a non-zero ret (its msg becomes the exception text) or
                    // any later exception lands here. Posting null data makes renderData take its
                    // error branch.
                    errorFlag.setValue(true);
                    data.setValue(null);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failures follow the same path as parse failures: the error flag is set
                // and the list is cleared.
                errorFlag.setValue(true);
                data.setValue(null);
            }
        });
    }

}
