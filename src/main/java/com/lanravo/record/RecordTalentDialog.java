/*
 * A dialog that inflates its layout and closes on an outside touch. Just creating it saves the int
 * 1 under a preference key ending with the current uid, so the flag is recorded even if show is
 * never called. The onClick method does nothing.
 */
package com.lanravo.record;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;

/**
 * 印迹申请达人弹框
 */
public class RecordTalentDialog extends Dialog implements
        View.OnClickListener {
    private Context mContext;
    private View viewDialog;

    public RecordTalentDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        viewDialog = View.inflate(context, R.layout.record_talent_dialog, null);

        /**
         * 记录申请达人的弹框条件
         */
        PreferenceUtil.getInstance(mContext).saveInt("is_record_talent_dialog_"+
                AppManagerWrapper.getInstance().getAppManger().getUid(mContext), 1);

        setCanceledOnTouchOutside(true);
        setContentView(viewDialog);
    }

    @Override
    public void onClick(View v) {
    }
}
