/*
 * Lists a hospital's experts and their schedule, with an optional share action in the header.
 * onCreate reads hospital_id and, only if it is present, getData posts a request through
 * executorService. onStart, onFault and onSuccess then switch between the progress view, the error
 * page and the list. afterGetDataPost builds the list adapter from the data field and reads
 * share_info into shareInfoBean. setShareData copies that bean into shareBase, and the bean also
 * gates the header share click. onActivityResult forwards results to Tencent so that the share
 * flow can complete.
 */
package com.prirerix.home.main.baby.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.ExpertWorkListModel;
import com.prirerix.home.entity.ExpertWorkListParser;
import com.prirerix.home.main.adapter.ExpertWorkListAdapter;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.tencent.tauth.Tencent;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_share.utils.ShareCommonMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExpertWorkListAct extends BaseActivity {


    protected LinearLayout llContentView;
    protected View contentView;
    private LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;

    private PullToRefreshListView lv_exp;
    /**
     * Stays null when the intent lacks the extra, and then no request is ever made, including from
     * the error page button.
     */
    private String hospital_id=null;
    private View footerView;

    /**
     * TYPE_1 is both the request code and a request argument of the schedule request, and
     * onSuccess handles only that code.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private ExpertWorkListParser.ShareInfoBean shareInfoBean;
    private Tencent mTencent;
    public ShareCommonMenu shareBase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patientexp_list_act);

        if(getIntent().hasExtra("hospital_id")){
            hospital_id = getIntent().getStringExtra("hospital_id");
        }

        initView();
        if (hospital_id!=null){
            getData();
        }

        // shareBase is written by setShareData when the response arrives, and the header share
        // click checks it for null.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, -1);
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("专家及排班");
        // The share icon is added here, but setShareData later sets its container's visibility
        // from the response.
        getTitleHeaderBar().setRightImage(R.drawable.summary_analy_share);

        llContentView = (LinearLayout) findViewById(R.id.llContentView);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        // The error page's retry button repeats getData when a hospital id is known.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                if (hospital_id!=null){
                    getData();
                }
            }
        });
        lv_exp = (PullToRefreshListView)findViewById(R.id.lv_exp);

        getTitleHeaderBar().getRightContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a response with share info has filled shareInfoBean.
                if (shareBase != null && shareInfoBean!=null) {
                    shareBase.setShowType(11);
                    shareBase.showDialog();
                }
            }
        });
    }



    private void getData() {
        String url = PregDefine.host+"/preg/mch/exporder";

        LinkedHashMap<String,String> parmas = new LinkedHashMap<>();
        parmas.put("mch_id",hospital_id);
        // Runs on the shared executor; progress and errors come back through onStart, onFault and
        // onSuccess.
        executorService.execute(new LmbRequestRunabel(this,TYPE_1,url,TYPE_1, parmas,this));

    }


    @Override
    public void onStart(int requestCode) {
        // Each request start shows the spinner and hides any earlier error page.
        progress_ll.setVisibility(View.VISIBLE);
        error_page_ll.hideErrorPage();
    }

    @Override
    public void onFault(int requestCode, String url, String error) {
        progress_ll.setVisibility(View.GONE);
        error_page_ll.showNotNetWorkError();
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> parameters, String responseString) {
        if (TYPE_1 == requestCode ){
            afterGetDataPost(responseString);
        }
        // The spinner is hidden after parsing, whatever the outcome of the parsing.
        progress_ll.setVisibility(View.GONE);
    }

    private void afterGetDataPost(String jsonString) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when ret, msg, timestamp or data is missing, and the catch below
            // then skips both the list and the share setup.
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            String timeStamp = jsonObject.getString("timestamp");
            String jsonData = jsonObject.getString("data");
            ExpertWorkListParser parser = new ExpertWorkListParser(this);
            ArrayList<ExpertWorkListModel> modelsList = parser.getExpertWork(jsonData);
            // A null or empty list shows the empty-content message instead of the list; the footer
            // is only added together with an adapter.
            if (modelsList!=null && modelsList.size()>0){
                ExpertWorkListAdapter adapter = new ExpertWorkListAdapter(this,modelsList);
                lv_exp.setAdapter(adapter);

                footerView = LayoutInflater.from(this).inflate(R.layout.expertwork_list_footer,null);
                lv_exp.addFooterView(footerView);
            }else {
                error_page_ll.showNoContentError("还没有排班信息呃");
            }
            if (jsonObject.optString("data")!=null){
                JSONObject datas = jsonObject.optJSONObject("data");
                // share_info inside data feeds both shareInfoBean and the header share setup.
                shareInfoBean = ExpertWorkListParser.ShareInfoBean.paseJsonData(datas.optJSONObject("share_info"));
                setShareData(shareInfoBean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Passing the result to Tencent with a null listener lets the QQ share return flow
            // finish; any exception it throws is only logged.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setShareData(ExpertWorkListParser.ShareInfoBean shareInfoBean) {
        // A null bean hides the share container. Otherwise h5_url serves as both the share id and
        // the share link.
        if (shareInfoBean!=null){
            getTitleHeaderBar().getRightContainer().setVisibility(View.VISIBLE);

            shareBase.shareId = shareInfoBean.h5_url;
            shareBase.shareLink = shareInfoBean.h5_url;
            shareBase.shareTitle = shareInfoBean.title;
            shareBase.shareThumb = shareInfoBean.icon;
            shareBase.shareContent = shareInfoBean.desc;

        }else {
            getTitleHeaderBar().getRightContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
