/*
 * Lets the user choose whether a record is public (1) or visible only to themselves (0), and
 * returns that choice to the caller. startActivityForResult passes the current choice as
 * "defSelect", and onCreate marks the matching row. Tapping a row marks it, sets "Select" with
 * RESULT_OK and finishes. Cancel finishes without setting a result, so the caller receives the
 * platform's cancelled result.
 */
package com.lanravo.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.skin.SkinUtil;

public class RecordPermissionActivity extends LmbBaseActivity {

    private TextView tvCancle;
    private LinearLayout llPublic;
    private ImageView ivPublic;
    private LinearLayout llPrivate;
    private ImageView ivPrivate;
    /**
     * Defaults to 1 when the extra is absent; any value other than 0 is shown as public.
     */
    private int defSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.record_permission_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("选择印迹可见范围");
        assignViews();
        Intent intent = getIntent();
        if (intent != null) {
            defSelect = intent.getIntExtra("defSelect", 1); // 1公开 0仅自己
        }
        // The selected row gets lam_7520_xzb_g, and the other row gets the skin drawable, falling
        // back to the bundled resource when the skin has none.
        if (defSelect == 0){
            // 仅自己
            Drawable drawable = SkinUtil.getdrawableByName("lam_7300_bbxx_wxg");
            if (drawable != null) {
                ivPublic.setImageDrawable(drawable);
            } else {
                ivPublic.setImageResource(R.drawable.lam_7300_bbxx_wxg);
            }
            ivPrivate.setImageResource(R.drawable.lam_7520_xzb_g);
        }else {
            // 公开
            ivPublic.setImageResource(R.drawable.lam_7520_xzb_g);
            Drawable drawable = SkinUtil.getdrawableByName("lam_7300_bbxx_wxg");
            if (drawable != null) {
                ivPrivate.setImageDrawable(drawable);
            } else {
                ivPrivate.setImageResource(R.drawable.lam_7300_bbxx_wxg);
            }
        }

    }

    private void assignViews() {
        // Cancel is the header bar's left text, so its click comes through this activity's
        // onClick.
        tvCancle = getTitleHeaderBar().showLeftText();
        tvCancle.setOnClickListener(this);

        llPublic = (LinearLayout) findViewById(R.id.ll_public);
        llPublic.setOnClickListener(this);
        ivPublic = (ImageView) findViewById(R.id.iv_public);
        llPrivate = (LinearLayout) findViewById(R.id.ll_private);
        llPrivate.setOnClickListener(this);
        ivPrivate = (ImageView) findViewById(R.id.iv_private);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the fields set in assignViews.
        super.onClick(v);
        if (v == tvCancle) {
            finish();
        } else if (v == llPublic) {
            // Icons are swapped before finishing so the tapped row shows as selected while the
            // screen closes.
            ivPublic.setImageResource(R.drawable.lam_7520_xzb_g);
            Drawable drawable = SkinUtil.getdrawableByName("lam_7300_bbxx_wxg");
            if (drawable != null) {
                ivPrivate.setImageDrawable(drawable);
            } else {
                ivPrivate.setImageResource(R.drawable.lam_7300_bbxx_wxg);
            }
            Intent intent = new Intent();
            intent.putExtra("Select", 1); // 1公开 0 仅自己可见
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v == llPrivate) {
            Drawable drawable = SkinUtil.getdrawableByName("lam_7300_bbxx_wxg");
            if (drawable != null) {
                ivPublic.setImageDrawable(drawable);
            } else {
                ivPublic.setImageResource(R.drawable.lam_7300_bbxx_wxg);
            }
            ivPrivate.setImageResource(R.drawable.lam_7520_xzb_g);
            Intent intent = new Intent();
            intent.putExtra("Select", 0);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Pass the current value as defSelect so the screen opens with that row marked.
     */
    public static void startActivityForResult(Activity context,
                                              int requestCode, int defSelect) {
        Intent intent = new Intent(context, RecordPermissionActivity.class);
        intent.putExtra("defSelect", defSelect);
        context.startActivityForResult(intent, requestCode);
    }

}
