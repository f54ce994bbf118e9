/*
 * Shows a full-screen dialog where the user enters weight and height, checks both, uploads them
 * with a GET request and hands the values back through SetHeightWeightInter. The constructor wires
 * the views and input filters and fills in any preset values. onClick either closes the dialog or
 * checks the input and calls submitAntenatalData. The request callbacks switch the confirm button
 * to a busy look and, on success, store the weight and dismiss. The listener must be set with
 * setSetHeightWeightInter before an upload succeeds, because onSuccess does nothing while it is
 * null.
 */
package com.prirerix.home.weight.manager;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置身高体重
 */
public class SetHeightWeightDialog extends Dialog implements View.OnClickListener {
    private View vBgOkSet;
    private TextView txtOkSet;
    private EditText edWeight;
    private EditText edHeight;
    private ImageView closeImg;
    private SetHeightWeightInter setHeightWeightInter;
    private ProgressBar progressbarSend;
    /**
     * Starts at 1 and becomes 2 once the constructor fills in either value; it is only sent with
     * the completion collection event.
     */
    private int isSet = 1;

    public SetHeightWeightDialog(@NonNull Context context, String weight, String height) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        setContentView(LayoutInflater.from(context).inflate(R.layout.set_height_weight_dialog, null));
        closeImg = (ImageView) findViewById(R.id.close_img);
        edWeight = (EditText) findViewById(R.id.ed_weight);
        edHeight = (EditText) findViewById(R.id.ed_height);
        txtOkSet = (TextView) findViewById(R.id.txt_ok_set);
        vBgOkSet = findViewById(R.id.v_bg_ok_set);
        progressbarSend = (ProgressBar) findViewById(R.id.progressbar_send);
        vBgOkSet.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        getWindow().setLayout(-1, -1);
        // Each field gets the two-decimal filter below plus a cap of 11 characters.
        edWeight.setFilters(new InputFilter[]{new EditInputFilter(), new InputFilter.LengthFilter(11)});
        edHeight.setFilters(new InputFilter[]{new EditInputFilter(), new InputFilter.LengthFilter(11)});

        // A preset that is null, empty or exactly "0" counts as not set, so the field stays blank;
        // a value such as "0.0" is still shown.
        if (!TextUtils.isEmpty(weight) && !"0".equals(weight)) {
            edWeight.setText(String.valueOf(weight));
            isSet = 2;
        }
        if (!TextUtils.isEmpty(height) && !"0".equals(height)) {
            edHeight.setText(String.valueOf(height));
            isSet = 2;
        }

    }


    public void setSetHeightWeightInter(SetHeightWeightInter setHeightWeightInter) {
        this.setHeightWeightInter = setHeightWeightInter;
    }

    @Override
    public void onClick(View view) {
        // Closing tells the listener before dismissing, and is also recorded as a collection
        // event.
        if (view == closeImg) {
            if (setHeightWeightInter != null) {
                setHeightWeightInter.onDismissDialog();
            }
            /******** 身高体重弹窗 X 点击 21910******/
            ToolCollecteData.collectStringData(getContext(), "21910");
            dismiss();
        } else if (view == vBgOkSet) {
            /******身高体重弹窗 完成 21909*****/
            ToolCollecteData.collectStringData(getContext(), "21909", isSet + "| | | | ");
            if (TextUtils.isEmpty(edWeight.getText().toString())) {
                Toast.makeText(getContext(), "请输入体重", Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(edHeight.getText().toString())) {
                Toast.makeText(getContext(), "请输入身高", Toast.LENGTH_LONG).show();
                return;
            }
            // Both fields are known to be non-empty here; the filter turns a leading "." into
            // "0.", so a lone "." arrives as "0.", parses to 0 and fails the range check.
            float weight = Float.valueOf(edWeight.getText().toString());
            float height = Float.valueOf(edHeight.getText().toString());
            // Bounds are inclusive: 30 and 120 kg pass and 29.99 does not; height likewise accepts
            // 120 to 200 cm.
            if (weight < 30 || weight > 120) {
                Toast.makeText(getContext(), "体重范围30-120kg", Toast.LENGTH_LONG).show();
                return;
            }
            if (height < 120 || height > 200) {
                Toast.makeText(getContext(), "身高范围120-200cm", Toast.LENGTH_LONG).show();
                return;
            }
            // The field text as typed is uploaded rather than the parsed floats, so "65.50" is
            // sent as "65.50".
            submitAntenatalData(edWeight.getText().toString(),
                    edHeight.getText().toString());

        }
    }


    /**
     * 上传 体重、身高数据
     *
     * @param weight
     * @param height
     */
    private void submitAntenatalData(final String weight, final String height) {
        // bbid is read from the stored login preference and falls back to an empty string.
        OkGo.<String>get(BaseDefine.host + "/smartscale-user/submitAntenatalData")
                .params("mvc", "1")
                .params("weight", weight)
                .params("height", height)
                .params("bbid", PreferenceUtil.getInstance(getContext()).getString("loginUser_bbid", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Runs before the request goes out: it recolours the button, changes its
                        // label and shows the spinner while the result is evaluated.
                        vBgOkSet.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.a3f4ed_border_r360));
                        txtOkSet.setTextColor(0xff50d0c6);
                        txtOkSet.setText("正在评估结果");
                        progressbarSend.setVisibility(View.VISIBLE);
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The weight is stored and the dialog closed only when a listener is
                        // present; dismiss runs before setOnSuccess.
                        if (setHeightWeightInter != null) {
                            PreferenceUtil.getInstance(getContext()).saveString(WeightPreferenceKeys.Weight_Measure_Data, weight);
                            dismiss();
                            setHeightWeightInter.setOnSuccess(weight, height);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures are only passed to the base callback.
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * Keeps at most two digits after the decimal point. Returning null keeps the typed text,
     * returning "" drops it, and any other value replaces it.
     */
    private class EditInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //输入的是.
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }
            // str runs from the dot to the end of the current text. For "65.25" it is ".25", of
            // length 3, so new characters are rejected; "65.2" gives ".2" and still accepts one
            // more.
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                String str = dest.toString().substring(index);
                if (str.length() == 3) {
                    return "";// 只允许保留两位小数
                }
            }
            return null;
        }
    }


    /**
     * Implemented by the caller: setOnSuccess receives the uploaded strings after the dialog has
     * closed, and onDismissDialog fires when the close icon is tapped.
     */
    public interface SetHeightWeightInter {
        void setOnSuccess(String weight, String height);

        void onDismissDialog();
    }

}
