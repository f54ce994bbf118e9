/*
 * Shows a full-screen dialog with a text and one button, whose text, label and layout type are
 * stored by setters and only applied in show(), so values set after show() appear on the next
 * show(). Type 1 shows the content block over a 60% dim; any other type hides it with no dim.
 * Tapping close, the button or the background dismisses it, and the button runs the optional
 * callback first.
 */
package com.prirerix.home.main.weeklytask;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * @describe 每周任务完成，自定义dialog
 */
public class NewWeeklyTaskDialog extends Dialog implements View.OnClickListener {
    private LinearLayout llContent;
    private TextView tvText, tvBtn;
    private ImageView ivClose;
    private String text;
    /**
     * The default 0 takes the branch that hides the content block.
     */
    private int type = 0;
    private String btnText;
    private IClickCallback iClickCallback;

    private View contentView;

    public NewWeeklyTaskDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        contentView = View.inflate(context, R.layout.new_weekly_task_dialog, null);
        llContent = contentView.findViewById(R.id.ll_content);
        tvText = contentView.findViewById(R.id.tv_text);
        ivClose = contentView.findViewById(R.id.iv_close);
        tvBtn = contentView.findViewById(R.id.tv_btn);
        ivClose.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        // The root view listens too, so a tap on the background dismisses the dialog.
        contentView.setOnClickListener(this);
        setContentView(contentView);
    }

    public void setTvText(String v) {
        text = v;
    }

    public void setDialogType(int v) {
        type = v;
    }

    public void setBtnText(String s) {
        btnText = s;
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() == null) {
            return;
        }
        getWindow().setWindowAnimations(R.style.dialogWindowAnimCenter);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Only the value 1 shows llContent; every other type, including the default, hides it.
        if (type == 1) {
            llContent.setVisibility(View.VISIBLE);
            lp.dimAmount = 0.6f;
        } else {
            llContent.setVisibility(View.GONE);
            lp.dimAmount = 0;
        }
        tvText.setText(text);
        tvBtn.setText(btnText);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        } else if (v == tvBtn) {
            // The callback is optional and runs before dismiss(), so it still sees the dialog
            // showing.
            if (null != iClickCallback) {
                iClickCallback.onClick();
            }
            dismiss();
        } else if (v == contentView) {
            dismiss();
        }
    }

    public void setiClickCallback(IClickCallback v) {
        iClickCallback = v;
    }

    /**
     * Implemented by callers who need to react to the button before the dialog closes.
     */
    public interface IClickCallback {
        void onClick();
    }
}
