/*
 * Lists the user's favorited topics page by page and lets an item be removed. getCollectionTopic
 * runs each request on the fragment's executorService and parses favorite_list into
 * CollectionTopic objects appended to the shared list. It then posts a message to handler, which
 * builds the adapter for a first page or refreshes it for later pages. delectTopic removes a
 * favorite by its favid; on success it drops that row from the same list and broadcasts
 * refresh_userinfo_detail. The list, the page counter p and the adapter are shared by these paths.
 */
package com.lanravo.pregnancypartner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.CollectionExtraTopic;
import com.prirerix.home.entity.CollectionTopic;
import com.prirerix.home.main.adapter.CollectionTopicAdapterer;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionTopicFragment extends BaseFragment {
    /**
     * Backs the adapter built in handler; it is replaced on each first-page request and appended
     * to by later pages.
     */
    public ArrayList<CollectionTopic> list;//收藏
    private LMBPullToRefreshListView lv;
    CollectionTopicAdapterer collectionTopicAdapterer;
    private LinearLayout progress_ll;
    private int favorite_count = 0;
    /**
     * Number of the page last requested; set to 1 on a first load and raised before each load-more
     * request.
     */
    private int p = 0;
    /**缺省信息*/
    private ErrorPagerView error_page_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.pulltorefreshlistview_layout, container, false);
        initView(layout);
        getCollectionTopic(true);
        return layout;
    }
    private void initView(View layout) {
        lv = (LMBPullToRefreshListView) layout.findViewById(R.id.lv);

        error_page_ll= (ErrorPagerView) layout.findViewById(R.id.error_page_ll);
        progress_ll= (LinearLayout) layout.findViewById(R.id.progress_ll);
        // Consuming every touch stops the list beneath the progress overlay from reacting while a
        // request runs.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCollectionTopic(true);
                // The refresh indicator is closed right after the request is queued, without
                // waiting for its result.
                lv.onRefreshComplete();
            }
        });
        lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int currentPage) {
                getCollectionTopic(false);
            }
        });
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // Clearing first empties the current rows; the first load then assigns a fresh
                // list.
                list.clear();
                getCollectionTopic(true);
            }
        });
    }
    /**请求收藏*/
    private void getCollectionTopic(final boolean isfirstGet){
        // A first load restarts at page 1 with a new list, which handler later hands to a new
        // adapter. A load-more moves to the next page, so after p 2 it asks for 3.
        if(isfirstGet){
            p = 1;
            list = new ArrayList<>();
        }else{
            p++;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("p", p+"");
        // Page size is fixed at 25 per request.
        map.put("ps", "25");
        executorService.execute(new LmbRequestRunabel(getActivity(), 1, PregDefine.host+"/favorite/list", 1, map, new LmbRequestCallBack() {

            @Override
            public void onStart(int code) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, String url, Map<String, String> headers, String body) {
                try {
                    // If the fragment is no longer attached, the response is dropped and only the
                    // overlay is hidden.
                    if(!isAdded()){
                        progress_ll.setVisibility(View.GONE);
                        return;
                    }

                    JSONObject json = new JSONObject(body);
                    String ret = json.optString("ret");
                    String msg = json.optString("msg");
                    String timestamp = json.optString("timestamp");

                    // ret is compared as a string, so "0" marks success; any other value shows msg
                    // as a toast.
                    if("0".equals(ret)){
                        JSONObject data = json.optJSONObject("data");
                        favorite_count = data.optInt("favorite_count");
                        JSONArray favorite_list = data.optJSONArray("favorite_list");

                        // Each entry becomes a CollectionTopic, and its nested extmsg object
                        // becomes that topic's CollectionExtraTopic. Missing string fields read as
                        // empty strings through optString.
                        for(int i = 0;i<favorite_list.length();i++){
                            JSONObject item = favorite_list.getJSONObject(i);
                            String uid = item.optString("uid");
                            String type = item.optString("type");
                            String dateline = item.optString("dateline");
                            String title = item.optString("title");
                            String favid = item.optString("favid");
                            String foreigntype = item.optString("foreigntype");
                            String foreignid = item.optString("foreignid");
                            String comments = item.optString("comments");
                            String product_id = item.optString("product_id");
                            String product_price = item.optString("product_price");
                            String taobao_url = item.optString("taobao_url");

                            JSONObject extmsg = item.optJSONObject("extmsg");
                            String extuid = extmsg.optString("uid");
                            String extnickname = extmsg.optString("nickname");
                            String extface = extmsg.optString("face");
                            String extbbtype = extmsg.optString("bbtype");
                            String extbbbirthday = extmsg.optString("bbbirthday");

                            String extbid = extmsg.optString("bid");
                            String extbpic = extmsg.optString("bpic");
                            String extbangname = extmsg.optString("bangname");
                            String exttitle = extmsg.optString("title");
                            String exttopicdateline = extmsg.optString("topicdateline");

                            String extproduct_id = extmsg.optString("product_id");
                            String extproduct_price = extmsg.optString("product_price");
                            String exttaobao_url = extmsg.optString("taobao_url");
                            String extlocalauth = extmsg.optString("localauth");

                            CollectionExtraTopic collection_extra_topic = new CollectionExtraTopic( extuid,  extnickname,  extface,  extbbtype,  extbbbirthday,  extbid,  extbpic,  extbangname,  exttitle,  exttopicdateline,  extproduct_id,  extproduct_price,  exttaobao_url,  extlocalauth);

                            CollectionTopic collection_topic = new CollectionTopic( uid,  type,  dateline,  title,  foreigntype,  foreignid,  comments,  product_id,  product_price,  taobao_url, collection_extra_topic,favid);
                            list.add(collection_topic);
                        }

                        // what is 0 for a first page and 1 for a later page. The raw array is sent
                        // along so handler can tell whether the page was empty.
                        Message msgData = handler.obtainMessage();
                        msgData.obj = favorite_list;
                        msgData.what = isfirstGet?0:1;
                        handler.sendMessage(msgData);

                    }else{
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    // An exception while parsing is only printed, so no message reaches handler,
                    // and entries parsed before it stay in list.
                    e.printStackTrace();
                } finally {
                    // The overlay is hidden on every path, including the early return and
                    // failures.
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int code, String url, String errorMsg) {
                // Any failure ends both list indicators and shows the network error page, for a
                // load-more as well as a first load.
                lv.setOnLoadingMoreCompelete();
                lv.onRefreshComplete();
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
            }
        }));

    }
    /**删除收藏*/
    public void delectTopic(final int position){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("favid", list.get(position).getFavid());
        executorService.execute(new LmbRequestRunabel(getActivity(), 1, PregDefine.host+"/favorite/remove", 1, map, new LmbRequestCallBack() {

            @Override
            public void onStart(int code) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, String uri, Map<String, String> headers, String body) {
                try {
                    if(!isAdded()){
                        progress_ll.setVisibility(View.GONE);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    String ret = json.optString("ret");
                    String msg = json.optString("msg");
                    if("0".equals(ret)){
                        // The row is removed locally instead of reloading the list, and the
                        // broadcast lets other screens refresh the user's details.
                        list.remove(position);
                        collectionTopicAdapterer.notifyDataSetChanged();
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_userinfo_detail"));
                    }else{
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int code, String uri, String errorMsg) {

                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }
        }));

    }


    /**
     * Runs the list updates posted by getCollectionTopic; the error page is hidden before each
     * case decides what to show.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            error_page_ll.hideErrorPage();
            int what = msg.what;
            switch (what){
                case 0:
                    // A first page creates a new adapter over list; with no rows the empty message
                    // shows instead.
                    if(list.size()==0){
                        error_page_ll.showCollectionContentError("还没有收藏的内容呃");
                    }else{
                        error_page_ll.hideErrorPage();
                        collectionTopicAdapterer = new CollectionTopicAdapterer(getActivity(), list,CollectionTopicFragment.this);
                        lv.setAdapter(collectionTopicAdapterer);
                        // Fewer than 10 rows on the first page disables load-more: 8 rows stops
                        // paging, while 25 keeps it on.
                        if(list.size() <10){
                            lv.setOnLoadingMoreCompelete(true);
                        }else{
                            lv.setOnLoadingMoreCompelete(false);
                        }
                    }
                    break;
                case 1:
                    JSONArray  favorite_list = (JSONArray)msg.obj;
                    // An empty later page ends paging. Otherwise the adapter created for the first
                    // page is notified of the rows already appended to list.
                    if(favorite_list == null || favorite_list.length() == 0){
                        lv.setOnLoadingMoreCompelete(true);
                    }else{
                        collectionTopicAdapterer.notifyDataSetChanged();
                        lv.setOnLoadingMoreCompelete(false);
                    }
                    break;

            }
        };
    };
}
