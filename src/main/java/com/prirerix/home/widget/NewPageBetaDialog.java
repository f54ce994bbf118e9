/*
 * Full-screen dialog inviting the user to join a new home page, with join and close buttons. show
 * sends idxtype "0" to a server endpoint and logs a display event. Join clears isInitiativeClose,
 * dismisses, and sends "1"; a reply whose ret is "0" then triggers a local broadcast. The dismiss
 * wrapper from setOnDismissListener logs a close event only while the flag is still true, so this
 * logging needs that setter to be called, even with null.
 */
package com.prirerix.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * desc   ：内测弹窗
 */
public class NewPageBetaDialog extends Dialog implements View.OnClickListener {

    private ImageView ivPic, ivJoin, ivClose;
    /**
     * 是否该主动关闭事件
     */
    private boolean isInitiativeClose = true;
    /**
     * 当前准妈孕周
     */
    private String pregWeek;
    /**
     * Wrapper built in setOnDismissListener; it logs first, then calls the caller's listener.
     */
    private OnDismissListener onDismissListener;

    public NewPageBetaDialog(Context context, String pregWeek) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        this.pregWeek = pregWeek;

        // Must come before setContentView, as Android requires window features to be set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_page_beta_dialog_layout);

        assignViews();
        ivJoin.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        Window window = getWindow();
        if (null != window) {
            // Stretches the window to the full screen size in pixels.
            window.setLayout(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS);
        }
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        onDismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //统计页面退出状态
                if (isInitiativeClose) {
                    //统计点击关闭
                    ToolCollecteData.collectStringData(getContext(), "21756", pregWeek + "| | | | ");
                }

                // A null listener is allowed; the close event is still logged.
                if (null != listener) {
                    listener.onDismiss(dialog);
                }
            }
        };
        super.setOnDismissListener(onDismissListener);
    }

    private void assignViews() {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivJoin = (ImageView) findViewById(R.id.iv_join);
        ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        // Close leaves isInitiativeClose true, so it is logged as a close, like any other
        // dismissal except join.
        if (v == ivClose) {
            dismiss();
        } else if (v == ivJoin) {
            // Cleared before dismiss() so the dismiss listener sees it and skips the close log.
            isInitiativeClose = false;
            dismiss();
            changeUserABTest("1");
        }
    }

    @Override
    public void show() {
        super.show();

        // Sent on every show, after the dialog is on screen.
        changeUserABTest("0");
        //统计弹窗
        ToolCollecteData.collectStringData(getContext(), "21755", pregWeek + "| | | | ");
    }

    /**
     * 内测用户标识
     */
    private void changeUserABTest(final String idxtype) {
        // GET request with the idxtype parameter; only the success callback is handled here.
        OkGo.get(BaseDefine.host + "/preg/newindex/changeUserIdxPage")
                .params("idxtype", idxtype)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String src, Call call, Response response) {
                        LmbRequestResult result = ToolOthers.getJsonResult(src, JSONObject.class);
                        if (null != result) {
                            if ("0".equals(result.ret)) {
                                // The broadcast is only sent for the join request, never for the
                                // "0" sent by show.
                                if ("1".equals(idxtype)) {
                                    Intent intent = new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                });
    }

}
