/*
 * Shows the expert summary for a week, either as a single message line or as a numbered list of
 * advice rows. instanceFragment stores the inputs in arguments. onCreateView finds the views, then
 * initData picks a mode: a baby status of 0 to 2 goes through setAdvicesList, and any other value
 * shows the abnormal message. When there is no antenatal data, tapping the message opens a
 * height/weight dialog. A successful entry there posts a refresh event and opens weight
 * assessment.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.lanravo.base.utils.LiveDataBusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家总结Fragment
 */
public class PregFetusExpertSummaryFragment extends BaseFragment implements View.OnClickListener{

    private int haveAntenatalData;
    private LinearLayout llAdvicesContainer;

    private TextView mTxt_week_record_text;
    private Context context;

    /**
     *	实例化PregFetusExpertSummaryFragment
     * @param haveAntenatalData             妈妈产检数据：0，没有  1，有
     * @param isBabyBirthed                 宝宝状态
     * @param pregEarly                     ==1 受孕一周以内
     * @param abnormalAdviceDesc            异常提示语
     * @param advicesList                   专家建议列表
     * @param expertAdviceJumpStatus        专家总结显示状态
     * */
    public static PregFetusExpertSummaryFragment instanceFragment(int haveAntenatalData, int isBabyBirthed, int pregEarly, String abnormalAdviceDesc, ArrayList<String> advicesList, int expertAdviceJumpStatus) {
        PregFetusExpertSummaryFragment mStatusExpertSummaryFragment = new PregFetusExpertSummaryFragment();
        // Arguments are set only when advicesList is non-null; the other values are packed in the
        // same bundle.
        if(advicesList != null){
            Bundle mBundle = new Bundle();
            mBundle.putInt("haveAntenatalData", haveAntenatalData);
            mBundle.putInt("isBabyBirthed", isBabyBirthed);
            mBundle.putInt("pregEarly", pregEarly);
            mBundle.putString("abnormalAdviceDesc", abnormalAdviceDesc);
            mBundle.putSerializable("advicesList", advicesList);
            mBundle.putInt("expertAdviceJumpStatus", expertAdviceJumpStatus);
            mStatusExpertSummaryFragment.setArguments(mBundle);
        }
        return mStatusExpertSummaryFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View adviceView = inflater.inflate(R.layout.pp_fetus_expert_summary_fragment, null);
        initViews(adviceView);
        initData();
        return adviceView;
    }

    @SuppressWarnings("unchecked")
    private void initData(){
        Bundle mBundle = getArguments();
        /**专家总结显示状态*/
        int expertAdviceJumpStatus = mBundle.getInt("expertAdviceJumpStatus",-1);
        haveAntenatalData = mBundle.getInt("haveAntenatalData",0);
        int isBabyBirthed = mBundle.getInt("isBabyBirthed",-1);
        List<String> advicesList = (ArrayList<String>)mBundle.getSerializable("advicesList");
        /**==1 受孕一周以内*/
        int pregEarly = mBundle.getInt("pregEarly",-1);
        // Inclusive range: 0, 1 and 2 take the advice path, while 3 or the default -1 shows the
        // abnormal text.
        if(isBabyBirthed >= 0 && isBabyBirthed <= 2){
            setAdvicesList(llAdvicesContainer,pregEarly,expertAdviceJumpStatus,advicesList);
        }else{
            llAdvicesContainer.setVisibility(View.GONE);
            mTxt_week_record_text.setVisibility(View.VISIBLE);
            /**异常提示信息*/
            mTxt_week_record_text.setText(mBundle.getString("abnormalAdviceDesc"));
        }
    }


    private void initViews(View mAdviceView) {
        llAdvicesContainer = (LinearLayout) mAdviceView.findViewById(R.id.ll_expert_summary_conainer);
        mTxt_week_record_text = (TextView) mAdviceView.findViewById(R.id.txt_week_record_text);
        // Only the message line is clickable; advice rows get no listener.
        mTxt_week_record_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v== mTxt_week_record_text) {
            // Taps do nothing when antenatal data exists.
            if (haveAntenatalData == 0) {
                // getContext is null once the fragment is detached; the guard skips the dialog in
                // that case.
                if (getContext()!=null) {
                    SetHeightWeightDialog dialog = new SetHeightWeightDialog(getContext(), "", "");
                    dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                        @Override
                        public void setOnSuccess(String height, String weight) {
                            // Posts an empty value on "refresh_summary_analyze" so that observers
                            // of that key reload, then opens the assessment screen.
                            LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
                            WeightAssessActivity.startWeightAssessActivity(getContext());
                        }

                        @Override
                        public void onDismissDialog() {

                        }
                    });
                    dialog.show();
                }
            }
        }
    }
    /**
     * 设置专家建议列表
     * */
    protected void setAdvicesList(LinearLayout llContainer, int pregEarly,int expertAdviceJumpStatus,List<String> advicesList) {
        // Single-message mode applies when either flag is 1. The list is cleared and hidden and
        // only the first advice is shown. An empty list leaves the text view with whatever text it
        // already had.
        if(pregEarly == 1 || expertAdviceJumpStatus == 1){/**==1 受孕一周以内*/
            llContainer.removeAllViews();
            llContainer.setVisibility(View.GONE);
            mTxt_week_record_text.setVisibility(View.VISIBLE);
            if (null != advicesList && !advicesList.isEmpty()) {
                String str = advicesList.get(0);
                mTxt_week_record_text.setText(str);
            }
        }else {
            /**取正常提示信息的时候隐藏提示按钮*/
            mTxt_week_record_text.setVisibility(View.GONE);
            llContainer.removeAllViews();
            llContainer.setVisibility(View.GONE);
            if (null == advicesList || advicesList.isEmpty()) {
                return;
            }
            int len = advicesList.size();
            for (int i = 0; i < len; i++) {
                // Inflates with the context saved in onAttach, one row per advice string.
                View mAdviceItemView = View.inflate(this.context, R.layout.pp_fetus_health_analy_advice_item, null);
                TextView mTxt_health_content = (TextView) mAdviceItemView.findViewById(R.id.tv_health_content);
                TextView mTxt_health_dot = (TextView) mAdviceItemView.findViewById(R.id.tv_health_dot);
                mTxt_health_content.setText(advicesList.get(i));
                // i + 1 is added before the string concatenation, so row 0 shows "1", not "01".
                mTxt_health_dot.setText(i + 1 + "");
                llContainer.addView(mAdviceItemView);
            }
            llContainer.setVisibility(View.VISIBLE);
        }
    }
}
