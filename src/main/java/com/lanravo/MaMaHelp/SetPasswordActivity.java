/*
 * Captures the first entry of a nine-dot gesture password. Each finished pattern is checked for at
 * least four cells; a valid one is converted to a string with LockPatternUtils, kept in password,
 * and enables the OK button. OK closes this screen and opens RepeatPasswordActivity with the
 * string under the "Password" extra for confirmation.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.widget.LockPatternUtils;
import com.lanravo.widget.LockPatternView;

import java.util.List;

/**
 * 设置九点式手势密码
 */
public class SetPasswordActivity extends LmbBaseActivity {
    private LockPatternView mLockPatternView;

    private Button ok_btn;

    private TextView TopText;

    /**
     * Holds the latest accepted pattern string; it is only set when a pattern of four or more
     * cells is detected.
     */
    private String password;

    public void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setpassword);

        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);

        Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ok_btn = (Button) findViewById(R.id.ok_btn);

        // Disabled until a valid pattern is drawn, so OK cannot pass a null password forward.
        ok_btn.setEnabled(false);

        TopText = (TextView) findViewById(R.id.SpTopText);

        mLockPatternView = (LockPatternView) findViewById(R.id.SpLockPattern);

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes before the repeat screen starts, so going back from the
                // repeat screen does not return here.
                finish();
                Intent intent = new Intent(SetPasswordActivity.this,RepeatPasswordActivity.class);
                intent.putExtra("Password",password);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });

        //所有的行为都将在这个接口中处理
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                TopText.setText("完成后松开手指");
            }

            @Override
            public void onPatternCleared() {
                Log.v("msg","Cleared");
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Four cells is the minimum; for example a three-cell pattern shows the retry
                // message, marks the pattern wrong and disables OK again, even if an earlier
                // pattern had enabled it.
                if(pattern.size()>=4){
                    TopText.setText("请点击继续按钮");
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    password=LockPatternUtils.patternToString(pattern);
                    ok_btn.setEnabled(true);
                }else {
                    TopText.setText("至少连接4个点,请重试");
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    ok_btn.setEnabled(false);
                }
            }

        });

        Login.drawable_repeat(SetPasswordActivity.this, R.drawable.repeat_background, ll);
    }

	@Override
	protected void initViews() {
	}
}
