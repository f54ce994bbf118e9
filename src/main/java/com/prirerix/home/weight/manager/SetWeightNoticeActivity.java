/*
 * Lets the user turn the weight reminder on or off. onCreate wires the views, then getState loads
 * the current mother_weight_remind value from the user settings list and shows the matching switch
 * image. Each tap flips the shared state field, updates the image at once and posts the new value
 * through setState. The custom time row opens SetWeightTimeNoticeActivity.
 */
package com.prirerix.home.weight.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SetWeightNoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivNoticeSwitch;//开关
    private TextView rlItemCustomTime;//自定义设置提醒时间
    /**
     * "0" means off and any other value is shown as on; the field is null until getState succeeds.
     */
    private String state;

    public static void startSetWeightNoticeActivity(Context context) {
        Intent intent = new Intent(context, SetWeightNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_set_notice_activity);

        initView();
        getState();

    }

    protected void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("提醒设置");

        ivNoticeSwitch = (ImageView) findViewById(R.id.iv_preg_notice_switch);
        rlItemCustomTime = (TextView) findViewById(R.id.rl_item_custom_time);

        rlItemCustomTime.setOnClickListener(this);
        ivNoticeSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rlItemCustomTime) {//自定义通知提醒时间
            SetWeightTimeNoticeActivity.startSetWeightTimeNoticeActivity(this);
        } else if (v == ivNoticeSwitch) {
            // Any value other than "0", including null before loading finishes, becomes "0", so a
            // tap before the settings arrive turns the reminder off.
            if ("0".equals(state)) {
                state = "1";
            } else {
                state = "0";
            }
            // The image changes before the upload, and setState ignores the response, so the
            // switch shows the new state whatever the request returns.
            ivNoticeSwitch.setImageResource("0".equals(state) ? R.drawable.switch_off : R.drawable.switch_on);
            setState(state);
        }
    }

    private void getState() {
        OkGo.<String>post(PregDefine.host + "/preg/usersettings/list")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only ret "0" is applied; if data is missing, optJSONObject returns
                            // null and the resulting exception is printed and ignored by the
                            // catch.
                            String ret = jsonObject.optString("ret");
                            if ("0".equals(ret)) {
                                String mother_weight_remind = jsonObject.optJSONObject("data").optString("mother_weight_remind");
                                state = mother_weight_remind;
                                ivNoticeSwitch.setImageResource("0".equals(state) ? R.drawable.switch_off : R.drawable.switch_on);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setState(String state) {
        OkGo.<String>post(PregDefine.host + "/preg/usersettings/update")
                .params("mother_weight_remind", state)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });
    }
}
