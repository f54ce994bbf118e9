/*
 * Runs a screen that places ObtetiaMainFragment into its container on creation and also drives a
 * ListView inside a pull-to-refresh scrolling layout. Data comes through the shared
 * ObtetiaNetManager singleton. initData registers a callback that branches on the request type,
 * and only type 3 parses a body. On a result code of "0" it updates the header holder's tool grid
 * and tabs and appends parsed rows to the adapter. Scrolling the list moves the header's tab to
 * the position carried by title and ad rows, and onDestroy calls cancel on the manager.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.obtetia.adapter.PregObtetiaAdapter;
import com.obtetia.head.ObtetiaGirdToolUtil;
import com.obtetia.head.ObtetiaHeadHolder;
import com.obtetia.head.ObtetiaInterestTabUtil;
import com.obtetia.model.PregObtetiaModel;
import com.obtetia.model.ObtetiaNetManager;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.widget.CommonHeadViewHold;
import com.lanravo.widget.Pull2RefreshScrollableLayout;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Screen that hosts ObtetiaMainFragment and also wires a list and collapsing header to requests from
 * ObtetiaNetManager.
 */
public class PregObtetiaAct extends BaseActivity{
    private ListView lvObtetia;
    private TextView tvTitle,tvRight;
    private Pull2RefreshScrollableLayout mscroller;
    private PregObtetiaAdapter obtetiaAdapter;
    /**
     * Header holder shared by the scroll handler, the type 3 success path and
     * updateScrollerHeight; the Obtetia utilities receive it together with the response data.
     */
    private ObtetiaHeadHolder headHolder = null;

    /**
     * Created in initListener; its orderOk re-requests the screen data.
     */
    private InterestOrderLinstener orderListerner;

    /**
     * No extras are put on the intent, so everything the screen shows comes from its own requests.
     */
    public static void startInstance(Context context){
        context.startActivity(new Intent(context, PregObtetiaAct.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the setting is already in place while the base class runs
        // its own creation steps.
        this.setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_obtetia_act);
        setupFragment();
    }

    private void setupFragment() {
       // replace swaps out any fragment already in the container instead of stacking another.
       // commitAllowingStateLoss lets the commit proceed even after state has been saved, at the
       // cost of the transaction not being restored.
       getSupportFragmentManager().beginTransaction().replace(R.id.fl_obtetia_fragment_container, ObtetiaMainFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.pp_main_fragment_title_text);
        tvTitle.setText("来到辣妈帮第66天");
        tvRight = (TextView)findViewById(R.id.pp_main_fragment_title_state_change);
        lvObtetia = (ListView) findViewById(R.id.lv_obtetia);
        mscroller = (Pull2RefreshScrollableLayout) findViewById(R.id.mscroller_obtetia);
        // The list becomes the layout's current scrollable container. The 183 dp cap set next can
        // later be replaced through updateScrollerHeight.
        mscroller.getHelper().setCurrentScrollableContainer(lvObtetia);
        mscroller.setMaxY(LocalDisplay.dp2px(183));
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title only ends the refresh indicator; it does not start a request.
                mscroller.onRefreshComplete();
            }
        });
    }

    private void initListener() {
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // The loading state is shown before the request so the reload screen is replaced
                // at once.
                setLoadingVisiable();
                // Reload, pull-to-refresh and interest ordering all issue the same reqObtetiaData
                // request.
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        });
        mscroller.setonRefreshListener(new CommonHeadViewHold.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        });
        orderListerner = new InterestOrderLinstener() {
            @Override
            public void orderOk() {
                ObtetiaNetManager.getInstance().reqObtetiaData();
            }
        };
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        lvObtetia.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            /**
             * 计算 每个item头部显示的position
             * @param view
             * @param firstVisibleItem
             * @param visibleItemCount
             * @param totalItemCount
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no adapter or no rows there is no row type to read, so the header is left
                // as it is.
                if (obtetiaAdapter == null || obtetiaAdapter.getCount() == 0) return;
                // Type 1 rows are titles and type 3 rows are ads; both carry scrollToPos, where a
                // negative value means no tab to move to. Example: the first visible row is a
                // title with scrollToPos 2, so the header scrolls to tab 2.
                int viewType = obtetiaAdapter.getItemViewType(firstVisibleItem);
                if (1 == viewType) {
                    PregObtetiaModel.ObtetiaTitle title = (PregObtetiaModel.ObtetiaTitle) obtetiaAdapter.getItem(firstVisibleItem);
                    if (title != null) {
                        if (title.scrollToPos > -1) {
                            headHolder.scrollTabToPos(title.scrollToPos);
                        }
                    }
                } else if (3 == viewType) {
                    PregObtetiaModel.ObtetiaAd obtetiaAd = (PregObtetiaModel.ObtetiaAd) obtetiaAdapter.getItem(firstVisibleItem);
                    //如果此类型为头部，刷新头部指定pos的holder
                    if (obtetiaAd != null && obtetiaAd.scrollToPos > -1) {
                        headHolder.scrollTabToPos(obtetiaAd.scrollToPos);
                    }
                }
            }
        });

    }

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    private void initData(Bundle savedInstanceState) {
        // The adapter is bound before the callback and the first request, so a response always has
        // a list to fill.
        obtetiaAdapter = new PregObtetiaAdapter(this);
        lvObtetia.setAdapter(obtetiaAdapter);
        ObtetiaNetManager.getInstance().setReqCallB(new ObtetiaNetManager.ReqCallB() {
            @Override
            public void onStart(int reqType) {
                // Only type 3 shows the blocking loading dialog; the finally block and onErr
                // dismiss it.
                if(reqType == 3) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(int type, String responseString) {
                switch (type) {
                    // Type 1 success needs no UI work, and type 2 only ends the refresh animation.
                    case 1:
                        break;
                    case 2:
                        mscroller.onRefreshComplete();
                        break;
                    case 3:
                        // The refresh indicator is reset before parsing, so it stops even when
                        // parsing throws.
                        mscroller.onRefreshComplete();
                        try {
                            LmbRequestResult<JSONObject> jsonResult = BaseTools.getJsonResult(responseString, JSONObject.class);
                            // A null result or any ret other than "0" shows the reload button
                            // instead of updating the list.
                            if(jsonResult != null && "0".equals(jsonResult.ret)) {
                                setclickToReloadGone();
                                ObtetiaGirdToolUtil.updateToolView((JSONObject)jsonResult.data,headHolder);
                                // Tabs are added and rows appended only when parseHorizonTabs
                                // returns true. Otherwise the tool grid is still updated but the
                                // list keeps its current rows.
                                if (ObtetiaInterestTabUtil.parseHorizonTabs((JSONObject)jsonResult.data,headHolder)) {
                                    //添加tab 和 interest
                                    ObtetiaInterestTabUtil.addTabs(headHolder);
                                    obtetiaAdapter.addAll(PregObtetiaModel.parseTabListData((JSONObject)jsonResult.data, headHolder.allTitleTabList));
                                }
                            }else{
                                setReloadButonVisible();
                            }
                        } catch (Exception e) {
                            // Any parsing or update exception shows the reload button rather than
                            // leaving a half-filled screen.
                            e.printStackTrace();
                            setReloadButonVisible();
                        } finally {
                            // Runs on every outcome of case 3, so the dialog opened in onStart is
                            // always closed.
                            dismissLoadingDialog();
                        }
                        break;
                }
            }

            @Override
            public void onErr(int type, Response response) {
                // Errors of every request type end the refresh, show the reload view and dismiss
                // the dialog, even if that type never opened it.
                mscroller.onRefreshComplete();
                setReloadVisiable();
                dismissLoadingDialog();
            }
        });
        // Issued after the callback is registered, so the first response has a receiver.
        ObtetiaNetManager.getInstance().reqObtetiaData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObtetiaNetManager.getInstance().cancel();
    }

    /**
     * 设置scrollerlayout高度
     */
    public void updateScrollerHeight(int scrollerHeight) {
        // A positive height becomes the new scroll cap. Zero or a negative value falls back to the
        // header's own height; for example, 0 uses headHolder.getHeadViewHeight().
        Logcat.dLog("scrollerHeight = " + scrollerHeight);
        if (scrollerHeight > 0) {
            mscroller.setMaxY(scrollerHeight);
        } else {
            mscroller.setMaxY(headHolder.getHeadViewHeight());
        }
    }

    /**
     * 设置list滑动到相应的位置
     */
    public void scrollToPosition(int position) {
        // Animates the list to the given row instead of jumping.
        lvObtetia.smoothScrollToPosition(position);
    }


    /**
     * 兴趣提交监听
     */
    public interface InterestOrderLinstener {
        /**
         * Implemented in initListener, where it triggers a fresh reqObtetiaData request.
         */
        void orderOk();
    }
}
