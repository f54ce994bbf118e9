/*
 * Shows one theme's article list. The static launcher stores theme_id and content_type as extras,
 * and onCreate runs initView, which reads them and builds a vertical RecyclerView over mDataList,
 * before getData requests the list. The reload overlay shows a loading state before the request,
 * is hidden when data arrives, and shows a failure state otherwise; tapping it calls getData
 * again. onResume passes content_type to ToolCollecteData.collectStringData each time the screen
 * returns to the front.
 */
package com.prirerix.home.main.mmchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ArticleDataListActivity extends BaseActivity {

    private ClickScreenToReload clickScreenToReload;
    private RecyclerView mRecyclerView;
    private ArticleDataListAdapter adapter;

    private String theme_id;
    private String content_type;
    /**
     * Owned here and handed to the adapter by reference, so getData refills this same instance and
     * then notifies the adapter; assigning a new list would leave the adapter showing the old one.
     */
    private List<ArticleDataBean.ArticelDataListBean> mDataList = new ArrayList<>();

    public static void startArticleDataListActivity(Context context,
                                                    String theme_id , String content_type){
        Intent intent = new Intent(context,ArticleDataListActivity.class);
        intent.putExtra("theme_id",theme_id);
        intent.putExtra("content_type",content_type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getData, because getData reads theme_id, content_type and
        // clickScreenToReload, which initView sets.
        setContentView(R.layout.article_data_list_activity);
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // content_type is set in initView during onCreate, which runs before onResume; a missing
        // extra is concatenated as the text "null".
        ToolCollecteData.collectStringData(this,"21641",content_type + "| | | | ");
    }

    private void initView(){
        theme_id = getIntent().getStringExtra("theme_id");
        content_type = getIntent().getStringExtra("content_type");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // The adapter needs theme_id and content_type so a tapped row can choose which detail
        // screen to open.
        adapter = new ArticleDataListAdapter(this,mDataList);
        adapter.setTheme_id(theme_id);
        adapter.setContentType(content_type);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Kept in a field because the request callbacks switch it between loading, hidden and
        // failed.
        clickScreenToReload = getClickToReload();

        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
    }

    private void getData(){
        GetRequest request = OkGo.get(PregDefine.host + "/preg/knowledge/getArticleDetailList");
        request.params("theme_id",theme_id,new boolean[0]);
        request.params("content_type",content_type,new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Runs before every request, including reloads from the failure view, so the
                // overlay covers the list while loading.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();

            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s,JSONObject.class);
                // Success needs a parsed result whose ret is "0"; a null result, any other ret, or
                // a data object with a missing or empty list all end in the same failure view, so
                // an empty list looks like an error.
                if (requestResult != null && "0".equals(requestResult.ret)){
                    clickScreenToReload.setVisibility(View.GONE);
                    ArticleDataBean dataBean = ArticleDataBean.paseJsonBean((JSONObject)requestResult.data);

                    if (dataBean != null && dataBean.list != null && dataBean.list.size() > 0){
                        // The title is only updated when there are items to show.
                        getTitleHeaderBar().setTitle(dataBean.title);
                        // Clearing and adding keeps the adapter's list reference; a repeat load
                        // replaces the earlier rows instead of appending.
                        mDataList.clear();
                        mDataList.addAll(dataBean.list);
                        adapter.notifyDataSetChanged();
                    }else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }

                }else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // Network and HTTP errors show the same failure view, so a tap retries through
                // getData.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }
}
