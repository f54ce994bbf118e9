/*
 * Builds a full-width popup from a task JSON object: an HTML main message, a plain subline and an
 * action button. It shows the popup at the parent's window origin and dismisses it after 3.5
 * seconds through an RxJava timer. Showing logs event 21843. Tapping the button logs 21844 and
 * opens the web view only when jump_type is "1000".
 */
package com.lanravo.base.view;

import android.content.Context;
import android.support.v4.text.HtmlCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;
import com.ralbero.activity.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 任务提示弹窗，3.5秒后自动关闭
 */
public class RecordCoinToastView extends LinearLayout {


    private TextView btn_action;
    private TextView tvMsg;
    private TextView tvSubMsg;

    public RecordCoinToastView(Context context) {
        super(context);
        inflate(context, R.layout.record_coin_toast_view, this);
        tvMsg = findViewById(R.id.tv_msg);
        tvSubMsg = findViewById(R.id.tv_sub_msg);
        btn_action = findViewById(R.id.btn_action);
    }

    /**
     * A null task shows nothing; optString returns "" for missing keys, which the empty checks
     * below treat as absent.
     */
    public void show(View parentView, JSONObject task, int msgtype) {
        if (task == null) {
            return;
        }
        String new_text = task.optString("new_text");
        String new_btn = task.optString("new_btn");
        String new_line = task.optString("new_line");
        String task_type_status = task.optString("task_type_status");

        if (!TextUtils.isEmpty(new_text)) {
            // new_text is rendered as legacy-mode HTML; new_line is set as plain text.
            tvMsg.setText(HtmlCompat.fromHtml(new_text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            tvMsg.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(new_line)) {
            tvSubMsg.setText(new_line);
        } else {
            tvSubMsg.setVisibility(GONE);
        }
        // The button text is set even when new_btn is empty.
        btn_action.setText(new_btn);

        // The popup takes full width and wraps its content height.
        PopupWindow popupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btn_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only jump_type "1000" reacts: the popup is dismissed, then target_id opens in
                // the web view and the click is logged.
                if ("1000".equals(task.optString("jump_type"))) {
                    popupWindow.dismiss();
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), task.optString("target_id"));
                    // Payload is msgtype|task_type_status followed by blank fields, e.g. msgtype 2
                    // and status "1" give "2|1| | | ".
                    ToolCollecteData.collectStringData(getContext(),"21844",msgtype+"|"+task_type_status+"| | | " );
                }
            }
        });
        // Clipping is off so the popup may extend past screen bounds; focusable lets it take touch
        // and key focus.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Offsets 0,0 with NO_GRAVITY put it at the top-left of the parent's window.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        // The timer emits once after 3500 ms and then completes; onComplete dismisses on the main
        // thread.
        Observable.timer(3500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                popupWindow.dismiss();
            }
        });

        // The show event is logged as soon as the popup is displayed, with the same payload format
        // as the click.
        ToolCollecteData.collectStringData(getContext(),"21843",msgtype+"|"+task_type_status+"| | | " );

    }
}
