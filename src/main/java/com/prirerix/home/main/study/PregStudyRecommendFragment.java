/*
 * Shows the recommended course index: getData fetches it, then publishes either the parsed
 * LearnIndexBean or a Throwable through two LiveData objects that drive the adapter and an error
 * page with a retry button. Data loads in onCreate, again on each later resume while the page is
 * visible, and again when the page becomes visible after more than 10 s since the last request.
 * The page also observes the parent's header-collapse progress and scrolls its list back to the
 * top when another page reports a partly expanded header.
 */
package com.prirerix.home.main.study;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.main.study.adapters.LearnIndexAdapter;
import com.prirerix.home.main.study.entitys.LearnIndexBean;
import com.prirerix.home.main.study.entitys.VipInfoBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PregStudyRecommendFragment extends BaseFragment {
    boolean isDataChange = true;
    private RecyclerView rvDataList;
    private MutableLiveData<LearnIndexBean> learnIndexBean = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorFlag = new MutableLiveData<>();
    /**
     * True until the first onResume; getData reads it to show the loading dialog only for the
     * first load.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(true);
    //请求弹窗
    private AtomicBoolean dialogFlag = new AtomicBoolean(false);
    //用户首次进入后，计算离开时长，超过10s重新加载数据
    private long lastDataTime = 0;
    /**
     * Blocks vertical scrolling for 200 ms after new data arrives; read by the layout manager
     * below.
     */
    private boolean scrollFlag = true;

    /**
     * Must be called before onCreateView, because the adapter takes this field there; until then
     * it is an empty LiveData.
     */
    public void setVipInfoData(LiveData<VipInfoBean> vipInfoData) {
        this.vipInfoData = vipInfoData;
    }

    private LiveData<VipInfoBean> vipInfoData = new MutableLiveData<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the views exist; the LiveData values are kept and delivered once the
        // observers attach in onCreateView.
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_preg_study_recommend, container, false);
        rvDataList = view.findViewById(R.id.rv_data_list);
        rvDataList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically() && scrollFlag;
            }
        });
        final ErrorPagerView epv = view.findViewById(R.id.epv);
        epv.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getData();
            }
        });
        final LearnIndexAdapter adapter = new LearnIndexAdapter();

        adapter.setUpUserInfoData(vipInfoData);
        // Reloads the parent's VIP info when the parent is a PregStudyFragment, then reloads this
        // page's data.
        adapter.setRefreshAction(new LearnIndexAdapter.RefreshAction() {
            @Override
            public void invoke() {
                Fragment fragment = getParentFragment();
                if (fragment instanceof PregStudyFragment) {
                    ((PregStudyFragment) fragment).requestVipInfo();
                }
                getData();
            }
        });
        adapter.setUpRecycleView(rvDataList);
        // Stops any fling and locks scrolling for 200 ms before the adapter receives the new bean,
        // so a scroll in progress does not carry over into the replaced content.
        learnIndexBean.observe(this, new Observer<LearnIndexBean>() {
            @Override
            public void onChanged(@Nullable LearnIndexBean bean) {
                rvDataList.stopScroll();
                scrollFlag = false;
                rvDataList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollFlag = true;
                    }
                }, 200);
                adapter.notifyData(bean);
            }
        });
        // A null value clears the error page; a non-null one shows the network error, with the
        // server message when it is non-empty.
        errorFlag.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (throwable != null) {
                    String message = throwable.getMessage();
                    if (message != null && !message.isEmpty()) {
                        epv.showNotNetWorkError(message);
                    } else {
                        epv.showNotNetWorkError();
                    }
                } else {
                    epv.hideErrorPage();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean userVisibleHint = getUserVisibleHint();
        // The compareAndSet succeeds only on the first resume, which skips loading because
        // onCreate already did it; later resumes reload only while the page is visible.
        if (!initFlag.compareAndSet(true, false) && userVisibleHint) {
            getData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //计算时差，超过10s加载数据。不影响首次进入加载数据
        if (!getUserVisibleHint() && isVisibleToUser && !initFlag.get()) {
            if (System.currentTimeMillis() - lastDataTime > 1000 * 10) {
                getData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getData() {
        // The time is stamped when the request starts, not when it finishes, so the 10 s window
        // runs from the start.
        lastDataTime = System.currentTimeMillis();
        isDataChange = true;
        // Captured before the request, so onBefore sees the state at call time even if onResume
        // flips initFlag meanwhile.
        final boolean isFirstFfresh = initFlag.get();
        OkGo.<String>get(BaseDefine.host + "/course-Learncolumn/index")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog appears for the first load, or when dialogFlag was
                        // true, which it consumes by resetting it to false; other reloads run
                        // without it.
                        if (isFirstFfresh || dialogFlag.compareAndSet(true, false)) {
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        // Runs after both success and error, so the dialog is always dismissed.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        // ret "0" clears the error and publishes the parsed bean; any other ret
                        // publishes an error carrying the server msg. A null parse result changes
                        // nothing.
                        LmbRequestResult<JSONObject> jsonObjectResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        if (jsonObjectResult != null) {
                            if ("0".equals(jsonObjectResult.ret)) {
                                errorFlag.setValue(null);
                                learnIndexBean.setValue(LearnIndexBean.paseJsonData(jsonObjectResult.data));
                            } else {
                                errorFlag.setValue(new Throwable(jsonObjectResult.msg));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The Throwable has no message, so the observer shows the default network
                        // error.
                        errorFlag.setValue(new Throwable());
                    }
                });
    }

    //是否有数据用于判断是否进行PV采集
    public boolean isEmptyData() {
        // Empty means no successful load has happened yet; the parent uses this to decide whether
        // to record a page view.
        LearnIndexBean bean = learnIndexBean.getValue();
        return bean == null;
    }

    public void setUpHeaderBgData(LiveData<Pair<Integer, Float>> bgProgressData, final int index) {
        // Reacts only to progress from other pages: for this page at index 0, the pair (1, 0.3)
        // scrolls the list to the top, (1, 1.0) does nothing, and (0, anything) is ignored.
        bgProgressData.observe(this, new Observer<Pair<Integer, Float>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Float> pair) {
                if (pair != null && pair.first != null && pair.second != null) {
                    if (rvDataList != null && pair.first != index) {
                        if (pair.second < 1.0f) {
                            rvDataList.scrollToPosition(0);
                        }
                    }
                }
            }
        });
    }
}
