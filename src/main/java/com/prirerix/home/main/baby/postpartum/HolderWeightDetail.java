/*
 * Shows the current, target and pre-pregnancy weight, the gap tip and a progress bar. A logged-in
 * user can edit the pre-pregnancy or target weight, or open the weight entry screen. Each of the
 * three buttons first checks for a tourist login and, if so, shows the login dialog with its own
 * type code instead. An edit stores curSelectedType, rounds the confirmed value into
 * curEditWeightValue and sends both weights. A successful reply updates the edited TextView and
 * reloads all postpartum data.
 */
package com.prirerix.home.main.baby.postpartum;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.baby.PregPostpartumModifyDialog;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import okhttp3.Call;
import okhttp3.Response;

public class HolderWeightDetail extends PostpartumBaseHolder<PPFetusPostpartumBean> implements View.OnClickListener {

    private RelativeLayout mPreParent = null;
    private RelativeLayout mTargetParent = null;

    private SeekBar pbWeightInfo;
    private TextView tvPreWeightValue;
    private TextView tvTargetWeightValue;
    private TextView tvCurrentWeightValue;
    private TextView tvTodayWeight;
    private final TextView tvDvWeight;
    /**
     * Type codes handed to the modify dialog and compared on confirm and on a successful reply.
     */
    private final int targetWeightType = 2;
    private final int preWeightType = 1;
    /**
     * These are set for each edit and read when the reply arrives. Starting another edit before
     * then overwrites both.
     */
    private String curEditWeightValue;
    private int curSelectedType;
    /**
     * When not empty, the record button shows this text as a toast instead of opening the entry
     * screen.
     */
    private String record_tips;

    public HolderWeightDetail(PPPostpartumRecoveryAct mActivity) {
        super(mActivity);
        final View rootView = mActivity.findViewById(R.id.rl_weight_detail_parent);
        pbWeightInfo = (SeekBar) rootView.findViewById(R.id.pb_postpartum_weight_info);
        pbWeightInfo.setPadding(0, 0, 0, 0);

        tvPreWeightValue = (TextView) rootView.findViewById(R.id.tv_postpartum_pre_weight_value);
        tvTargetWeightValue = (TextView) rootView.findViewById(R.id.tv_postpartum_target_weight_value);
        tvCurrentWeightValue = (TextView) rootView.findViewById(R.id.tv_postpartum_current_weight_value);
        tvTodayWeight = (TextView) rootView.findViewById(R.id.tv_record_today_weigth);
        tvDvWeight = (TextView) rootView.findViewById(R.id.tv_dvalue_weight);
        mPreParent = (RelativeLayout) rootView.findViewById(R.id.rl_postpartum_pre_weight_parent);
        mTargetParent = (RelativeLayout) rootView.findViewById(R.id.rl_postpartum_target_weight_parent);

        mTargetParent.setOnClickListener(this);
        mPreParent.setOnClickListener(this);
        tvTodayWeight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mPreParent) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                // The login dialog type code differs per button: 42 for pre-pregnancy weight, 41
                // for target weight and 40 for recording.
                mActivity.mLoginDialog.setType(42).showDialog();
            } else {
                showModifyWeightDialog(preWeightType);
            }
        } else if (v == mTargetParent) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                mActivity.mLoginDialog.setType(41).showDialog();
            } else {
                showModifyWeightDialog(targetWeightType);
            }
        } else if (v == tvTodayWeight) {
            // Three analytics events are sent before the login check, so tourist taps are counted
            // too.
            AnalyticsEvent.onEvent(mActivity, "YQ10163");
            PregHomeTools.collectSDkStringData(mActivity, "21064", null);
            PregHomeTools.collectSDkStringData(mActivity, "21475", null);
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                mActivity.mLoginDialog.setType(40).showDialog();
                return;
            }
            if (!TextUtils.isEmpty(record_tips)) {
               Toast.makeText(mActivity, record_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            // The static flag is set just before the entry screen starts.
            CommonCache.isPostpartumRecovery = true;
            WeightAntenatalDataEnteringMotherActivity.startInstance(mActivity);
        }
    }

    private void showModifyWeightDialog(int type) {
        curSelectedType = type;
        PregPostpartumModifyDialog modifyDialog = new PregPostpartumModifyDialog(mActivity, type, new PregPostpartumModifyDialog.OnConfirmListener() {

            @Override
            public void onConfirm(String value, int type) {
                try {
                    float tempWeight = Float.valueOf(value);
                    // Rounds to one decimal place: 62.34 becomes 623.4, rounds to 623 and ends as
                    // 62.3.
                    float valueWeight = Math.round(tempWeight * 10) / 10f;
                    value = valueWeight + "";
                } catch (Exception e) {
                    // not a number: submit the input unchanged
                } finally {
                    // finally runs even when parsing fails, so non-numeric input is sent exactly
                    // as typed.
                    curEditWeightValue = value;
                    if (targetWeightType == type) {
                        // The weight not being edited is taken from its on-screen text, which is
                        // "--" when the server sent "0".
                        requestPostEditWeight(tvPreWeightValue.getText().toString(), value);
                    } else {
                        requestPostEditWeight(value, tvTargetWeightValue.getText().toString());
                    }
                }
            }
        });
        modifyDialog.show();
    }

    public void setRecordTips(String tips){
        record_tips = tips;
    }

    @Override
    public void updateData(PPFetusPostpartumBean dataBean) {
        String currentWeight = dataBean.current_weight;
        // A current weight of "0" is shown as "--".
        if ("0".equals(currentWeight)) {
            tvCurrentWeightValue.setText("--");
        } else {
            if (!ToolString.isEmpty(currentWeight)) {
                if (currentWeight.contains(".")) {
                    // Splits on a literal dot to find the integer part. For "62.5" the first two
                    // characters are drawn at 65dp, while the decimals keep the view's own text
                    // size.
                    String[] temps = currentWeight.split("[.]");
                    String strNumber = temps[0];
                    int length = strNumber.length();

                    Spannable word = new SpannableString(dataBean.current_weight);
                    word.setSpan(new AbsoluteSizeSpan(LocalDisplay.dp2px(65)), 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvCurrentWeightValue.setText(word);
                } else {
                    tvCurrentWeightValue.setText(dataBean.current_weight);
                }
            } else {
                tvCurrentWeightValue.setText(dataBean.current_weight);
            }
        }
        if ("0".equals(dataBean.target_weight)) {
            tvTargetWeightValue.setText("--");
        } else {
            tvTargetWeightValue.setText(dataBean.target_weight);
        }
        if ("0".equals(dataBean.prenatal_weight)) {
            tvPreWeightValue.setText("--");
        } else {
            tvPreWeightValue.setText(dataBean.prenatal_weight);
        }
        // When all three tip fields are present, the first occurrence of range_weight inside
        // tip_range_weight is enlarged to 31dp and coloured. For the tip "need 5.2kg" and range
        // "5.2", the span covers indices 5 to 8. Otherwise the tip text is shown plain.
        if (!ToolString.isEmpty(dataBean.tip_weight) && !ToolString.isEmpty(dataBean.range_weight) && !ToolString.isEmpty(dataBean.tip_range_weight)) {
            SpannableString sp = new SpannableString(dataBean.tip_range_weight);
            // A tip of "--" is shown without styling.
            if (!"--".equals(dataBean.tip_range_weight)) {
                if (!TextUtils.isEmpty(dataBean.range_weight)) {
                    int startIndex = sp.toString().indexOf(dataBean.range_weight);
                    if (startIndex >= 0) {
                        int endIndex = startIndex + dataBean.range_weight.length();

                        sp.setSpan(new AbsoluteSizeSpan(LocalDisplay.dp2px(31)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.text_color_50d0c6)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            tvDvWeight.setText(sp);
        } else {
            tvDvWeight.setText(dataBean.tip_range_weight);
        }
        pbWeightInfo.setProgress(dataBean.percent);
        // An exposure event is sent on every update.
        ToolCollecteData.collectStringData(mActivity, "21476", " | | | | ");
    }


    private void requestPostEditWeight(String preWeight, String targetWeight) {
        // If either weight is empty, a toast is shown and nothing is sent, so no loading dialog
        // opens.
        if (PregHomeTools.isEmpty(preWeight) || PregHomeTools.isEmpty(targetWeight)) {
            LmbToast.makeText(mActivity, "编辑数据不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        mActivity.showLoadingDialog();
        // Both weights are always sent together as query parameters of a GET, with mvc set to 1.
        OkGo.get(PregDefine.host + PPHttpUrl.PP_Fetus_POSTPARTUM_EDIT_URL)
                .params("target_weight", targetWeight)
                .params("mvc", "1")
                .params("prenatal_weight", preWeight)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a ret of "0" counts as success. On success, the TextView matching
                        // curSelectedType is updated and the whole screen's data is requested
                        // again.
                        if ("0".equals(GsonParser.parseLmbResult(s).ret)) {
                            if (curSelectedType == targetWeightType) {
                                tvTargetWeightValue.setText(curEditWeightValue);
                            } else {
                                tvPreWeightValue.setText(curEditWeightValue);
                            }
                            mActivity.requestPostpartumData();
                        } else {
                            LmbToast.makeText(mActivity, "修改失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        mActivity.dismissLoadingDialog();
                    }
                });
    }
}
