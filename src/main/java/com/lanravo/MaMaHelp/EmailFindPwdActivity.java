/*
 * Drives a password reset by email: the user enters an email and a new password, and the code
 * checks both locally and sends them to the server on a background thread. The worker parses the
 * JSON reply and posts a Message to MyHandler, which runs on the thread that built it in onCreate.
 * On success a dialog asks the user to open the reset link in their mailbox, and its button
 * schedules a switch to Login two seconds later. On failure the server's msg is shown as a toast.
 * The text watchers and judge() keep the confirm button enabled only while both fields are
 * non-empty.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.view.ToastView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailFindPwdActivity extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Message codes shared by parseReqPwdResult (sender) and MyHandler (receiver).
     */
    private static final int START_LOGIN = 8;
    private static final int FIND_PWD_SUCCESS = 5;
    private static final int FIND_PWD_FAILED = 6;
    private ImageView ivShowPwd;
    private TextView tvInputErr, tvPhoneRegister;
    private EditText etEmailNO;
    private EditText etInputPwd;
    private View back_button;
    private TextView tvName;
    /**
     * isPwdHidden is flipped only by setPwdContentVisility; the iv_show_pwd click uses
     * isshowpassword instead.
     */
    private boolean isPwdHidden, isShowIvClearEmail, isShowIvClearPwd;
    ImageView ivClearEmail, ivClearPwd;
    private TextView tvConfirm;
    private ProgressBar pbConfirm;
    /**
     * Created in onCreate, so its messages are handled on the main thread and may touch views.
     */
    private MyHandler handler;
    boolean isshowpassword = false;
    private AlertDialog alertDialog;

    /**
     * Static and holding only a WeakReference, so queued or delayed messages do not keep a
     * finished activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<EmailFindPwdActivity> ref;

        private MyHandler(EmailFindPwdActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EmailFindPwdActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case START_LOGIN:
                    activity.startLogin();
                    break;
                case FIND_PWD_SUCCESS:
                    // The message includes the email as it is in the field when the reply arrives,
                    // not necessarily the one that was sent.
                    activity.alertDialog = new AlertDialog.Builder(activity).setMessage(
                            "请登录邮箱" + activity.etEmailNO.getText().toString()
                                    + "查阅来自辣妈帮的邮件，点击邮件中的链接重新设置密码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.alertDialog.dismiss();
                            // Posting START_LOGIN back to this handler delays the move to Login by
                            // 2000 ms, and the weak-reference check still applies when it fires.
                            sendEmptyMessageDelayed(START_LOGIN, 2000);
                        }
                    }).create();
                    activity.alertDialog.show();
                    break;
                case FIND_PWD_FAILED:
                    activity.showReqResultToast(msg.obj);
                    break;
            }
        }
    }

    /**
     * Puts the confirm button back in place of the progress bar before the toast, so the user can
     * retry; non-String or null payloads show no toast.
     */
    private void showReqResultToast(Object msg) {
        setHiddeConfirm(false);
        if (msg != null && msg instanceof String) {
            ToastView.makeText(this, tvInputErr, (String) msg, "", 2000).show();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        setContentView(R.layout.mail_back_password);
        initViews();
        initOnListener();
        initData();
        changeSkin();
    }

    @Override
    protected void initViews() {
        back_button = findViewById(R.id.back_button);
        tvName = findViewById(R.id.tvName);
        tvName.setText("邮箱找回密码");
        etEmailNO = (EditText) findViewById(R.id.et_mail_num);
        etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
        ivShowPwd.setOnClickListener(this);
        tvInputErr = (TextView) findViewById(R.id.tv_input_err);
        tvPhoneRegister = (TextView) findViewById(R.id.tv_phone_register_user);
        tvPhoneRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhoneRegister.getPaint().setAntiAlias(true);
        ivClearEmail = (ImageView) findViewById(R.id.iv_clear_mail);
        ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setBackgroundResource(R.drawable.button_dis);
        tvConfirm.setClickable(false);
        pbConfirm = (ProgressBar) findViewById(R.id.pb_confirm);
    }

    private void initData() {
        isPwdHidden = false;
        isShowIvClearPwd = false;
        isShowIvClearEmail = false;
        // The listeners are already attached by initOnListener, so this prefill runs the watchers
        // and sets the confirm button and the clear icon for the given account.
        etEmailNO.setText(getIntent().getStringExtra("account"));
        AnalyticsEvent.collectEmailFindPwdData(this, "2");
    }

    private void initOnListener() {
        back_button.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        tvPhoneRegister.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivClearEmail.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        // isShowIvClearEmail and isShowIvClearPwd are copied by value here, so each watcher keeps
        // false and later changes to the fields do not reach it.
        etEmailNO.addTextChangedListener(new InputEtWatcher(isShowIvClearEmail, etEmailNO));
        etInputPwd.addTextChangedListener(new InputEtWatcher(isShowIvClearPwd, etInputPwd));
    }

    protected void startLogin() {
        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        // Stores the entered email in Cache under the key "telno" before Login starts; finish()
        // then removes this screen from the back stack.
        Cache.put("telno", etEmailNO.getText().toString());
        startActivity(intent);
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    private void setTipsShow(String tips) {
        if (!Tools.isEmpty(tips)) {
            ToastView.makeText(this, tvInputErr, tips, "", 2000).show();
        }
    }

    /**
     * Swaps between plain and masked display of the password and moves the cursor to the end,
     * since changing the transformation can reset the selection.
     */
    private void setPwdContentVisility() {
        if (!isPwdHidden) {
            etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        etInputPwd.setSelection(etInputPwd.getText().length());
        isPwdHidden = !isPwdHidden;
    }

    private class InputEtWatcher implements TextWatcher {
        private boolean isShowIvClear;
        private EditText etInput;

        /**
         * isShowIvClear stays at its constructor value for the life of the watcher.
         */
        private InputEtWatcher(boolean isShowIvClear, EditText etInput) {
            this.isShowIvClear = isShowIvClear;
            this.etInput = etInput;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share this watcher class, so the field's view id picks which icons to
            // update; any other id does nothing.
            switch (etInput.getId()) {
                case R.id.et_mail_num:
                    judge();
                    setIvClearEmailVisility(s, isShowIvClear);
                    break;
                case R.id.et_input_pwd:
                    setPwdBtnVisility(s, isShowIvClear);
                    judge();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * With isShow false, text that is non-blank after trimming shows the eye and clear icons, and
     * empty or all-space text hides them; for example "  " hides them and "a" shows them.
     */
    private void setPwdBtnVisility(CharSequence s, boolean isShow) {
        if (isHiddenIvVisility(s, isShow)) {
            ivShowPwd.setVisibility(View.VISIBLE);
            ivClearPwd.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            ivShowPwd.setVisibility(View.GONE);
            ivClearPwd.setVisibility(View.GONE);
        }
    }

    private void setIvClearEmailVisility(CharSequence s, boolean isShow) {
        if (isHiddenIvVisility(s, isShow)) {
            ivClearEmail.setVisibility(View.VISIBLE);
        } else if (!isShow) {
            ivClearEmail.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the text has a non-whitespace character and isShow is false.
     */
    private boolean isHiddenIvVisility(CharSequence s, boolean isShow) {
        return (s != null && !"".equals(s.toString().trim()) && !isShow);
    }

    /**
     * Uses the raw text, so a password of spaces still enables confirm; isPwdLegal rejects it on
     * submit.
     */
    private void judge() {
        String email = etEmailNO.getText().toString();
        String password = etInputPwd.getText().toString();
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            tvConfirm.setClickable(true);
            tvConfirm.setBackgroundResource(R.drawable.login_button_bg);
        } else {
            tvConfirm.setClickable(false);
            tvConfirm.setBackgroundResource(R.drawable.button_dis);
        }
    }

    /**
     * Shows the first failing rule as a toast; blank means empty after trimming, and the length
     * bounds apply to the untrimmed text, so 6 to 18 characters pass. For example "12345" is too
     * short, "123456" passes, and 19 characters is too long.
     */
    private boolean isPwdLegal(String pwd) {
        boolean isLegal = true;
        if (pwd == null || "".equals(pwd.trim())) {
            setTipsShow(getString(R.string.pwd_empty));
            isLegal = false;
        } else if (pwd.length() < 6) {
            setTipsShow(getString(R.string.pwd_too_short));
            isLegal = false;
        } else if (pwd.length() > 18) {
            setTipsShow(getString(R.string.pwd_too_long));
            isLegal = false;
        }
        return isLegal;
    }

    private boolean isEmailLegal(String email) {
        boolean isLegal = true;
        if (!Tools.checkEmail(email)) {
            setTipsShow(getString(R.string.email_not_legal));
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * The fields are read on the main thread into finals before the worker starts, so the request
     * uses a snapshot of the input.
     */
    private void requestPwd() {
        final String password = etInputPwd.getText().toString();
        final String email = etEmailNO.getText().toString();
        // && stops at the first failure, so an invalid email shows only the email tip and the
        // password is not checked.
        if (isEmailLegal(email) && isPwdLegal(password)) {
            setHiddeConfirm(true);
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String url = BaseDefine.host + "/user-member/emailFindPwd";
                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                    paramMap.put("email", email);
                    // The password is sent as its MD5 hash, never as the raw text.
                    paramMap.put("password", MD5.md5(password));
                    String reqPwdResult = null;
                    try {
                        reqPwdResult = HttpRequest.sendGetRequestWithMd5NEW(EmailFindPwdActivity.this, url, paramMap);
                        Logcat.dLog("reqPwdResult = " + reqPwdResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the reply is parsed even when the request throws;
                        // reqPwdResult is then null and the parse does nothing.
                        parseReqPwdResult(reqPwdResult);
                    }
                }
            });
        }
    }

    /**
     * Runs on the executor thread and only builds and posts a Message; the UI work happens in
     * MyHandler. Returns -1 when the reply is empty or not valid JSON. Otherwise it returns the
     * server's ret, where optInt gives 0 when "ret" is missing or not numeric, and 0 selects
     * FIND_PWD_SUCCESS.
     */
    private int parseReqPwdResult(String reqPwdResult) {
        int ret = -1;
        if (!Tools.isEmpty(reqPwdResult)) {
            try {
                JSONObject json = new JSONObject(reqPwdResult);
                ret = json.optInt("ret");
                String msg = json.optString("msg");
                Message message = new Message();
                message.obj = msg;
                if (ret == 0) {
                    message.what = FIND_PWD_SUCCESS;
                } else {
                    message.what = FIND_PWD_FAILED;
                }
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                collectStringData(false);
                closeActivity();
                break;
            case R.id.iv_show_pwd:  //加密开关
                // Sets the input type directly and tracks the state in isshowpassword; the icon
                // shows the new state, and setSelection keeps the cursor at the end after the type
                // change.
                if (isshowpassword == true) {
                    etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isshowpassword = false;
                    ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_invisible));
                } else {
                    etInputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isshowpassword = true;
                    ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_visible));
                }
                etInputPwd.setSelection(etInputPwd.getText().length());
                break;
            case R.id.tv_phone_register_user:
                collectStringData(false);
                // Moves to the phone-based reset screen and finishes this one, so back does not
                // return here.
                Intent intent = new Intent(this, PhoneFindPwdActivity.class);
                startActivity(intent);
                closeActivity();
                break;
            case R.id.tv_confirm:
                // The tracking code ends in 1 for confirm and 0 for back and switch-to-phone.
                collectStringData(true);
                requestPwd();
                break;
            case R.id.iv_clear_mail:
                // Clearing the Editable fires the text watcher, which hides the icons and disables
                // confirm again.
                clearEtInput(etEmailNO);
                break;
            case R.id.iv_clear_pwd:
                clearEtInput(etInputPwd);
                break;

        }
    }

    /**
     * true swaps the confirm button for the progress bar while a request runs; false restores it.
     */
    private void setHiddeConfirm(boolean bl) {
        if (bl) {
            tvConfirm.setVisibility(View.GONE);
            pbConfirm.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            pbConfirm.setVisibility(View.GONE);
        }
    }

    private void clearEtInput(EditText et) {
        if (et != null) {
            Editable editable = et.getText();
            editable.clear();
        }
    }

    private void collectStringData(boolean isConfirm) {
        if (isConfirm) {
            ToolCollecteData.collectStringData(this, "10025", "2|2|1");
        } else {
            ToolCollecteData.collectStringData(this, "10025", "2|2|0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts and stops the analytics session with this screen's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies the current skin's named background and text colours after the layout and views
     * exist.
     */
    private void changeSkin() {
        SkinUtil.setBackground(findViewById(R.id.mail_back_rl), "page_backgroud");
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bg_white");
        SkinUtil.setTextColor(findViewById(R.id.tvName), "gray_2");
        SkinUtil.setEditTextColorHint(etEmailNO, "gray_9");
        SkinUtil.setTextColor(etEmailNO, "gray_2");
        SkinUtil.setEditTextColorHint(etInputPwd, "gray_9");
        SkinUtil.setTextColor(etInputPwd, "gray_2");
        SkinUtil.setTextColor(tvPhoneRegister, "gray_9");
    }
}
