/*
 * Locks the app behind a gesture pattern: the drawn pattern is turned into a string and compared
 * with the "Password" value in the private "configure" preferences. A match closes the screen. A
 * mismatch counts toward a limit of three; at the limit, the lock flag is turned off and stored
 * login data is wiped, the same path the forgot-password button takes. Wiping ends with a
 * "Back_To_Login_Activity" broadcast and finishing this activity.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.widget.LockPatternUtils;
import com.lanravo.widget.LockPatternView;

import java.util.List;

public class ConfirmPasswordActivity extends LmbBaseActivity {

    private LockPatternView mLockPatternView;
    private TextView TopText;
    private SharedPreferences AppIni;
    private boolean isPasswordRight = false;

    /**
     * Counts wrong attempts only for this activity instance; it is not saved, so a new instance
     * starts again at zero.
     */
    private int wrong_count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as a window feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmpassword);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        isPasswordRight = false;

        Button btnLeft = (Button) findViewById(R.id.btnCpLeft);
        Button btnRight = (Button) findViewById(R.id.btnCpRight);
        TopText = (TextView) findViewById(R.id.CpTopText);
        mLockPatternView = (LockPatternView) findViewById(R.id.CpLockPattern);

        TopText.setText("请输入手势解锁");
        btnLeft.setText("重新输入");
        btnRight.setText("忘记密码");

        AppIni = getSharedPreferences("configure", Context.MODE_PRIVATE);

        btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				clearInfoAndGoToLogin();
            }
        });
        btnLeft.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mLockPatternView.clearPattern();//清除手势证码
                if (isPasswordRight) {
                }
            }
        });

        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {// 手势

                    @Override
                    public void onPatternStart() {
                        TopText.setText("完成后松开手指");
                    }

                    @Override
                    public void onPatternCleared() {
                        Log.v("msg", "Cleared");
                    }

                    @Override
                    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

                    }

                    @Override
                    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                        // If no pattern was ever saved this is null and equals returns false, so
                        // every attempt counts as wrong.
                        String oldpassword = AppIni.getString("Password", null);
                        String PasswordBuffer = LockPatternUtils.patternToString(pattern);
                        if (PasswordBuffer.equals(oldpassword)) {
                            TopText.setText(null);
                            isPasswordRight = true;
                            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                            finish();
                        } else {
                            // Example: the first wrong attempt makes the count 1 and the text says
                            // 2 chances remain; the third wrong attempt reaches 3 and triggers the
                            // wipe instead of a message.
                            wrong_count = wrong_count + 1;
                            if (wrong_count >= 3) {
                                clearLock();
                                clearInfoAndGoToLogin();
                            } else {
                                TopText.setText("手势密码错误，还有" + (3 - wrong_count)
                                        + "次机会");
                                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                            }
                        }
                    }
                });

        Login.drawable_repeat(this, R.drawable.repeat_background, ll);
    }

    /**
     * Turns the gesture lock off in the default preferences; commit writes synchronously before
     * returning.
     */
    private void clearLock() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean("IsProtectLockOn", false);
        editor.commit();
    }

    /**
     * 忘记手势密码的话，清除相关数据且需要重新登录
     */
    private void clearInfoAndGoToLogin() {
        // Blanks the saved password, third-party login tokens and nicknames, turns auto-login off
        // and sets loginType to -1, so the next start needs a fresh login.
        SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sharedata.putBoolean("isNeedAutoLogin", false);
        sharedata.putString("password", "");
        //新浪的uid、token、secret
        sharedata.putString("sina_uid", "");
        sharedata.putString("sina_token", "");
        sharedata.putString("sina_secret", "");
        sharedata.putString("sina_nickname", "");
        //腾讯的
        sharedata.putString("tencent_nickname", "");
        sharedata.putString("tencent_uid", "");
        sharedata.putString("tencent_accessToken", "");
        //当前登录方式
        sharedata.putInt("loginType", -1);
        sharedata.commit();

        //腾讯微博
        sharedata = getSharedPreferences("AccessToken", Context.MODE_PRIVATE).edit();
        sharedata.putString("accessToken", "");
        sharedata.putString("accessTokenSecret", "");
        sharedata.putString("fentalio_nickname", "");
        sharedata.putString("fentalio_uid", "");
        sharedata.commit();
        clearLock();
        BaseTools.clearCookie(getApplicationContext());
        // Preferences are committed and cookies cleared before this broadcast is sent.
        sendBroadcast(new Intent("Back_To_Login_Activity"));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of revealing what is under this lock; the
        // key event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {

    }
}
