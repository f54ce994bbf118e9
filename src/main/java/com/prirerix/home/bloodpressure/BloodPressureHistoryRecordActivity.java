/*
 * Shows a paged list of blood pressure records from the server, grouped by date, with a floating
 * date bar above the list that follows scrolling. mPageTime is the paging cursor shared by
 * getData, the load-more listener and deleteData: onResume and a successful delete reset it to 0
 * and reload, and each non-empty page stores the page_time the server returned so the next
 * load-more continues from there. Long-pressing an entry offers edit, which opens the add/edit
 * screen only in the pregnancy state, or delete, which asks again and then posts the record id. On
 * destroy an empty string is posted on the "refresh_blood_pressure_record" channel, which
 * BloodPressureRecordActivity observes in order to reload.
 */
package com.prirerix.home.bloodpressure;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.bloodpressure.adapter.BloodPressureHistoryAdapter;
import com.prirerix.home.bloodpressure.bean.BloodPressureHistoryBean;
import com.prirerix.home.utils.PregHomeTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BloodPressureHistoryRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Day offset received from the launcher; it is passed unchanged to the add/edit screen when
     * the title-bar icon is tapped.
     */
    private int diffDay;

    private TextView txtDate;
    private ImageView rightImage;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView listView;
    private BloodPressureHistoryAdapter mAdapter;
    private View v_top_item;

    /**
     * Height of the floating date bar, sampled on every scroll-state change; it stays 0 until the
     * first such change.
     */
    private int mHeaderHeight;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the page_time of the last
     * non-empty page; an empty page does not change it.
     */
    private int mPageTime;
    private ClickScreenToReload error_layout;


    /**
     * Static launcher; diffDay travels as the "diffDay" intent extra that onCreate reads back.
     */
    public static void startBloodPressureHistoryRecordActivity(Context context, int diffDay){
        Intent intent = new Intent(context, BloodPressureHistoryRecordActivity.class);
        intent.putExtra("diffDay", diffDay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_pressure_history_activity);
        // Falls back to 280 when the extra is absent.
        diffDay = getIntent().getIntExtra("diffDay", 280);
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 0 on every resume replaces the adapter contents, so records added or
        // edited on the screen opened from here appear on return.
        mPageTime = 0;
        getData(mPageTime);
    }


    private void initView(){
        ToolCollecteData.collectStringData(this,"21928");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("历史记录");
        error_layout = getClickToReload();
        error_layout.setVisibility(View.VISIBLE);
        // The reload view starts in its loading state and is hidden by the first successful
        // response, or switched to empty by an error or an empty first page.
        error_layout.setLoading();
        rightImage = getTitleHeaderBar().setRightImage(R.drawable.pp_5800_xy_lsjl_jlxy_icon);
        rightImage.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        v_top_item = findViewById(R.id.v_top_item);
        txtDate = findViewById(R.id.txt_date);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only the load-more footer is used, and resume and delete take
        // care of reloading from the top.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        mAdapter = new BloodPressureHistoryAdapter(this);
        listView.setAdapter(mAdapter);

        mAdapter.setItemLongClick(new BloodPressureHistoryAdapter.OnItemLongClick() {
            @Override
            public void onLongClick(BloodPressureHistoryBean.ListBloodPressureHistoryBean historyBean) {
                showDialog(historyBean);
            }
        });

        // Keeps v_top_item in sync with the row at the top of the list: it takes its text from
        // that row's tag, and its vertical offset depends on whether that row is a date row.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mHeaderHeight = v_top_item.getHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The child under the list's top-left corner is the topmost visible row; its
                // adapter position gives the view type, and its tag, when set, gives the date
                // text.
                View tempView = recyclerView.findChildViewUnder(0, 0);
                int temPos = recyclerView.getChildAdapterPosition(tempView);
                int itemViewType = mAdapter.getItemViewType(temPos);

                if (tempView.getTag() != null) {
                    txtDate.setText((String)tempView.getTag());
                }

                if (itemViewType == 0) {
                    //是date界面
                    if (mHeaderHeight <= tempView.getTop()) {
                        v_top_item.setTranslationY(0);
                    } else if (mHeaderHeight > tempView.getTop()){
                        // The bar moves up by the header height minus the row's top; for example,
                        // a 40-pixel header with the date row's top at 10 gives translationY -30,
                        // and once the top reaches 40 the bar returns to 0.
                        v_top_item.setTranslationY(-(mHeaderHeight - tempView.getTop()));
                    }
                } else {
                    v_top_item.setTranslationY(0);
                }
            }
        });


        // Load-more sends the saved cursor; because the cursor is non-zero after any non-empty
        // page, getData appends rather than replaces.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(mPageTime);
            }
        });
    }

    /**
     * Builds a two-button prompt for a long-pressed entry: edit forwards its date, id and both
     * pressures to the add/edit screen, and delete asks for a second confirmation.
     */
    private void showDialog(final BloodPressureHistoryBean.ListBloodPressureHistoryBean historyBean){

        DialogInterface.OnClickListener editClickListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolCollecteData.collectStringData(BloodPressureHistoryRecordActivity.this,"21931");
                boolean registerDisplay = PregHomeTools.isStateOfPregnancy(BloodPressureHistoryRecordActivity.this);
                // Editing is allowed only in the pregnancy state; otherwise a toast says editing
                // needs that state, and the dialog closes in both cases.
                if (registerDisplay) {
                    AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodPressureActivity(BloodPressureHistoryRecordActivity.this, true, historyBean.format_date, historyBean.id, historyBean.diastolic_pressure, historyBean.systolic_pressure);
                } else {
                    showShortToast("怀孕状态下才能编辑血压哦");
                }
                dialog.dismiss();
            }
        };

        // Handles the second button, the delete one: it reports its event and opens the delete
        // confirmation for this entry's id.
        DialogInterface.OnClickListener addClickListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToolCollecteData.collectStringData(BloodPressureHistoryRecordActivity.this,"21932");
                showDeleteDialog(historyBean.id);
                dialog.dismiss();
            }
        };

        ToolWidget.showConfirmDialog(this, "温馨提示", "编辑", editClickListener, "删除", addClickListener, true);
    }

    /**
     * Second confirmation before deleting; only the confirm button triggers the server call for
     * the given id.
     */
    private void showDeleteDialog(final String id){
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteData(id);
            }
        };

        ToolWidget.showConfirmDialog(this, "确定删除该条记录？", "确定", listener, true);
    }

    /**
     * Posts the page_time cursor to the history endpoint; a page of 0 replaces the list, and any
     * other value appends to it.
     */
    private void getData(int page_time){

        PostRequest request = OkGo.post(BaseDefine.host + "/preg-Bloodpressure/history")
                .params("mvc", "1")
                .params("page_time", page_time);

        request.execute(new StringCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                error_layout.setVisibility(View.GONE);
                                LmbRequestResult json = ToolOthers.getJsonResult(s, JSONObject.class);
                                // Only a response with ret "0" and a data object is handled; any
                                // other response leaves the list as it was.
                                if ("0".equals(json.ret) && json.data != null) {
                                    BloodPressureHistoryBean bean = BloodPressureHistoryBean.parserJson((JSONObject)json.data);
                                    if(bean!=null&&bean.list!=null&&bean.list.size()>0){
                                        // The cursor is stored only when the page has rows, so the
                                        // next load-more continues after this page.
                                        mPageTime = bean.page_time;
                                        List<Object> mList = new ArrayList<>();
                                        int size = bean.list.size();
                                        BloodPressureHistoryBean.PressureListHistoryDateBean data;
                                        // Flattens each day group into its date string followed by
                                        // that day's entries; for example, two days with 2 and 1
                                        // records become [date1, r1, r2, date2, r3].
                                        for (int i=0;i<size;i++){
                                            data = bean.list.get(i);
                                            mList.add(data.date);
                                            mList.addAll(data.list);
                                        }
                                        if (page_time == 0) {
                                            mAdapter.setData(mList);
                                        }else {
                                            mAdapter.addMoreData(mList);
                                        }
                                        refreshLayout.finishLoadMore();
                                        // Clears any no-more-data state left by an earlier empty
                                        // page, such as one reached before a delete reload.
                                        refreshLayout.setNoMoreData(false);
                                    } else {
                                        // An empty first page means there are no records at all,
                                        // so the reload view shows its empty state; an empty later
                                        // page only ends paging.
                                        if (page_time == 0){
                                            error_layout.setVisibility(View.VISIBLE);
                                            error_layout.setloadEmpty();
                                        }
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // A failed request shows the same empty state as a first page
                                // without records.
                                error_layout.setVisibility(View.VISIBLE);
                                error_layout.setloadEmpty();
                            }
                        }

        );
    }


    /**
     * Posts the record id to the delete endpoint behind a loading dialog; on ret "0" it resets the
     * cursor and reloads page 0 so the deleted row disappears.
     */
    private void deleteData(final String id){

        PostRequest request = OkGo.post(BaseDefine.host + "/preg-Bloodpressure/del")
                .params("mvc", "1")
                .params("id", id);

        request.execute(new StringCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                showLoadingDialog();
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                dismissLoadingDialog();
                                LmbRequestResult json = GsonDealWith.parseLmbResult(s, JSONObject.class);
                                if ("0".equals(json.ret)) {
                                    mPageTime = 0;
                                    getData(mPageTime);
                                    showShortToast("删除成功");
                                }
                            }
                        }

        );
    }

    @Override
    public void onClick(View v) {
        if (v == rightImage){
            ToolCollecteData.collectStringData(this,"21929");
            boolean registerDisplay = PregHomeTools.isStateOfPregnancy(this);
            if (registerDisplay) {
                // Opens the add/edit screen in add mode, with blank date, id and pressures and the
                // diffDay received at launch.
                AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodPressureActivity(this, false, "", "", "", "", diffDay);
            } else {
                showShortToast("怀孕状态下才能记录血压哦");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The empty value makes the observer in BloodPressureRecordActivity reload its current day
        // without changing the selected date.
        LiveDataBusUtil.get().with("refresh_blood_pressure_record").setValue("");
    }
}
