/*
 * Shows a baby weight and a mother weight derived from two scale readings passed in the launching
 * intent, and lets each one be saved to the server. onCreate rounds the readings, takes their
 * difference as the baby weight and the smaller one as the mother weight, and wires up the baby
 * save button only when the difference exceeds 2. onClick either posts a save through requestData
 * or, once onSuccess has relabelled the button, opens the matching follow-up screen. onSuccess
 * tells the two saves apart by the type_baby and type_mother request codes. The back paths and the
 * re-measure action all finish with result code 2 for the caller started through startInstance.
 */
package com.prirerix.home.main.baby.growth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPBabyGrowthEnteringWeightListAct extends BaseActivity {
    /**
     * Request codes passed to LmbRequestRunabel so that onSuccess can tell the baby save from the
     * mother save.
     */
    private final int type_baby = 0;//孩子
    private final int type_mother = 1;//妈妈

    private TextView mEdit;//编辑
    private TextView mBabyWeight;//宝宝体重
    private TextView mBabyCommitBtn;//保存宝宝体重
    private TextView mMotherWeight;//妈妈体重
    private TextView mMotherCommitBtn;//保存妈妈体重
    /**
     * Bluetooth device details from the intent, sent only with the mother weight save.
     */
    private String mDeviceName = "";
    private String mDeviceUuid = "";
    private String mDeviceMac = "";
    /**
     * Filled from the data.id field of a successful baby save response.
     */
    private String mReportId = "";

    /**
     * deviceName uuid mac weight1 weight2
     */
    public static void startInstance(Activity activity, String deviceName, String uuid, String mac, int weight1, int weight2) {
        Intent intent = new Intent();
        intent.setClass(activity, PPBabyGrowthEnteringWeightListAct.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("uuid", uuid);
        intent.putExtra("mac", mac);
        intent.putExtra("weight1", weight1);
        intent.putExtra("weight2", weight2);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the extras are read, because the lines below write into the
        // views it looks up.
        setContentView(R.layout.pp_baby_growth_entering_weight_list_act);
        initViews();
        Intent extras = getIntent();
        mDeviceName = extras.getStringExtra("deviceName");
        mDeviceUuid = extras.getStringExtra("uuid");
        mDeviceMac = extras.getStringExtra("mac");
        int weight1 = extras.getIntExtra("weight1", 0);
        int weight2 = extras.getIntExtra("weight2", 0);
        // Adding 5 before dividing by 10 rounds to the nearest tenth of the shown unit. For
        // example, 7234 becomes 723 and 6512 becomes 651, so the baby weight is |723 - 651| = 72,
        // shown as 7.2, and the mother weight is the smaller reading, shown as 65.1.
        int integer_weight1 = (weight1+5)/10;
        int integer_weight2 = (weight2+5)/10;
        int integer_capacity = Math.abs(integer_weight1 - integer_weight2);
        mBabyWeight.setText(integer_capacity / 10.0F + "");
        mMotherWeight.setText(Math.min(integer_weight1, integer_weight2) / 10.0F + "");
        // A difference of 2.0 or less leaves the button without a click listener, so the baby
        // weight cannot be saved; for example, readings of 723 and 705 differ by 18, shown as 1.8.
        if (integer_capacity / 10.0F <= 2) {
            mBabyCommitBtn.setText("宝宝太轻了");
            mBabyCommitBtn.setBackgroundResource(R.drawable.pp_fetus_home_analysis_gray);
        } else {
            mBabyCommitBtn.setOnClickListener(this);
            mBabyCommitBtn.setBackgroundResource(R.drawable.pp_fetus_diet_food_item_option_selected_shape);
        }
        AnalyticsEvent.onEvent(this, "YQ10165");
        PregHomeTools.collectSDkStringData(this, "21066", null);
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("体重列表");
        // Right header action for re-measuring; onClick closes the screen with result 2.
        mEdit = getTitleHeaderBar().showRightText("重测");

        mBabyWeight = (TextView) findViewById(R.id.pp_baby_growth_weight_baby_weight);
        mBabyCommitBtn = (TextView) findViewById(R.id.pp_baby_growth_weight_baby_commit);
        mMotherWeight = (TextView) findViewById(R.id.pp_baby_growth_weight_mother_weight);
        mMotherCommitBtn = (TextView) findViewById(R.id.pp_baby_growth_weight_mother_commit);
        mEdit.setOnClickListener(this);
        // The mother button always gets a listener, unlike the baby button, which onCreate wires
        // up only when the difference is large enough.
        mMotherCommitBtn.setOnClickListener(this);

    }

    @Override
    protected boolean backBtnClick() {
        // Result 2 is also what the re-measure action returns, so the caller sees leaving and
        // re-measuring alike.
        setResult(2);
        return super.backBtnClick();
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both save buttons act on their current label. The save label posts the weight, while any
        // other label, set by onSuccess after a save, opens the follow-up screen.
        if (view == mEdit) {
            AnalyticsEvent.onEvent(this, "YQ10164");
            PregHomeTools.collectSDkStringData(this, "21065", null);
            this.setResult(2);
            finish();
        } else if (view == mBabyCommitBtn) {
            if ("保存宝宝体重".equals(mBabyCommitBtn.getText().toString())) {
                loadingDialog.show();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("type", "2");
                // The value sent is the displayed text, so the server receives the one-decimal
                // string built in onCreate.
                parameters.put("weight", mBabyWeight.getText().toString());
                requestData(new LmbRequestRunabel(this, type_baby, PregDefine.host + PPHttpUrl.recordBabyData,
                        parameters, this));
                collecWeightData("YQ10159","21060");
            } else {
                collecWeightData("YQ10161","21062");
                PPMainLauncher.growthMainAct(this);
            }
        } else if (view == mMotherCommitBtn) {
            if ("保存妈妈体重".equals(mMotherCommitBtn.getText().toString())) {
                loadingDialog.show();
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("type", "2");
                parameters.put("weight", mMotherWeight.getText().toString());
                // The mother save also carries the scale's Bluetooth name, uuid and MAC from the
                // intent, and carry_bb is fixed to 1.
                parameters.put("bt_device_id", mDeviceName);
                parameters.put("bt_uuid", mDeviceUuid);
                parameters.put("bt_mac",mDeviceMac);
                parameters.put("carry_bb", "1");
                requestData(new LmbRequestRunabel(this, type_mother, PregDefine.host + "/smartscale-user/recordWeight",
                        parameters, this));
                collecWeightData("YQ10160","21061");
            } else {
                PPMainLauncher.startPostpartumAct(this);
                collecWeightData("YQ10162","21063");
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> parameters, String responseString) {
        // The loading dialog shown in onClick is dismissed first, whichever request answered.
        loadingDialog.dismiss();
        final LmbRequestResult resultData;
        // The baby response is parsed with GsonParser and the mother response with GsonDealWith.
        // In both, a ret of "0" means success, and anything else shows the server's msg.
        if (type_baby == requestCode) {
            resultData = GsonParser.parseLmbResult(responseString);
            if ("0".equals(resultData.ret)) {
                PregHomeTools.showIToast(this, responseString);
                mBabyCommitBtn.setBackgroundResource(R.drawable.pp_fetus_home_analysis_yellow);
                // Relabelling the button makes its next click open the growth screen instead of
                // saving again.
                mBabyCommitBtn.setText("查看成长曲线");
                // Static flag on the growth main screen, set so that it knows new data was
                // recorded.
                PPBabyGrowthMainActivity.mIsUpdate = true;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject data = jsonObject.optJSONObject("data");
                    mReportId = data.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showShortToast(resultData.msg);
            }
        } else if (type_mother == requestCode) {
            resultData = GsonDealWith.parseLmbResult(responseString);
            if ("0".equals(resultData.ret)) {
                PregHomeTools.showIToast(this, responseString);
                mMotherCommitBtn.setBackgroundResource(R.drawable.pp_fetus_home_analysis_yellow);
                // After this label change, the next click opens the postpartum screen. The
                // following lines store 2 under the weight entering-type key and ask
                // WeightActivityManager to refresh its screens and track this one.
                mMotherCommitBtn.setText("查看产后恢复");
                preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype, "2");
                WeightActivityManager.getInstance(this).refreshHome(true);
                WeightActivityManager.getInstance(this).refreshAll();
                WeightActivityManager.getInstance(this).addActivity(this);
            } else {
                showShortToast(resultData.msg);
            }
        }

    }

    @Override
    public void onFault(int requestCode, String url, String error) {
        showShortToast("收据提交失败，请检查网络");
    }

    /**
     * Sends one analytics event and one SDK collection record for a tap outcome; the caller
     * supplies the paired ids.
     */
    private void collecWeightData(String s, String s2) {
        AnalyticsEvent.onEvent(this, s);
        PregHomeTools.collectSDkStringData(this, s2, null);
    }
}
