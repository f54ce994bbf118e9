/*
 * Shows a themed content page as swipeable tabs. The launcher stores tab_id and id as extras,
 * initView reads them and finds the tab strip and pager, and getData requests the menu for that
 * theme and tab. On success it builds one ContentAggregateListFragment per menu entry, names each
 * tab after theme_name, attaches the pager to the tab strip and selects the entry marked active. A
 * failed request or an empty menu leaves the page without tabs and no error view. onResume passes
 * tab_id and the id to ToolCollecteData.collectStringData.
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
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ContentAggregateActivity extends LmbBaseActivity {

    /**
     * Cleared and refilled on each successful response and given to the pager adapter by
     * reference.
     */
    private List<ContentAggregateListFragment> listFragments = new ArrayList<>();

    private ViewPageContentStatePagerAdapter viewPageAdapter;
    private SlidingTabLayout mTab_sliding;
    private ViewPager mVp_content;

    private String tab_id;
    /**
     * Holds the "id" extra, which getData sends to the server as theme_id.
     */
    private String id_2;

    public static void startContentAggregateActivity(Context context,String tab_id,String id) {
        Intent intent = new Intent(context, ContentAggregateActivity.class);
        intent.putExtra("tab_id", tab_id);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_aggregate_activity);
        initView();
        // getData relies on initView having read tab_id and id_2 and found the pager views.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras missing from the intent are concatenated as the text "null".
        ToolCollecteData.collectStringData(this,"21638",tab_id + "|" + id_2 + "| | | ");
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        mTab_sliding = (SlidingTabLayout)findViewById(R.id.tab_sliding);
        mVp_content = (ViewPager)findViewById(R.id.vp_content);
        if(getIntent() != null){
            tab_id = getIntent().getStringExtra("tab_id");
            id_2 = getIntent().getStringExtra("id");
        }
    }

    private void getData(){
        GetRequest request = OkGo.get(BaseDefine.host + "/preg/knowledge/getArticleList");
        request.params("theme_id", id_2 ,new boolean[0]);
        request.params("tab_id", tab_id ,new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any exception during parsing or tab setup is caught and dropped, so a malformed
                // response, or a null data object that leaves contentAggregateBean null, ends with
                // no tabs and no message.
                try {
                    LmbRequestResult requestResult = BaseTools.getJsonResult(s,JSONObject.class);
                    if (requestResult != null && "0".equals(requestResult.ret)){
                        ContentAggregateBean contentAggregateBean = ContentAggregateBean.paseJsonData((JSONObject)requestResult.data);
                        if (contentAggregateBean.info != null && contentAggregateBean.info.menu_list != null && contentAggregateBean.info.menu_list.size() > 0){
                            getTitleHeaderBar().setTitle(contentAggregateBean.info.title);
                            listFragments.clear();
                            String[] mTabNames = new String[contentAggregateBean.info.menu_list.size()];
                            // Stays -1 if no entry has active 1, and setCurrentItem(-1) is clamped
                            // by ViewPager to the first page; if several entries are active the
                            // last one wins, e.g. flags [0, 1, 1] give lastIndex 2.
                            int lastIndex = -1;
                            for (int i = 0,size = contentAggregateBean.info.menu_list.size(); i < size ; i++) {
                                mTabNames[i] = contentAggregateBean.info.menu_list.get(i).theme_name;
                                // Each fragment gets its menu entry's id plus the activity's
                                // tab_id.
                                listFragments.add(ContentAggregateListFragment.newInstance(contentAggregateBean.info.menu_list.get(i).id,tab_id));
                                if(contentAggregateBean.info.menu_list.get(i).active == 1){
                                    lastIndex = i;
                                }
                            }
                            // A new adapter is made for each successful response, over the same
                            // fragment list instance.
                            viewPageAdapter = new ViewPageContentStatePagerAdapter(getSupportFragmentManager(), listFragments);
                            mVp_content.setAdapter(viewPageAdapter);
                            // Names are built in the same loop as the fragments, so tab i always
                            // labels page i.
                            mTab_sliding.setViewPager(mVp_content, mTabNames);
                            mVp_content.setCurrentItem(lastIndex);
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }
        });
    }

    /**
     * getItem returns the fragment prebuilt in getData instead of creating one, and getCount
     * returns 0 for a null list.
     */
    private class ViewPageContentStatePagerAdapter extends FragmentStatePagerAdapter {

        private List<ContentAggregateListFragment> listFragments;

        public ViewPageContentStatePagerAdapter(FragmentManager fm, List<ContentAggregateListFragment> listFragments) {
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

    }
}
