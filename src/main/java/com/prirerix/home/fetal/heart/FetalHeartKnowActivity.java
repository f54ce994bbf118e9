/*
 * Shows an intro screen before fetal heart monitoring. The caller passes a Bluetooth device and an
 * SPP flag as intent extras, and initView keeps both in fields. The header's right-hand text opens
 * the monitoring history. The bottom button hands the stored device and flag to the monitoring
 * screen, then closes this screen.
 */
package com.prirerix.home.fetal.heart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;

/**
 * 胎心仪搜索Activity
 */
public class FetalHeartKnowActivity extends BaseActivity implements View.OnClickListener {
    private View v_bottom_btn;
    private BluetoothDevice bluetDevice;
    private boolean isSPP;

    /**
     * Launch helper; the extra keys used here must match the ones initView reads back.
     */
    public static void startFetalHeartKnowActivity(Context context, BluetoothDevice device, boolean isSPP) {
        Intent intent = new Intent(context, FetalHeartKnowActivity.class);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra("isSPP", isSPP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetal_heart_i_konw_activity);
        initView();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("胎心仪搜索");
        v_bottom_btn = findViewById(R.id.v_bottom_btn);
        v_bottom_btn.setOnClickListener(this);
        getTitleHeaderBar().showRightText("监测记录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetalHeartHistoryRecordActivity.startFetalHeartHistoryRecordActivity(FetalHeartKnowActivity.this);
            }
        });
        bluetDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // When the extra is absent, the flag defaults to true.
        isSPP = getIntent().getBooleanExtra("isSPP", true);
    }

    @Override
    public void onClick(View v) {
        if (v == v_bottom_btn) {
            // With no device passed in, monitoring is skipped, but the screen still finishes and
            // returns to the previous one.
            if (bluetDevice != null) {
                FetalHeartMonitoringActivity.startFetalHeartMonitoringActivity(this, bluetDevice, isSPP);
            }
            finish();
        }
    }
}
