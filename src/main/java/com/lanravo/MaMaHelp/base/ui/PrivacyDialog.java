/*
 * Shows a non-cancelable, full-screen privacy dialog with two panels that swap places. The terms
 * panel shows HTML content with cancel and accept buttons. The tips panel shows the deny text with
 * an OK button. Cancel switches to the tips panel and OK switches back, so within this class the
 * dialog only closes after a successful accept request. Each show and each button tap reports an
 * event code through ToolCollecteData.
 */
package com.lanravo.MaMaHelp.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;
import com.ralbero.activity.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mRl_tips_layout, mRl_privacy_layout;
    private TextView mTxt_tips_content, mTxt_btn_ok;
    private TextView mTxt_cancle, mTxt_sure;
    private WebView web_content;

    public PrivacyDialog(Context context, HomeAbGroupController.HomeAbGroupControllerBean.PrivacyClauseModalBean bean) {
        super(context, R.style.dialog);
        mContext = context;
        // The layout is inflated in the constructor, so every view lookup below finds its view
        // before the dialog is shown.
        setContentView(R.layout.pp_dialog_privacy);
        if (getWindow() != null) {
            // setLayout runs after setContentView so the window fills the screen instead of
            // wrapping the layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mRl_tips_layout = findViewById(R.id.rl_tips_layout);
        mTxt_tips_content = findViewById(R.id.txt_tips_content);
        mTxt_btn_ok = findViewById(R.id.txt_btn_ok);

        mRl_privacy_layout = findViewById(R.id.rl_privacy_layout);
        mTxt_cancle = findViewById(R.id.txt_cancle);
        mTxt_sure = findViewById(R.id.txt_sure);

        web_content = findViewById(R.id.web_content);

        // With cancel disabled, back and outside taps cannot close the dialog, so the user must go
        // through the buttons.
        setCancelable(false);
        mTxt_cancle.setOnClickListener(this);
        mTxt_sure.setOnClickListener(this);
        mTxt_btn_ok.setOnClickListener(this);

        mTxt_tips_content.setText(bean.deny_tips);
        // The content string is loaded as inline HTML with no base URL, so relative links in it
        // have no origin to resolve against.
        web_content.loadDataWithBaseURL(null, bean.content, "text/html", "utf-8", null);
        WebSettings webSettings = web_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Any non-empty link tapped inside the terms opens in the app's separate web view screen
        // and is consumed here, so this WebView keeps showing the terms.
        web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url)){
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void acceptPrivacyClause() {
        // Only success is handled. If the request fails, the dialog stays open and the accept
        // button can be tapped again.
        OkGo.get(BaseDefine.host + "/user-identify/acceptPrivacyClause")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismiss();
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // The null check guards the analytics call, which needs a context.
        if (mContext != null) {
            ToolCollecteData.collectStringData(mContext, "21751");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTxt_sure) {
            acceptPrivacyClause();
            ToolCollecteData.collectStringData(mContext, "21752");
        } else if (v == mTxt_cancle) {
            // Cancel hides the terms and shows the deny tips. OK restores the terms, so the user
            // can move back and forth any number of times.
            mRl_tips_layout.setVisibility(View.VISIBLE);
            mRl_privacy_layout.setVisibility(View.GONE);
            ToolCollecteData.collectStringData(mContext, "21753");
        } else if (v == mTxt_btn_ok) {
            mRl_tips_layout.setVisibility(View.GONE);
            mRl_privacy_layout.setVisibility(View.VISIBLE);
            ToolCollecteData.collectStringData(mContext, "21754");
        }
    }
}
