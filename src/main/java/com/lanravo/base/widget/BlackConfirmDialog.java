/*
 * A centred confirmation dialog with a cancel button and a confirm button. Cancel only dismisses.
 * Confirm passes the stored context, executor, callback and uid to InfirmSelectDialog.addBlank,
 * then dismisses.
 */
package com.lanravo.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanravo.base.LmbRequestCallBack;
import com.ralbero.activity.R;

import java.util.concurrent.ExecutorService;

public class BlackConfirmDialog extends Dialog implements View.OnClickListener {

    private String uid;
    private LmbRequestCallBack mListener;
    private Button cancelBtn;
    private Button joinBtn;
	private ExecutorService executorService;

    /**
     * Keeps the arguments until a click needs them; a touch outside the dialog dismisses it.
     */
    public BlackConfirmDialog(Context context,String uid,ExecutorService executorService ,LmbRequestCallBack mListener) {
        super(context, R.style.attr_dialog);
        this.mContext = context;
        this.uid = uid;
        this.mListener = mListener;
        this.executorService = executorService;
        this.setCanceledOnTouchOutside(true);
    }

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.black_confirm_dialog);
        this.getWindow().setGravity(Gravity.CENTER);

        cancelBtn = (Button)findViewById(R.id.cancle_btn);
        cancelBtn.setOnClickListener(this);

        joinBtn = (Button)findViewById(R.id.join_btn);
        joinBtn.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by identity against the two stored buttons; any other view is
     * ignored.
     */
    @Override public void onClick(View v) {
        if(v == cancelBtn) {
            this.dismiss();
        }else if(v == joinBtn) {
            InfirmSelectDialog.addBlank(mContext,executorService,mListener,uid);
            this.dismiss();
        }
    }
}
