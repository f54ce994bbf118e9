/*
 * Inflates a network-failure layout into this RelativeLayout, keeps its retry button for click
 * wiring, and sets the error icon through the skin utility. When the "preg" client flag is set,
 * the button's size, margin, text colour, text, background and text size and the message text are
 * replaced in code.
 */
package com.lanravo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_home.R;
import com.lanravo.skin.SkinUtil;

public class MianNetworkFailView extends RelativeLayout {
    private Button mBtn;

    public MianNetworkFailView(Context context) {
        this(context, null);
    }

    public MianNetworkFailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MianNetworkFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.main_network_fail,this);
        mBtn = (Button) findViewById(R.id.try_again);
        TextView msg = (TextView) findViewById(R.id.msg);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        if(BaseDefine.isClientFlag("preg")) {
            // Size and margin go through LocalDisplay.dp2px, so 95x28 dp and the 20 dp top margin
            // scale with screen density.
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LocalDisplay.dp2px(95), LocalDisplay.dp2px(28));
            params.topMargin = LocalDisplay.dp2px(20);
            mBtn.setLayoutParams(params);
            mBtn.setTextColor( 0xff52d0c6);
            mBtn.setText("点击重试");
            msg.setText("无网络");
            mBtn.setBackgroundResource(R.drawable.pp_expert_answer_bg_shape);
            mBtn.setTextSize(16);
        }
        // Runs for every client flag, so the icon always comes from the skin named
        // "error_broken_network_bg".
        SkinUtil.setImageSrc(icon, "error_broken_network_bg");
    }
    /**
     * Callers attach their retry action here; mBtn is assigned in the constructor every
     * constructor path reaches, so this works right after construction.
     */
    public void setOnBtnClickListener(OnClickListener listener){
        mBtn.setOnClickListener(listener);
    }
}
