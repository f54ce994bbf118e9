/*
 * Shows one pager page listing the videos of a second-level album, built the first time the page
 * is visible. setUserVisibleHint and onCreateViewComplete both lead to a single inflation guarded
 * by isPrepared and cacheFragmentView, after which initView, initListener and initData run in that
 * order. initData shows the list given to newInstance, or fetches /bang-video/all when none was
 * given. The list's scroll states and isScrollTop, which the host also sets, decide when
 * pullListener asks the host for the next page, and getScrollableView gives the host's
 * ScrollableLayout this list.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangVideoListData;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.BangVideoDetailListAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.ScrollableHelper;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BangVideoTabFragment extends BangTabBaseFragment implements ScrollableHelper.ScrollableContainer {

    private LMBPullToRefreshListView lvVAGTemplateList;
    private BangVideoDetailListAdapter vagListAdapter;
    /**
     * 一级id
     */
    private String first_album_id;
    /**
     * 二级id
     */
    private String second_album_id;
    /**
     * Mirrors the user-visible hint; the content view is only built while this is true.
     */
    private boolean isFragmentVisible;
    /**
     * Becomes true once the content view is inflated, so it is never built twice.
     */
    private boolean isPrepared;
    private View cacheFragmentView;
    /**
     * isCanMove is true after a fling and false after a drag. isToButton must be true for the pull
     * listener to fire.
     */
    private boolean isToButton=false,isCanMove = false;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * Set true on every idle state and cleared by the host while its header is not fully scrolled.
     * One idle state arms it, and a later idle state may then fire the pull listener.
     */
    private boolean isScrollTop = false;
    private ITemplateFragmentPullListener pullListener;

    public void setTemplateFragmentPullListener(ITemplateFragmentPullListener listener) {
        this.pullListener = listener;
    }

    public interface ITemplateFragmentPullListener {
        void toButton();
    }
    /**
     * A null list makes the page fetch its own videos in initData.
     */
    public static BangVideoTabFragment newInstance(String first_album_id, String second_album_id, ArrayList<BangVideoListData.VideoInfo> list) {
        Bundle args = new Bundle();
        args.putString("first_album_id",first_album_id);
        args.putString("second_album_id",second_album_id);
        args.putSerializable("list", list);
        BangVideoTabFragment fragment = new BangVideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Covers a page that becomes visible after its view was first requested while hidden. The
     * content is then built through onCreateContentView, only when attached to an activity and
     * only once because of isPrepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = getUserVisibleHint();

        if(getActivity() != null){
            if (isFragmentVisible && !isPrepared) {
                onCreateContentView(LayoutInflater.from(activity),null);
            }
        }
    }
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logcat.dLog("isFragmentVisible = " + isFragmentVisible);
        // Builds only on the first call made while visible. Later calls return the cached view,
        // and a call made while hidden returns cacheFragmentView still null, with nothing built.
        if (cacheFragmentView == null && isFragmentVisible) {
            isPrepared = true;
            cacheFragmentView = inflater.inflate(R.layout.template_vag_list_fragment, container, false);
            activity = getActivity();
            initView(cacheFragmentView);
            initListener();
            initData();
            // Reports an event with the two album ids joined by "|".
            BaseTools.collectStringData(getActivity(), "10282", first_album_id + "|" + second_album_id + "| | | ");
        }

        SkinUtil.injectSkin(cacheFragmentView);
        return cacheFragmentView;
    }

    private void initView(View view) {
        lvVAGTemplateList = (LMBPullToRefreshListView) view.findViewById(R.id.lv_vag_template_list);
        mClickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.click_to_reload);
    }

    @Override
    public void onFragmentSelected() {
    }

    /**
     * Uses the same endpoint and parameters as the activity's request. A missing or empty
     * video_list shows the empty state instead of a list.
     */
    private void requestVAGTabData() {
        mClickScreenToReload.setLoading();
        mClickScreenToReload.setVisibility(View.VISIBLE);
        GetRequest stringGetRequest = OkGo.get(BaseDefine.host + "/bang-video/all");
        stringGetRequest.params("mvc", "1", new boolean[0]);
        stringGetRequest.params("first_album_id", first_album_id, new boolean[0]);
        stringGetRequest.params("second_album_id", second_album_id, new boolean[0]);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                if ("0".equals(result.ret)) {
                    mClickScreenToReload.setVisibility(View.GONE);

                    BangVideoListData bangVideoListData = BangVideoListData.parseJsonData((JSONObject) result.data);
                    if (bangVideoListData == null
                            || bangVideoListData.video_list == null
                            || bangVideoListData.video_list.isEmpty()) {
                        mClickScreenToReload.setloadEmpty();
                        return;
                    }
                    vagListAdapter = new BangVideoDetailListAdapter(getActivity(), bangVideoListData.video_list , first_album_id, second_album_id);
                    lvVAGTemplateList.setAdapter(vagListAdapter);
                } else {
                    mClickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mClickScreenToReload.setloadfail();
            }
        });
    }

    private void initListener() {
        lvVAGTemplateList.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // AbsListView states are 1 for touch scroll, 2 for fling and 0 for idle. On idle,
                // the host is asked to advance only when the motion before it was a drag, not a
                // fling, isToButton is set, a listener exists, and isScrollTop was already true
                // from an earlier idle.
                if (scrollState == 1) {
                        isCanMove =false;
                } else if(scrollState==2) {
                        isCanMove =true;
                }else if(scrollState==0){
                    if (!isCanMove && isToButton && pullListener != null && isScrollTop ){
                        pullListener.toButton();
                    }
                    isScrollTop = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            first_album_id = arguments.getString("first_album_id");
            second_album_id = arguments.getString("second_album_id");
            // Holds the reply's video_list for the album the server marks current. Other pages get
            // null and go to the network.
            ArrayList<BangVideoListData.VideoInfo> list = (ArrayList<BangVideoListData.VideoInfo>) arguments.getSerializable("list");
            if(list != null){
                vagListAdapter = new BangVideoDetailListAdapter(getActivity(), list, first_album_id, second_album_id);
                lvVAGTemplateList.setAdapter(vagListAdapter);
            }else {
                requestVAGTabData();
            }
        }
    }

    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean canMove) {
        isCanMove = canMove;
    }

    public boolean isScrollTop() {
        return isScrollTop;
    }

    public void setScrollTop(boolean scrollTop) {
        isScrollTop = scrollTop;
    }

    /**
     * Supplies the list view that the host's ScrollableLayout uses as this page's scrollable
     * content.
     */
    @Override
    public View getScrollableView() {
        return lvVAGTemplateList;
    }
}
