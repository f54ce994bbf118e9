/*
 * Shows a flat list of entries under one encyclopedia node, whose id and title arrive as intent
 * extras. onCreate sets the title, requests the node's list with OkGo, parses it through BaikeList
 * and binds it to the inner adapter. The reload overlay shows loading, empty or failure. Tapping a
 * row's label opens the article detail screen for that entry's id.
 */
package com.prirerix.home.main.baike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregBaikeFourListActivity extends BaseActivity {
    private LMBPullToRefreshListView lmbPullToRefreshListView;
    private String baike_id;
    private String title;
    private ClickScreenToReload clickScreenToReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_baike_four_list_activity);
        // Both extras are put by startActivity below; the title is shown in the header and
        // baike_id selects which list the server returns.
        baike_id = getIntent().getStringExtra("baike_id");
        title = getIntent().getStringExtra("title");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle(title);
        clickScreenToReload=getClickToReload();
        lmbPullToRefreshListView=findViewById(R.id.lv_list);
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-baike/list");
        getRequest.params("baike_id",baike_id);
        getRequest.params("mvc","1");
        // The request is made once in onCreate; no reload listener is set here, so the overlay
        // only reports status.
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                clickScreenToReload.setVisibility(View.VISIBLE);
                // Loading state is shown before the request; only a successful non-empty result
                // hides the overlay for good.
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                // Success requires a parsed result with ret "0"; a null parse or any other ret
                // shows the failure state.
                if (lmbRequestResult!=null&&"0".equals(lmbRequestResult.ret)){
                    clickScreenToReload.setVisibility(View.GONE);
                    BaikeList baikeList = BaikeList.paseJsonData(lmbRequestResult.data);
                    // A missing or empty list shows the empty state; otherwise the adapter is
                    // created once with the parsed list.
                    if (baikeList!=null&&baikeList.list!=null&&baikeList.list.size()>0){
                        lmbPullToRefreshListView.setAdapter(new PregCyclopediaThreeListAdapter(baikeList.list, PregBaikeFourListActivity.this));
                    }else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                    }
                }else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP errors give the same failure state as a bad ret.
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }


        });

    }
    /**
     * Entry point used by PregBaikeThreeAdapter for third-level entries whose url_type is 1.
     */
    public static void startActivity(Context context,String baike_id,String title) {
        Intent intent=new Intent(context,PregBaikeFourListActivity.class);
        intent.putExtra("baike_id",baike_id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    static class BaikeList {
        public List<ListBean> list;

        /**
         * Returns null only for null input; a missing list array leaves list null, which onSuccess
         * treats as empty.
         */
        public static BaikeList paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            BaikeList baikeList = new BaikeList();
            JSONArray list = jsonObject.optJSONArray("list");
            if (list != null) {
                baikeList.list = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    baikeList.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
                }
            }
            return baikeList;
        }

        public static class ListBean {

            public String id;
            public String name;

            /**
             * Missing keys read as "" through optString.
             */
            public static ListBean paseJsonData(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                ListBean listBean = new ListBean();
                listBean.id = jsonObject.optString("id");
                listBean.name = jsonObject.optString("name");

                return listBean;
            }
        }
    }

    /**
     * Inner class, so each instance holds a reference to the enclosing activity.
     */
    class PregCyclopediaThreeListAdapter extends BaseAdapter {
        List<BaikeList.ListBean> list;
        Context context;
        LayoutInflater layoutInflater;
        public PregCyclopediaThreeListAdapter(List<BaikeList.ListBean> list, Context context) {
            this.list = list;
            this.context=context;
            layoutInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            if (list!=null){
                return list.size();
            }
            return 0;
        }

        @Override
        public BaikeList.ListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; nothing here reads them back.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // A fresh row is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag is reused.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=layoutInflater.inflate(R.layout.preg_cyclopedia_four_list_item,null);
                holder.tvTagName=convertView.findViewById(R.id.tv_tag_name);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            final BaikeList.ListBean listBean = getItem(position);
            holder.tvTagName.setText(listBean.name);
            // The listener is set on every bind so a recycled row always opens its current entry;
            // listBean is final so the listener can capture it.
            holder.tvTagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaikeArticleDetailActivity.startBaikeDetailActivity(context,listBean.id);
                }
            });


            return convertView;
        }

        class ViewHolder{
            TextView tvTagName;
        }
    }
}
