/*
 * Shows pregnancy weeks as sliding tabs over a ViewPager, with one MotherChangeListFragment page
 * per week. onCreate builds the views and calls getData, which fetches the week list. The reload
 * view shows loading before the request. It shows a failure state on a network error, a nonzero
 * ret or any parse exception, and clicking it calls getData again. On success the shared
 * listFragments list is cleared and refilled, a fresh adapter is set, and the tab strip and pager
 * move to the week flagged as current.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孕妈变化页面
 */

public class MotherChangeActivity extends LmbBaseActivity {


    private SlidingTabLayout mTab_sliding;
    private ViewPager mVp_content;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Shared by reference with each new adapter. It is refilled on every successful load, so a
     * reload replaces the old pages.
     */
    private List<MotherChangeListFragment> listFragments = new ArrayList<>();
    private ViewPageStatePagerAdapter viewPageAdapter;

    /**
     * 打开孕妈变化页面
     * */
    public static void startMotherChangeActivity(Context context){
        Intent intent = new Intent(context, MotherChangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.mother_change_activity);
        // initView must run before getData, because the request callbacks use clickScreenToReload,
        // which initView assigns.
        initView();
        getData();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("妈妈变化");
        mTab_sliding = (SlidingTabLayout) findViewById(R.id.tab_sliding);
        mVp_content = (ViewPager) findViewById(R.id.vp_content);
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
    }

    private void getData() {
        OkGo.<String>get(BaseDefine.host + "/preg-mamachange/getWeekList")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response q) {
                        // The reload view is hidden first and shown again only on the failure
                        // branches below. When ret is "0" but data is not a non-empty array, it
                        // stays hidden and no pages are built.
                        clickScreenToReload.setVisibility(View.GONE);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            if("0".equals(jsonObject.optString("ret"))){
                                if (jsonObject.has("data") && (jsonObject.get("data") instanceof JSONArray)) {
                                    List<MotherWeekDataBean> motherChangeTabList = MotherWeekDataBean.paseJsonBeanList(jsonObject.optJSONArray("data"));
                                    if(motherChangeTabList!=null && motherChangeTabList.size()>0){
                                        listFragments.clear();
                                        String[] titleArray = new String[motherChangeTabList.size()];
                                        // Stays -1 when no week has current_week equal to 1, and
                                        // that value is passed as is to the tab icons and to
                                        // setCurrentItem. Example: weeks with current_week 0, 1, 0
                                        // give 1.
                                        int disPlayPos = -1;
                                        for (int i = 0, count = motherChangeTabList.size(); i < count; i++) {
                                            titleArray[i] = motherChangeTabList.get(i).week_desc;
                                            // The int week becomes the page's string argument. A
                                            // null entry from MotherWeekDataBean throws here and
                                            // lands in the catch block, which shows the failure
                                            // state.
                                            listFragments.add(MotherChangeListFragment.newInstance(motherChangeTabList.get(i).week+""));
                                            if(motherChangeTabList.get(i).current_week == 1){
                                                disPlayPos = i;
                                            }
                                        }

                                        viewPageAdapter = new ViewPageStatePagerAdapter(getSupportFragmentManager(),listFragments);
                                        mVp_content.setAdapter(viewPageAdapter);
                                        mTab_sliding.setLeftIconRes(R.drawable.pp_5300_mom_yunzhou_icon,R.drawable.pp_5300_mom_yunzhouhui_icon,disPlayPos);
                                        // titleArray and listFragments are filled in the same
                                        // loop, so tab i labels the page for week i.
                                        mTab_sliding.setViewPager(mVp_content, titleArray);
                                        mVp_content.setCurrentItem(disPlayPos);
                                    }
                                }
                            }else{
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadfail();
                            }
                        }catch (Exception e){
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                    }
                });
    }

    private class ViewPageStatePagerAdapter extends FragmentStatePagerAdapter {

        private List<MotherChangeListFragment> listFragments;

        public ViewPageStatePagerAdapter(FragmentManager fm, List<MotherChangeListFragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list. The list passed in from getData is the field initialised
            // at declaration and never reassigned, so it is not null here.
            return listFragments == null ? 0 : listFragments.size();
        }
    }
}
