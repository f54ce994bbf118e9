/*
 * Shows an explanation page by fetching a list of title and text entries from the server and
 * inflating one numbered row per entry into a vertical container. initView opens a loading dialog
 * that either callback closes. A response that fails to parse, or has no entries, leaves the
 * container empty and shows no error.
 */
package com.prirerix.home.uterinecontraction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.uterinecontraction.bean.UterinecontractionExplainBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 什么是宫缩
 */

public class WhatUterineContractionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container that receives one inflated row per entry.
     */
    private LinearLayout ll_list_layout;

    public static void startWhatUterineContractionActivity(Context context) {
        Intent intent = new Intent(context, WhatUterineContractionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.what_uterine_contraction_activity);
        // The container must be found before the request's callback can fill it.
        initView();
        getData();
    }

    private void getData() {
        // No ret check is made; the data field is parsed directly and any failure ends in the
        // empty catch.
        OkGo.get(BaseDefine.host + "/preg/quickening/greetingsfaq").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                try {
                    LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                    UterinecontractionExplainBean mExplainBean = UterinecontractionExplainBean.paseJsonData((JSONObject) (lmbRequestResult.data));
                    if (null != mExplainBean && null != mExplainBean.list && mExplainBean.list.size() > 0) {
                        // Existing rows are cleared first so a repeated load does not duplicate
                        // them.
                        ll_list_layout.removeAllViews();
                        int size = mExplainBean.list.size();
                        for (int i = 0; i < size; i++) {
                            // With no parent given, the row root's layout attributes are dropped
                            // and the container's default layout params apply on addView.
                            View inflate = LayoutInflater.from(WhatUterineContractionActivity.this).inflate(R.layout.what_uterine_contraction_item, null);
                            TextView txt_index = (TextView) inflate.findViewById(R.id.txt_index);
                            TextView txt_what = (TextView) inflate.findViewById(R.id.txt_what);
                            TextView txt_text = (TextView) inflate.findViewById(R.id.txt_text);
                            // Numbering starts at 1 for the first entry.
                            txt_index.setText("" + (i + 1));
                            txt_what.setText(mExplainBean.list.get(i).title);
                            txt_text.setText(mExplainBean.list.get(i).data);
                            ll_list_layout.addView(inflate);
                        }


                    }
                } catch (
                        Exception e) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The dialog is closed; the page stays empty with no error shown.
                dismissLoadingDialog();
            }
        });


    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("宫缩说明");
        ll_list_layout = (LinearLayout) findViewById(R.id.ll_list_layout);
        // The loading dialog stays up until one of getData's callbacks runs.
        showLoadingDialog();
    }
}
