/*
 * Shows the courses of one column as a paged list with pull-to-refresh and load-more. The column
 * id comes from the Intent extra that startActivity writes. getData requests a page from the
 * columnContent endpoint and posts the parsed bean or an error as a ListData on data. The observer
 * set in observeData then updates the title, the refresh layout, the reload screen and the
 * adapter. loadingFlag drives the reload screen's loading state and is set only by the first
 * request, while a pay-status notification raises refreshFlag so the next onResume reloads page
 * one.
 */
package com.prirerix.home.main.study;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.study.adapters.CourseListAdapter;
import com.prirerix.home.main.study.entitys.CourseListBean;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.ext.AdapterExt;
import com.lanravo.base.widget.ext.ClickScreenToReloadExt;
import com.lanravo.base.widget.ext.SmartRefreshLayoutExt;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CourseListActivity extends LmbBaseActivity {
    /**
     * The first request's onBefore sets this flag, so the full-screen loading state appears once
     * and not on later refreshes or page loads.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    private AtomicBoolean refreshFlag = new AtomicBoolean(false);

    public static void startActivity(Context context, String columnId) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("columnId", columnId);
        context.startActivity(intent);
    }

    private String columnId;
    /**
     * Holds the latest list result, and getData reads its page to compute the next one.
     */
    private MutableLiveData<ListData> data = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        columnId = getIntent().getStringExtra("columnId");
        // The first request starts before the layout is set, and its result waits in data until
        // observeData registers the observer below.
        getData(true);
        GlobalAudioManager.getInstance().bindFloatBar(this, "course", true);
        setContentView(R.layout.course_list_activity);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.rv_data_list);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ClickScreenToReload r = getClickToReload();
        // Tapping the reload screen fetches page one again.
        r.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData(true);
            }
        });
        CourseListAdapter adapter = new CourseListAdapter(columnId);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // Load-more is wired through the helper together with the RecyclerView and fetches the
        // page after the cached one.
        SmartRefreshLayoutExt.setLoadMoreWrapperListener(refreshLayout, recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        observeData(refreshLayout, r, adapter);
        // Passes the column id, followed by a fixed suffix, to ToolCollecteData under a fixed
        // code.
        ToolCollecteData.collectStringData(this, "21630", columnId + "| | | | ");
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only a Bundle with status "1" and type "0" marks the list for reloading on the
                // next resume.
                if (arg instanceof Bundle) {
                    Bundle bundle = (Bundle) arg;
                    String status = bundle.getString("key_status", "");
                    String type = bundle.getString("key_type", "");
                    if ("1".equals(status) && "0".equals(type)) {
                        refreshFlag.set(true);
                    }
                }
            }
        };
        PayStatusManager.getPayStatusManager().addObserver(observer);
        // Unregisters the observer on destroy, so PayStatusManager stops holding this activity.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    PayStatusManager.getPayStatusManager().deleteObserver(observer);
                }
            }
        });
    }

    private void observeData(final SmartRefreshLayout refreshLayout, final ClickScreenToReload reload, final CourseListAdapter adapter) {
        loadingFlag.observe(this, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // Only true shows the loading state; false or null leaves the reload screen
                // unchanged.
                if (isLoading != null && isLoading) {
                    reload.setVisibility(View.VISIBLE);
                    reload.setLoading();
                }
            }
        });
        data.observe(this, new android.arch.lifecycle.Observer<ListData>() {
            @Override
            public void onChanged(@Nullable ListData listData) {
                if (listData == null) {
                    return;
                }
                // The title comes from the bean's name and is cleared whenever no bean is present,
                // as with any error value.
                String title = listData.data == null ? "" : listData.data.name;
                getTitleHeaderBar().setTitle(title);
                List courseList = null;
                if (listData.data != null && listData.data.data != null) {
                    courseList = listData.data.data;
                }
                // Using page <= 1 also treats an error value, whose page is 0, as a first-page
                // result, so the helpers receive isRefresh true for errors.
                boolean isRefresh = listData.page <= 1;
                boolean isError = listData.error != null;
                // Unlike the fragment's list, the raw course list goes to the adapter without any
                // transform.
                boolean isEmpty = courseList == null || courseList.isEmpty();
                boolean isLastPage = listData.data != null && listData.data.is_last_page == 1;
                SmartRefreshLayoutExt.setUpStatus(refreshLayout, isRefresh, isError, isEmpty, isLastPage);
                ClickScreenToReloadExt.setUpStatus(reload, isRefresh, isError, isEmpty);
                AdapterExt.setUpAdapter(adapter, courseList, isRefresh, isError, isEmpty);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page one once per pending pay notification, because compareAndSet clears the
        // flag in the same step.
        if (refreshFlag.compareAndSet(true, false)) {
            getData(true);
        }
    }

    private void getData(final boolean isRefresh) {
        // A missing or empty column id cannot be requested, so the user sees a toast and the
        // screen closes.
        if (StringUtils.isEmpty(columnId)) {
            LmbToast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ListData cacheData = data.getValue();
        // For example, a refresh gives p=1, and load-more after page 3 gives p=4.
        final int page = isRefresh || cacheData == null ? 1 : cacheData.page + 1;
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-Learncolumn/columnContent")
                .params("mvc", "1")
                .params("column_id", columnId)
                .params("p", "" + page);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Only the first request can flip initFlag, so loadingFlag is set to true at most
                // once per activity instance.
                if (initFlag.compareAndSet(false, true)) {
                    loadingFlag.setValue(true);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> jsonResult = ToolOthers.getJsonResult(s, JSONObject.class);
                ListData listData = new ListData();
                if (jsonResult != null) {
                    if ("0".equals(jsonResult.ret)) {
                        // Only the envelope's data object, serialized back to a string, goes to
                        // the Gson parser.
                        CourseListBean courseListBean = GsonParser.parseStringData(jsonResult.data.toString(), CourseListBean.class);
                        listData.page = page;
                        listData.data = courseListBean;
                        data.setValue(listData);
                    } else {
                        listData.error = new Throwable("没有数据");
                    }
                }
                data.setValue(listData);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ListData listData = new ListData();
                listData.error = new Throwable("请求失败");
                data.setValue(listData);
            }
        });
    }

    /**
     * Holds the value posted to data: page and bean on success, or only error otherwise.
     */
    private static class ListData {
        private int page;
        private Throwable error;
        private CourseListBean data;
    }
}
