/*
 * Confirmation screen shown after a phone number is bound: it displays the optional "msg" extra in
 * a text view, hides that view when the message is empty, and closes when OK is tapped.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

public class PhoneBindDoneActivity extends LmbBaseActivity {


    private TextView tvText;
    private Button btOk;
    private String msg;

    private void assignViews() {
        tvText = (TextView) findViewById(R.id.tv_text);
        btOk = (Button) findViewById(R.id.bt_ok);
        btOk.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_bind_done_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("绑定成功");
        assignViews();

        Intent intent = getIntent();
        if (intent != null) {
            msg = intent.getStringExtra("msg");
        }
        // GONE instead of INVISIBLE, so an empty message takes no space in the layout.
        if (!StringUtils.isEmpty(msg)) {
           tvText.setVisibility(View.VISIBLE);
            tvText.setText(msg);
        } else {
            tvText.setVisibility(View.GONE);
        }
        // The text color is set whether or not the message is shown.
        SkinUtil.setTextColor(tvText, "gray_2");
    }


    public static void startPhoneBindDoneActivity(Context ctx, String msg) {
        Intent intent = new Intent(ctx, PhoneBindDoneActivity.class);
        intent.putExtra("msg",msg);
        ctx.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the OK button closes the screen.
        super.onClick(view);
        if (view == btOk) {
            finish();
        }
    }
}
