/*
 * Dialog for entering a new weight value. The constructor sets the content, binds the views and
 * listeners, sizes the window and brings up the soft keyboard. Confirm checks the text for
 * emptiness, a numeric parse and the 30 to 120 range. If all pass, it gives the raw text and the
 * editType from the constructor to OnConfirmListener, then closes the keyboard and dismisses.
 * Cancel only closes the keyboard and dismisses.
 */
package com.prirerix.home.main.baby;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class PregPostpartumModifyDialog extends Dialog implements View.OnClickListener {

    private EditText etModifyValue;
    private TextView tvCancel;
    private TextView tvConfirm;
    private OnConfirmListener onConfirmListener;

    private Context mContext = null;

    /**
     * Passed back unchanged in onConfirm so the caller can tell which value was edited.
     */
    private int editType;

    public PregPostpartumModifyDialog(Context context, int editType, OnConfirmListener onConfirmListener) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pp_baby_postpartum_modify_dialog);
        this.mContext = context;
        this.editType = editType;
        this.onConfirmListener = onConfirmListener;
        initView();
        initListener();
        setWindowLocation();
    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initView() {
        etModifyValue = (EditText) findViewById(R.id.et_postpartum_weight_modify);
        tvCancel = (TextView) findViewById(R.id.tv_postpartum_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_postpartum_confirm);
    }

    public void setWindowLocation() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height both take half the screen width, which makes the window square.
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS / 2;
        lp.height = LocalDisplay.SCREEN_WIDTH_PIXELS / 2;
        dialogWindow.setAttributes(lp);
        // The soft input mode and the explicit show and toggle calls open the keyboard with the
        // dialog.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etModifyValue, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            Tools.closeKeybord(etModifyValue, mContext);
            dismiss();
        } else {
            // Without a listener, confirm does nothing and the dialog stays open.
            if (onConfirmListener != null) {
                String value = etModifyValue.getText().toString();
                if (PregHomeTools.isEmpty(value)) {
                    LmbToast.makeText(mContext, "修改体重值不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }
                int intWeightVal = 0;
                try {
                    float floatVal = Float.valueOf(value);
                    // Math.round gives an int, and the integer division then drops the decimal.
                    // For example, 65.37 becomes 653.7, then 654, then 65, and 29.96 becomes
                    // 299.6, then 300, then 30, which passes the check.
                    intWeightVal = Math.round(floatVal * 10) / 10;
                } catch (Exception e) {
                    // After a parse failure the value stays 0, so the range check below also
                    // rejects it and shows its own toast.
                    LmbToast.makeText(mContext, "输入体重值异常,请重试！", Toast.LENGTH_LONG).show();
                }
                if (intWeightVal < 30 || intWeightVal > 120) {
                    LmbToast.makeText(mContext, "体重值限制30Kg~120Kg,请重新输入！", Toast.LENGTH_LONG).show();
                    return;
                }
                // The listener gets the text as typed, not the rounded value used for the check.
                onConfirmListener.onConfirm(value, editType);
                Tools.closeKeybord(etModifyValue, mContext);
                dismiss();
            }
        }
    }

    /**
     * Called only after the entered value passes all checks.
     */
    public interface OnConfirmListener {
        void onConfirm(String value, int editType);
    }
}
