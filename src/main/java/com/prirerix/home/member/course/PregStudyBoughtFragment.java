/*
 * Shows the user's bought courses inside a parent study screen, with an error page whose button
 * retries. getData issues one GET request, and its callback posts either the parsed bean or an
 * error into LiveData. The observers set up in onCreateView feed those values to the adapter and
 * the error page. Fresh requests run on resume while the fragment is visible, and when it becomes
 * visible again more than ten seconds after the last request. The parent can also push a
 * position/fraction pair through setUpHeaderBgData that scrolls this list back to the top.
 */
package com.prirerix.home.member.course;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.study.PregStudyFragment;
import com.prirerix.home.member.course.adapter.BoughtCourseAdapter;
import com.prirerix.home.member.course.entitys.BoughtCourseBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseDefine;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class PregStudyBoughtFragment extends BaseFragment {

    private RecyclerView rvDataList;
    boolean isDataChange = true;
    private MutableLiveData<BoughtCourseBean> courseBean = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorFlag = new MutableLiveData<>();
    /**
     * True until the first onResume. While true, requests show the loading dialog, and visibility
     * changes do not trigger fetches.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(true);
    /**
     * A true value asks for the loading dialog on the next request only, because onBefore resets
     * it with compareAndSet.
     */
    private AtomicBoolean dialogFlag = new AtomicBoolean(false);
    /**
     * Millisecond time of the last getData call, used by setUserVisibleHint to throttle refetches.
     */
    private long lastDataTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the view exists. LiveData keeps the latest value for the observers that
        // onCreateView registers.
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.layout_preg_study_bought, container, false);
        rvDataList = layout.findViewById(R.id.rv_data_list);
        final BoughtCourseAdapter adapter = new BoughtCourseAdapter();
        adapter.setUpRecycleView(rvDataList);
        final ErrorPagerView errorPagerView = layout.findViewById(R.id.epv);
        errorPagerView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // When hosted by PregStudyFragment, retry also asks the parent to reload its VIP
                // info; in every case it refetches this list.
                if (getParentFragment() instanceof PregStudyFragment) {
                    ((PregStudyFragment) getParentFragment()).requestVipInfo();
                }
                getData();
            }
        });
        courseBean.observe(this, new Observer<BoughtCourseBean>() {
            @Override
            public void onChanged(@Nullable BoughtCourseBean boughtCourseBean) {
                adapter.setBoughtCourseBean(boughtCourseBean);
            }
        });
        errorFlag.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (throwable != null) {
                    String errorHint = throwable.getMessage();
                    // onError always posts a message-less throwable, which gives the default
                    // no-network page. A server error that carries a message shows that message
                    // instead.
                    if (errorHint == null || errorHint.isEmpty()) {
                        errorPagerView.showNotNetWorkError();
                    } else {
                        errorPagerView.showNotNetWorkError(errorHint);
                    }
                } else {
                    // A null value, posted after a successful response, hides the error page.
                    errorPagerView.hideErrorPage();
                }
            }
        });
        return layout;

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean visible = getUserVisibleHint();
        // Same first-resume skip as initFlag implies, but here the refetch also needs the fragment
        // to be visible to the user.
        if (!initFlag.compareAndSet(true, false)) {
            if (visible)
                getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super stores the new one, so only a hidden-to-visible change
        // can fetch. For example, becoming visible 5 seconds after the last request does nothing,
        // while 15 seconds after refetches.
        if (!getUserVisibleHint()) {
            if (isVisibleToUser && !initFlag.get() && System.currentTimeMillis() - lastDataTime > 10 * 1000) {
                getData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getData() {
        lastDataTime = System.currentTimeMillis();
        isDataChange = true;
        final boolean initFlag = this.initFlag.get();
        GetRequest request = OkGo.get(BaseDefine.host + "/course-study/mycourse")//
                .params("mvc","1");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The dialog shows for the first load or when the one-shot dialogFlag is set.
                if (initFlag || dialogFlag.compareAndSet(true, false)) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs after both success and error, so whichever request showed the
                // dialog also closes it.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<BoughtCourseBean> result = GsonDealWith.parseLmbResult(s, BoughtCourseBean.class);
                if ("0".equals(result.ret)) {
                    BoughtCourseBean bean = result.data;
                    courseBean.setValue(bean);
                    errorFlag.setValue(null);
                } else {
                    errorFlag.setValue(new Throwable(result.msg));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                errorFlag.setValue(new Throwable());
            }
        });
    }


    public boolean isEmptyData() {
        // Stays true until a successful response carries non-null data; a success whose data is
        // null also counts as empty.
        return courseBean.getValue() == null;
    }

    public void setUpHeaderBgData(LiveData<Pair<Integer, Float>> data, final int position) {
        data.observe(this, new Observer<Pair<Integer, Float>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Float> integerFloatPair) {
                if (integerFloatPair != null && integerFloatPair.first != null && integerFloatPair.second != null && rvDataList != null) {
                    // first is unboxed and compared by value. For example, with position 0, the
                    // pair (2, 0.4) scrolls to the top, while (0, 0.4) or (2, 1.0) do not.
                    if (integerFloatPair.first != position && integerFloatPair.second < 1) {
                        rvDataList.scrollToPosition(0);
                    }
                }
            }
        });
    }
}
