/*
 * Runs a list tab whose layout is inflated once and cached, with a pull-to-refresh scroller
 * wrapped around a list and a header holder. Every load goes through the shared ObtetiaNetManager
 * singleton: the first load, a reload click, a pull refresh and a finished interest sort each call
 * reqObtetiaData. The callback handles request type 3 by filling the title, header tools, tabs and
 * adapter. Scroll events keep the header tabs in step with the section being viewed, and exposure
 * events are reported per item type. isInterestSorted is set by a finished sort and cleared after
 * the next type-3 success, and onDestroy cancels requests and detaches the robot listener.
 */
package com.prirerix.home.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.obtetia.InterestSortDialog;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.head.ObtetiaGirdToolUtil;
import com.obtetia.head.ObtetiaHeadHolder;
import com.obtetia.head.ObtetiaInterestTabUtil;
import com.obtetia.head.ObtetiaOtherUtil;
import com.obtetia.model.IObtetiaType;
import com.obtetia.model.PregObtetiaModel;
import com.obtetia.model.ObtetiaNetManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.lanravo.view.RobotEntranceView;
import com.lanravo.widget.CommonHeadViewHold;
import com.lanravo.widget.Pull2RefreshScrollableLayout;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Desc: 来到备孕tab
 */
public class ObtetiaMainFragment extends TabBaseFragment {

    /**
     * Created in initData, so it is null while initListener runs; its model list is walked
     * backwards by the scroll listener.
     */
    private PregObtetiaAdapter obtetiaAdapter;              //备孕列表数据adapter

    /**
     * onCreateViewComplete builds and initializes the view only while this is null, so a recreated
     * view reuses the same listeners and data instead of loading again.
     */
    private View cacheFragmentView;
    private TextView tvTitle;
    private TextView tvRight;
    private LMBPullToRefreshListView lvObtetia;
    /**
     * Receives the parsed tool and tab data and the list's header count, and backs the fallback in
     * updateScrollerHeight.
     */
    private ObtetiaHeadHolder headHolder = null;              //设置备孕listview head
    private Pull2RefreshScrollableLayout mscroller;
    private RobotEntranceView head_robot_img;
    private RobotViewWrapper robotViewWrapper;
    /**
     * Set true only by orderOk, then read and reset in the finally block of the next type-3
     * success, so only the first reload after a sort resets the scroll.
     */
    private boolean isInterestSorted = false;

    public static ObtetiaMainFragment newInstance() {
      return new ObtetiaMainFragment();
    }

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logcat.dLog("=====onCreateViewComplete=====");
        // Only the first call inflates and initializes; initView must run first because
        // initListener and initData use the views it finds.
        if (cacheFragmentView == null) {
            cacheFragmentView = inflater.inflate(R.layout.pp_obtetia_fragment, container, false);
            initView(cacheFragmentView);
            initListener();
            initData();
        }

        // Runs on every view creation, including when the cached view is reused.
        ToolCollecteData.collectStringData(activity, "10398");

        return cacheFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Moves the reload overlay 44dp down from the top.
        setclickToReloadMargin(0, LocalDisplay.dp2px(44), 0, 0);
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.pp_main_fragment_title_text);
        tvTitle.setText("来到辣妈帮第0天");
        tvRight = (TextView) view.findViewById(R.id.pp_main_fragment_title_state_change);
        lvObtetia = (LMBPullToRefreshListView) view.findViewById(R.id.lv_obtetia);
        head_robot_img = (RobotEntranceView) view.findViewById(R.id.head_robot_img);
        mscroller = (Pull2RefreshScrollableLayout) view.findViewById(R.id.mscroller_obtetia);
        // The list is the inner scrolling container, and the 183dp max Y holds until
        // updateScrollerHeight replaces it.
        mscroller.getHelper().setCurrentScrollableContainer(lvObtetia);
        mscroller.setMaxY(LocalDisplay.dp2px(183));
        headHolder = new ObtetiaHeadHolder(this, view.findViewById(R.id.ll_obtetia_head_parent));
        // The cast requires the host activity to be an LmbBaseActivity, or a ClassCastException is
        // thrown.
        robotViewWrapper = new RobotViewWrapper((LmbBaseActivity) activity,head_robot_img);
    }

    public void initData() {
        obtetiaAdapter = new PregObtetiaAdapter(activity);
        lvObtetia.setAdapter(obtetiaAdapter);
        // The adapter is attached before the callback is registered and the request is sent, so a
        // result can fill it.
        ObtetiaNetManager.getInstance().setReqCallB(new ObtetiaNetManager.ReqCallB() {
            @Override
            public void onStart(int reqType) {
                // Only request type 3 shows the loading dialog, and onSuccess ignores every other
                // type.
                if (reqType == 3) {
                    showLoadingDialog(activity);
                }
            }

            @Override
            public void onSuccess(int reqType, String httpBody) {
                if (reqType == 3) {
                    mscroller.onRefreshComplete();
                    try {
                        LmbRequestResult mResult = BaseTools.getJsonResult(httpBody, JSONObject.class);
                        // A ret of "0" counts as success; a null result or any other ret shows the
                        // reload view.
                        if (mResult != null && "0".equals(mResult.ret)) {
                            setClickToReloadGone();
                            String head = null;
                            // If data is null, head stays null and the title falls back to day 0;
                            // a head of "12" puts 12 into the day count.
                            if (mResult.data != null)
                                head = ((JSONObject) mResult.data).optString("head");
                            tvTitle.setText(ToolString.isEmpty(head) ? "来到辣妈帮第0天" : "来到辣妈帮第" + head + "天");
                            //备孕开始头部工具(关注，百科等)
                            ObtetiaGirdToolUtil.updateToolView((JSONObject) mResult.data, headHolder);
                            //解析tabs(返回成功会有数据)
                            if (ObtetiaInterestTabUtil.parseHorizonTabs((JSONObject) mResult.data,headHolder)) {
                                ObtetiaInterestTabUtil.addTabs(headHolder);

                                obtetiaAdapter.addAll(PregObtetiaModel.parseTabListData((JSONObject) mResult.data, headHolder.allTitleTabList));

                            }
                        } else {
                            setReloadVisiable();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setReloadVisiable();
                    } finally {
                        // The finally block runs on success, failure and exception alike: it
                        // returns the list to its first row, undoes a pending sort scroll and
                        // dismisses loading.
                        lvObtetia.setSelection(0);
                        if (isInterestSorted) {
                            mscroller.scrollToMinY();       //有排序则滑动回原位
                            ObtetiaInterestTabUtil.resetScrollView(headHolder);
                            isInterestSorted = false;
                        }
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onErr(int reqType, Response response) {
                // This path does not check reqType, so an error on any request type ends the
                // refresh and shows the reload view.
                mscroller.onRefreshComplete();
                setReloadVisiable();
                dismissLoading();
            }
        });
        ObtetiaNetManager.getInstance().reqObtetiaData();
        //缺胶囊私信广告贴处理
        ObtetiaOtherUtil.addObtetiaAdView(headHolder);

        //初始化机器人数据
        robotViewWrapper.robotConfig();
    }

    private void initListener() {
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                setLoadingVisiable();
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        });

        mscroller.setonRefreshListener(new CommonHeadViewHold.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both exposure lists are cleared before reloading, so items can be reported again
                // after new data arrives.
                obtetiaAdapter.clearCollectList();        //清除曝光数据
                lvObtetia.clearCollectList();
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        });

        // The field is declared further down; it is assigned here and handed to each new
        // InterestSortDialog.
        orderListerner = new InterestOrderLinstener() {
            @Override
            public void orderOk() {
                isInterestSorted = true;
                lvObtetia.clearCollectList();
                obtetiaAdapter.clearCollectList();
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        };
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InterestSortDialog(activity, orderListerner).show();
            }
        });

        //滚动监听开始
        lvObtetia.setOnScrollListener(lvObtetia);
        // The header count is read once here, so headers added to the list later are not counted.
        final int lvHeadCount = lvObtetia.getHeaderViewsCount();
        Logcat.dLog("headcoung = " + lvHeadCount);
        headHolder.setListViewHeadCount(lvHeadCount);
        lvObtetia.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //实现边滑边选中效果
                int firstVisibleIndex = firstVisibleItem - lvHeadCount;
                if (firstVisibleIndex > obtetiaAdapter.getCount() || firstVisibleIndex < 0)
                    return;
                // Walks back from the first visible row to the nearest title or ad and scrolls the
                // tabs to its scrollToPos. The first match returns, so a scrollToPos of -1 stops
                // the search without moving the tabs.
                for (int index = firstVisibleIndex; index >= 0; index--) {
                    if (obtetiaAdapter.getModelList().get(index) instanceof PregObtetiaModel.ObtetiaTitle) {
                        PregObtetiaModel.ObtetiaTitle title = (PregObtetiaModel.ObtetiaTitle) obtetiaAdapter.getModelList().get(index);
                        if (title != null && title.scrollToPos > -1) {
                            headHolder.scrollTabToPos(title.scrollToPos);
                        }
                        return;
                    } else if (obtetiaAdapter.getModelList().get(index) instanceof PregObtetiaModel.ObtetiaAd) {
                        PregObtetiaModel.ObtetiaAd ad = (PregObtetiaModel.ObtetiaAd) obtetiaAdapter.getItem(index);
                        if (ad != null && ad.scrollToPos > -1) {
                            headHolder.scrollTabToPos(ad.scrollToPos);
                        }
                        return;
                    }
                }
            }
        });

        lvObtetia.setOnCollectExposureListener(new LMBPullToRefreshListView.OnCollectExposureListener<IObtetiaType>() {
            @Override
            public void collect(AbsListView view, IObtetiaType obj, int index) {
                // Null items are skipped, and types other than the three below are not reported.
                if (null == obj) {
                    return;
                }
                int id = -1;
                if (obj instanceof PregObtetiaModel.ObtetiaAd) {      //广告
                    id = ((PregObtetiaModel.ObtetiaAd) obj).id;
                    // Ads and topics report their id followed by empty pipe-separated fields.
                    ToolCollecteData.collectStringData(activity, "10400", id + "| | | | ");
                } else if (obj instanceof PregObtetiaModel.ObtetiaTopicItem) {      //话题
                    id = ((PregObtetiaModel.ObtetiaTopicItem) obj).id;
                    ToolCollecteData.collectStringData(activity, "10402", id + "| | | | ");
                } else if (obj instanceof PregObtetiaModel.ObtetiaDoyenContainer) {    //达人
                    PregObtetiaModel.ObtetiaDoyenContainer doyen = ((PregObtetiaModel.ObtetiaDoyenContainer) obj);
                    id = doyen.id;
                    // A container with both lists reports both events, and the bang-list event
                    // carries no id.
                    if (!ToolOthers.isListEmpty(doyen.bangList)) {      //榜主
                        ToolCollecteData.collectStringData(activity, "10407");
                    }
                    if (!ToolOthers.isListEmpty(doyen.expertList)) {    //专家
                        ToolCollecteData.collectStringData(activity, "10405", id + "| | | | ");
                    }
                }
            }
        });
    }

    /**
     * A positive height becomes the scroller's max Y, and zero or a negative height falls back to
     * the header's measured height.
     */
    public void updateScrollerHeight(int scrollerHeight) {
        Logcat.dLog("scrollerHeight = " + scrollerHeight);
        if (scrollerHeight > 0)
            mscroller.setMaxY(scrollerHeight);
        else
            mscroller.setMaxY(headHolder.getHeadViewHeight());
    }

    public interface InterestOrderLinstener {
        void orderOk();
    }

    private InterestOrderLinstener orderListerner;

    public void scrollToPosition(int pos) {
        // Scrolls the outer layout to its max Y before selecting the row.
        mscroller.scrollToMaxY();
        lvObtetia.setSelection(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests on the shared manager, then removes the listener that
        // RobotViewWrapper's constructor added to RobotManager.
        ObtetiaNetManager.getInstance().cancel();
        robotViewWrapper.clear();
    }
}
