/*
 * Shows one academy's courses as a paged list. getData requests a page from the academyCourse
 * endpoint, wraps the parsed bean, page number or error in a ListData, and posts it to the data
 * LiveData. The observer registered in onCreateView turns each posted value into state for the
 * refresh layout, the adapter and the error page. The first page is requested in onCreate, before
 * any view exists, and LiveData hands the latest value to the observer once it is registered. A
 * pay-status notification raises refreshFlag, and onResume consumes the flag to reload page one.
 */
package com.prirerix.home.main.study;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.study.adapters.AcademyCourseAdapter;
import com.prirerix.home.main.study.entitys.AcademyCourseListBean;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.ext.ErrorPagerViewExt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ext.AdapterExt;
import com.lanravo.base.widget.ext.SmartRefreshLayoutExt;
import com.lanravo.utils.ToolOthers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class AcademyCourseFragment extends BaseFragment {
    /**
     * Holds the latest result, which getData also reads to find the current page number for
     * load-more.
     */
    private MutableLiveData<ListData> data = new MutableLiveData<>();
    private String academyId;
    /**
     * The pay-status observer sets this flag and compareAndSet in onResume clears it, so any
     * number of notifications before a resume cause one reload.
     */
    private AtomicBoolean refreshFlag = new AtomicBoolean(false);

    /**
     * Sets academyId on the field that getData reads, so it must happen before onCreate runs or no
     * request is made.
     */
    public static AcademyCourseFragment getFragment(String academyId, String fromTag) {
        AcademyCourseFragment f = new AcademyCourseFragment();
        f.academyId = academyId;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData(true);
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only Bundle arguments are examined, and only status "1" with type "0" marks the
                // list for reloading.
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
        // Removes the observer when this fragment is destroyed, so the shared PayStatusManager
        // stops holding a reference to it.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    PayStatusManager.getPayStatusManager().deleteObserver(observer);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads and clears the flag in one step, so a resume with no pending pay notification
        // makes no request.
        if (refreshFlag.compareAndSet(true, false)) {
            getData(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.preg_learn_course_list_layout, container, false);
        ErrorPagerView errorViewPage = v.findViewById(R.id.epv);
        // The error page starts hidden, and ErrorPagerViewExt sets its state after each result.
        errorViewPage.hideErrorPage();
        final RecyclerView recyclerView = v.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SmartRefreshLayout refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // Pull-to-refresh and load-more both start disabled, so the listeners below run only once
        // something enables them.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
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
        AcademyCourseAdapter adapter = new AcademyCourseAdapter();
        recyclerView.setAdapter(adapter);
        observeData(refreshLayout, errorViewPage, adapter);
        return v;
    }

    private void observeData(final SmartRefreshLayout refreshLayout, final ErrorPagerView errorPagerView, final AcademyCourseAdapter adapter) {
        data.observe(this, new android.arch.lifecycle.Observer<ListData>() {
            @Override
            public void onChanged(@Nullable ListData listData) {
                if (listData == null) {
                    return;
                }
                // Page 1 means the result replaces the list; a ListData built for an error keeps
                // page 0 and so counts as not a refresh.
                boolean isRefresh = listData.page == 1;
                boolean isError = listData.error != null;
                // Empty covers a missing bean, a missing list, and a list with no items.
                boolean isEmpty = listData.data == null || listData.data.data == null || listData.data.data.isEmpty();
                // The server marks the final page with is_last_page equal to 1, and that value
                // goes to the refresh layout helper.
                boolean isLastPage = listData.data != null && listData.data.is_last_page == 1;
                List dataList = null;
                if (listData.data != null && listData.data.data != null) {
                    // The raw list passes through the bean's transform before it reaches the
                    // adapter, and dataList stays null when there is no list.
                    dataList = listData.data.transform(listData.data.data);
                }
                SmartRefreshLayoutExt.setUpStatus(refreshLayout, isRefresh, isError, isEmpty, isLastPage);
                AdapterExt.setUpAdapter(adapter, dataList, isRefresh, isError, isEmpty);
                ErrorPagerViewExt.setUpStatus(errorPagerView, isRefresh, isError, isEmpty);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        // Without an academy id, nothing is requested and no value is posted.
        if (StringUtils.isEmpty(academyId)) {
            return;
        }
        ListData cacheData = data.getValue();
        // A refresh or a missing earlier result starts at page 1; otherwise the next page follows
        // the cached one, e.g. cached page 2 gives p=3.
        final int page = isRefresh || cacheData == null ? 1 : cacheData.page + 1;
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-Learncolumn/academyCourse")
                .params("mvc", "1")
                .params("academy_id", academyId)
                .params("p", "" + page);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The envelope is parsed first only to read ret.
                LmbRequestResult<JSONArray> jsonResult = ToolOthers.getJsonResult(s, JSONArray.class);
                ListData listData = new ListData();
                if (jsonResult != null) {
                    if ("0".equals(jsonResult.ret)) {
                        // On ret "0", the whole response string is parsed into the bean, not just
                        // its data field.
                        AcademyCourseListBean academyCourseListBean = GsonParser.parseStringData(s, AcademyCourseListBean.class);
                        listData.page = page;
                        listData.data = academyCourseListBean;
                        data.setValue(listData);
                    } else {
                        // Any other ret produces an error value with no bean and page 0.
                        listData.error = new Throwable("没有数据");
                    }
                }
                data.setValue(listData);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                ListData listData = new ListData();
                listData.error = new Throwable("请求失败");
                data.setValue(listData);
            }
        });
    }

    /**
     * Carries one result posted to data: page and data on success, or only error with page left at
     * 0.
     */
    private static class ListData {
        private int page;
        private Throwable error;
        private AcademyCourseListBean data;
    }
}
