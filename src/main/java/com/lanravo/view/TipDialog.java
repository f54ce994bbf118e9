/*
 * Privacy notice dialog that can't be closed by touching outside it. The agreement line uses two
 * colour spans: the lead-in in text_color_222 and the agreement title in pink. Tapping that line
 * opens the protocol page through PrivacyProtocolWebActivity. Agree and Exit each dismiss the
 * dialog first and then call the matching callback method.
 */
package com.lanravo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lanravo.MaMaHelp.PrivacyProtocolWebActivity;
import com.lanravo.R;
import com.lanravo.base.utils.SpannableStringUtils;

/**
 * Privacy tip prompt box.
 */
public class TipDialog extends Dialog {

    private TextView tvAgreement;

    private OnDismissCallback mOnDismissCallback;

    public TipDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(com.lanravo.MaMaHelp.R.layout.dialog_privacy_tip);
        setCanceledOnTouchOutside(false);

        tvAgreement = (TextView) findViewById(com.lanravo.MaMaHelp.R.id.tvAgreement);
        tvAgreement.setText(SpannableStringUtils.getBuilder("你可以阅读", context)
                .setForegroundColor(context.getResources().getColor(com.lanravo.MaMaHelp.R.color.text_color_222))
                .append("《示例App用户隐私协议》")
                .setForegroundColor(Color.parseColor("#fb3f7c"))
                .create());

        findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is called without a null check, so setOnDismissCallback must be
                // called before the user can tap.
                mOnDismissCallback.onViewAgree();
            }
        });

        findViewById(com.lanravo.MaMaHelp.R.id.tvExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnDismissCallback.onViewExit();
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyProtocolWebActivity.startProtocolWebActivity(getContext(), "http://www.app.example/yqbl/privacy_clause.html");
            }
        });
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        mOnDismissCallback = callback;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnDismissCallback {
        void onViewAgree();
        void onViewExit();
    }
}
