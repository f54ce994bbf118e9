/*
 * Shows one page-by-page list of the user's tryout records for a given `type`, fetched with OkGo
 * from the mall host and shown through `MyTryoutAdapter` over the shared `tryouts` list. `getData`
 * sends `curPage` and `type`; its callback replaces the list on page 1 and appends on later pages.
 * It moves `curPage` forward only when the server says more pages exist. An empty, unparsable or
 * non-"0" first page shows the empty-state overlay, and for type 2 may ask the host to switch
 * tabs. The host activity gets remind text and tab-change requests through `IEvent` if it
 * implements it; `getFragment` must be used so `type` is set before the first fetch.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MyTryoutFragment extends Fragment {
    View view;
    LMBPullToRefreshListView lv;
    ClickScreenToReload screenToReload;
    /**
     * Backing list handed to the adapter; it is only mutated in place, so `notifyDataSetChanged`
     * is enough for the list to show new rows.
     */
    ArrayList<TryoutCenterMyTryout> tryouts = new ArrayList<>();
    MyTryoutAdapter myTryoutAdapter;
    /**
     * Next page to request: reset to 1 by `refresh` and pull-to-refresh, and moved forward only
     * after a page that is not the last.
     */
    protected int curPage = 1;
    /**
     * Makes the full-screen loading overlay appear only for the very first page-1 request; later
     * reloads rely on the pull-to-refresh indicator.
     */
    private boolean isFirstLoad = true;
    /**
     * True until the first request finishes (`onAfter` clears it), so `changeTab` can only act on
     * the first response.
     */
    private boolean isChangeTab = true;
    /**
     * Sent as the "type" query parameter; value 2 also enables the automatic tab switch on empty
     * results.
     */
    private int type;
    /**
     * Guards `refresh` so it does nothing before `lv` and `screenToReload` exist.
     */
    private boolean isViewCreated = false;
    /**
     * Stays null when the host context does not implement `IEvent`; every use checks for null.
     */
    private IEvent iEvent;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IEvent){
            iEvent = (IEvent)context;
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lmall_tryout_center_mytryout_fm,null);
        lv = view.findViewById(R.id.lMListView1);
        screenToReload = view.findViewById(R.id.clickScreenReload);
        SkinUtil.injectSkin(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myTryoutAdapter = new MyTryoutAdapter(tryouts,getActivity());
        lv.setAdapter(myTryoutAdapter);
        // When the view is recreated the fragment keeps `tryouts`, so a fetch happens only if
        // nothing was loaded yet.
        if(tryouts.isEmpty()) {
            getData();
        }
        setEvent();
        // Set last, after the adapter and listeners are in place, so an outside `refresh` call can
        // rely on them.
        isViewCreated = true;
    }

    /**
     * Entry point for the host to reload from page 1; since page-1 success clears the list, old
     * rows are replaced rather than duplicated.
     */
    public void refresh(){
        if(isViewCreated) {
            curPage = 1;
            getData();
        }
    }

    private void setEvent() {
        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getData();
            }
        });
        lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int currentLastPostion) {
                // Load-more requests whatever `curPage` the last success left; e.g. after page 1
                // came back with `is_last_page` 0, this asks for page 2.
                getData();
            }
        });
    }
    private void setType(int type){
        this.type = type;
    }
    /**
     * Factory that sets `type` before the view is created, so the first `getData` sends the right
     * type.
     */
    public static MyTryoutFragment getFragment(int type){
        MyTryoutFragment fragment = new MyTryoutFragment();
        fragment.setType(type);
        return fragment;
    }
    private void getData(){
        OkGo.get(BaseDefine.mall_host + "/api-trycenter-goods/myGoods")
                .params("p", curPage)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if(curPage == 1 && isFirstLoad) {
                            screenToReload.setVisibility(View.VISIBLE);
                            screenToReload.setLoading();
                            isFirstLoad = false;
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        // The overlay and the refresh indicator are cleared for every successful
                        // HTTP response, before `ret` is checked.
                        screenToReload.setVisibility(View.GONE);
                        lv.onRefreshComplete();
                        // Only `ret` "0" is treated as data; any other value falls to the same
                        // empty/stop handling as an empty list.
                        if("0".equals(lmbRequestResult.ret)){
                            TryoutCenterMyTryoutBean temptryoutCenterMyTryout = null;
                            temptryoutCenterMyTryout = TryoutCenterMyTryoutBean.paseJsonData((JSONObject) lmbRequestResult.data);
                            // An unparsable payload on page 1 shows the empty state; on later
                            // pages it returns without changing load-more state.
                            if(temptryoutCenterMyTryout == null){
                                if(1 == curPage) {
                                    showNullLayout();
                                    changeTab();
                                }
                                return;
                            }
                            // Remind text goes to the host before the list is handled, even if the
                            // list turns out empty.
                            if(temptryoutCenterMyTryout.remind != null)
                            {
                                if(iEvent != null){
                                    iEvent.onRemindList(temptryoutCenterMyTryout.remind);
                                }
                            }
                            List<TryoutCenterMyTryout> lisetdata =temptryoutCenterMyTryout.list;
                            if (lisetdata != null) {
                                if (lisetdata.size() > 0) {
                                    int curPageTotalCnt = lisetdata.size();
                                    // Page 1 replaces the old contents instead of appending to
                                    // them.
                                    if(1 == curPage){
                                        tryouts.clear();
                                    }
                                    tryouts.addAll(lisetdata);
                                    myTryoutAdapter.notifyDataSetChanged();

                                    // `is_last_page` 1 turns load-more off; otherwise the page
                                    // counter advances, e.g. page 2 with 0 makes the next
                                    // load-more ask for page 3.
                                    if (temptryoutCenterMyTryout.is_last_page == 1) {
                                        lv.setOnLoadingMoreCompelete(true);
                                    } else {
                                        lv.setOnLoadingMoreCompelete(false);

                                        curPage++;
                                    }
                                } else {
                                    // An empty page 1 means no records; an empty later page just
                                    // ends load-more.
                                    if(1 == curPage) {
                                        showNullLayout();
                                        changeTab();
                                    } else {
                                        lv.setOnLoadingMoreCompelete(true);
                                    }
                                }
                            } else {
                                if(curPage == 1) {
                                    showNullLayout();
                                    changeTab();
                                }else
                                    lv.setOnLoadingMoreCompelete(true);

                            }
                        }else{
                            if(curPage == 1) {
                                showNullLayout();
                                changeTab();
                            }else
                                lv.setOnLoadingMoreCompelete(true);
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Runs once the request finishes, so only the first response of the
                        // fragment can trigger `changeTab`.
                        isChangeTab = false;
                    }
                });
    }
    /**
     * Asks the host to show tab 0, only for type 2 and only while the first response is being
     * handled.
     */
    private void changeTab(){
        if(type == 2) {
            if(isChangeTab && iEvent != null){
                iEvent.onChangeTab(0);
            }
        }
    }
    /**
     * Reuses the reload overlay as an empty state whose button opens `TryoutIndexActivity` instead
     * of retrying.
     */
    private void showNullLayout() {
        screenToReload.setVisibility(View.VISIBLE);
        screenToReload.setloadEmpty("你还没有试用记录哦！");
        screenToReload.setShowButonVisible();
        screenToReload.getTryAgainBtn().setText("去申请试用");
        screenToReload.getTryAgainBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TryoutIndexActivity.startInstance(MyTryoutFragment.this.getContext());
            }
        });
    }
    /**
     * Callbacks the host activity implements to receive tab switches and remind messages.
     */
    public interface  IEvent{
        void onChangeTab(int type);
        void onRemindList(List<String> text);
    }
}
