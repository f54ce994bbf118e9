/*
 * Shows the members-only free content area as tabs, one list fragment per category returned by the
 * server. onCreate inflates the layout, and initView attaches an observer to memberCollegeObserve
 * before getData fires the request. A successful response is pushed into that LiveData, and the
 * observer builds the pager and tab strip from it. A non-zero result code shows the server message
 * and closes the screen.
 */
package com.prirerix.home.questions;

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
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.questions.entities.MemberCollegeBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MemberCollegeActivity extends BaseActivity{

    public static void startMemberCollegeActivity(Context context){
        Intent intent = new Intent(context,MemberCollegeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the server response. Only non-null data is ever set, and the observer ignores null
     * anyway.
     */
    private MutableLiveData<MemberCollegeBean> memberCollegeObserve = new MutableLiveData<>();

    SlidingTabLayout  mSlid_tab_layout;
    ViewPager mVp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_college_activity);

        initView();
        getData();
    }

    private void initView(){
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("会员免费专区");
        getTitleHeaderBar().setDividerVisibility(View.GONE);

        mSlid_tab_layout = findViewById(R.id.slid_tab_layout);
        mVp_content = findViewById(R.id.vp_content);

        // Registered before getData runs, so the response always finds an observer.
        memberCollegeObserve.observe(this, new Observer<MemberCollegeBean>() {
            @Override
            public void onChanged(@Nullable MemberCollegeBean memberCollegeBean) {
                if(memberCollegeBean != null){
                    setViewData(memberCollegeBean);
                }
            }
        });
    }


    /**
     * Shows a loading dialog before the request and dismisses it on both success and error. An
     * error only dismisses the dialog and leaves the page empty.
     */
    void getData(){
        OkGo.<String>get(BaseDefine.host+"/course-course/vipAreaInfo")
                .params("mvc","1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                        LmbRequestResult<MemberCollegeBean> result = GsonDealWith.parseLmbResult(s, MemberCollegeBean.class);
                        // A successful code with null data changes nothing, so the page stays
                        // empty.
                        if("0".equals(result.ret)){
                            if (result.data != null){
                                memberCollegeObserve.setValue(result.data);
                            }
                        }else{
                            Toast.makeText(MemberCollegeActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                            // Closes the screen after showing the message, so an error code never
                            // leaves an empty page open.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Builds nothing when the list is null or empty. Otherwise, titles and fragments are filled at
     * the same index, so tab i opens fragment i.
     */
    void setViewData(MemberCollegeBean bean){
        if (bean.list != null && bean.list.size() >0){
            List<Fragment> fragments = new ArrayList<>();
            // Four or more tabs use natural widths; fewer tabs share the width equally. For
            // example, 3 categories give equal spacing and 5 do not.
            if(bean.list.size()>=4){
                mSlid_tab_layout.setTabSpaceEqual(false);
            }else{
                mSlid_tab_layout.setTabSpaceEqual(true);
            }
            String[] titles = new String[bean.list.size()];
            for(int i=0,count = bean.list.size(); i<count; i++){
                titles[i] = bean.list.get(i).title;
                // Each fragment gets its category id and theme list, plus the same VIP flag and
                // VIP info shared by every tab.
                fragments.add(MemberCollegeListFragment.newInstance(bean.list.get(i).id,bean.list.get(i).theme_list,bean.is_vip,bean.vip_info));
            }
            mVp_content.setAdapter(new ViewPageMemberCollegeAdapter(getSupportFragmentManager(),fragments));
            mSlid_tab_layout.setViewPager(mVp_content,titles);
        }
    }


    /**
     * Serves prebuilt fragments by position. A null list reports zero pages.
     */
    private static class ViewPageMemberCollegeAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> listFragments;

        private ViewPageMemberCollegeAdapter(FragmentManager fm, List<Fragment> listFragments) {
            super(fm);
            this.listFragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments == null ? 0 : listFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so existing pages are kept rather than
            // recreated when the data set changes.
            return super.getItemPosition(object);
        }
    }
}
