/*
 * Shows a birth reminder dialog that offers two actions: fill in the baby's details or reset the
 * birth date. It registers a local broadcast receiver when built and unregisters it on detach. Any
 * code can call sendLocalReceiver to broadcast CLOSE_BABY_INFO_DIALOG, which makes the open
 * instance run hideDialog. Clicks only start other screens and report analytics, so the dialog
 * closes through that broadcast or an outside hideDialog call, since back presses and outside
 * touches are blocked.
 */
package com.prirerix.home.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.baby.list.PPBabyDetailUnBirthActivity;
import com.prirerix.home.main.bean.PPFetusMainFetusInfoBean;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

/**
 * 宝宝出生提醒  对话框
 */
public class BabyBornDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBBInfo;
    private TextView tvBirthDate;

    private Context context;

    private OnHideDialogListener onHideDialogListener = null;
    
    /**
     * Action of the local broadcast that closes the dialog; sendLocalReceiver sends it.
     */
    public static final String CLOSE_BABY_INFO_DIALOG = "close.baby.info_dialog";

    /**
     * Source of the conceived date and day count passed on when filling in baby details; when
     * null, that action opens nothing.
     */
    private PPFetusMainFetusInfoBean mFetusInfo;
    
    //广播接收
    private CloseBBDialogReceiver mReceiver;

    public BabyBornDialog(Context context, PPFetusMainFetusInfoBean fetusInfo, String title) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bb_born_dialog);
        this.context = context;
        mFetusInfo = fetusInfo;
        initView(title);
        setWindowSize();
        setCanceledOnTouchOutside(false);
        // Reports event 21600 each time a dialog is built, not each time it is shown.
        BaseTools.collectStringData(context, "21600");
    }

    private void initView(String title) {
        tvTitle = (TextView) findViewById(R.id.tv_born_title);
        tvBBInfo = (TextView) findViewById(R.id.tv_fill_bb_info);
        tvBirthDate = (TextView) findViewById(R.id.tv_reset_birth_date);
        // Keeps the layout's default title when the given one is null or empty.
        if (!ToolString.isEmpty(title)){
            tvTitle.setText(title);
        }
        tvBBInfo.setOnClickListener(this);
        tvBirthDate.setOnClickListener(this);
        // Consumes every key, back included, so the user cannot cancel the dialog from the
        // keyboard.
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getRepeatCount();
                }
                return true;
            }
        });
        // Registered with the constructor's context and removed with the same context in
        // onDetachedFromWindow.
        mReceiver = new CloseBBDialogReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(CLOSE_BABY_INFO_DIALOG));
    }

    /**
     * 设置窗口显示
     */
    private void setWindowSize() {
        // Transparent background and full screen width, centered, as in the rating dialog.
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = (int) LocalDisplay.SCREEN_WIDTH_PIXELS ;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (tvBBInfo == v) {
            // Without fetus info the details screen is not opened, though event 21601 is still
            // reported below.
            if (mFetusInfo != null) {
                ToolCollecteData.collectStringData(context, "21473", "7| | | | " );
                // Adds 24 * 3600 * 7 * 40 = 24192000 to the conceived date, which is the number of
                // seconds in 40 weeks (280 days), and passes it with the day count.
                IPregManager.launcher().startSetBabyInfo(context, PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""), "",mFetusInfo.conceivedDate + 24 * 3600 * 7 * 40, mFetusInfo.days);
            }
            BaseTools.collectStringData(context, "21601");
        } else if (tvBirthDate == v) {
            // The preg client opens its own unborn-baby detail screen; other clients go through
            // the app manager's choice screen with the same stored baby id.
            if (BaseDefine.isClientFlag("preg")) {
                PPBabyDetailUnBirthActivity.startInstance(context, PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""));
            } else {
                String bbid = PreferenceUtil.getInstance(context).getString("loginUser_bbid", "");
                AppManagerWrapper.getInstance().getAppManger().startChoicePregInfoActivity(context, bbid);
            }
            BaseTools.collectStringData(context, "21602");
        }
    }

    /**
     * Dismisses, then notifies the listener if one is set.
     */
    public void hideDialog() {
        dismiss();
        if (onHideDialogListener != null) {
            onHideDialogListener.onDismissDialog();
        }
    }

    public void setOnHideDialogListener(OnHideDialogListener onHideDialogListener) {
        this.onHideDialogListener = onHideDialogListener;
    }
    
    public interface OnHideDialogListener {

        void onDismissDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logcat.dLog("onDetachedFromWindow");
        // Unregisters the receiver once and clears it, so a later detach does nothing.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public static void sendLocalReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CLOSE_BABY_INFO_DIALOG));
    }
    
    /**
     * 接收关闭对话框的广播
     */
    private class CloseBBDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter only delivers this action, so the check repeats what registration
            // already guarantees.
            if (action.equals(CLOSE_BABY_INFO_DIALOG)) {
                hideDialog();
            }
        }
    }
}
