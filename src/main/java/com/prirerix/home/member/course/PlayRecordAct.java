/*
 * Shows the user's play history in a pull-to-refresh list with a status page for loading, error
 * and empty states. getData starts the GET request, and its callback only posts values into four
 * LiveData fields. observeData turns those values into adapter and status-page updates and ends
 * the refresh indicator. initFlag stays true until the first onResume, so only the request started
 * in onCreate shows the loading page, and later resumes refetch quietly.
 */
package com.prirerix.home.member.course;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.adapter.PlayRecordAdapter;
import com.prirerix.home.member.course.entitys.PlayRecordBean;
import com.prirerix.home.widget.StatusPageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class PlayRecordAct extends BaseActivity {


    /**
     * Starts true, and the first onResume switches it to false. getData reads it to decide whether
     * to show the loading page, and onResume reads it to skip a second request right after the one
     * from onCreate.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(true);
    private MutableLiveData<List<PlayRecordBean>> data = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorFlag = new MutableLiveData<>();
    /**
     * Posted after every response whose ret is "0": true when the list is null or empty.
     */
    private MutableLiveData<Boolean> emptyFlag = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the layout exists. This works because LiveData keeps the
        // latest value and delivers it to the observers registered at the end of onCreate once the
        // activity is started.
        getData();
        setContentView(R.layout.activity_play_record);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("播放历史");
        getTitleHeaderBar().setDividerVisibility(View.GONE);


        final SmartRefreshLayout refreshLayout = findViewById(R.id.sl_data_list);
        // Load-more is off, so pull-to-refresh is the only gesture, and it simply reruns getData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        RecyclerView rvDataList = findViewById(R.id.rv_data_list);
        rvDataList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // top spacing only above the first item
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The item at adapter position 0 gets a 10dp top offset converted to pixels; every
                // other item gets 0.
                if (layoutParams.getViewAdapterPosition() == 0) {
                    outRect.top = LocalDisplay.dp2px(10.0F);
                } else {
                    outRect.top = 0;
                }
            }
        });
        rvDataList.setLayoutManager(new LinearLayoutManager(this));
        final PlayRecordAdapter adapter = new PlayRecordAdapter();
        rvDataList.setAdapter(adapter);
        final StatusPageView statusPageView = findViewById(R.id.status_page);
        statusPageView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        observeData(refreshLayout, statusPageView, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // compareAndSet succeeds only on the first resume, which flips the flag and skips a fetch
        // because onCreate already started one. Every later resume fetches again.
        if (!initFlag.compareAndSet(true, false)) {
            getData();
        }
    }

    /**
     * The observers use this activity as lifecycle owner, so they receive values only while it is
     * started and are removed when it is destroyed.
     */
    private void observeData(final SmartRefreshLayout refreshLayout, final StatusPageView statusPageView, final PlayRecordAdapter adapter) {
        data.observe(this, new Observer<List<PlayRecordBean>>() {
            @Override
            public void onChanged(@Nullable List<PlayRecordBean> playRecordBeans) {
                adapter.setNewData(playRecordBeans);
            }
        });
        loadingFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    statusPageView.showLoading();
                }
            }
        });
        errorFlag.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable exception) {
                if (exception != null) {
                    refreshLayout.finishRefresh(false);
                    // A throwable posted by onError has no message, so showError receives null in
                    // that case.
                    statusPageView.showError(exception.getMessage());
                } else {
                    refreshLayout.finishRefresh(true);
                    statusPageView.showSuccess();
                }
            }
        });
        // An empty list ends the refresh as failed and shows the empty page. A non-empty list ends
        // it as successful and shows the content.
        emptyFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    refreshLayout.finishRefresh(false);
                    statusPageView.showEmpty();
                } else {
                    refreshLayout.finishRefresh(true);
                    statusPageView.showSuccess();
                }
            }
        });
    }


    private void getData() {
        // The field is copied into a final local before the asynchronous call, so the callback
        // uses its value at call time. The request from onCreate keeps true and shows the loading
        // page even if onResume flips the field before onBefore runs.
        final boolean initFlag = this.initFlag.get();
        GetRequest request = OkGo.get(BaseDefine.host + "/course-study/histroy")//
                .params("mvc", "1");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (initFlag) {
                    loadingFlag.setValue(true);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<List<PlayRecordBean>> result = GsonDealWith.parseListResult(s, PlayRecordBean.class);
                // Only ret "0" counts as success; any other code becomes an error carrying the
                // server's msg.
                if ("0".equals(result.ret)) {
                    // The list is posted before emptyFlag, so the adapter has the new data before
                    // the status page switches to content or empty.
                    PlayRecordAct.this.data.setValue(result.data);
                    emptyFlag.setValue(result.data == null || result.data.isEmpty());
                } else {
                    errorFlag.setValue(new Throwable(result.msg));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network and HTTP failures post a throwable with no message.
                errorFlag.setValue(new Throwable());
            }
        });
    }
}
