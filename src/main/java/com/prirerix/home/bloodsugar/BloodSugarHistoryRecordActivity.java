/*
 * Shows a paged history of blood sugar records grouped by date under a floating date header, and
 * lets the user edit or delete a record by long-pressing it. onResume and a successful delete both
 * reset the page cursor to 0 and call getData. getData flattens the server's date groups into one
 * mixed list of date strings and records for the adapter, and footer load-more continues from the
 * cursor the server last returned. A long press leads through showDialog to the edit screen, or
 * through showDeleteDialog to deleteData.
 */
package com.prirerix.home.bloodsugar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.bloodsugar.adapter.BloodSugarHistoryAdapter;
import com.prirerix.home.bloodsugar.bean.BloodSugarHistoryBean;
import com.prirerix.home.utils.PregHomeTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BloodSugarHistoryRecordActivity extends BaseActivity implements View.OnClickListener {
    private ClickScreenToReload error_layout;
    private RecyclerView listView;
    private BloodSugarHistoryAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor sent as page_time. A value of 0 requests the first page and makes getData
     * replace the list; any other value appends. After each non-empty page it holds the
     * bean.page_time returned by the server.
     */
    private int mPageTime;
    private TextView txtDate;
    private View v_top_item;
    /**
     * Height of v_top_item, measured only when the scroll state changes, so it stays 0 until the
     * first such change.
     */
    private int mHeaderHeight;

    /**
     * Starts this screen with a bare intent and no extras.
     */
    public static void startBloodSugarHistoryRecordActivity(Context context) {
        Intent intent = new Intent(context, BloodSugarHistoryRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_sugar_history_activity);
        initView();
    }

    /**
     * Reloads from the first page on every resume, so edits made in the edit screen appear when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPageTime = 0;
        getData(mPageTime);
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21944");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("历史记录");
        error_layout = getClickToReload();
        error_layout.setVisibility(View.VISIBLE);
        error_layout.setLoading();

        listView = findViewById(R.id.listView);
        v_top_item = findViewById(R.id.v_top_item);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, so new pages arrive only through the footer load-more;
        // first-page reloads come from onResume and deleteData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        txtDate = findViewById(R.id.txt_date);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        mAdapter = new BloodSugarHistoryAdapter(this);
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative 2dp on both top and bottom makes neighbouring rows overlap: one row's
                // -2dp bottom plus the next row's -2dp top gives a 4dp overlap.
                outRect.top = outRect.bottom = SizeUtils.dp2px(-2);
            }
        });
        mAdapter.setItemLongClick(new BloodSugarHistoryAdapter.OnItemLongClick() {
            @Override
            public void onLongClick(BloodSugarHistoryBean.ListBloodSugarHistoryBean bean) {
                showDialog(bean);
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mHeaderHeight = v_top_item.getHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The child covering the list's top-left pixel is the row currently under the
                // floating header.
                View stickyInfoView = recyclerView.findChildViewUnder(
                        0, 0);
                int adapterPos = recyclerView.getChildAdapterPosition(
                        stickyInfoView);
                int nextPosType = mAdapter.getItemViewType(adapterPos);
                // Only rows that carry a String tag change the header text; rows without a tag
                // leave the previous date showing.
                if (stickyInfoView.getTag() != null) {
                    txtDate.setText((String) stickyInfoView.getTag());
                }
                if (nextPosType == 0) { // viewType 为 0 时，执行悬浮布局滑动效果
                    // Pushes the floating header up by its height minus the top row's top edge.
                    // For example, a 40px header over a row whose top is -10 gets translationY
                    // -50, and a row whose top is at or below the header height leaves it at 0.
                    if (mHeaderHeight <= stickyInfoView.getTop()) {
                        v_top_item.setTranslationY(0);
                    } else if (mHeaderHeight > stickyInfoView.getTop()) {
                        v_top_item.setTranslationY(-(mHeaderHeight - stickyInfoView.getTop()));
                    }
                } else { // 其他类型时，不滑动
                    v_top_item.setTranslationY(0);
                }
            }
        });
        // Requests the page after the cursor stored by the last successful getData.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(mPageTime);
            }
        });
    }

    /**
     * Two-button dialog for the long-pressed record. Edit opens the editor with the record's date,
     * id, numeric type, value and type description, but only in pregnancy state; otherwise it
     * shows a toast. Delete opens a second confirmation.
     */
    private void showDialog(BloodSugarHistoryBean.ListBloodSugarHistoryBean historyBean) {
        DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolCollecteData.collectStringData(BloodSugarHistoryRecordActivity.this, "21946");
                if (PregHomeTools.isStateOfPregnancy(BloodSugarHistoryRecordActivity.this)) {
                    // Integer.valueOf requires historyBean.type to be a numeric string; the editor
                    // gets the record's current fields to prefill.
                    AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodSugarActivity(BloodSugarHistoryRecordActivity.this, true,
                            historyBean.format_date, historyBean.id, Integer.valueOf(historyBean.type), historyBean.value, historyBean.type_desc);
                } else {
                    showShortToast("怀孕状态下才能编辑血压哦");
                }
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener deleteClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolCollecteData.collectStringData(BloodSugarHistoryRecordActivity.this, "21947");
                showDeleteDialog(historyBean.id);
                dialog.dismiss();
            }
        };
        ToolWidget.showConfirmDialog(BloodSugarHistoryRecordActivity.this,
                "温馨提示", "编辑",
                confirmClick, "删除", deleteClick, true);
    }


    /**
     * Second confirmation step; deleteData runs only when the user presses the confirm button.
     */
    private void showDeleteDialog(String id) {
        DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteData(id);
            }
        };
        ToolWidget.showConfirmDialog(BloodSugarHistoryRecordActivity.this,
                "确定删除该条记录？", "确定",
                confirmClick, true);
    }

    private void deleteData(String id) {
        // Posts the record id. The loading dialog shown in onBefore is dismissed in onSuccess
        // before the response is parsed.
        OkGo.post(BaseDefine.host + "/preg-Bloodglucose/deleteGlu")
                .params("mvc", "1")
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                        LmbRequestResult result = GsonDealWith.parseLmbResult(s, JSONObject.class);
                        String ret = result.ret;
                        // Only a ret of "0" counts as deleted; the list is then reloaded from page
                        // 0 so the removed row and any emptied date group disappear.
                        if ("0".equals(ret)) {
                            showShortToast("删除成功");
                            mPageTime = 0;
                            getData(mPageTime);
                        }
                    }
                });
    }

    /**
     * page_time decides between replacing the adapter data (0) and appending (anything else). Any
     * successful response hides the error layout, but only a ret of "0" with non-null data changes
     * the list.
     */
    private void getData(int page_time) {
        OkGo.post(BaseDefine.host + "/preg-Bloodglucose/historyList")
                .params("mvc", "1")
                .params("page_time", page_time)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        error_layout.setVisibility(View.GONE);
                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(lmbRequestResult.ret)) {
                            if (lmbRequestResult.data == null) {
                                return;
                            }
                            BloodSugarHistoryBean bean = BloodSugarHistoryBean.parserJson((JSONObject) lmbRequestResult.data);
                            // A missing or empty list ends paging. On the first page it also shows
                            // the empty state, so a user with no records sees that state instead
                            // of a blank list.
                            if (bean == null || bean.list == null || bean.list.size() <= 0) {
                                if (page_time == 0) {
                                    error_layout.setVisibility(View.VISIBLE);
                                    error_layout.setloadEmpty();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            mPageTime = bean.page_time;
                            List<Object> datas = new ArrayList<>();
                            // Each date group becomes its date string followed by its records. For
                            // example, groups holding 3 and 2 records produce 7 entries: date, 3
                            // records, date, 2 records.
                            for (int i = 0, count = bean.list.size(); i < count; i++) {
                                BloodSugarHistoryBean.ListHistoryDateBean dateBean = bean.list.get(i);
                                datas.add(dateBean.date);
                                datas.addAll(dateBean.list);
                            }
                            if (page_time == 0) {
                                mAdapter.setData(datas);
                            } else {
                                mAdapter.addMoreData(datas);
                            }
                            // Closes the load-more and clears any earlier no-more-data flag, so
                            // the footer can load again after a reload from page 0.
                            refreshLayout.finishLoadMore();
                            refreshLayout.setNoMoreData(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures show the empty state on any page, covering the list
                        // already loaded.
                        error_layout.setVisibility(View.VISIBLE);
                        error_layout.setloadEmpty();
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }
}
