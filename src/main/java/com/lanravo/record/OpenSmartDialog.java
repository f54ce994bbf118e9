/*
 * Asks the user to turn on photo recommendation through a consent checkbox, a link to the
 * agreement page and an open button that changes the server-side switch via /user/member/update.
 * The checkbox state isChoice gates the button, and reqSwitch sends the request. The result
 * reaches the caller through SmartDialogCallB: onReqOk after a successful update, onReqFailed
 * whenever the dialog is cancelled. Success ends with dismiss() rather than cancel(), which keeps
 * onReqFailed from firing on that path. The stored "intelSwitch" preference both picks the value
 * sent and is overwritten with the value the server returns.
 */
package com.lanravo.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Des : 打开智能推荐Dialog
 */
public class OpenSmartDialog extends Dialog implements View.OnClickListener {
    private ImageView mIv_choice;
    private ImageView mIv_close_smart_dialog;
    /**
     * Starts checked, so the open button works at once; initView and each checkbox tap choose both
     * drawables from this flag.
     */
    private boolean isChoice = true;
    private Context mContext;
    private View viewDialog;
    /**
     * May be null; every use is guarded.
     */
    private SmartDialogCallB callB;
    private TextView mTxt_h5_protocol;
    private TextView mTxt_open_recomment;

    public OpenSmartDialog(Context context, SmartDialogCallB callB) {
        super(context, R.style.dialog);
        mContext = context;
        this.callB = callB;
        viewDialog = View.inflate(mContext, R.layout.open_smart_dialog, null);
        setContentView(viewDialog);
        initView();

        SkinUtil.injectSkin(viewDialog);
        // Back calls cancel() so the caller receives onReqFailed; returning false lets the
        // dialog's normal key handling continue.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancel();
                }
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Width is the screen width minus 60dp, and the height wraps the content. For example, if
        // dp2px(60) gives 180 on a 1080-pixel-wide screen, the window is 900 pixels wide.
        int dialogWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(60);
        try {
            getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }

    private void initView() {
        mIv_close_smart_dialog = viewDialog.findViewById(R.id.iv_close_smart_dialog);
        mIv_choice = viewDialog.findViewById(R.id.iv_choice);
        mTxt_h5_protocol = viewDialog.findViewById(R.id.txt_h5_protocol);
        mTxt_open_recomment = viewDialog.findViewById(R.id.txt_open_recomment);

        mIv_close_smart_dialog.setOnClickListener(this);
        mTxt_open_recomment.setOnClickListener(this);
        mTxt_h5_protocol.setOnClickListener(this);
        mIv_choice.setOnClickListener(this);

        viewDialog.setBackgroundDrawable(ToolSource.getBorder(0,
                LocalDisplay.dp2px(10),
                SkinUtil.getColorByName("bg_white"),
                SkinUtil.getColorByName("bg_white"), 0, 0));
        mIv_choice.setImageDrawable(isChoice ? mContext.getResources().getDrawable(R.drawable.lmb_7520_cgxgou_xian) : SkinUtil.getdrawableByName("lmb_7520_cgxgou_weixian"));
        mTxt_open_recomment.setBackgroundDrawable(isChoice ? mContext.getResources().getDrawable(R.drawable.lmb_7520_tanchuang_annh) : SkinUtil.getdrawableByName("lmb_7520_tanchuang_annhui"));
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_close_smart_dialog) {
            cancel();
        } else if (v == mTxt_open_recomment) {
            // With the box unchecked, the button only shows a toast and sends nothing.
            if (!isChoice) {
                LmbToast.makeText(mContext, "请同意智能推荐协议", Toast.LENGTH_SHORT).show();
                return;
            }
            reqSwitch();
        } else if (v == mIv_choice) {
            // Toggling swaps the check icon and the button background together, with the same
            // drawable choice as initView.
            isChoice = !isChoice;
            mIv_choice.setImageDrawable(isChoice ? mContext.getResources().getDrawable(R.drawable.lmb_7520_cgxgou_xian) : SkinUtil.getdrawableByName("lmb_7520_cgxgou_weixian"));
            mTxt_open_recomment.setBackgroundDrawable(isChoice ? mContext.getResources().getDrawable(R.drawable.lmb_7520_tanchuang_annh) : SkinUtil.getdrawableByName("lmb_7520_tanchuang_annhui"));
        } else if (v == mTxt_h5_protocol) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, PublicData.record_user_agreement);
        }
    }

    @Override
    public void cancel() {
        if (callB != null) {
            callB.onReqFailed();
        }
        super.cancel();
    }


    /**
     * 推荐开关（1开启，0关闭）
     */
    protected void reqSwitch() {
        GetRequest request = OkGo.get(BaseDefine.host + "/user/member/update");
        request.tag(this);
        // The value sent is the opposite of the stored intelSwitch flag: stored false, or never
        // stored, sends 1, and stored true sends 0.
        if (!PreferenceUtil.getInstance(mContext).getBoolean("intelSwitch", false)) {
            request.params("is_open_photo_recommend", "1");
        } else {
            request.params("is_open_photo_recommend", "0");
        }
        request.setToastMsg(false);
        request.execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                cancel();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult lmbRequestResult = null;
                boolean isRet;
                try {
                    lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                    // ret must be "0" and data must be non-null; a null ret throws inside the try
                    // and is treated as a failure.
                    isRet = lmbRequestResult != null && lmbRequestResult.ret.equals("0") && lmbRequestResult.data != null;
                } catch (Exception e) {
                    isRet = false;
                } catch (Throwable t) {
                    cancel();
                    throw t;
                }
                if (!isRet) {
                    cancel();
                    return;
                }
                // The saved state comes from the server's is_open_photo_recommend, not from the
                // value sent; a missing key reads as 0 and is stored as off.
                boolean isOpen = 1 == ((JSONObject) lmbRequestResult.data).optInt("is_open_photo_recommend");
                PreferenceUtil.getInstance(mContext).saveBoolean("intelSwitch", isOpen);
                // Records that the switch request has succeeded at least once; it is set on the
                // first success and stays true afterwards.
                if (!PreferenceUtil.getInstance(mContext).getBoolean("isEverOpenUpSwitch", false)) {
                    PreferenceUtil.getInstance(mContext).saveBoolean("isEverOpenUpSwitch", true);
                }
                if (callB != null) {
                    callB.onReqOk(isOpen);
                }
                // dismiss() rather than cancel(), so onReqFailed is not called after onReqOk.
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
