/*
 * Shows one tab of a template subject as a paged pull-to-refresh list and builds its view lazily.
 * The layout is inflated only while the tab is visible, then cached and returned on later calls.
 * initData picks an article or video adapter from the tab type and seeds it with any list passed
 * in the arguments. It requests page 1 only when no such list arrived. Each non-empty page appends
 * rows and advances curPage; an empty page marks the end. Scroll-state tracking then lets
 * pullListener.toButton fire when the user drags at the end.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.widget.ScrollableHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class PregTemplateVAGTabFragment extends TabBaseFragment implements ScrollableHelper.ScrollableContainer {

    private LMBPullToRefreshListView lvVAGTemplateList;

    /**
     * Chosen by tabType in initAdapter.
     */
    private PregVAGTemplateListBaseAdapter vagListAdapter;

    /**
     * Sent as subject_id in every page request.
     */
    private String vagSubjectId;

    /**
     * Sent as type_id in every page request.
     */
    private String tabTypeId;

    /**
     * Next page to request, counted from 1. It advances only when a page or the preloaded list
     * brings rows, so after the first filled page it is 2.
     */
    private int curPage = 1;

    private String pageSize = "15";

    private String subTitle;

    private IPregTemplateFragmentPullListener pullListener; //tab页面的滚动回调

    /**
     * Set once the server returns an empty page, meaning no more data.
     */
    private boolean isToButton = false;

    /**
     * True while the last gesture ended in a fling, false after a touch drag.
     */
    private boolean isCanMove = false;

    /**
     * Becomes true at the first idle state; toButton cannot fire before that.
     */
    private boolean isScrollTop = false;

    private String sub_title_id;

    private String content_type;


    /**
     * Inflated once and returned on every later onCreateViewComplete call.
     */
    private View cacheFragmentView;

    private boolean isFragmentVisible;

    /**
     * Marks that the view has been built, so becoming visible again does not build it twice.
     */
    private boolean isPrepared;


    /**
     * The data item is stored as a Serializable argument, so it must stay serializable along with
     * the list it holds.
     */
    public static PregTemplateVAGTabFragment newInstance(String vagSubjectId, String subTitle, String tabTypeId, int tabType, String sub_title_id, String content_type, PregTemplateVAGDataItem item) {
        PregTemplateVAGTabFragment f = new PregTemplateVAGTabFragment();
        Bundle args = new Bundle();
        args.putString("vagSubjectId", vagSubjectId);
        args.putString("subTitle", subTitle);
        args.putInt("tabType", tabType);
        args.putString("tabTypeId", tabTypeId);
        args.putString("sub_title_id", sub_title_id);
        args.putString("content_type", content_type);
        args.putSerializable("vagDataItem",item);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back through getUserVisibleHint so the flag matches what the base class recorded.
        isFragmentVisible = getUserVisibleHint();
        if (activity != null) {
            if (isFragmentVisible == true) {
                // Covers the case where the tab becomes visible after its view creation was
                // skipped while hidden.
                if (!isPrepared) {
                    // 进行初始化界面
                    onCreateContentView(LayoutInflater.from(activity), null);
                }

            }
        }
    }
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logcat.dLog("isFragmentVisible = " + isFragmentVisible);
        // While the tab is not visible nothing is inflated, so this returns null until a visible
        // call builds the view.
        if(cacheFragmentView==null){
            if (isFragmentVisible) {
                // Set before inflating so setUserVisibleHint will not trigger a second build.
                isPrepared = true;
                cacheFragmentView = inflater.inflate(R.layout.pp_template_vag_list_fragment, null);
                // Assigned before initData because initAdapter passes activity to the adapter
                // constructors.
                activity = getActivity();
                // initView must run first, since initListener and initData both use the list it
                // finds.
                initView(cacheFragmentView);
                initListener();
                initData();
            }
        }
        return cacheFragmentView;
    }

    private void initView(View view) {
        lvVAGTemplateList = (LMBPullToRefreshListView)view.findViewById(R.id.lv_vag_template_list);
    }

    private void initListener() {
        lvVAGTemplateList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int firstVisibleItem) {
                // curPage already points at the next unloaded page, so no increment is needed
                // here.
                requestVAGListData();
            }
        });

        lvVAGTemplateList.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isCanMove = false;
                } else if (scrollState == SCROLL_STATE_FLING) {
                    isCanMove = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires only at idle after a drag, not a fling, once the end of the data is
                    // reached, a listener exists and an earlier idle has happened. For example,
                    // the first idle only sets isScrollTop, and a later idle after dragging at the
                    // end calls toButton.
                    if (!isCanMove && isToButton && pullListener != null && isScrollTop) {
                        pullListener.toButton();
                    }
                    isScrollTop = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void initData() {
        Bundle dataBundle = getArguments();
        // Without arguments no adapter is created and no request is sent.
        if (dataBundle != null) {
            vagSubjectId = dataBundle.getString("vagSubjectId");
            tabTypeId = dataBundle.getString("tabTypeId");
            subTitle = dataBundle.getString("subTitle");
            sub_title_id = dataBundle.getString("sub_title_id");
            content_type = dataBundle.getString("content_type");
            // A missing tabType falls back to 1, the article adapter.
            int tabType = dataBundle.getInt("tabType", 1);
            initAdapter(tabType);
            PregTemplateVAGDataItem data =(PregTemplateVAGDataItem) dataBundle.getSerializable("vagDataItem");
            // A non-empty preloaded list counts as page 1: curPage becomes 2 and the request below
            // is skipped. A missing or empty list leaves curPage at 1, so page 1 is fetched.
            if(data!=null&&!PregHomeTools.isListEmpty(data.list)) {
                curPage++;
                vagListAdapter.addAll(data.list);
            }
            if(1==curPage){
                requestVAGListData();
            }
        }
    }

    private void initAdapter(int tabType) {
        // Only type 2 uses the video adapter; 1, 3 and any other value use the article adapter.
        switch (tabType) {
            case 1:
                vagListAdapter = new PregVAGTemplateArtListAdapter(activity,subTitle, null, vagSubjectId, tabTypeId, sub_title_id, content_type);
                break;
            case 2:
                vagListAdapter = new PregVAGTemplateVideoListAdapter(activity,subTitle, null, vagSubjectId, tabTypeId, sub_title_id, content_type);
                break;
            case 3:
                vagListAdapter = new PregVAGTemplateArtListAdapter(activity,subTitle, null, vagSubjectId, tabTypeId, sub_title_id, content_type);
                break;
            default:
                vagListAdapter = new PregVAGTemplateArtListAdapter(activity,subTitle, null, vagSubjectId, tabTypeId, sub_title_id, content_type);
                break;
        }
        lvVAGTemplateList.setAdapter(vagListAdapter);
    }


    //=============================================== 请求数据 ==============================================================

    private void requestVAGListData() {
		/*
		 * subject_id:品课id
		 * page:当前页
		 * pagesize:每页显示的条目数
		 */
        Map<String, String> mData = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps the parameters in insertion order.
        mData.put("subject_id", vagSubjectId);
        mData.put("type_id", tabTypeId);
        mData.put("page", curPage + "");
        mData.put("pagesize", pageSize);
        // Request code 0 with this fragment as the callback, so results arrive in onSuccess or
        // onFault.
        LmbRequestRunabel request = new LmbRequestRunabel(getActivity(),
                0,
                PregDefine.host + "/preg-template/getSubContentListByType",
                mData,
                this);
        requestData(request);
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String responseString) {
        try {
            LmbRequestResult<PregTemplateVAGListDataItem> itemResult = GsonDealWith.parseLmbResult(responseString, PregTemplateVAGListDataItem.class);
            // A ret other than "0" leaves the load-more state untouched.
            if (itemResult != null && "0".equals(itemResult.ret)) {
                boolean hasload = false;
                // A null data object or an empty list means the end was reached. Otherwise the
                // page is appended and curPage moves on.
                if (itemResult.data == null || PregHomeTools.isListEmpty(itemResult.data.list)) {
                    hasload = true;
                } else {
                    curPage++;
                    hasload = false;
                    vagListAdapter.addAll(itemResult.data.list);
                }
                setLoadingComplete(hasload);
            }
        } catch (Exception ex) {
            // Parse errors are only printed; the footer state does not change.
            ex.printStackTrace();
        }

    }

    @Override
    public void onFault(int requestCode, String url,String msg) {
        // Only load-more failures (curPage above 1, so at least one page loaded) update the
        // footer; a failed first page changes nothing.
        if (curPage > 1) {
            lvVAGTemplateList.setOnLoadingMoreCompelete(false, true);
        }
    }

    private void setLoadingComplete(boolean complete) {
        // True marks no more data. After the first filled page, curPage is 2 and the no-argument
        // overload is used; later pages pass false.
        if (complete) {
            isToButton = true;
            lvVAGTemplateList.setOnLoadingMoreCompelete(true);
            if (pullListener != null) {
                // The footer text is replaced only when a listener exists to act on further
                // scrolling.
                TextView textView = (TextView) lvVAGTemplateList.getFootView().findViewById(R.id.foot_layout_no_more_text);
                textView.setText("继续滑动,查看更多");
            }
        } else if (2 == curPage) {
            lvVAGTemplateList.setOnLoadingMoreCompelete();
        } else {
            lvVAGTemplateList.setOnLoadingMoreCompelete(false);
        }
    }


    @Override
    public View getScrollableView() {
        // Hands the list to ScrollableHelper so the outer layout can follow its scroll position.
        return lvVAGTemplateList;
    }

    public void setTemplateFragmentPullListener(IPregTemplateFragmentPullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * These accessors let the host read or reset the gesture flags that gate toButton.
     */
    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    public boolean isScrollTop() {
        return isScrollTop;
    }

    public void setScrollTop(boolean isScrollTop) {
        this.isScrollTop = isScrollTop;
    }
}
