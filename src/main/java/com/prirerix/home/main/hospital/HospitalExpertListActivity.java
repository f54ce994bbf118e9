/*
 * Shows a hospital's experts in a pull-to-refresh list, ten per page, loaded from the
 * getdoctorlist endpoint by mch_id. onCreate reads the id and wires up the list in initView, then
 * fetches page 1. With no network it instead shows an offline error with a retry button.
 * Pull-to-refresh resets the page to 1, and scrolling to the bottom increments it. Each response
 * builds the adapter and page title on page 1 or appends rows on later pages, then decides whether
 * more pages can load. Failures show a no-content error page.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;


public class HospitalExpertListActivity extends BaseActivity {


    private LMBPullToRefreshListView mList_pull_listview;
    private ErrorPagerView mError_page_ll;
    private HospitalExpertListAdapter hospitalExpertListAdapter;
    /**
     * One-based page sent with each request. The response handler reads this field, not the value
     * that was sent.
     */
    private int page = 1;
    private String mch_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_expert_list_layout);
        initView();
        if (BaseTools.isNetworkAvailable(HospitalExpertListActivity.this)) {
            getData();
        } else {
            // Closes the loading dialog that initView opened, so the error view is visible.
            dismissLoadingDialog();
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNotNetWorkError();
            mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    // Retry does nothing while the device is still offline, and the error view
                    // stays up.
                    if (BaseTools.isNetworkAvailable(HospitalExpertListActivity.this)) {
                        showLoadingDialog();
                        getData();
                    }
                }
            });
        }
    }

    private void initView() {

        // Shown before any request and closed in onSuccess or onError.
        showLoadingDialog();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // Without this extra, mch_id stays null and is sent as such.
        if (getIntent() != null && getIntent().hasExtra("mch_id")) {
            mch_id = getIntent().getStringExtra("mch_id");
        }
        mList_pull_listview = (LMBPullToRefreshListView) findViewById(R.id.plv_exper_list);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mList_pull_listview.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        mList_pull_listview.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int scrollState) {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        GetRequest request = OkGo.get(BaseDefine.host + "/preg/mch/getdoctorlist");
        request.params("mch_id", mch_id);
        request.params("page", page);
        // Page size is fixed at ten rows and sent as a string.
        request.params("pagesize", "10");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                mError_page_ll.setVisibility(View.GONE);
                // Ends any pull-to-refresh animation whether or not the body parses.
                mList_pull_listview.onRefreshComplete();
                try {
                    final LmbRequestResult jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                    // A ret of "0" marks success. Any other ret, or an exception while parsing,
                    // shows the error page only on page 1, so rows already loaded on later pages
                    // stay visible.
                    if ("0".equals(jsonResult.ret)) {
                        HospitalExpertListBean hospitalExpertListBean = HospitalExpertListBean.paseJsonData((JSONObject) jsonResult.data);
                        if (page == 1) {
                            // The server title is applied only on page 1, with a fixed title as
                            // the fallback when it is empty.
                            if (!TextUtils.isEmpty(hospitalExpertListBean.title)) {
                                getTitleHeaderBar().setTitle(hospitalExpertListBean.title);
                            } else {
                                getTitleHeaderBar().setTitle("本院专家");
                            }
                            // An empty first page shows the no-content message instead of creating
                            // an adapter.
                            if (hospitalExpertListBean.doctor_list != null && hospitalExpertListBean.doctor_list.size() > 0) {
                                hospitalExpertListAdapter = new HospitalExpertListAdapter(HospitalExpertListActivity.this, hospitalExpertListBean.doctor_list, mch_id);
                                mList_pull_listview.setAdapter(hospitalExpertListAdapter);
                            } else {
                                mError_page_ll.setVisibility(View.VISIBLE);
                                mError_page_ll.showNoContentError("本院专家正在联系中，敬请期待~");
                            }
                        } else {
                            if (hospitalExpertListBean.doctor_list != null && hospitalExpertListBean.doctor_list.size() > 0) {
                                hospitalExpertListAdapter.addMore(hospitalExpertListBean.doctor_list);
                            }
                        }
                        // Load-more stops when the server flags the last page or a page returns no
                        // doctors. For example, page 4 with an empty doctor_list ends paging even
                        // if is_last_page is 0.
                        if (1 == hospitalExpertListBean.is_last_page || hospitalExpertListBean.doctor_list == null
                                || hospitalExpertListBean.doctor_list.size() == 0) {
                            mList_pull_listview.setOnLoadingMoreCompelete(true);
                        } else {
                            mList_pull_listview.setOnLoadingMoreCompelete(false);
                        }
                    } else {
                        if (page == 1) {
                            mError_page_ll.setVisibility(View.VISIBLE);
                            mError_page_ll.showNoContentError("本院专家正在联系中，敬请期待~");
                        }
                    }
                } catch (Exception e) {
                    if (page == 1) {
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError("本院专家正在联系中，敬请期待~");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                // Request errors show the error page on any page, covering rows that were already
                // loaded.
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("本院专家正在联系中，敬请期待~");
            }
        });
    }


    /**
     * Starts the list with the given id under the "mch_id" extra that initView reads.
     */
    public static void startHospitalExpertListActivity(Context context, String mch_id) {
        Intent intent = new Intent(context, HospitalExpertListActivity.class);
        intent.putExtra("mch_id", mch_id);
        context.startActivity(intent);
    }

}
