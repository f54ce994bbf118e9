/*
 * Runs the phone-number binding screen: the user types a number, asks for an SMS code, types the
 * code (plus a password for visitor logins) and submits it to bind the number to the account.
 * Pressing the code button sends a checkMobile request; depending on its answer the screen may ask
 * for confirmation, then calls sendCode, which may first demand an image code. Pressing the bind
 * button posts to mobileBind. Each of the three requests runs on executorService with this
 * activity as the callback, and the onStart, onSuccess and onFault handlers tell the replies apart
 * by the action id. The static bindPhoneControl asks the server whether this screen or the done
 * screen should be opened at all.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.task.HttpRequestTaskManager;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.view.TimeButton;
import com.lanravo.view.ToastView;
import com.lanravo.view.VerifyCodeDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as its own LmbRequestCallBack, so every request it starts reports back to the onStart,
 * onSuccess and onFault methods below.
 */
public class PhoneBindActivity extends LmbBaseActivity implements LmbRequestCallBack {
    private EditText phone_no_et, phone_verify_et, phone_pwd_et;
    private ImageView phone_no_clear, phone_verify_clear, phone_pwd_clear, back_button, phone_pwd_show;
    private RelativeLayout phonePwdLayout;
    private TextView phone_bind_btn, phone_err_txt;//绑定-按钮
    private boolean isPwdDisplay = false;
    /**
     * Action ids handed to LmbRequestRunabel and echoed back to onSuccess and onFault, which use
     * them to pick the branch for that reply, so the three values must stay distinct.
     */
    private static final int sendcode = 1, bindphone = 2, REGIST_CHECK_MOBILE = 3;

    private TimeButton phone_verify_btn;// 验证码-按钮
    private String from;
    /**
     * Filled from the intent extra. When true, the back arrow is hidden and going back shuts the
     * app down instead of just closing this screen.
     */
    private boolean isForce;//是否强制绑定
    private String hintText;//提示语
    private TextView tvHintText;//提示语textview
    /**
     * Countdown length handed to the TimeButton through setLength before each checkMobile request.
     */
    private int verifyTimerStart = 60;
    /**
     * While this is empty, pressing the code button sends a checkMobile request; once it holds a
     * URL, the same press opens the image-code dialog directly.
     */
    private String urlVerifyCode = "";// 图片验证码地址
    /**
     * Holds the msg from the latest sendCode reply, which is shown as a toast when ret is neither
     * 0 nor 2.
     */
    private String resultMsg = "";
    String imageurl;
    Dialog verifydialog;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_bind);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("绑定手机");
        back_button = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
        initViews();
        back_button.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
               backBtnClick();

            }
        });
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            isForce = getIntent().getBooleanExtra("isForce", false);
            hintText = getIntent().getStringExtra("hintText");
        }
        // Only the title-bar arrow is hidden here; the hardware back key still reaches
        // backBtnClick through onKeyUp, and in this mode TurnBack exits the app.
        if (isForce) {
            // 强制绑定, 后退按钮隐藏
            back_button.setVisibility(View.GONE);
        }
        tvHintText = (TextView) findViewById(R.id.tv_hint_text);
        if (!StringUtils.isEmpty(hintText)) {
            tvHintText.setVisibility(View.VISIBLE);
            tvHintText.setText(hintText);
        } else {
            tvHintText.setVisibility(View.GONE);
        }

        phone_verify_btn = (TimeButton) findViewById(R.id.phone_verify_btn);
        // Auto countdown is turned off, so the timer starts only through the explicit startTimer
        // calls, made after the server answers ret 0 to checkMobile or sendCode.
        phone_verify_btn.setAutoCountDown(false);
        phone_verify_btn.setTextBefore("发送验证码");
        phone_verify_btn.onCreate();
        // The button stays unclickable until the phone-number watcher sees a number that passes
        // ToolPhoneInfo.isPhoneNO.
        phone_verify_btn.setClickable(false);
        phone_verify_btn.setOnClickListener(new OnClicked());
        // Analytics events recorded each time the screen is created.
        BaseTools.collectNumberData(this, "10026", "1");
        AnalyticsEvent.collectBindPhoneData(this, "1");
        ToolCollecteData.collectStringData(this, "10309");
        changeSkin();
    }

    /**
     * Launches the screen without a from extra, so from stays null here. With
     * FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities above it are
     * closed.
     */
    public static void startPhoneBindActivity(Context context, boolean isForce, String hintText) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isForce", isForce);
        intent.putExtra("hintText", hintText);
        context.startActivity(intent);
    }

    @Override protected void onResume()
    {
        super.onResume();

    }

    /**
     * Hides the soft keyboard on the way out so it does not stay over the next screen.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        Tools.hideInputBoard(this);
        Tools.hideSoftInputFromWindow(this, back_button);
    }

    @Override
    protected void initViews() {
        phonePwdLayout = (RelativeLayout) findViewById(R.id.phonePwdLayout);
        phone_no_et = (EditText) findViewById(R.id.et_phone_num);
        // Opens the keyboard on the number field as soon as the views are found.
        Tools.showInputBoard(this, phone_no_et);
        phone_no_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both the bind and code buttons become clickable only when the trimmed text is a
            // valid phone number. For example, a partly typed number shows the clear icon but
            // leaves both buttons disabled, and an empty field also hides the clear icon.
            @Override
            public void afterTextChanged(Editable s) {
                String str = phone_no_et.getText().toString().trim();

                if (str.length() > 0) {
                    phone_no_clear.setVisibility(View.VISIBLE);
                    if (ToolPhoneInfo.isPhoneNO(str)) {
                        phone_bind_btn.setClickable(true);
                        phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_nor));
                        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                        phone_verify_btn.setClickable(true);
                        phone_verify_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_nor));
                        phone_verify_btn.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        phone_bind_btn.setClickable(false);
                        phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
                        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                        phone_verify_btn.setClickable(false);
                        phone_verify_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
                        phone_verify_btn.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    phone_bind_btn.setClickable(false);
                    phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
                    phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                    phone_no_clear.setVisibility(View.GONE);
                    phone_verify_btn.setClickable(false);
                    phone_verify_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
                    phone_verify_btn.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        phone_verify_et = (EditText) findViewById(R.id.et_input_auth);
        // The code field gets two watchers. TextView calls them in the order they were added, so
        // this OnTextChanged runs first and the anonymous one below runs second. Only the second
        // one turns the bind button off again when the field is emptied.
        phone_verify_et.addTextChangedListener(new OnTextChanged(phone_verify_et));

        phone_verify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = phone_verify_et.getText().toString().trim();

                if (str.length() > 0) {

                    // Any non-empty code re-enables binding even if the number field has changed
                    // since; the bind click handler checks the number and the code format again
                    // before any request goes out.
                    phone_bind_btn.setClickable(true);
                    phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_nor));
                    phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                    phone_verify_clear.setVisibility(View.VISIBLE);
                } else {

                    phone_bind_btn.setClickable(false);
                    phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
                    phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                    phone_verify_clear.setVisibility(View.GONE);
                }

            }
        });

        phone_pwd_et = (EditText) findViewById(R.id.et_input_pwd);
        // The password field gets only the shared OnTextChanged watcher, which shows its clear
        // icon and enables the bind button but never disables it.
        phone_pwd_et.addTextChangedListener(new OnTextChanged(phone_pwd_et));
        phone_no_clear = (ImageView) findViewById(R.id.phone_no_clear);
        phone_no_clear.setOnClickListener(new OnClicked());

        phone_verify_clear = (ImageView) findViewById(R.id.phone_verify_clear);
        phone_verify_clear.setOnClickListener(new OnClicked());

        phone_pwd_clear = (ImageView) findViewById(R.id.phone_pwd_clear);
        phone_pwd_clear.setOnClickListener(new OnClicked());

        phone_pwd_show = (ImageView) findViewById(R.id.iv_show_pwd);
        phone_pwd_show.setOnClickListener(new OnClicked());

        phone_bind_btn = (TextView) findViewById(R.id.phone_bind_btn);
        // Bind starts disabled; the watchers above turn it on once the user types.
        phone_bind_btn.setClickable(false);
        phone_bind_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_dis));
        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
        phone_bind_btn.setOnClickListener(new OnClicked());

        phone_err_txt = (TextView) findViewById(R.id.phone_err_txt);

        // 访客登录时显示密码输入
        if (Login.isVisitorLogin(this)) {
            phonePwdLayout.setVisibility(View.VISIBLE);
        } else {
            phonePwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard first. In forced mode it runs the app shutdown and then finishes every
     * tracked activity; otherwise it just closes this screen.
     */
    private void TurnBack() {
        Tools.hideInputBoard(this);
        Tools.hideSoftInputFromWindow(this, back_button);
        if (isForce) {//如果强制绑定手机，则退出应用
            exitApp();
            ActivityManager.finishAllActivity();
        } else {
            finish();
        }
    }


    //退出app
    public void exitApp()
    {
        // Stops the pending HTTP tasks and releases music playback before processExitApp closes
        // the database helper and stops the data and image-scan services.
        HttpRequestTaskManager.getInstance().setStop();
        AppManagerWrapper.getInstance().getAppManger().releaseMusic(this);
        processExitApp();
    }
    private void processExitApp()
    {
        OpenHelper helper = OpenHelper.getInstance();
        // getInstance may return null here, so the database helper is closed only when one exists.
        if (helper != null)
        {
            helper.close();
        }
        LanravoDataCaller.getInstance().stopDataService(this);
        AppManagerWrapper.getInstance().getAppManger().stopScanImgService(this);
        finish();
    }

    /**
     * When bl is true, it clears the cookie and the stored login info before opening Login with
     * the typed number prefilled. It then leaves through TurnBack, so in forced mode this also
     * exits the app.
     */
    private void TurnLogin(boolean bl) {
        if (bl) {
            Tools.clearCookie(PhoneBindActivity.this);
            Login.clearAllinfo(PhoneBindActivity.this);
        }
        Intent intent = new Intent();
        intent.setClass(PhoneBindActivity.this, Login.class);
        intent.putExtra("mobile", phone_no_et.getText().toString());
        startActivity(intent);
        TurnBack();
    }

    /**
     * Requests the SMS code for the typed number with type 1 and mvc 1; LinkedHashMap keeps the
     * parameters in insertion order. The reply arrives in onSuccess or onFault with action
     * sendcode.
     */
    private void getPhoneVerifyNo(boolean isreSend) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", phone_no_et.getText().toString());
        params.put("type", "1");
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, sendcode, BaseDefine.host + "/user-system/sendCode", params, this));
    }

    @Override
    public void onStart(int action) {
        // Shows the loading dialog for every action; each onSuccess and onFault path dismisses it
        // first, before looking at the reply.
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int action, String url, Map<String, String> datas, String json) {
        dismissLoading(PhoneBindActivity.this);
        // Handles the sendCode reply. ret 2 means an image code is required, so the dialog is
        // built from the getImage URL. ret 0 starts the countdown. Any other ret shows the server
        // msg. An empty reply only dismisses the loading dialog.
        if (action == sendcode) {
            try {
                //如果json不为空
                if (!(StringUtils.isEmpty(json))) {
                    JSONObject jobv = new JSONObject(json);
                    String ret = jobv.optString("ret");
                    resultMsg = jobv.optString("msg");
                    if (ret.equals("2")) {
                        //弹出图片验证码
                        imageurl=BaseDefine.host + "/user-system/getImage";
                        verifydialog = null;
                        verifydialog = VerifyCodeDialog.createDialog(phone_no_et.getText().toString(), "1", "1", PhoneBindActivity.this, imageurl);
                        verifydialog.show();
                    } else if (ret.equals("0")) {
                        //发送验证码成功
                        showShortToast("发送验证码成功");
                        phone_verify_btn.startTimer();
                    } else {
                        //其他错误
                        showShortToast(resultMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  else if (action == bindphone) {

            // Handles the mobileBind reply. The toast text is data.tips.msg when that object
            // exists, and the top-level msg otherwise. For example, ret "0" with data
            // {"tips":{"msg":"T"}} shows T and completes the bind. ret "1" with no data shows the
            // top-level msg and leaves the screen open.
            if (!(StringUtils.isEmpty(json))) {
                try {
                    LmbRequestResult result = BaseTools.getJsonResult(json, JSONObject.class);
                    if (result == null) {
                        showShortToast("绑定手机失败");
                        return;
                    }
                    JSONObject datasJson = null;
                    if (result.data != null) {
                        // The cast relies on the data being parsed as a JSONObject. Any exception
                        // thrown in this block, a failed cast included, is caught below and only
                        // printed.
                        datasJson = (JSONObject) result.data;
                    }
                    JSONObject tipsJson = null;
                    String msg = null;
                    if (datasJson != null) {
                        tipsJson = datasJson.optJSONObject("tips");
                    }
                    if (tipsJson != null) {
                        msg = tipsJson.optString("msg");
                    } else {
                        msg = result.msg;
                    }
                    if ("0".equals(result.ret)) {
                        showShortToast(msg);
                        // On success, stores the bound number, opens the main tab, hides the
                        // keyboard in three ways and closes this screen.
                        Login.setBindPhone(this, phone_no_et.getText().toString());
                        AppManagerWrapper.getInstance().getAppManger().startMainTab(this, new Intent());
                        Tools.hideInputBoard(this, phone_no_et);
                        Tools.hideInputBoard(this);
                        Tools.hideSoftInputFromWindow(this, back_button);
                        finish();

                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action == REGIST_CHECK_MOBILE) {
            // Handles the checkMobile reply. getString throws when ret or msg is missing, and new
            // JSONObject throws on an empty reply; both are caught below. ret 1 shows the server
            // msg. ret 2 asks whether to take the number over. ret 0 starts the countdown and
            // requests the code right away.
            try {
                JSONObject obj = new JSONObject(json);
                String ret = obj.getString("ret");
                String msg = obj.getString("msg");
                if (ret.equals("1")) {
                    showNewToast("", msg);
                } else if (ret.equals("2")) {
                    showComfirmDialog();
                } else if (ret.equals("0")) {
                    phone_verify_btn.startTimer();
                    getPhoneVerifyNo(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Warns that the number already belongs to another account and that binding will unbind it.
     * Confirming only requests the SMS code; the countdown then starts when sendCode answers ret
     * 0.
     */
    private void showComfirmDialog() {
        Tools.showConfirmDialog(PhoneBindActivity.this, "该手机号码已被使用，您如果继续绑定将会解绑原有账号", "立即绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPhoneVerifyNo(false);
            }
        }, false);
    }

    @Override
    public void onFault(int action, String url, String message) {
        dismissLoading(PhoneBindActivity.this);
        // checkMobile is the first step of sending a code, so a failure there shows the same
        // send-failed toast as sendCode.
        if (action == sendcode) {
            showShortToast("发送验证码失败");
        } else if (action == bindphone) {
            showShortToast("绑定手机失败");
        } else if (action == REGIST_CHECK_MOBILE) {
            showShortToast("发送验证码失败");
        }
    }

    /**
     * Hides the keyboard before the request. Then it builds the mobile, password, mvc and code
     * parameters, and the reply comes back as action bindphone.
     */
    private void bindPhone() {
        Tools.hideInputBoard(this, phone_no_et);
        Tools.hideInputBoard(this);
        Tools.hideSoftInputFromWindow(this, back_button);
        // mobile，password，mvc,code

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", phone_no_et.getText().toString());
        String password = phone_pwd_et.getText().toString();
        // The password is sent only as an MD5 hash and only when the field is non-empty, so users
        // without the password row send no password key.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", MD5.md5(password));
        }

        params.put("mvc", "1");
        params.put("code", phone_verify_et.getText().toString());
        executorService.execute(new LmbRequestRunabel(PhoneBindActivity.this, bindphone, BaseDefine.host + "/user-system/mobileBind", params, this));
    }

    private void showNewToast(String pre_text, String hand_text) {
        Toast toast = Toast.makeText(PhoneBindActivity.this, pre_text + hand_text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected boolean backBtnClick() {

            AnalyticsEvent.collectData_V7(PhoneBindActivity.this, "10082", "Account_to", "1");
            ToolCollecteData.collectStringData(PhoneBindActivity.this, "10082", " | | |1| ");
        if (phone_verify_btn.isEnabled()) {
            TurnBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PhoneBindActivity.this);
            builder.setMessage("验证码短信可能略有延迟,您确定返回并重新开始么？");
            builder.setTitle("");
            builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    TurnBack();
                }
            });
            builder.setPositiveButton("等待", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backBtnClick();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shared watcher that looks at the id of the field it was built with. For a non-empty field it
     * shows that field's clear icon and makes the bind button clickable; for an empty one it only
     * hides the icon.
     */
    private class OnTextChanged implements TextWatcher {
        private EditText text;

        private OnTextChanged(EditText text) {
            this.text = text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against a watcher built without a field, which would make every getId call
            // below fail.
            if (text == null) {
                return;
            }
            String str = text.getText().toString();
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            switch (text.getId()) {
                case R.id.et_phone_num:
                    if (str.length() > 0) {
                        phone_no_clear.setVisibility(View.VISIBLE);
                        phone_bind_btn.setClickable(true);
                        phone_bind_btn.setBackgroundResource(R.drawable.login_button_nor);
                        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));

                    } else {
                        phone_no_clear.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_input_auth:
                    if (str.length() > 0) {
                        phone_bind_btn.setClickable(true);
                        phone_bind_btn.setBackgroundResource(R.drawable.login_button_nor);
                        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                        phone_verify_clear.setVisibility(View.VISIBLE);
                    } else {

                        phone_verify_clear.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_input_pwd:
                    if (str.length() > 0) {
                        phone_bind_btn.setClickable(true);
                        phone_bind_btn.setBackgroundResource(R.drawable.login_button_nor);
                        phone_bind_btn.setTextColor(Color.parseColor("#ffffff"));
                        phone_pwd_clear.setVisibility(View.VISIBLE);
                    } else {
                        phone_pwd_clear.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    // 点击事件
    private class OnClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.phone_no_clear:
                    phone_no_et.setText("");
                    phone_no_clear.setVisibility(View.GONE);
                    break;
                case R.id.phone_pwd_clear:
                    phone_pwd_et.setText("");
                    phone_pwd_clear.setVisibility(View.GONE);
                    break;
                case R.id.phone_verify_btn:
                    // With a valid number and no image URL, it sets the countdown length and sends
                    // checkMobile; the flow then continues in the REGIST_CHECK_MOBILE branch. An
                    // invalid number shows a toast only when the field is not empty.
                    if (Tools.isPhoneNO(phone_no_et.getText().toString())) {//判断电话格式是否正确
                        if (TextUtils.isEmpty(urlVerifyCode)) {
                            phone_verify_btn.setLength(verifyTimerStart);


                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("mvc", "1");
                            params.put("mobile", phone_no_et.getText().toString());
                            params.put("check_type", "1");

                            executorService.execute(new LmbRequestRunabel(PhoneBindActivity.this, REGIST_CHECK_MOBILE, BaseDefine.host + "/user-system/checkMobile", params, PhoneBindActivity.this));

                        } else {
                            VerifyCodeDialog.createDialog(phone_no_et.getText().toString(), "1", "1", PhoneBindActivity.this, urlVerifyCode).show();
                        }
                    } else {
                        if (!StringUtils.isEmpty(phone_no_et.getText().toString())) {
                            showShortToast("请输入正确的手机号码");
                        }
                    }
                    break;
                case R.id.phone_bind_btn:
                    // Checks in order: a valid number, a code accepted by ToolPhoneInfo.isVerifyNO
                    // (the toast asks for a 4-digit code), and, when the password row is visible,
                    // a length of 6 to 18. For example, a five-character password shows the error
                    // for two seconds and sends nothing.
                    if (Tools.isPhoneNO(phone_no_et.getText().toString())) {

                        if (ToolPhoneInfo.isVerifyNO(phone_verify_et.getText().toString())) {
                            //如果是访客登录，判断密码是否合法
                            if (phonePwdLayout.getVisibility() == View.VISIBLE) {
                                String editInputPasswd = phone_pwd_et.getText().toString();
                                if (editInputPasswd.length() < 6 || editInputPasswd.length() > 18) {
                                    ToastView.makeText(PhoneBindActivity.this, phone_err_txt, "请输入6-18位密码", "", 2 * 1000).show();
                                    return;
                                }
                            }
                            HashMap<String, String> map =new HashMap<String,String>();
                            map.put("Account_to", "2");
                            // The analytics value records whether a password was typed, checked
                            // after trimming, before bindPhone sends the request.
                            if (StringUtils.isEmpty(phone_pwd_et.getText().toString().trim())) {
                                map.put("Keyword_or_not", "2");
                                BaseTools.collectStringData(PhoneBindActivity.this, "10082", " | | |2|2");
                            }else
                            {
                                map.put("Keyword_or_not", "1");
                                BaseTools.collectStringData(PhoneBindActivity.this, "10082", " | | |2|1");
                            }
                            AnalyticsEvent.collectData_V7(PhoneBindActivity.this, "10082", map);
                            bindPhone();
                        } else {
                            showShortToast("请输入4位数字验证码");
                        }
                    } else {
                        if (!StringUtils.isEmpty(phone_no_et.getText().toString())) {
                            showShortToast("请输入正确的手机号码");
                        }
                    }
                    break;

                case R.id.phone_verify_clear:
                    phone_verify_et.setText("");
                    phone_verify_clear.setVisibility(View.GONE);
                    break;
                case R.id.iv_show_pwd:
                    // Switches the password field between hidden and visible input types and swaps
                    // the eye icon to match isPwdDisplay.
                    if (isPwdDisplay) {
                        isPwdDisplay = false;
                        phone_pwd_show.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_key_invisible));
                        //设置EditText的密码为不可见
                        phone_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        isPwdDisplay = true;
                        phone_pwd_show.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_key_visible));
                        //密码可见
                        phone_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    //切换后光标还在之前的位置, 需要重新设置一下
                    phone_pwd_et.requestFocus();
                    // Changing the input type moves the cursor, so focus is requested and the
                    // cursor is put back at the end; for a six-character password the selection
                    // becomes 6.
                    phone_pwd_et.setSelection(phone_pwd_et.getText().toString().length());
                    break;
                default:
                    break;
            }
        }
    }

    /**皮肤变换
     */
    private void changeSkin() {
        // Replaces the icons, input backgrounds and text colors with the current skin's resources,
        // looked up by name.
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.pw_imageView), "login_key");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.auth_imageView1), "login_code");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.iv_show_pwd), "login_key_invisible");
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.rl_phone_num_parent), "login_input_bg");
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.phonePwdLayout), "login_input_bg");
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.rl_auth_parent), "login_input_bg");
        SkinUtil.setTextColor(findViewById(R.id.et_phone_num), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.et_input_pwd), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.et_input_auth), "gray_5");
        SkinUtil.setTextColor(tvHintText, "gray_2");
    }

    /* 检查是否绑定过并且弹框 */
    public static void bindPhoneControl(final Context context, final String from) {
        GetRequest server = OkGo.get(BaseDefine.host + "/user-identify/mobilebind");
        server.params("mvc", "1", new boolean[0]);
        server.params("source_from", from, new boolean[0]);
        server.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (result != null && result.data != null) {
                            int must_bind_switch = ((JSONObject) result.data).optInt("must_bind_switch");//强制开关
                            int has_binded = ((JSONObject) result.data).optInt("has_binded");
                            int need_bind = ((JSONObject) result.data).optInt("need_bind");
                            String bind_page_doc1 = ((JSONObject) result.data).optString("bind_page_doc1");
                            String bind_page_doc2 = ((JSONObject) result.data).optString("bind_page_doc2");
                            if (has_binded == 0) {
                                if (need_bind == 1) {
                                    PhoneBindActivity.startPhoneBindActivity(context, must_bind_switch == 1, bind_page_doc1);
                                }
                            } else {
                                if ("2".equals(from)||"3".equals(from)) {
                                    PhoneBindDoneActivity.startPhoneBindDoneActivity(context, bind_page_doc2);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


}
