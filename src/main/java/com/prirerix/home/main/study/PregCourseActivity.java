/*
 * Shows a tabbed pager of academies fetched from the server, with one AcademyCourseFragment per
 * academy, and reports which academy is being viewed. getData sends a GET request whose callbacks
 * push results into three LiveData fields. observerData turns the academy list into tabs and
 * pages, and merges the loading and error fields into one state that drives the reload overlay.
 * LiveData keeps its latest value, so observerData can subscribe after getData has started and
 * still receive earlier updates. Tapping the reload overlay calls getData again.
 */
package com.prirerix.home.main.study;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.dalravik.player.GlobalAudioManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.study.entitys.AcademyBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class PregCourseActivity extends LmbBaseActivity {

    private ViewPageAdapter viewPageAdapter;

    private SlidingTabLayout llTab;
    private ViewPager vpList;

    /**
     * Holds the parsed academy list; it is set only on a response whose ret is "0", and each value
     * rebuilds the tabs.
     */
    private MutableLiveData<AcademyBean> academyBeanLiveData = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorFlagLiveData = new MutableLiveData<>();//请求失败
    private MutableLiveData<Boolean> loadingFlagLiveData = new MutableLiveData<>();//加载中
    private ClickScreenToReload clickScreenToReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the views and observers exist; its results wait in the
        // LiveData fields until observerData subscribes at the end of this method.
        getData();
        GlobalAudioManager.getInstance().bindFloatBar(this, "course", true);
        setContentView(R.layout.preg_course_activity);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        findViewById(com.ralbero.activity.R.id.title_bottom_line).setVisibility(View.GONE);
        getTitleHeaderBar().setTitle("学院");
        getTitleHeaderBar().getTitleTextView().setTextSize(18);
        llTab = findViewById(R.id.ll_tab);
        vpList = findViewById(R.id.vp_list);
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getData();
            }
        });
        // Keeps up to five pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate their fragments.
        vpList.setOffscreenPageLimit(5);
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        vpList.setAdapter(viewPageAdapter);
        // Both extras are read before observerData registers, so the tracking and tab-selection
        // code sees them on the first data delivery.
        academyId = getIntent().getStringExtra("academyId");
        from = getIntent().getStringExtra("from");
        observerData();

    }

    /**
     * Academy to open first; when it is empty, the first tab is shown and reported instead.
     */
    private String academyId;

    private String from = "";

    private void observerData() {

        academyBeanLiveData.observe(this, new Observer<AcademyBean>() {
            @Override
            public void onChanged(@Nullable AcademyBean academyBean) {
                // Tabs are rebuilt only when the bean has a data list; a null bean or list leaves
                // the pager as it was, though the tab listener below is still set again.
                if (academyBean != null && academyBean.data != null ) {
                    if(!StringUtils.isEmpty(academyId)){
                     // The tracking value joins id and from with "|" and pads three blank fields,
                     // e.g. academyId "12" and from "home" give "12|home| | | ".
                     ToolCollecteData.collectStringData(PregCourseActivity.this,"21628",academyId+"|"+from+"| | | ");
                    }
                    int size = academyBean.data.size();
                    String[] titleArray = new String[size];
                    // Fragments are cleared and re-added on every delivery, so a reload replaces
                    // all pages rather than appending to them.
                    viewPageAdapter.listFragments.clear();
                    for (int i = 0; i < size; i++) {
                        // Without an academyId, the first academy is reported here instead, since
                        // it is the page shown first.
                        if(i == 0  && StringUtils.isEmpty(academyId)){
                            ToolCollecteData.collectStringData(PregCourseActivity.this,"21628",academyBean.data.get(i).id+"|"+from+"| | | ");
                        }
                        viewPageAdapter.listFragments.add(AcademyCourseFragment.getFragment(academyBean.data.get(i).id,from));
                        titleArray[i] = academyBean.data.get(i).name;
                    }
                    viewPageAdapter.notifyDataSetChanged();
                    // titleArray has one entry per fragment in the same order, so tab i labels
                    // page i.
                    llTab.setViewPager(vpList, titleArray);
                    // For example, an academyId matching the third entry selects page 2; no match,
                    // or no id, selects page 0.
                    vpList.setCurrentItem(getAcademyPosition(academyBean.data,academyId));
                }

                // Set again on each delivery; the listener reads the academyBean from that
                // delivery and ignores positions past the end of its list.
                llTab.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        if(academyBean != null && academyBean.data != null && position < academyBean.data.size()){
                            ToolCollecteData.collectStringData(PregCourseActivity.this,"21628",academyBean.data.get(position).id+"|"+from+"| | | ");
                        }
                    }

                    @Override
                    public void onTabReselect(int position) {

                    }
                });
            }
        });
        MediatorLiveData<Pair<Boolean, Throwable>> mediatorLiveData = new MediatorLiveData<>();//混合数据源，统一处理loading和error数据
        mediatorLiveData.addSource(errorFlagLiveData, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                // Each source's observer reads the other field's current value, so every change
                // emits a complete (loading, error) pair; a loading value that was never set
                // counts as false.
                Boolean isLoading = loadingFlagLiveData.getValue();
                isLoading = isLoading == null ? false : isLoading;
                mediatorLiveData.setValue(new Pair<>(isLoading, throwable));
            }
        });
        mediatorLiveData.addSource(loadingFlagLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                Throwable throwable = errorFlagLiveData.getValue();
                isLoading = isLoading == null ? false : isLoading;
                mediatorLiveData.setValue(new Pair<>(isLoading, throwable));
            }
        });
        mediatorLiveData.observe(this, new Observer<Pair<Boolean, Throwable>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, Throwable> pair) {
                if (pair != null) {
                    // Loading takes precedence: (true, any error) shows the spinner, (false,
                    // error) shows the failure view, and (false, null) hides the overlay.
                    if (pair.first) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    } else if (pair.second != null) {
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
        // The callbacks change state in order: loading becomes true before sending, then false,
        // followed by either the bean with a cleared error or a new Throwable.
        OkGo.<String>get(BaseDefine.host + "/learn-course/academy").params("mvc", "1", new boolean[0]).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingFlagLiveData.setValue(true);
            }

            @Override
            public void onSuccess(String data, Call call, Response response) {
                loadingFlagLiveData.setValue(false);
                LmbRequestResult result = ToolOthers.getJsonResult(data, JSONArray.class);
                if (result != null) {
                    // Only ret "0" counts as success, and the whole body is then parsed a second
                    // time into AcademyBean. Any other ret becomes an error, so the overlay offers
                    // a reload. If getJsonResult returns null, only the loading flag changes.
                    if ("0".equals(result.ret)) {
                        AcademyBean bean = GsonParser.parseStringData(data, AcademyBean.class);
                        academyBeanLiveData.setValue(bean);
                        errorFlagLiveData.setValue(null);
                    } else {
                        errorFlagLiveData.setValue(new Throwable());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingFlagLiveData.setValue(false);
                // Loading is cleared before the error is set, so the mediator's last pair is
                // (false, error) and the failure view shows.
                errorFlagLiveData.setValue(new Throwable());
            }

        });
    }

    /**
     * The academy to preselect and the source tag both go into the intent extras that onCreate
     * reads.
     */
    public static void startActivity(Context context,String academyId,String from){
        Intent intent = new Intent(context,PregCourseActivity.class);
        intent.putExtra("academyId",academyId);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    /**
     * Pages come from listFragments, which observerData fills; getCount returns 0 until the first
     * successful load.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        private List<AcademyCourseFragment> listFragments = new ArrayList<>();

        ViewPageAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments == null ? 0 : listFragments.size();
        }
    }

    /**
     * Returns the index of the first entry whose id equals academyId, or 0 when the list is null,
     * the id is empty, or nothing matches.
     */
    private int getAcademyPosition(List<AcademyBean> listData,String academyId){
        if( listData != null && !StringUtils.isEmpty(academyId)){
            for (int i = 0;i < listData.size(); i++){
                if(academyId.equals(listData.get(i).id)){
                    return i;
                }
            }
        }
        return 0;
    }

}
