/*
 * Shows a centered dialog that outside taps cannot close, with settable content text and two
 * buttons. Each button dismisses the dialog and then calls the matching method of the callback.
 */
package com.lanravo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralbero.activity.R;

public class PermissionGuideDialog extends Dialog {
    private String content;
    private OnActionCallback actionCallback;
    private TextView tvContent;
    public PermissionGuideDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle1);
        setContentView(R.layout.permission_guide_view);
        setGravity(this, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The callback is called without a null check, so setOnActionCallback must run
                // before either button can be tapped.
                actionCallback.onCancel();
            }
        });

        findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                actionCallback.onSure();
            }
        });
        tvContent = (TextView)findViewById(R.id.tvContent);

    }

    public void setContent(String content){
        this.content = content;
        // The layout is inflated in the constructor, so this can be called before show().
        tvContent.setText(content);
    }

    public void setOnActionCallback(OnActionCallback actionCallback){
        this.actionCallback = actionCallback;
    }

    public static void setGravity(Dialog dialog, int gravity) {
        // Changes only the gravity of the dialog's window.
        dialog.getWindow().setGravity(gravity);
    }

    public interface OnActionCallback{
        void onSure();
        void onCancel();
    }
}
