/*
 * Shows a privacy consent dialog with a checkbox, a linked consent text, and agree and disagree
 * buttons; touches outside do not close it. Agree reports agreePrivacy only when the checkbox is
 * ticked, and taps on the protocol label or consent text open a web page activity. Disagree hides
 * this dialog and shows a TipDialog whose callbacks either retry agreement, reopening this dialog
 * if the box is unticked, or report unAgreePrivacy. The callback is optional and null-checked on
 * every path.
 */
package com.lanravo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.PrivacyProtocolWebActivity;
import com.lanravo.R;
import com.lanravo.base.utils.SpannableStringUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public class PrivacyProtocolDialog extends Dialog implements View.OnClickListener {
    private OnAgreePrivacyCallback mOnAgreePrivacyCallback;
    private CheckBox cb;
    /**
     * Kept for starting the web activity, showing toasts and building the TipDialog from click
     * handlers.
     */
    private Context context;
    private TextView tv;

    public PrivacyProtocolDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        setContentView(com.lanravo.MaMaHelp.R.layout.dialog_privacy_protocol);
        setCanceledOnTouchOutside(false);
        findViewById(com.lanravo.MaMaHelp.R.id.tvProtocol).setOnClickListener(this);
        findViewById(com.lanravo.MaMaHelp.R.id.tvDisAgree).setOnClickListener(this);
        findViewById(R.id.tvAgree).setOnClickListener(this);
        cb = (CheckBox) findViewById(com.lanravo.MaMaHelp.R.id.cb);
        this.context = context;
        tv = (TextView) findViewById(com.lanravo.record.R.id.tv);
        tv.setOnClickListener(this);
        // The text combines the lead-in in the text_color_222 colour and the protocol title in a
        // second colour; tapping it opens the protocol like tvProtocol does.
        tv.setText(SpannableStringUtils.getBuilder("已阅读并同意", context).setForegroundColor(context.getResources().getColor(com.lanravo.MaMaHelp.R.color.text_color_222)).append("《示例App用户隐私协议》").setForegroundColor(Color.parseColor("#fb3f7c")).create());

    }

    public void setOnAgreePrivacyCallback(OnAgreePrivacyCallback mOnAgreePrivacyCallback) {
        this.mOnAgreePrivacyCallback = mOnAgreePrivacyCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the protocol label and the consent text fall through to the same page.
            case com.lanravo.MaMaHelp.R.id.tvProtocol:
            case com.lanravo.record.R.id.tv:
                PrivacyProtocolWebActivity.startProtocolWebActivity(context,
                        "http://www.app.example/yqbl/privacy_clause.html");
                break;
            case com.lanravo.MaMaHelp.R.id.tvDisAgree:

                TipDialog tipDialog = new TipDialog(context);

                tipDialog.show();
                tipDialog.setOnDismissCallback(new TipDialog.OnDismissCallback() {
                    @Override
                    public void onViewAgree() {
                        // Dismissing keeps this dialog's views, so show() reopens it with the
                        // checkbox as the user left it.
                        if (!cb.isChecked()) {
                            LmbToast.makeText(context, "请勾选同意协议后继续", Toast.LENGTH_SHORT).show();
                            // No callback fires on this path; the user must tick the box and agree
                            // again.
                            PrivacyProtocolDialog.this.show();

                            return;
                        }
                        if (mOnAgreePrivacyCallback != null)
                            mOnAgreePrivacyCallback.agreePrivacy();
                        PrivacyProtocolDialog.this.dismiss();
                    }

                    @Override
                    public void onViewExit() {
                        if (mOnAgreePrivacyCallback != null)
                            mOnAgreePrivacyCallback.unAgreePrivacy();

                        PrivacyProtocolDialog.this.dismiss();
                    }
                });
                // This dialog is hidden while the tip dialog is up; the callbacks above reshow or
                // finish it.
                PrivacyProtocolDialog.this.dismiss();
                break;
            case R.id.tvAgree:
                // Without the tick the dialog stays open and nothing is reported.
                if (!cb.isChecked()) {
                    LmbToast.makeText(context, "请勾选同意协议后继续", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mOnAgreePrivacyCallback != null)
                    mOnAgreePrivacyCallback.agreePrivacy();
                this.dismiss();
                break;
        }
    }

    /**
     * agreePrivacy comes from either agree path once the box is ticked; unAgreePrivacy comes only
     * from the tip dialog's exit choice.
     */
    public interface OnAgreePrivacyCallback {
        void agreePrivacy();

        void unAgreePrivacy();
    }
}
