/*
 * Shows a two-pane encyclopedia screen: a left list of top-level categories and a right list
 * holding the selected category's second-level nodes. getData fetches the category tree with OkGo,
 * parses it into the shared pregBaikeBean, binds the left list to PregBaikeOneAdapter and the
 * right list to the first category's children. Status is shown on the reload overlay: loading,
 * empty or failure. A tap on the left list moves the isCurrent flag, refreshes the left list and
 * rebuilds the right list. When a bkid extra is given, that category is selected by a simulated
 * click once data arrives.
 */
package com.prirerix.home.main.baike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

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
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PregBaikeActivity extends BaseActivity {
    private LMBPullToRefreshListView wlvOne;
    private LMBPullToRefreshListView wlvTwo;
    /**
     * Last successfully parsed tree; null until the first good response, which is why the click
     * handler checks it before use.
     */
    private PregBaikeBean pregBaikeBean;
    private PregBaikeOneAdapter pregBaikeOneAdapter;
    /**
     * Optional category id taken from the launching intent; stays null when the extra is absent.
     */
    private String bkid;
    private ClickScreenToReload clickScreenToReload;

    /**
     * Must run before getData, because the request callbacks use clickScreenToReload from their
     * first step.
     */
    private void assignViews() {
        if (getIntent() != null&&getIntent().hasExtra("bkid")){
            bkid=getIntent().getStringExtra("bkid");
        }
        wlvOne = findViewById(R.id.lv_one);
        wlvTwo = findViewById(R.id.lv_two);
        clickScreenToReload = getClickToReload();
        // Tapping the overlay simply repeats the whole request, so a retry after failure rebuilds
        // both lists from scratch.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PregBaikeActivity.class);
        context.startActivity(intent);
    }
    /**
     * A null or empty bkid is not put into the intent, so the screen then opens on the first
     * category as in the plain overload.
     */
    public static void startActivity(Context context,String bkid) {
        Intent intent = new Intent(context, PregBaikeActivity.class);
        if (!TextUtils.isEmpty(bkid)){
            intent.putExtra("bkid", bkid);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_baike_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("百科");
        assignViews();
        getData();
        wlvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one: position 0 is ignored and category i sits at position
                // i+1, e.g. a tap at position 3 selects baike_list index 2.
                if (position>0&&pregBaikeBean!=null&&pregBaikeBean.baike_list!=null){
                    setSelect(pregBaikeBean.baike_list, position-1);
                    pregBaikeOneAdapter.notifyDataSetChanged();
                    // A new right-hand adapter is built on each tap, with every second-level
                    // isExpand flag cleared first so a category reopens collapsed.
                    wlvTwo.setAdapter(new PregBaikeTwoAdapter(PregBaikeActivity.this,reSetExpandStatus(pregBaikeBean.baike_list.get(position-1).children)));
                }

            }
        });
    }
    /**设置列表展开状态*/
    public List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo> reSetExpandStatus(List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo> childrenBeanTwos){
        if (childrenBeanTwos!=null){
            for (int i = 0; i < childrenBeanTwos.size(); i++) {
                childrenBeanTwos.get(i).isExpand=false;
            }
        }
        return childrenBeanTwos;
    }

    private void getData() {
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-baike/index");
        getRequest.params("mvc","1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The overlay is shown in its loading state before the request goes out, and stays
                // visible unless the response is a success.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();


            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                // Only a parsed result whose ret is "0" counts as success; anything else,
                // including a null parse, falls to the failure branch.
                if (lmbRequestResult != null && "0".equals(lmbRequestResult.ret)) {
                    clickScreenToReload.setVisibility(View.GONE);
                    pregBaikeBean = PregBaikeBean.paseJsonData(lmbRequestResult.data);
                    if (pregBaikeBean != null && pregBaikeBean.baike_list != null && pregBaikeBean.baike_list.size() > 0) {
                        pregBaikeOneAdapter=new PregBaikeOneAdapter(PregBaikeActivity.this, pregBaikeBean.baike_list);
                        wlvOne.setAdapter(pregBaikeOneAdapter);
                        // The first category's children fill the right list, matching the
                        // isCurrent flag the parser sets on entry 0.
                        wlvTwo.setAdapter(new PregBaikeTwoAdapter(PregBaikeActivity.this, pregBaikeBean.baike_list.get(0).children));

                        // Finds the category whose id equals bkid and clicks row i+1, so selection
                        // runs through the same listener as a user tap; e.g. a match at index 2
                        // clicks position 3, which selects index 2. No match leaves the first
                        // category selected.
                        if (!TextUtils.isEmpty(bkid)){
                            for (int i = 0; i < pregBaikeBean.baike_list.size(); i++) {
                                String id = pregBaikeBean.baike_list.get(i).id;
                                if (bkid.equals(id)){
                                    wlvOne.performItemClick(wlvOne.getChildAt(i+1), i+1, wlvOne.getItemIdAtPosition(i+1));
                                    break;
                                }
                            }
                        }



                    } else {
                        // A successful response with a missing or empty category list shows the
                        // empty state rather than the failure state.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadEmpty();
                    }
                } else {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadfail();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
            }
        });
    }

    /**
     * 设置一级标签的选中状态
     */

    private void setSelect(List<PregBaikeBean.BaikeListBean> baikeListBeen, int selextPosition) {
        // Sets isCurrent true only on the given index and false on all others, so an out-of-range
        // index clears every flag.
        if (baikeListBeen != null) {
            for (int i = 0; i < baikeListBeen.size(); i++) {
                baikeListBeen.get(i).isCurrent = selextPosition == i;
            }
        }
    }
}
