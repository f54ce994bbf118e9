/*
 * Displays a hospital doctor's profile, fetched by the hospital id and doctor id from the
 * launching intent. requestDetail issues the GET, onSuccess parses the reply into doctorInfo, and
 * bindView fills the name, title, introduction, photo and schedule, plus the optional question
 * button and share icon. A failed request shows the reload screen, whose click runs requestDetail
 * again. onClick handles the share icon and the question button, and both of these only get their
 * listeners from bindView.
 */
package com.prirerix.home.main.baby.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.widget.ExpertWorkTableView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

public class ExpertDetailAct extends LmbBaseActivity implements View.OnClickListener {
    private View rightShare;
    private ExpertWorkTableView workTableView;
    private TextView question_bt;
    private TextView introduction_text;
    private TextView job_text;
    private ImageView face_iv;
    private TextView name_text;

    /**
     * Replaced on every successful response, including each reload; it stays null until the first
     * one.
     */
    private ReqDoctorInfo doctorInfo;
    private String mch_id;
    private String uid;
    /**
     * Created on the first share tap and reused afterwards.
     */
    private Tencent mTencent;
    private ShareZaoJiao fayuShare;

    /**
     * @param activity
     * @param mchId    医院id
     * @param uid      专家id
     */
    public static void start(Activity activity, String mchId, String uid) {
        // mchId and uid become the mch_id and uid query parameters of the detail request.
        Intent intent = new Intent(activity, ExpertDetailAct.class);
        intent.putExtra("mch_id", mchId);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_expert_detail);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("医生简介");
        mch_id = getIntent().getStringExtra("mch_id");
        uid = getIntent().getStringExtra("uid");
        workTableView = (ExpertWorkTableView) findViewById(R.id.work_table_view);
        question_bt = (TextView) findViewById(R.id.question_bt);
        introduction_text = (TextView) findViewById(R.id.introduction_text);
        job_text = (TextView) findViewById(R.id.job_text);
        face_iv = (ImageView) findViewById(R.id.face_iv);
        name_text = (TextView) findViewById(R.id.name_text);
        requestDetail();

        // The reload view is shown by onError in requestDetail; tapping it repeats the same
        // request.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestDetail();
            }
        });
        ToolCollecteData.collectStringData(this, "21416");
    }

    private void requestDetail() {
        OkGo.get(BaseDefine.host + "/preg/mch/doctorindex")
                .params("mch_id", mch_id)
                .params("uid", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Shows the loading state before the request goes out; onSuccess hides the
                        // reload view and onError shows it.
                        setLoadingVisiable();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        setclickToReloadGone();
                        doctorInfo = new ReqDoctorInfo();
                        doctorInfo.paserJson(s);
                        // A ret of "0" marks a valid profile. Otherwise the server message is
                        // shown and the views keep their previous contents.
                        if ("0".equals(doctorInfo.ret)) {
                            bindView();
                        } else {
                            showShortToast(doctorInfo.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        setReloadVisiable();
                    }
                });
    }

    private void bindView() {
        ImageLoader.getInstance().displayImage(doctorInfo.thumb, face_iv);
        // Empty or null text fields are shown as blank strings.
        name_text.setText(TextUtils.isEmpty(doctorInfo.name) ? "" : doctorInfo.name);
        job_text.setText(TextUtils.isEmpty(doctorInfo.job_title) ? "" : doctorInfo.job_title);
        introduction_text.setText(TextUtils.isEmpty(doctorInfo.introduction) ? "" : doctorInfo.introduction);
        // The question button appears, and gets its listener, only when btn_enable is 1.
        if (doctorInfo.btn_enable == 1) {
            question_bt.setVisibility(View.VISIBLE);
            question_bt.setText(TextUtils.isEmpty(doctorInfo.btn_name) ? "" : doctorInfo.btn_name);
            question_bt.setOnClickListener(this);
        } else {
            question_bt.setVisibility(View.GONE);
        }

        workTableView.setAm(doctorInfo.am);
        workTableView.setPm(doctorInfo.pm);

        // The share icon is added only when share info exists and is_show is 1. Otherwise
        // rightShare stays null and never matches a clicked view.
        if (doctorInfo.shareInfo != null && doctorInfo.shareInfo.is_show == 1) {
            rightShare = getTitleHeaderBar().setRightImage(R.drawable.summary_analy_share);
            rightShare.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rightShare) {
            // The Tencent client and the share dialog are built lazily on the first share tap.
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                fayuShare = new ShareZaoJiao(this, mTencent, -1, "");
            }
            // The share fields are copied from the latest doctorInfo on each tap, so a reload
            // changes what is shared next.
            if (fayuShare != null && doctorInfo != null && doctorInfo.shareInfo != null) {
                fayuShare.shareId = doctorInfo.shareInfo.h5_url;
                fayuShare.shareLink = doctorInfo.shareInfo.h5_url;
                fayuShare.shareTitle = doctorInfo.shareInfo.title;
                fayuShare.shareThumb = doctorInfo.shareInfo.icon;
                fayuShare.shareContent = doctorInfo.shareInfo.desc;
                fayuShare.bbid = PreferenceUtil.getInstance(this).getString("loginUser_bbid", " ");
                fayuShare.showDialog();
            }
        } else if (view == question_bt) {
            // Nothing happens without a doctor id.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // btn_enable is checked again because doctorInfo may have been replaced since the
            // button was bound. Only a value of 1 opens the expert list; otherwise a toast is
            // shown.
            if (doctorInfo != null && 1 == doctorInfo.btn_enable) {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "54");
                // The collected record carries the doctor id followed by four empty pipe-separated
                // fields.
                ToolCollecteData.collectStringData(this, "21417", uid + "| | | | ");
            } else {
                Toast.makeText(this, "今日提问名额已满,请咨询其他医生。", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
