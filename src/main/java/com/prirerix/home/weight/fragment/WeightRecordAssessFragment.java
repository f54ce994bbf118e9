/*
 * Shows a weight and BMI assessment for the current baby and closes the weight-recording flow. On
 * every resume, getData posts the baby id to the weightEvaluate endpoint with request id 0, and
 * onSuccess parses the reply and passes it to showData. showData fills the progress ring, the two
 * stage weight ranges and the height/weight text, and highlights one stage. Tapping the
 * height/weight text opens SetHeightWeightDialog seeded with the last loaded values; a successful
 * edit reloads the assessment. The save button finishes the host activity along one of three paths
 * chosen by CommonCache.isSetting and BaseDefine.CLIENT_FLAG, and may first open the antenatal
 * data entry screen.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightRecordAssess;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.baby.list.PPBabyDetailUnBirthActivity;
import com.prirerix.home.main.baby.list.PPBabyListActivity;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.widget.weight.RoundAnimProgressBar;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.utils.ToolCollecteData;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class WeightRecordAssessFragment extends BaseFragment {

    /**
     * The "_1" views form the early-stage group and the "_3" views the late-stage group;
     * setAllNormal and setSelect restyle them together.
     */
    private ImageView mImage_1;
    private TextView mWeight_1;
    private TextView mUnit_1;
    private TextView mLabel_1;
    private ImageView mImage_3;
    private TextView mWeight_3;
    private TextView mUnit_3;
    private TextView mLabel_3;
    private RoundAnimProgressBar mProgress;
    private TextView mSave2Main;
    private ImageView ivUserIcon;
    private TextView txtWeightHeight;

    /**
     * Measurement type used in onClick when no type is stored in preferences.
     */
    public static final String UPLOAD_TYPE = "1";

    /**
     * Filled by showData from the server reply and passed to SetHeightWeightDialog; null until the
     * first successful load.
     */
    public String antenatal_weight;
    public String antenatal_height;
    /**
     * Read from the arguments in onCreate; when true, each finishing path of the save button first
     * starts WeightAntenatalDataEnteringMotherActivity.
     */
    private boolean isGotoRecordWeight;

    /**
     * Same as newInstance(false), so the save button only finishes the activity.
     */
    public static WeightRecordAssessFragment newInstance() {
        return newInstance(false);
    }

    /**
     * @param isGotoRecordWeight 是否跳转到体重记录中
     */
    public static WeightRecordAssessFragment newInstance(boolean isGotoRecordWeight){
        // The flag goes into the arguments Bundle rather than a field so it survives fragment
        // recreation; onCreate reads it back under the same key.
        WeightRecordAssessFragment fragment = new WeightRecordAssessFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGotoRecordWeight",isGotoRecordWeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            // A missing key gives false.
            isGotoRecordWeight = arguments.getBoolean("isGotoRecordWeight",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied;
        // the InflateParams lint warning is suppressed on the class for this.
        View view = inflater.inflate(R.layout.weight_record_assess_fragment, null);
        ivUserIcon = view.findViewById(R.id.iv_user_icon);
        txtWeightHeight = view.findViewById(R.id.txt_weight_height);
        mProgress = (RoundAnimProgressBar) view.findViewById(R.id.weight_record_assess_progress);
        mImage_1 = (ImageView) view.findViewById(R.id.weight_record_assess_image_1);
        mWeight_1 = (TextView) view.findViewById(R.id.weight_record_assess_weight_1);
        mUnit_1 = (TextView) view.findViewById(R.id.weight_record_assess_unit_1);
        mLabel_1 = (TextView) view.findViewById(R.id.weight_record_assess_label_1);
        mImage_3 = (ImageView) view.findViewById(R.id.weight_record_assess_image_3);
        mWeight_3 = (TextView) view.findViewById(R.id.weight_record_assess_weight_3);
        mUnit_3 = (TextView) view.findViewById(R.id.weight_record_assess_unit_3);
        mLabel_3 = (TextView) view.findViewById(R.id.weight_record_assess_label_3);
        mSave2Main = (TextView) view.findViewById(R.id.weight_record_assess_save_to_main);
        mSave2Main.setOnClickListener(this);
        // In settings mode the button reads "完成", matching the settings branch that onClick takes.
        if (CommonCache.isSetting) {
            mSave2Main.setText("完成");
        }

        txtWeightHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment has detached, when there is no context for
                // the dialog.
                if (getContext() == null) {
                    return;
                }

                // 孕宝推荐 体重评估 修改身高体重信息
                ToolCollecteData.collectStringData(getContext(), "21911");
                // Seeded with the antenatal values stored by showData, so it shows whatever the
                // last response returned.
                SetHeightWeightDialog weightDialog = new SetHeightWeightDialog(getContext(), antenatal_weight, antenatal_height);
                weightDialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                    @Override
                    public void setOnSuccess(String weight, String height) {
                        // The flag on the shared WeightActivityManager records that pregnancy info
                        // changed; getData then reloads so the new height and weight appear.
                        WeightActivityManager.getInstance(getActivity()).isChangePregInfo = true;
                        getData();
                    }

                    @Override
                    public void onDismissDialog() {

                    }
                });
                weightDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the assessment current after returning from other
        // screens.
        getData();
    }

    private void getData() {
        showLoadingDialog();
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        // Uses CommonCache.bbid when set; otherwise falls back to the stored login user's bbid, or
        // "" if none is stored.
        if(!TextUtil.isEmpty(CommonCache.bbid)){
        	parameters.put("bbid", CommonCache.bbid);
        }else{
				parameters.put("bbid", preferenceUtil.getString("loginUser_bbid", ""));
        }
        if (getActivity() == null) {
            return;
        }
        // Request id 0 routes the reply to the assessment branch of onSuccess; this fragment
        // receives the callbacks.
        requestData(new LmbRequestRunabel(getActivity(), 0, PregDefine.host + "/smartscale-user/weightEvaluate", parameters, this));
    }

    @Override
    public void onClick(View v) {
        if (v == mSave2Main) {
            // Normal path: builds the measurement map from stored preferences, then keeps its
            // weight entry on WeightActivityManager before finishing.
            if (!CommonCache.isSetting) {
                showLoadingDialog();
                LinkedHashMap<String, String> paramt = new LinkedHashMap<String, String>();
                String type = preferenceUtil.getString(WeightPreferenceKeys.Weight_Measure_Type, UPLOAD_TYPE);
                paramt.put("type", type);
                // A stored weight is required here; "0.0" is used when none exists.
                paramt.put("weight", PreferenceUtil.getInstance(getContext()).getString(WeightPreferenceKeys.Weight_Measure_Data, "0.0"));
                String recordeTime = PreferenceUtil.getInstance(getContext()).getString(WeightPreferenceKeys.Weight_Measure_Time, "0");
                // "0" is the default meaning no time was stored, so recordday is added only for a
                // real stored time.
                if(!"0".equals(recordeTime))
                {
                    paramt.put("recordday", recordeTime);
                }
                // Type "2" adds the bluetooth fields to the map.
                if("2".equals(type)) {
                    paramt.put("bt_mac", WeightPreferenceKeys.Weight_bt_mac);
                    paramt.put("bt_device_id", WeightPreferenceKeys.Weight_bt_device_id);
                    paramt.put("bt_uuid", WeightPreferenceKeys.Weight_bt_uuid);
                    paramt.put("process_data", WeightPreferenceKeys.Weight_bt_process_data);
                }
                if (getActivity() == null) {
                    return;
                }

                // The weight string, for example "52.5", is kept on the WeightActivityManager
                // instance.
                WeightActivityManager.getInstance(getActivity()).lastWeight = paramt.get("weight");

                // The next screen is started before finish() so it launches from this activity.
                if (isGotoRecordWeight){
                    WeightAntenatalDataEnteringMotherActivity.startInstance(getActivity());
                }

                getActivity().finish();
            } else {
				// Settings path for the matching client flag: returns RESULT_OK with result=true
				// to the caller before finishing.
				if ("lmbang".equals(BaseDefine.CLIENT_FLAG)) {
					Intent intent = new Intent();
					intent.putExtra("result", true);
					getActivity().setResult(Activity.RESULT_OK,intent);

                    if (isGotoRecordWeight){
                        WeightAntenatalDataEnteringMotherActivity.startInstance(getActivity());
                    }

					getActivity().finish();
				} else {
					// Other clients: clearing isSetting makes the next open take the normal path.
					CommonCache.isSetting = false;
					// The change-baby broadcast is sent only when the current bbid equals the
					// logged-in user's bbid; Update_Info below is broadcast in every case.
					if(!TextUtil.isEmpty(CommonCache.bbid)&&CommonCache.bbid.equals(preferenceUtil.getString("loginUser_bbid",""))){
	            		PPBabyListActivity.SendChangeBabyBrocast(getActivity());
	            	}
                Intent intent = new Intent();
					intent.setAction(PPBabyDetailUnBirthActivity.Update_Info);
					getActivity().sendBroadcast(intent);

                    if (isGotoRecordWeight) WeightAntenatalDataEnteringMotherActivity.startInstance(getActivity());
                    getActivity().finish();
                }

            }
            // 记录完体重后，通知刷新汇总页
            LiveDataBusUtil.get().with("refresh_summary_analyze").setValue("");
        }
    }

    /**
     * Stores the antenatal values first so the dialog sees them, then resets both stage groups
     * before highlighting one, so an earlier highlight does not linger across reloads.
     */
    private void showData(WeightRecordAssess assess) {
        antenatal_height = assess.antenatal_height;
        antenatal_weight = assess.antenatal_weight;
        setAllNormal();
        mProgress.setProgress(80, assess.BMI, assess.BMIGain);
        // Needs at least two entries: index 0 fills the early-stage range and index 1 the
        // late-stage range; with fewer, both texts keep their previous content.
        if (assess.BMIGestationsGain != null&&assess.BMIGestationsGain.size()>=2) {
            mWeight_1.setText(assess.BMIGestationsGain.get(0));
            mWeight_3.setText(assess.BMIGestationsGain.get(1));
        }


        // PregStage "0" highlights the early group; any other value, including null, highlights
        // the late group.
        if ("0".equals(assess.PregStage)) {
            setSelect(mImage_1, mWeight_1, mLabel_1, mUnit_1);
        } else {
            setSelect(mImage_3, mWeight_3, mLabel_3, mUnit_3);
        }

        txtWeightHeight.setText(assess.antenatal_info_desc);
        ImageLoaderNew.loadStringRes(ivUserIcon,assess.face, DefaultImageLoadConfig.roundedOptions());
    }


    /**
     * Unselected look: normal stage icons, with one hint color for weight and unit and another for
     * the labels.
     */
    private void setAllNormal() {
        mImage_1.setImageResource(R.drawable.icon_earlypregnancy_normal);
        mImage_3.setImageResource(R.drawable.icon_thirdtrimesterr_normal);
        mWeight_1.setTextColor(getResources().getColor(R.color.weight_text_input_hint));
        mWeight_3.setTextColor(getResources().getColor(R.color.weight_text_input_hint));
        mUnit_1.setTextColor(getResources().getColor(R.color.weight_text_input_hint));
        mUnit_3.setTextColor(getResources().getColor(R.color.weight_text_input_hint));
        mLabel_1.setTextColor(getResources().getColor(R.color.weight_text_hint));
        mLabel_3.setTextColor(getResources().getColor(R.color.weight_text_hint));
    }

    /**
     * Color comes from which image is passed: mImage_1 gives green, mImage_3 gives pink, and
     * orange stays only for any other image. For example, setSelect(mImage_3, ...) swaps in the
     * selected late icon and tints weight, unit and label pink.
     */
    private void setSelect(ImageView image, TextView weight, TextView label, TextView unit) {
        int id = R.color.weight_text_oringe;
        if (image == mImage_1) {
            mImage_1.setImageResource(R.drawable.icon_earlypregnancy_selected);
            id = R.color.weight_text_green;
        } else if (image == mImage_3) {
            mImage_3.setImageResource(R.drawable.icon_thirdtrimesterr_selected);
            id = R.color.weight_text_pink;
        }
        weight.setTextColor(getResources().getColor(id));
        unit.setTextColor(getResources().getColor(id));
        label.setTextColor(getResources().getColor(id));
    }

    @Override
    public void onSuccess(int method, String url, Map<String, String> params, String backjson) {
    		dismissLoadingDialog();
        // Id 0 is the assessment request from getData; ret "0" means success, and any other ret
        // shows the server's msg.
        if (method == 0) {
            LmbRequestResult result = GsonDealWith.parseLmbResult(backjson, WeightRecordAssess.class);
            if ("0".equals(result.ret)) {
                showData((WeightRecordAssess) result.data);
            } else {
                showShortToast(result.msg);
            }
        } else {
            // Any other request id: on success, resets the stored measurement weight to "0",
            // copies the measure type into the entering type, refreshes and registers with
            // WeightActivityManager, then finishes.
            LmbRequestResult result = GsonDealWith.parseLmbResult(backjson);
            if ("0".equals(result.ret)) {
                PregHomeTools.showIToast(getActivity(), backjson);
                preferenceUtil.saveString(WeightPreferenceKeys.Weight_Measure_Data, "0");
                preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype, preferenceUtil.getString(WeightPreferenceKeys.Weight_Measure_Type, "1"));
                WeightActivityManager.getInstance(getActivity()).refreshAll();
                WeightActivityManager.getInstance(getActivity()).addActivity(getActivity());
                String WeightTime = preferenceUtil.getString(WeightPreferenceKeys.Weight_Measure_Time, "0");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String today = formatter.format(new java.util.Date());
                // The stored time is in seconds and Date takes milliseconds, so for example
                // 1700000000 becomes 1700000000000.
                String dateNow = formatter.format(new java.util.Date(Long.valueOf(WeightTime) * 1000));
                // Resetting the time to "0" makes a later save omit recordday.
                preferenceUtil.saveString(WeightPreferenceKeys.Weight_Measure_Time, "0");

                getActivity().finish();
            } else {
                showShortToast(result.msg);
            }
        }
    }

    @Override
    public void onFault(int method, String url, String backjson) {
        // Used for every request: the upload-failure toast is shown and the loading dialog is
        // hidden.
        showShortToast("呀！数据上传失败了！请检查网络连接^_^");
		dismissLoadingDialog();
    }
}
