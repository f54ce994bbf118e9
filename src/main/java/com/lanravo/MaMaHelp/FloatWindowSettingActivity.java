/*
 * Shows a settings screen with one switch for the app's floating windows. The switch starts from
 * the current permission state. Turning it on or off goes through a permission request, and when
 * the callback reports success the three floating windows are added and the switch shows its on
 * background. The switch's background is set by hand for on and off states.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolFloatWindowPermission;

public class FloatWindowSettingActivity extends LmbBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RelativeLayout rlFloatWindowSetting;
    private ToggleButton tbFloatWindowSwitch;
    private TextView tvFloatWindowTitle, tvFloatWindowDesc;

    private void assignViews() {
        rlFloatWindowSetting = (RelativeLayout) findViewById(R.id.rl_float_window_setting);
        tbFloatWindowSwitch = (ToggleButton) findViewById(R.id.tb_float_window_switch);
        tvFloatWindowTitle = (TextView) findViewById(R.id.tv_float_window_title);
        tvFloatWindowDesc = (TextView) findViewById(R.id.tv_float_window_desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_window_setting_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("悬浮窗设置");
        assignViews();
        // The initial checked state is set before the listener is registered, so showing the
        // current state does not start a permission request.
        tbFloatWindowSwitch.setChecked(ToolFloatWindowPermission.isGranted());
        setSwitchBg(tbFloatWindowSwitch, ToolFloatWindowPermission.isGranted());
        tbFloatWindowSwitch.setOnCheckedChangeListener(this);
    }

    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FloatWindowSettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * The on background comes from the app's resources, and the off one is looked up by name from
     * the current skin.
     */
    private void setSwitchBg(ToggleButton tb, boolean isOn) {
        if (isOn) {
            tb.setBackgroundResource(R.drawable.on);
        } else {
            tb.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logcat.dLog("isChecked " + isChecked);
        if (buttonView == tbFloatWindowSwitch) {
            if (isChecked) {
                // On a successful grant the three windows are added through the app manager; a
                // failed grant leaves the background unchanged.
                ToolFloatWindowPermission.requestFloatWindowPermission(FloatWindowSettingActivity.this)
                        .setPermissionCallback(new ToolFloatWindowPermission.PermissionCallback() {
                            @Override
                            public void onGranted(boolean isOpenOk) {
                                if (isOpenOk) {
                                    AppManagerWrapper.getInstance().getAppManger().addWindow(FloatWindowSettingActivity.this);
                                    AppManagerWrapper.getInstance().getAppManger().addFetalMovementWindow(FloatWindowSettingActivity.this);
                                    AppManagerWrapper.getInstance().getAppManger().addUterineWindow(FloatWindowSettingActivity.this);
                                    setSwitchBg(tbFloatWindowSwitch, true);
                                }
                            }
                        }).request();
            } else {
                // This path calls request(true) and, unlike the on branch, also sets the off
                // background when the callback reports failure.
                ToolFloatWindowPermission.requestFloatWindowPermission(FloatWindowSettingActivity.this)
                        .setPermissionCallback(new ToolFloatWindowPermission.PermissionCallback() {
                            @Override
                            public void onGranted(boolean isOpenOk) {
                                if (isOpenOk) {
                                    AppManagerWrapper.getInstance().getAppManger().addWindow(FloatWindowSettingActivity.this);
                                    AppManagerWrapper.getInstance().getAppManger().addFetalMovementWindow(FloatWindowSettingActivity.this);
                                    AppManagerWrapper.getInstance().getAppManger().addUterineWindow(FloatWindowSettingActivity.this);
                                    setSwitchBg(tbFloatWindowSwitch, true);
                                } else {
                                    setSwitchBg(tbFloatWindowSwitch, false);
                                }
                            }
                        }).request(true);
            }
        }
    }
}
