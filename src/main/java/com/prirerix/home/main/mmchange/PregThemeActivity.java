/*
 * Shows a week-tabbed theme screen: getData fetches a menu list over HTTP, and its callbacks only
 * write three LiveData fields instead of touching views. observerData reacts to them. The data
 * stream rebuilds the ViewPager and its tab strip, and the loading and error streams are merged
 * into one pair that drives the reload overlay. LiveData keeps its latest value, so getData may
 * run before the observers are attached and its state is still delivered once the activity is
 * started. Tapping the overlay calls getData again, which repeats the same cycle.
 */
package com.prirerix.home.main.mmchange;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.widget.SlidingTabLayout;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class PregThemeActivity extends BaseActivity {

    /**
     * Holds the latest parsed response; its observer ignores a null value.
     */
    private MutableLiveData<PregThemeBean> data = new MutableLiveData<>();
    /**
     * Non-null means the last request failed; a successful response sets it back to null.
     */
    private MutableLiveData<Throwable> errorFlagLiveData = new MutableLiveData<>();
    /**
     * True from the start of a request until its success or error callback runs.
     */
    private MutableLiveData<Boolean> loadingFlagLiveData = new MutableLiveData<>();

    /**
     * The source extra is read back in onCreate and forwarded unchanged to every page fragment.
     */
    public static void startPregThemeActivity(Context context, int source) {
        Intent intent = new Intent(context, PregThemeActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    private int source;

    private SlidingTabLayout llTab;
    private ViewPager vpList;
    private ClickScreenToReload clickScreenToReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // An intent started without the source extra yields -1 here.
        source = intent.getIntExtra("source", -1);

        // The request starts before the layout is inflated. That works because the callbacks only
        // write LiveData, and the views are touched by observers attached later in this method.
        getData();
        setContentView(R.layout.activity_theme);

        TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
        titleHeaderBar.setVisibility(View.VISIBLE);
        titleHeaderBar.setDividerVisibility(View.GONE);
        titleHeaderBar.getTitleTextView().setTextSize(18);
        llTab = findViewById(R.id.ll_tab);
        vpList = findViewById(R.id.vp_list);

        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });

        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby week tabs does not recreate their fragments.
        vpList.setOffscreenPageLimit(5);

        observerData();
    }

    private void observerData() {
        data.observe(this, new Observer<PregThemeBean>() {
            @Override
            public void onChanged(@Nullable PregThemeBean data) {
                if (data == null) {
                    return;
                }
                getTitleHeaderBar().setTitle(data.title);

                final ArrayList<PregThemeBean.TopLevelItemBean> list = data.list;

                int count = list.size();

                // The first tab whose active flag equals 1 is opened, and if none has it i stays
                // 0. For example, active values [0,0,1,1] select index 2.
                int i = 0;
                for (int k = 0; k < list.size(); k++) {
                    PregThemeBean.TopLevelItemBean tab = list.get(k);
                    if (tab.active == 1) {
                        i = k;
                        break;
                    }
                }

                // A fresh adapter is built for each delivered value, so a reload replaces all
                // pages. count is captured once, so the list must keep its size while this adapter
                // is in use.
                vpList.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return count;
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return PregThemeFragment.getInstance(list.get(position), source);
                    }

                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return list.get(position).week;
                    }
                });

                // The tab strip is bound after the adapter is set so it can read titles through
                // getPageTitle, and the initial tab is selected only after that.
                llTab.setViewPager(vpList);
                vpList.setCurrentItem(i);
            }
        });

        // Merges the two flags so the overlay observer always sees both. Each source callback
        // reads the other LiveData's current value, and a null loading flag counts as false.
        final MediatorLiveData<Pair<Boolean, Throwable>> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(errorFlagLiveData, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable t) {
                Boolean isLoading = loadingFlagLiveData.getValue();
                mediatorLiveData.setValue(new Pair<>(isLoading == null ? false : isLoading, t));
            }
        });
        mediatorLiveData.addSource(loadingFlagLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                Throwable t = errorFlagLiveData.getValue();
                mediatorLiveData.setValue(new Pair<>(isLoading == null ? false : isLoading, t));
            }
        });

        // Loading has priority, so progress is shown even while an earlier error is still stored.
        // Otherwise a non-null error shows the failure view, and anything else hides the overlay.
        mediatorLiveData.observe(this, new Observer<Pair<Boolean, Throwable>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, Throwable> state) {
                if (state == null) {
                    return;
                }
                if (state.first != null && state.first) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setLoading();
                } else {
                    if (state.second != null) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    } else {
                        clickScreenToReload.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void getData() {
        OkGo.get(PregDefine.host + "/preg/knowledge/getMenuList")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Set before the network call so the overlay switches to progress at once.
                        loadingFlagLiveData.setValue(true);
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // Loading is cleared before the result is checked, so the overlay then
                        // settles on the failure view or hides, depending on the error value set
                        // next.
                        loadingFlagLiveData.setValue(false);
                        LmbRequestResult<PregThemeBean> result = GsonDealWith.parseLmbResult(body, PregThemeBean.class);
                        // Success needs a non-null result with ret equal to "0"; the data is
                        // published before the error is cleared.
                        if (result != null && "0".equals(result.ret)) {
                            data.setValue(result.data);
                            errorFlagLiveData.setValue(null);
                        } else {
                            // A null parse result gives an error with an empty message; the
                            // overlay only checks that the error is non-null.
                            errorFlagLiveData.setValue(new Throwable(result == null ? "" : result.msg));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingFlagLiveData.setValue(false);
                        errorFlagLiveData.setValue(new Throwable());
                    }
                });
    }
}
