/*
 * Shows the articles for one theme. The theme id arrives as an Intent extra, and a single GET to
 * the article endpoint returns a title and a list. The list is bound to a pull-to-refresh list
 * view whose rows open a detail screen by article id. onCreate must call initView before getData,
 * because the request reads theme_id and every callback uses the error page view that initView
 * looks up. The nested LableArticleBean parses the response data, and the adapter holds the parsed
 * rows. A non-zero ret, an empty list and a network error all end on the same no-content error
 * page.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingLableArticleListActivity extends BaseActivity {

    /**
     * Covers the list with an empty-state message; it is hidden on a successful response and shown
     * again by every failure branch.
     */
    private ErrorPagerView mError_page_ll;
    private LMBPullToRefreshListView mLv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing_lable_article_list_activity);
        initView();
        getData();
    }

    /**
     * Read from the launching Intent in initView and sent as the request's theme_id parameter; it
     * stays null when the extra is absent.
     */
    private String theme_id;
    private void getData() {
        GetRequest getRequest = OkGo.get(PregDefine.host+ "/confinement/index/article");
        getRequest.params("theme_id", theme_id,new boolean[0]);

        // The loading dialog opened in onBefore is dismissed in both onSuccess and onError, so a
        // completed request closes it either way.
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // Hidden first so that a response with rows leaves the list uncovered; the failure
                // branches below make it visible again.
                mError_page_ll.setVisibility(View.GONE);
                LmbRequestResult lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                // A null result, or any ret other than the string "0", counts as no content.
                if(lmbRequestResult!=null&&"0".equals(lmbRequestResult.ret)){
                    // paseJsonData returns null for missing data and for a parse exception, and
                    // the checks below treat both as no content.
                    LableArticleBean lableArticleBean = LableArticleBean.paseJsonData((JSONObject)lmbRequestResult.data);
                    // The header title is replaced only when the response carries a non-empty
                    // title, so a missing title keeps whatever the header bar already shows.
                    if(lableArticleBean!=null&&!TextUtils.isEmpty(lableArticleBean.title)){
                        getTitleHeaderBar().setTitle(lableArticleBean.title);
                    }

                    if(lableArticleBean!=null&&lableArticleBean.list!=null&&lableArticleBean.list.size()>0){
                        // A new adapter is built for each response rather than updating an
                        // existing one.
                        NursingLableArticleListAdapter nursingLableArticleListAdapter = new NursingLableArticleListAdapter(lableArticleBean.list, NursingLableArticleListActivity.this);
                        mLv_list.setAdapter(nursingLableArticleListAdapter);
                    }else{
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError("暂无数据");
                    }
                }else{
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("暂无数据");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("暂无数据");
            }
        });

    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        if(getIntent()!=null&&getIntent().hasExtra("theme_id")){
            theme_id = getIntent().getStringExtra("theme_id");
        }
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mLv_list = (LMBPullToRefreshListView) findViewById(R.id.lv_list);
    }

    /**
     * Entry point for other screens: it puts theme_id under the same key that initView reads back.
     */
    public static void startActivity(Context context,String theme_id){
        Intent intent = new Intent(context,NursingLableArticleListActivity.class);
        intent.putExtra("theme_id",theme_id);
        context.startActivity(intent);
    }

    /**
     * Parsed form of the response data, holding a page title and the rows; list stays null when
     * the response has no rows.
     */
    private static class LableArticleBean{
        public String title;
        public List<ListLabelBean> list;

        /**
         * Returns null for null input or when reading "list" throws. title uses optString, so a
         * missing key yields an empty string rather than null.
         */
        public static LableArticleBean paseJsonData(JSONObject jsonObject){
            if(jsonObject==null){
                return null;
            }
            LableArticleBean lableArticleBean = new LableArticleBean();
            lableArticleBean.title = jsonObject.optString("title");
            try{
                // has() guards get(), which throws on a missing key; the instanceof check skips a
                // "list" of any other JSON type and leaves list null.
                if(jsonObject.has("list") &&jsonObject.get("list") instanceof JSONArray){
                    JSONArray listArray = jsonObject.optJSONArray("list");
                    // An empty array also leaves list null, which the activity shows as no
                    // content, the same as a missing list.
                    if(listArray!=null&&listArray.length()>0){
                        lableArticleBean.list = new ArrayList<>();
                        for(int i = 0;i<listArray.length();i++){
                            ListLabelBean listLabelBean = ListLabelBean.paseJsonData(listArray.optJSONObject(i));
                            lableArticleBean.list.add(listLabelBean);
                        }
                    }
                }
            }catch (Exception e){
                return null;
            }
            return lableArticleBean;
        }

        public static class ListLabelBean{
            public String id;
            public String title;
            public String view_times;

            /**
             * Copies three string fields with optString, so absent keys become empty strings; the
             * adapter below reads only id and title.
             */
            public static ListLabelBean paseJsonData(JSONObject jsonObject){
                if(jsonObject==null){
                    return null;
                }
                ListLabelBean listLabelBean = new ListLabelBean();
                listLabelBean.id = jsonObject.optString("id");
                listLabelBean.title = jsonObject.optString("title");
                listLabelBean.view_times = jsonObject.optString("view_times");
                return listLabelBean;
            }
        }


    }

    /**
     * Binds each row to one TextView holding the article title; tapping that TextView opens the
     * detail screen for the row's id.
     */
    private class NursingLableArticleListAdapter extends BaseAdapter {

        private java.util.List<LableArticleBean.ListLabelBean> list ;
        private LayoutInflater layoutInflater;
        private Context context;

        public NursingLableArticleListAdapter(List<LableArticleBean.ListLabelBean> list, Context context) {
            this.list = list;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // A null list reports zero rows instead of throwing.
            return list!=null?list.size():0;
        }

        @Override
        public LableArticleBean.ListLabelBean getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.nursing_lable_article_list_item,null);
                viewHolder.mTv_article_name = (TextView) convertView.findViewById(R.id.tv_article_name);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LableArticleBean.ListLabelBean listLabelBean = getItem(i);
            viewHolder.mTv_article_name.setText(listLabelBean.title);
            // The listener is replaced on every bind, so a recycled row opens the article it now
            // shows, not the one it first displayed.
            viewHolder.mTv_article_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context, listLabelBean.id);
                }
            });

            return convertView;
        }

        private class ViewHolder{
            TextView mTv_article_name;
        }
    }
}
