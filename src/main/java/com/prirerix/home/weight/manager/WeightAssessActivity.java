/*
 * Hosts WeightRecordAssessFragment under an assessment title bar whose info icon opens the
 * weighing explanation page in WebViewAct. The isGotoRecordWeight extra is read in onCreate and
 * passed unchanged to the fragment's newInstance; it is false when absent or when the one-argument
 * starter is used.
 */
package com.prirerix.home.weight.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.fragment.WeightRecordAssessFragment;

public class WeightAssessActivity extends BaseActivity {

    private boolean isGotoRecordWeight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_assess_activity);

        initView();

        isGotoRecordWeight = getIntent().getBooleanExtra("isGotoRecordWeight", false);
        // The fragment is added into content_fragment on every onCreate call.
        getSupportFragmentManager().beginTransaction().
                add(R.id.content_fragment, WeightRecordAssessFragment.newInstance(isGotoRecordWeight)).commit();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("评估结果");
        getTitleHeaderBar().setRightImage(R.drawable.pinggu_information_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is the smartscale_explain field of the stored weight H5
                // settings, read through PreferenceUtil.
                WebViewAct.startInstance(WeightAssessActivity.this, "称重说明", PreferenceUtil.getInstance(WeightAssessActivity.this).getWeightH5(WeightAssessActivity.this).smartscale_explain);
            }
        });
    }

    public static void startWeightAssessActivity(Context context) {
        startWeightAssessActivity(context, false);
    }

    /**
     * 跳至评估
     */
    public static void startWeightAssessActivity(Context context, boolean isGotoRecordWeight) {
        Intent intent = new Intent(context, WeightAssessActivity.class);
        intent.putExtra("isGotoRecordWeight", isGotoRecordWeight);
        context.startActivity(intent);
    }

}
