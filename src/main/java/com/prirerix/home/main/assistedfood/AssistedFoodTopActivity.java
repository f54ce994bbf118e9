/*
 * Fetches a ranked list of assisted-food entries from the server and shows it with a title and
 * update time. onCreate binds the views, starts the first load through getData, and then makes the
 * reload overlay call getData again on tap. getData sends a GET request and drives the overlay
 * through its states: loading before the request, hidden on success, empty when no list is parsed,
 * and failed on a non-zero result code or a network error. The parsed AssistedFoodTopListBean
 * supplies the header title, the update text and the rows for AssistedFoodTopListAdapter.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 辅食榜单
 */
public class AssistedFoodTopActivity extends BaseActivity {

    private TextView tvUpdateTag;
    private WrapContentListView wclTopList;
    /**
     * Overlay taken from the base class and shared by getData's callbacks and the reload click; it
     * must be set before getData runs.
     */
    private ClickScreenToReload clickScreenToReload;

    /**
     * Must run after setContentView, because findViewById searches the layout that was just set.
     */
    private void assignViews() {
        tvUpdateTag = (TextView) findViewById(R.id.tv_update_tag);
        wclTopList = (WrapContentListView) findViewById(R.id.wcl_top_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistedfood_top);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // Assigned before getData, because onBefore uses the overlay as soon as the request
        // starts.
        clickScreenToReload = getClickToReload();
        assignViews();
        getData() ;
        initEvent();
    }

    private void initEvent() {
        // A tap on the overlay repeats the same request, and the overlay then goes back through
        // the loading state.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AssistedFoodTopActivity.class));
    }

    /**
     * Each call requests only page "1", so every reload replaces the whole list instead of adding
     * to it.
     */
    public void getData() {
        GetRequest request = OkGo.get(PregDefine.host + "/preg-assistedfood/list");
        request.params("p", "1", new boolean[0]);
        request.params("mvc", "1", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The overlay is made visible here because an earlier successful load may have
                // hidden it.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null) {
                    // Only the result code "0" counts as success, and any other code shows the
                    // failed state. If the body can't be parsed into a result, the overlay is left
                    // unchanged.
                    if ("0".equals(requestResult.ret)) {
                        clickScreenToReload.setVisibility(View.GONE);
                        // paseJsonData returns null only when the data object is null, which
                        // selects the empty state below.
                        AssistedFoodTopListBean list = AssistedFoodTopListBean.paseJsonData(requestResult.data);
                        if (list != null) {
                            getTitleHeaderBar().setTitle(list.title);
                            tvUpdateTag.setText(list.update_time);
                            // A new adapter is built on each successful load, so a reload replaces
                            // the rows shown before.
                            wclTopList.setAdapter(new AssistedFoodTopListAdapter(AssistedFoodTopActivity.this, list.list));
                        } else {
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadEmpty();
                        }

                    } else {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network and HTTP errors reach this callback and show the same failed state as a
                // non-zero result code.
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }
}
