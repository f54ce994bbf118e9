/*
 * Shows the page after a trial application succeeds. It reads a trial id from the launching intent
 * and fetches the page data from the server each time the activity resumes. A successful response
 * is parsed into a bean and posted into a LiveData. The observer registered in onCreate then fills
 * in the goods views and rebuilds a list of numbered status rows. A row's countdown-done callback
 * triggers another fetch, so the screen can refresh itself without user action.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplySuccessBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.view.TryCenterApplySuccessStatusView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 试用申请成功页面
 */

public class TryCenterApplySuccessActivity extends LmbBaseActivity{
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvNum;
    private TextView tvStatus;
    private TextView tvTryRuleDesc;
    private LinearLayout llStatus;
    private View vLine;
    private ImageView ivCustomer;

    /**
     * Carries parsed results from the network callback to the UI. postValue may be called from any
     * thread, and the observer only receives values while the activity is started.
     */
    private MutableLiveData<ApplySuccessBean> mutableLiveData=new MutableLiveData<>();
    private String tryId;


    private void assignViews() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvTryRuleDesc = (TextView) findViewById(R.id.tv_try_rule_desc);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        vLine = findViewById(R.id.v_line);
        ivCustomer=(ImageView) findViewById(R.id.iv_customer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the page whenever the user returns to
        // it. tryId is already set because onCreate runs before the first onResume.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trycenter_apply_success_activity);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("申请成功");
        assignViews();
        // Null beans are ignored, so the previous content stays on screen.
        mutableLiveData.observe(this, new Observer<ApplySuccessBean>() {
            @Override
            public void onChanged(@Nullable ApplySuccessBean applySuccessBean) {
                if(applySuccessBean!=null){
                    setUiData(applySuccessBean);
                }
            }
        });

        // A missing extra leaves tryId null, which then goes into both the request parameter and
        // the collected string.
        tryId=getIntent().getStringExtra("tryId");
        // Sends a data-collection record under the fixed code: the trial id followed by four empty
        // pipe-separated fields.
        ToolCollecteData.collectStringData(this,"21967",tryId+"| | | | ");

    }
    /**
     * Does nothing when context is null. The id travels under the same "tryId" key that onCreate
     * reads.
     */
    public static void startActivity(Context context,String tryId){
        if(context==null){
            return;
        }

        Intent intent=new Intent(context,TryCenterApplySuccessActivity.class);
        intent.putExtra("tryId",tryId);
        context.startActivity(intent);
    }

    private void setUiData(final ApplySuccessBean applySuccessBean){
        if(applySuccessBean.goods!=null){
            //商品数据，图片，名称，价格，试用状态等
            ImageLoaderNew.loadStringRes(ivIcon,applySuccessBean.goods.goods_face);
            tvTitle.setText(applySuccessBean.goods.goods_name);
            tvNum.setText(applySuccessBean.goods.try_nums);
            tvPrice.setText(applySuccessBean.goods.try_price);
            tvStatus.setText(applySuccessBean.goods.goods_status_tips);
            // The divider and rule text are shown or hidden together. The text is still set
            // afterwards, so a visible view always shows the current bean's value.
            if(StringUtils.isEmpty(applySuccessBean.goods.try_rule_desc)){
                vLine.setVisibility(View.GONE);
                tvTryRuleDesc.setVisibility(View.GONE);
            }else{
                vLine.setVisibility(View.VISIBLE);
                tvTryRuleDesc.setVisibility(View.VISIBLE);
            }
            tvTryRuleDesc.setText(applySuccessBean.goods.try_rule_desc);
        }

        // The listener is rebound on every update so it uses the latest bean. Concatenating with
        // an empty string turns a null customer into "null".
        ivCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(
                        TryCenterApplySuccessActivity.this,""+applySuccessBean.customer,"","");
            }
        });

        //申请步骤
        if(applySuccessBean.status_list!=null){
            // Old rows are cleared first, so a refetch replaces the rows instead of appending
            // duplicates.
            llStatus.removeAllViews();
            for(int i=0;i<applySuccessBean.status_list.size();i++){
                TryCenterApplySuccessStatusView tryCenterApplySuccessStatusView=new TryCenterApplySuccessStatusView(TryCenterApplySuccessActivity.this);
                // Rows are numbered from 1. For example, three entries are labelled 1, 2 and 3.
                // Each row's callback refetches, which posts a new bean and rebuilds every row.
                tryCenterApplySuccessStatusView.setStatusListBean(i+1,applySuccessBean.status_list.get(i), applySuccessBean ,tryId,
                        new TryCenterApplySuccessStatusView.CountDownDoneCallBack() {
                            @Override
                            public void onDone() {
                                getData();
                            }
                        });
                llStatus.addView(tryCenterApplySuccessStatusView);
            }

        }



    }

    /**
     * 获取页面数据
     */
    private void getData(){
        ((GetRequest) OkGo.get(BaseDefine.host + "/trycenter-goods/applySuccess")
                .params("mvc", "1")
                .params("try_id", tryId))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = null;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {

                            // If the response cannot be parsed, the page stays unchanged and
                            // nothing is reported.
                            return;
                        }
                        // Only ret "0" with non-null data counts as success. Any other response is
                        // dropped silently.
                        if ("0".equals(result.ret) && result.data != null) {
                            // The data object is serialized back to a string so Gson can map it
                            // onto the bean.
                            ApplySuccessBean applySuccessBean=GsonDealWith.parseStringData(((JSONObject) result.data).toString(),ApplySuccessBean.class);
                            mutableLiveData.postValue(applySuccessBean);
                        }
                    }
                });
    }

}
