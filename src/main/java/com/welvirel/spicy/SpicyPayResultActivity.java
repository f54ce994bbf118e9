/*
 * Shows the top-up success screen: a title bar, a success text and image styled by skin resource
 * names, and a rounded button in a single color that closes the screen.
 */
package com.welvirel.spicy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.skin.SkinUtil;

public class SpicyPayResultActivity extends LmbBaseActivity implements View.OnClickListener {

    /**
     * A null context is ignored, so no screen starts and no exception is thrown.
     */
    public static void startInstance(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SpicyPayResultActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spicy_pay_result);
        initViews();
    }

    /**
     * Assigned in initViews and compared by reference in onClick to tell the button apart from
     * other clicked views.
     */
    TextView pay_succ_btn;

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("充值成功");

        pay_succ_btn = (TextView)findViewById(R.id.pay_succ_btn);
        pay_succ_btn.setOnClickListener(this);

        SkinUtil.setTextColor(findViewById(R.id.pay_succ_txt), "gray_5");

        ((ImageView)findViewById(R.id.pay_succ_img)).setImageDrawable(SkinUtil.getdrawableByName("spicy_pay_success"));

        // Both color arguments use the same skin color "red_1", so the button's border and fill
        // match; the 200 dp argument is converted to pixels for the current screen density.
        Drawable background_1 = BaseTools
                .getBorder(1, BaseTools.dip2px(this, 200), SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("red_1"), 0,0);
        pay_succ_btn.setBackgroundDrawable(background_1);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first for every view, and then only the success button
        // closes the screen.
        super.onClick(v);

        if (v == pay_succ_btn) {
            finish();
        }
    }

}
