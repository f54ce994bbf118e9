/*
 * Screen that offers to bind a hospital by invite code or by searching its name, or to skip
 * straight into the main screen. Its texts come from a JSON string in the "mchConfig" intent
 * extra. initUI parses that string into BindMchConfigBean to replace the title, the description
 * and the two button labels. Opening the page and tapping any of the three buttons each record an
 * event through ToolCollecteData.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.preg.rumor.InviteCodeActivity;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

public class LoginBindHospitalAct extends BaseActivity {


    private TextView tvBigTitle;
    private TextView tvDesc;
    private TextView tvFindByCode;
    private TextView tvFindByName;
    private TextView tvSkip;
    private ImageView iv;

    /**
     * Raw config JSON from the intent; it is null when the extra was not set.
     */
    private String mchConfig;

    private void assignViews() {
        iv = (ImageView) findViewById(R.id.iv);
        tvBigTitle = (TextView) findViewById(R.id.tv_big_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvFindByCode = (TextView) findViewById(R.id.tv_find_by_code);
        tvFindByName = (TextView) findViewById(R.id.tv_find_by_name);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_hospital_act);
        // Views must be looked up before initEvent, which attaches listeners to these fields and
        // would otherwise hit nulls.
        assignViews();
        initEvent();

        mchConfig = getIntent().getStringExtra("mchConfig");
        initUI(mchConfig);

        ToolCollecteData.collectStringData(this, "21708");//草根用户进入查询医院页面
    }

    private void initUI(String mchConfig) {
        // A null or empty config, or a null parse result, leaves the texts defined in the layout.
        if (!StringUtils.isEmpty(mchConfig)) {
            BindMchConfigBean bindMchConfigBean = GsonDealWith.parseStringData(mchConfig, BindMchConfigBean.class);
            if (bindMchConfigBean != null) {
                tvBigTitle.setText(bindMchConfigBean.title);
                tvDesc.setText(bindMchConfigBean.desc);

                // Labels change only when the list has at least two entries: index 0 goes to the
                // invite-code button and index 1 to the name button. A single entry changes
                // neither, and extra entries are ignored.
                if(bindMchConfigBean.btn_name != null && bindMchConfigBean.btn_name.size() > 1){
                    tvFindByCode.setText(bindMchConfigBean.btn_name.get(0));
                    tvFindByName.setText(bindMchConfigBean.btn_name.get(1));
                }
            }
        }
    }

    private void initEvent() {
        tvFindByCode.setOnClickListener(this);
        tvFindByName.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity itself listens to all three buttons, so the base class handling runs first
        // and the clicked view's identity picks the action.
        super.onClick(v);
        if (v == tvFindByCode) {
            InviteCodeActivity.startInstance(this, true);
            ToolCollecteData.collectStringData(this, "21709");//草根用户通过邀请码进入绑定
        } else if (v == tvFindByName) {
            SelectHospitalAct.startInstance(this, true);
            ToolCollecteData.collectStringData(this, "21710");//草根用户选择查询目的

        }else if(v == tvSkip){
            startMain();
            ToolCollecteData.collectStringData(this, "21711");//草根用户选择跳过
        }
    }

    /**
     * The extra key must match the one read in onCreate; a null context silently does nothing.
     */
    public static void startActivity(Context mContext, String mchConfig) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, LoginBindHospitalAct.class);
        intent.putExtra("mchConfig", mchConfig);
        mContext.startActivity(intent);
    }

    /**
     * Field names stand for the keys read from the config, e.g. {"title":..., "desc":...,
     * "btn_name":[...]}.
     */
    private static class BindMchConfigBean {
        String title;
        String desc;
        ArrayList<String> btn_name;
    }

    /**
     * Finishing after launching the main screen removes this page from the back stack, unlike the
     * two bind buttons, which leave it open to come back to.
     */
    private void startMain() {
        IPregManager.launcher().startMainForIndex(this,0);
        finish();
    }
}
