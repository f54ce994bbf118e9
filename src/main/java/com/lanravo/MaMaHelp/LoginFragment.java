/*
 * Drives a login screen that signs users in by account and password, phone number plus SMS code, a
 * one-tap local-number token, or QQ, Weibo, WeChat and Huawei accounts. onCreateView builds and
 * prefills the views, restores a saved QQ token and may start the one-tap pre-fetch. onClick then
 * dispatches each control, with isFlag choosing SMS-code mode (true) or password mode (false).
 * Results arrive through the LmbRequestCallBack methods, keyed by a "what" code, or through OkGo
 * callbacks. Successful logins store their data and post message 257 to MyHandler, which
 * broadcasts "login_success" and navigates; TimeHandler runs the SMS-code countdown.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.baidu.location.BDLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.quatevex.weibo.model.SinaWeiBoData;
import com.quatevex.weibo.service.Weibo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.GetCodeUpdatePwdController;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.controller.LoginRequest;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.QuickLoginManager;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.login.LoginFromSource;
import com.lanravo.login.LoginFromType;
import com.lanravo.login.LoginUtilHuawei;
import com.lanravo.login.qq.QQAauth2Activity;
import com.lanravo.login.qq.QQToken;
import com.lanravo.login.qq.QQTokenKeeper;
import com.lanravo.login.qq.QQUserinfo;
import com.lanravo.login.qq.Util;
import com.lanravo.login.wx.LoginFactory;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends LmbBaseFragment implements View.OnClickListener, LmbRequestCallBack {

    // 用户名为空
    public static String userNameCanNotBeNull = "用户名不能为空";

    /**
     * Toast text for password mode, shown both when the account is not an email, cellphone or
     * numeric string and when the password is shorter than 6 characters.
     */
    public static String userNameMustBeEmail = "账号或密码格式不正确";

    public static final String Last_Login_Type_Key = "last_login_Type_key";

    /**
     * Intent extra key under which startBackPwdActivity hands the typed account to the
     * password-recovery screen.
     */
    public static final String ACCOUNT_KEY = "account";

    private TextView forget_password_iv;

    LinearLayout wxlayout;
    private ImageView loginAsSinaWeiBo, loginAsTencentQQ, loginAsTencentMM, loginAsHuawei;

    /**
     * Static so that the static ready() can test the session; onCreateView creates it, and it
     * stays null if creation throws.
     */
    public static Tencent mTencent;
    /**
     * Read from the fragment arguments; after a successful login MyHandler uses it to pick the
     * next screen, and any non-empty value makes MyHandler finish the activity.
     */
    private String jumptype;

    /**
     * Created only by initAndAuth, so it is non-null only when one-tap login is enabled; onClick
     * checks for null before using it.
     */
    private QuickLoginManager quickLoginManager;

    private EditText input_mail;
    private EditText input_password;
    // *******************************sina**********************************/
    private boolean isHaveComplete = false;

    private TextView tv_statement;

    SharedPreferences pres;
    private String uuid;
    /**
     * Place name filled in on an executor thread by locationSuccess, so it may still be unset
     * while a login request is in flight.
     */
    private String place;
    private SharedPreferences sp1;
    /**
     * Set first thing in onDestroy so that onFault ignores failures that arrive after the fragment
     * is gone.
     */
    private boolean isdestory = false;
    /**
     * Parsed from the server's "data.isreg" on success and passed to the save helpers and to the
     * post-login navigation in MyHandler.
     */
    private int isreg = 0;
    /**
     * Read by getAccessToken together with verifier, which onActivityResult fills from the result
     * intent.
     */
    public static String requestToken;
    public static String verifier;
    public static String requestTokenSecret;
    Intent intent;

    View loginview;

    /**
     * 登录来源
     */
    private int mFrom = -1;
    /**
     * Taken from the host intent extra "fromCode", -1 when absent; any positive value adds a
     * source statistic after login and makes MyHandler call touristJump.
     */
    private int mFromCode = -1;

    private ImageView backIV;
    private String inType;

    /**
     * The initial true value means the screen starts in SMS-code mode; the format and length
     * checks in onClick and the password clear icon apply only when it is false.
     */
    private boolean isFlag = true;// 判断是验证码还是密码登录

    private TextView txt_swicth_pwd_phone, txt_send_verifi, mLastLoginType;

    private Button login_button;
    /**
     * Drives the verification-code countdown on the send button; created in getViewId and cleared
     * in onDestroy.
     */
    private TimeHandler mHandler;
    private ImageView icon_imageView1, icon_imageView2, phone_pwd_clear, phone_no_clear, mIvAsk, userRoundImageView;

    private View v_line_phone_ver, v_line_pwd_accont;

    /**
     * Receives 257 (login finished or WeChat profile ready) and 258 (WeChat failure); created in
     * onCreate, so it exists before any request can post to it.
     */
    private MyHandler handler;

    /**
     * Blocks repeated one-tap attempts: a tap clears it, and it is set again by the quick-login
     * callbacks or by onResume.
     */
    private boolean isClickEnble = true;
    /**
     * Becomes true only when the user taps the one-tap button, so a failed automatic pre-fetch at
     * startup stays silent.
     */
    private boolean isClickFlag = false;
    /**
     * Time of the last accepted login-button tap; onClick ignores taps that come within 1000 ms of
     * it.
     */
    private long doubleCheck = 0;

    /**
     * Start time of the current one-tap step; the callbacks subtract it from the current time to
     * report elapsed milliseconds.
     */
    private long recordStartTime;
    /**
     * Loaded in onAttach, which runs before onCreateView, so getViewId and onCreateView already
     * see the right value.
     */
    private boolean oneKeyLoginEnable = false;

    // 验证码倒计时秒数
    private int phoneCounter = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView so that it survives view rebuilds and is ready for
        // any callback.
        handler = new MyHandler(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PreferenceUtil instance = PreferenceUtil.getInstance(context);
        // Defaults to false, which hides the one-tap entry and skips initAndAuth.
        oneKeyLoginEnable = instance.getBoolean("onekey_login_enable", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        loginview = inflater.inflate(R.layout.login, container, false);
        sp1 = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Clears the "load_isfrist" flag in the default preferences each time the view is built;
        // commit writes it synchronously.
        sp1.edit().putBoolean("load_isfrist", false).commit();

        // 接收跳转过来的类型
        Bundle bundle = getArguments();
        // The arguments are optional; without a "jumptype" key the field stays null and MyHandler
        // falls back to the source-based navigation.
        if (bundle != null) {
            if (bundle.containsKey("jumptype")) {
                try {
                    jumptype = bundle.getString("jumptype");
                } catch (Exception e) {
                }
            }
        }

        // Both extras default to -1 when the host intent lacks them; getViewId reads mFrom to set
        // up the back button.
        mFrom = getActivity().getIntent().getIntExtra("from", -1);
        mFromCode = getActivity().getIntent().getIntExtra("fromCode", -1);

        try {
            // A failure is only printed, leaving mTencent null; the later null checks then skip
            // the QQ restore and result forwarding.
            mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getViewId must run first because setUserNameAndPassword writes into the EditTexts it
        // looks up.
        getViewId();
        setUserNameAndPassword();

        try {
            intent = activity.getIntent();
            inType = intent.getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores a QQ token stored by QQTokenKeeper so the SDK and the mOpenId and mAccessToken
        // fields start from the last session.
        QQToken qqToken = QQTokenKeeper.readAccessToken(activity
                .getApplicationContext());

        if (mTencent != null && qqToken != null) {
            mTencent.setAccessToken(qqToken.access_token, qqToken.expires_in);
            mTencent.setOpenId(qqToken.openid);
            mOpenId = qqToken.openid;
            mAccessToken = qqToken.access_token;
        }

        // With a still-valid session, getUserInfo runs on the executor and goes straight on to the
        // QQ server login, so a returning QQ user is signed in without tapping.
        if (mTencent != null && mTencent.isSessionValid()) {
            executorService.execute(new Runnable() {

                @Override
                public void run() {
                    getUserInfo();
                }
            });
        }


        // Starts the phone-number pre-fetch at once so a later tap on the one-tap button has a
        // prepared state.
        if (oneKeyLoginEnable) {
            initAndAuth();
        }

        return loginview;
    }

    /**
     * Thin wrapper so every validation and error message goes through the base class short toast.
     */
    private void showNewToast(String str) {
        showShortToast(str);
    }

    @SuppressLint("NewApi")
    public void getViewId() {
        // TimeHandler holds the fragment only weakly, so a pending countdown tick does not keep it
        // alive.
        mHandler = new TimeHandler(this);

        wrap_layout = (RelativeLayout) loginview.findViewById(R.id.wrap_layout);
        // Touching the background hides the soft keyboard; returning true consumes the touch.
        wrap_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideInputBoard(activity);
                return true;
            }
        });

        bottomlayout = (LinearLayout) loginview.findViewById(R.id.bottomlayout);
        // The launch image URL comes from preferences; when present it is loaded without memory
        // caching (optionsLoadBg) and blurred off the main thread before becoming the bottom
        // layout's background.
        String launchd_pic = sp1.getString("launchd_pic", "");
        if (!StringUtils.isEmpty(launchd_pic)) {
            ImageLoader.getInstance().loadImage(launchd_pic, optionsLoadBg,
                    new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // Runs only for a non-null bitmap; BoxBlurFilterTask falls back to the
                            // plain image if blurring throws.
                            new BoxBlurFilterTask()
                            .execute(loadedImage);
                        }
                    }
                });
        }
        userRoundImageView = (ImageView) loginview.findViewById(R.id.user_roundImageView);
        mIvAsk = (ImageView) loginview.findViewById(R.id.iv_ask);
        mIvAsk.setOnClickListener(this);
        mLastLoginType = (TextView) loginview.findViewById(R.id.last_login_type);
        // The label shows "上次登录方式：" followed by the stored type and is hidden when no login type
        // has been recorded.
        String lastLoginType = Login.getLoginTypeStr(activity);
        mLastLoginType.setVisibility(View.VISIBLE);
        if (ToolString.isEmpty(lastLoginType)) {
            mLastLoginType.setVisibility(View.GONE);
        } else {
            mLastLoginType.setText("上次登录方式：" + lastLoginType);
        }
        phone_no_clear = (ImageView) loginview.findViewById(R.id.phone_no_clear);
        phone_pwd_clear = (ImageView) loginview.findViewById(R.id.phone_pwd_clear);
        phone_no_clear.setOnClickListener(this);
        phone_pwd_clear.setOnClickListener(this);
        wxlayout = (LinearLayout) loginview.findViewById(R.id.wxlayout);
        tv_statement = (TextView) loginview.findViewById(R.id.tv_statement);
        // The clickable span covers the agreement title inside the brackets and opens the
        // agreement page in WebActivity.
        SpannableString spanableInfo = new SpannableString(
                "登录即代表同意《某应用用户协议》");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 服务协议
                WebActivity.startInstance(getActivity(),
                        "http://www.app-host.example/other/registration_agreement.html");
            }

            // Draws the link in pink without underline instead of the default link style.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFFFC6496);
                ds.setUnderlineText(false);
            }
        }, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_statement.setText(spanableInfo);
        tv_statement.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan; the
        // transparent highlight removes the tap flash.
        tv_statement.setMovementMethod(LinkMovementMethod.getInstance());
        // Opens the "AccessToken" preferences that getAccessToken and getQQUserInfo also use.
        pres = activity.getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
        backIV = (ImageView) loginview.findViewById(R.id.back_button);
        backIV.setOnClickListener(this);

        icon_imageView1 = (ImageView) loginview.findViewById(R.id.icon_imageView1);
        icon_imageView2 = (ImageView) loginview.findViewById(R.id.icon_imageView2);

        v_line_phone_ver = loginview.findViewById(R.id.v_line_phone_ver);
        v_line_pwd_accont = loginview.findViewById(R.id.v_line_pwd_accont);

        txt_send_verifi = (TextView) loginview.findViewById(R.id.txt_send_verifi);
        forget_password_iv = (TextView) loginview.findViewById(R.id.forget_password_iv);
        txt_swicth_pwd_phone = (TextView) loginview.findViewById(R.id.txt_swicth_pwd_phone);
        loginAsSinaWeiBo = (ImageView) loginview.findViewById(R.id.loginAsSinaWeiBo);
        loginAsTencentQQ = (ImageView) loginview.findViewById(R.id.loginAsTencentQQ);
        loginAsTencentMM = (ImageView) loginview.findViewById(R.id.loginAsTencentMM);
        loginAsHuawei = (ImageView) loginview.findViewById(R.id.loginAsHuawei);
        loginAsTencentMM.setOnClickListener(this);
        login_button = (Button) loginview.findViewById(R.id.login_button);
        // The login button starts disabled with greyed colours; the two text watchers enable it
        // once both fields hold non-blank text.
        login_button.setClickable(false);
        login_button.setBackgroundResource(R.drawable.login_btn_disable);
        login_button.setTextColor(Color.parseColor("#bd8b8e"));
        this.input_mail = (EditText) loginview.findViewById(R.id.input_mail);
        this.input_password = (EditText) loginview.findViewById(R.id.input_password);
        input_mail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        input_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phone_pwd_show = (ImageView) loginview.findViewById(R.id.phone_pwd_show);
        phone_pwd_show.setOnClickListener(this);
        txt_swicth_pwd_phone.setOnClickListener(this);
        txt_send_verifi.setOnClickListener(this);
        // 获得焦点时判断有没有值显示关闭输入框按钮
        input_mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String inputMailStr = input_mail.getText().toString().trim();
                if (hasFocus) {
                    if (StringUtils.isEmpty(inputMailStr) || inputMailStr.length() <= 0) {
                        phone_no_clear.setVisibility(View.GONE);
                    } else {
                        phone_no_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    phone_no_clear.setVisibility(View.GONE);
                }
            }
        });
        // The password clear icon follows the same rule but only in password mode, since isFlag
        // true hides it.
        input_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String inputPasswolrdStr = input_password.getText().toString().trim();
                if (hasFocus) {
                    if (StringUtils.isEmpty(inputPasswolrdStr) || inputPasswolrdStr.length() <= 0) {
                        phone_pwd_clear.setVisibility(View.GONE);
                    } else {
                        if (!isFlag) {
                            phone_pwd_clear.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    phone_pwd_clear.setVisibility(View.GONE);
                }
            }
        });
        input_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Trimmed text is checked, so an all-space entry counts as empty; the same
            // button-state rule is repeated in the password watcher so either field's change
            // updates it.
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = input_mail.getText().toString().trim();
                String phoneVerify = input_password.getText().toString().trim();
                if (StringUtils.isEmpty(phoneVerify) || StringUtils.isEmpty(phoneNum)) {// 当输入的手机号或密码为空
                    login_button.setClickable(false);
                    login_button.setBackgroundResource(R.drawable.login_btn_disable);
                    login_button.setTextColor(Color.parseColor("#bd8b8e"));
                } else {// 当输入的手机号或密码不为空
                    login_button.setClickable(true);
                    login_button.setBackgroundResource(R.drawable.login_button_bg);
                    login_button.setTextColor(Color.parseColor("#ffffff"));
                }
                if (StringUtils.isEmpty(phoneNum) || phoneNum.length() <= 0) {
                    phone_no_clear.setVisibility(View.GONE);
                } else {
                    phone_no_clear.setVisibility(View.VISIBLE);
                }
                // Looks up a stored avatar for the typed account on every change; with none, the
                // default user icon is shown.
                String faceForAccount = Login.getFaceForAccount(activity, phoneNum);
                if (StringUtils.isEmpty(faceForAccount)) {
                    userRoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_user_icon));
                } else {
                    ImageLoader.getInstance().displayImage(faceForAccount, userRoundImageView, OptionsManager.roundedOptions);
                }
            }
        });
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the eye toggle whenever the password is non-blank and resets its icon to the
            // hidden state without changing the input type.
            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = input_mail.getText().toString().trim();
                String phoneVerify = input_password.getText().toString().trim();
                if (StringUtils.isEmpty(phoneVerify) || StringUtils.isEmpty(phoneNum)) {// 当输入的手机号或密码为空
                    login_button.setClickable(false);
                    login_button.setBackgroundResource(R.drawable.login_btn_disable);
                    login_button.setTextColor(Color.parseColor("#bd8b8e"));
                } else {// 当输入的手机号或密码不为空
                    login_button.setClickable(true);
                    login_button.setBackgroundResource(R.drawable.login_button_bg);
                    login_button.setTextColor(Color.parseColor("#ffffff"));
                }

                // Clearing the password hides both the eye toggle and the clear icon.
                if (StringUtils.isEmpty(phoneVerify) || phoneVerify.length() <= 0) {
                    phone_pwd_show.setVisibility(View.GONE);
                    phone_pwd_clear.setVisibility(View.GONE);
                } else {
                    phone_pwd_show.setVisibility(View.VISIBLE);
                    if (!isFlag) {
                        phone_pwd_clear.setVisibility(View.VISIBLE);
                    }
                    phone_pwd_show.setImageDrawable(getResources().getDrawable(R.drawable.login_key_invisible));
                }
            }
        });
        loginAsSinaWeiBo.setOnClickListener(this);
        loginAsTencentQQ.setOnClickListener(this);
        loginAsHuawei.setOnClickListener(this);
        //加载华为登录按钮
        if (ToolPhoneInfo.isHuawei()) {
            loginview.findViewById(R.id.ll_huaweilogin).setVisibility(View.VISIBLE);
        } else {
            loginview.findViewById(R.id.ll_huaweilogin).setVisibility(View.GONE);
        }
        // 微信不可用时不显示
        ApplicationInfo wxApp = PackageMgr.getInstalledApplication(activity,
                "com.tencent.mm");
        // The WeChat row is hidden when no "com.tencent.mm" package is installed; otherwise it
        // gets this fragment as click listener.
        if (wxApp != null) {
            wxlayout.setOnClickListener(this);
        } else {
            wxlayout.setVisibility(View.GONE);
        }
        login_button.setOnClickListener(this);
        forget_password_iv.setOnClickListener(this);

        // In SMS-code mode this text view doubles as the one-tap button, so it is blank when
        // one-tap is off; password mode reuses it as "忘记密码".
        if (oneKeyLoginEnable) {
            forget_password_iv.setText("本机号码一键登陆");
        } else {
            forget_password_iv.setText("");
        }

        //把光标移动到文字结尾
        input_mail.setSelection(input_mail.getText().toString().length());
        // Moves the cursor to the end of the prefilled text in both fields.
        input_password.setSelection(input_password.getText().toString().length());

        // Coming from registration shows a back arrow, from the visitor flow a close icon, and
        // from loading or an unknown source hides the button.
        if (mFrom == LoginFromType.LOGIN_FROM_REGISTER.value()) {
            backIV.setImageResource(R.drawable.back);
            backIV.setVisibility(View.VISIBLE);
        } else if (mFrom == LoginFromType.LOGIN_FROM_LOADING.value()) {
            backIV.setVisibility(View.GONE);
        } else if (mFrom == LoginFromType.LOGIN_FROM_VISITOR.value()) {
            backIV.setImageResource(R.drawable.lmb_7500_login_gb);
            backIV.setVisibility(View.VISIBLE);
        } else {
            backIV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户名和密码
     */
    private void setUserNameAndPassword() {
        // Prefills from the default preferences that the password-login branch of onSuccess
        // writes; phoneSmsLogin stores only the user name.
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(activity);
        String mail = preference.getString("userName", "");
        String password = preference.getString("password", "");
        this.input_mail.setText(mail);
        this.input_password.setText(password);
        String faceForAccount = Login.getFaceForAccount(activity, mail);
        if (StringUtils.isEmpty(faceForAccount)) {
            userRoundImageView.setBackgroundResource(R.drawable.login_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(faceForAccount,
                    userRoundImageView, OptionsManager.roundedOptions);
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the whole body is wrapped
     * so any exception is only printed.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == phone_pwd_clear) {
                input_password.setText("");
            } else if (v == phone_no_clear) {
                input_mail.setText("");
            } else if (v == phone_pwd_show) {
                // Swaps between masked and visible password input and keeps isshowpassword and the
                // eye icon in step.
                if (isshowpassword) {
                    input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isshowpassword = false;
                    phone_pwd_show.setImageDrawable(getResources().getDrawable(R.drawable.login_key_invisible));
                } else {
                    input_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isshowpassword = true;
                    phone_pwd_show.setImageDrawable(getResources().getDrawable(R.drawable.login_key_visible));
                }
                // Moves the cursor back to the end after the input type changes.
                input_password.setSelection(input_password.getText().length());
            } else if (v == loginAsSinaWeiBo) {
                AnalyticsEvent.collectData_V7(activity, "10077", "Login_to", "6");
                BaseTools.collectStringData(activity, "10077", " | | |6| ");
                sinaWeiboLogin();
            } else if (v == loginAsTencentQQ) {
				AnalyticsEvent.collectData_V7(activity,
						"10077", "Login_to", "4");
				BaseTools.collectStringData(activity, "10077",
						" | | |4| ");
                // Checks each package name in Login.QQ_PACKAGENAME and stops at the first
                // installed one.
                ApplicationInfo qqApp = null;
                for (String str : Login.QQ_PACKAGENAME) {
                    qqApp = PackageMgr.getInstalledApplication(activity, str);
                    if (qqApp != null) {
                        break;
                    }
                }
                // Without any installed QQ client the login goes through QQAauth2Activity with
                // request code 100, whose result onActivityResult handles.
                if (qqApp == null) {
                    // qq不可用,切换登录方式
                    Intent intent = new Intent(activity, QQAauth2Activity.class);
                    startActivityForResult(intent, 100);
                } else {
                    // With a client and no valid session the SDK login runs; its listener stores
                    // the token and then calls getUserInfo, which performs the server login.
                    if (!mTencent.isSessionValid()) {
                        loginListener = new BaseUiListener() {
                            @Override
                            protected void doComplete(JSONObject values) {
                                getUserInfo();
                            }

                        };
                        mTencent.login(this, scope, loginListener);
                    } else {
                        // A still-valid session is sent through QQAauth2Activity as well, started
                        // from the activity rather than the fragment.
                        Intent intent = new Intent(activity, QQAauth2Activity.class);
                        activity.startActivityForResult(intent, 100);
                    }
                }
            } else if (v == loginAsTencentMM) {
                // The receiver must be registered before the WeChat login starts so the broadcast
                // carrying the authorization code is caught.
                initWXLoginReceiver();
                AnalyticsEvent.collectData_V7(activity, "10077", "Login_to", "5");
                BaseTools.collectStringData(activity, "10077", " | | |5| ");
                AnalyticsEvent.loginRegister(activity, 2);
                LoginFactory loginFactory = new LoginFactory();
                TencentMMLogin tencentMMLogin = loginFactory.getTencentMMLogin(activity);
                tencentMMLogin.login();
            } else if (v == backIV) {
				AnalyticsEvent.collectLoginData(activity, "8");
                activity.finish();
            } else if (v == login_button) {
                // Example: taps at 0 ms and 800 ms, the second is dropped; a tap at 1200 ms
                // proceeds and becomes the new reference time.
                if (System.currentTimeMillis() - doubleCheck <= 1000)
                    return;
                doubleCheck = System.currentTimeMillis();
				AnalyticsEvent.collectData_V7(activity,
						"10077", "Login_to", "1");
				BaseTools.collectStringData(activity, "10077",
						" | | |1| ");
                // Without network the attempt stops before validation.
                if (!Tools.isNetworkAvailable(activity)) {
                    showShortToast(R.string.network_no_available);
                    return;
                }
                String username = input_mail.getText().toString().trim();
                String password = input_password.getText().toString();
                // Password mode: the account must pass the email, cellphone or numeric check, and
                // the password must be non-empty and at least 6 characters, so "12345" is
                // rejected.
                if (!isFlag) {
                    if (!Tools.checkEmail(input_mail.getText().toString())
                            && !StringUtils.isCellphone(input_mail.getText().toString().trim())
                            && !StringUtils.isNumeric(input_mail.getText().toString())) {
                        showNewToast(userNameMustBeEmail);
                        return;
                    } else if (Tools.isEmpty(password) || (!Tools.isEmpty(password) && password.length() < 6)) {
                        showNewToast(userNameMustBeEmail);
                        return;
                    }
                    Tools.hideInputBoard(activity);
                    LoginFragment.this.showLoadingDialog(activity);
                    // Starts the location lookup alongside the request; the login does not wait
                    // for place.
                    getPostion(activity);
                    // Request code 1 makes onSuccess take the password-login branch.
                    LoginRequest.login(activity, username.trim(), password,
                            LoginFragment.this, executorService, 1);
                } else {
                    // SMS-code mode checks only that the number is present and passes
                    // ToolPhoneInfo.isMobileNO, then calls phoneSmsLogin.
                    if (TextUtils.isEmpty(username)) {
                        showNewToast("手机号不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showNewToast("手机验证码不能为空");
                        return;
                    }
                    if (!ToolPhoneInfo.isMobileNO(username)) {
                        showNewToast("手机号码格式不对,请重新输入");
                        return;
                    }
                    Tools.hideInputBoard(activity);
                    getPostion(activity);
                    phoneSmsLogin(username, password);
                }
            } else if (v == forget_password_iv) {// 找回密码或一键登陆
                // In SMS-code mode this control is the one-tap button; in password mode it opens
                // password recovery.
                if (isFlag) {
                    // 检测是否开启
                    if (!oneKeyLoginEnable) {
                        return;
                    }
                    // 是否是一键登陆点击
                    if (isClickEnble) {
                        // The dialog cannot be cancelled, and isClickEnble stays false until a
                        // quick-login callback or onResume resets it.
                        showLoadingDialogNotCancelable(activity);
                        isClickEnble = false;
                        isClickFlag = true;
                        recordStartTime = System.currentTimeMillis();
                        if (quickLoginManager != null) {
                            quickLoginManager.getAuthPhoneInfo();
                        }
                        ToolCollecteData.collectStringData(activity, "21899");
                    } else {
                        LmbToast.makeText(activity, "请勿重复操作", 0).show();
                    }
                } else {
                    AnalyticsEvent.collectData_V7(activity, "10077", "Login_to", "2");
                    BaseTools.collectStringData(activity, "10077", " | | |2| ");
                    startBackPwdActivity();
                }
            } else if (v == mIvAsk) {
                WebActivity.startInstance(activity, Define.ASK_URL, true);
                //登录注册帮助
                AnalyticsEvent.collectData_V7(activity, "10077", "Login_to", "7");
                BaseTools.collectStringData(activity, "10077", " | | |7| ");
            } else if (v == loginAsHuawei) {
                // The Huawei observer receives a Bundle with openid, nickname and photo and
                // forwards them to the server with what code 7; any other argument is ignored.
                LoginUtilHuawei.huaweiSignIn(activity, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        if (arg instanceof Bundle) {
                            String huaweiOpenid, huaweiNickname, huaweiPhoto;
                            Bundle bundle = (Bundle) arg;
                            huaweiOpenid = bundle.getString("huawei_openid");
                            huaweiNickname = bundle.getString("huawei_nickname");
                            huaweiPhoto = bundle.getString("huawei_photo");
                            LoginRequest.loginAsQQorWeibo("huawei",
                                    huaweiOpenid, huaweiNickname,
                                    "", huaweiPhoto,
                                    LoginFragment.this,
                                    executorService,
                                    activity, 7);
                        }
                    }
                });
            } else if (v == txt_swicth_pwd_phone) {
                // Flips the mode; both branches clear the password field and swap hints, icons,
                // underline views and input type so no value from the other mode is reused.
                isFlag = (isFlag == true) ? false : true;
                if (isFlag) {
                    txt_swicth_pwd_phone.setText("使用密码登录");
                    login_button.setText("登录");
                    input_mail.setHint("手机");
                    if (oneKeyLoginEnable) {
                        forget_password_iv.setText("本机号码一键登陆");
                    } else {
                        forget_password_iv.setText("");
                    }

                    icon_imageView1.setImageResource(R.drawable.lmb_7700_dl_sj);
                    icon_imageView2.setImageResource(R.drawable.lmb_7700_dl_yzm);
                    input_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    input_password.setHint("验证码");
                    v_line_phone_ver.setVisibility(View.VISIBLE);
                    v_line_pwd_accont.setVisibility(View.GONE);
                    txt_send_verifi.setVisibility(View.VISIBLE);
                    phone_pwd_clear.setVisibility(View.GONE);
                    input_password.setText("");
                } else {
                    txt_swicth_pwd_phone.setText("手机验证码登录");
                    login_button.setText("登录");
                    input_mail.setHint("手机/邮箱");
                    forget_password_iv.setText("忘记密码");

                    icon_imageView1.setImageResource(R.drawable.signin_user);
                    icon_imageView2.setImageResource(R.drawable.signin_key);
                    input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    input_password.setHint("密码");
                    v_line_phone_ver.setVisibility(View.GONE);
                    v_line_pwd_accont.setVisibility(View.VISIBLE);
                    txt_send_verifi.setVisibility(View.GONE);
                    input_password.setText("");
                }
            } else if (v == txt_send_verifi) {// 获取验证码
                // Requests a code only after the network check and the isMobileNO format check on
                // the trimmed number.
                if (!ToolPhoneInfo.isNetworkAvailable(activity)) {
                    showNewToast("网络不给力，请稍后再试");
                    return;
                }
                String phoneNum = input_mail.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    showNewToast("手机号不能为空");
                    return;
                }
                if (!ToolPhoneInfo.isMobileNO(phoneNum)) {
                    showNewToast("手机号码格式不对");
                    return;
                }
                getVerifyCode(phoneNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the password is currently shown in plain text; the eye toggle flips it.
     */
    private boolean isshowpassword = false;

    // 手机号短信验证码登录
    private void phoneSmsLogin(final String phoneNum, String phonePwd) {
        // Logs in with the phone number and SMS code through a GET to the host's mobileSmsLogin
        // path.
        String url = BaseDefine.host + "/user-login/mobileSmsLogin";
        // onBefore shows the loading dialog and onSuccess or onError dismisses it.
        OkGo.get(url).params("mobile", phoneNum)
                .params("code", phonePwd).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    String ret = obj.optString("ret");
                    String message = obj.optString("msg");

                    // Only ret "0" is success; the server message is toasted afterwards whatever
                    // ret is.
                    if (ret.equals("0")) {
                        if (obj.has("data") && obj.optJSONObject("data") != null && obj.optJSONObject("data").has("other_domain_login")) {
                            ToolString.domainLogin(activity, obj.getJSONObject("data").optJSONArray("other_domain_login"));
                        }

                        Login.setLoginType(activity, "phone");
                        try {
                            if (!StringUtils.isEmpty(obj.getJSONObject("data").getString("isreg"))) {
                                isreg = Integer.parseInt(obj.getJSONObject("data").getString("isreg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Save code 8 marks this as an SMS-code login in saveThirdLoginInfo.
                        LoginRequest.saveThirdLoginInfo(obj, activity, isreg, 8);

                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = preference.edit();
                        edit.putString("userName", phoneNum);
                        edit.apply();

                        // 游客登录登录来源记录统计
                        if (mFromCode > 0) {
                            ToolCollecteData.collectStringData(getActivity(), "10280", LoginFromSource.getPageSource(mFromCode) + "|" + String.valueOf(mFromCode) + "|3| | ");
                        }
                        Message message2 = Message.obtain();
                        message2.what = 257;
                        handler.sendMessage(message2);
                    }

                    // An empty message shows no toast, so a failed ret with no msg gives no
                    // feedback.
                    if (!TextUtils.isEmpty(message)) {
                        LmbToast.makeText(activity, message, 1).show();
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON ends here with the "network busy" text.
                    showNewToast(activity.getResources().getString(R.string.network_busy_wait));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading();
                showNewToast(activity.getResources().getString(R.string.network_busy_wait));
            }
        });
    }

    /**
     * Asks GetCodeUpdatePwdController to send an SMS code; onBefore shows loading and both
     * onSuccess and onError dismiss it.
     */
    private void getVerifyCode(String phoneNum) {
        GetCodeUpdatePwdController.getVeriCode(phoneNum, "0", "9", new GetCodeUpdatePwdController.GetVerificationCodeControllerCallBack() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(s);
                    String ret = object.optString("ret");
                    String msg = object.optString("msg");
                    // On success the countdown length comes from data.time when it is above 1;
                    // otherwise phoneCounter keeps its last value.
                    if ("0".equals(ret)) {
                        if (object.getJSONObject("data") instanceof JSONObject
                                && object.getJSONObject("data").optInt("time") > 1) {
                            phoneCounter = object.getJSONObject("data").optInt("time");
                        }
                        // Message 0 starts the ticking countdown at once; message 1 fires after
                        // phoneCounter seconds. Example: time 60 shows "60s" down to "0s", the
                        // hint toast comes at 60 s and the button resets at about 61 s.
                        mHandler.sendEmptyMessage(0);
                        mHandler.sendEmptyMessageDelayed(1, phoneCounter * 1000);

                        if (TextUtils.isEmpty(msg)) {
                            msg = "短信发送成功";
                        }
                        // Greys the send button while counting down; TimeHandler restores its look
                        // when the count ends.
                        txt_send_verifi.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lmb_7700_hqyzm_an_grey));
                        txt_send_verifi.setTextColor(0xFFFFFFFF);
                        txt_send_verifi.setAlpha(0.5f);
                    } else if (TextUtils.isEmpty(msg)) {
                        msg = "短信发送失败";
                    }
                    // A success with no msg shows "短信发送成功", a failure with no msg "短信发送失败"; a
                    // parse error is ignored silently.
                    showShortToast(msg);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Object o) {
                dismissLoading();
            }

            @Override
            public void onBefore() {
                showLoadingDialog(activity);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Registers a Weibo auth listener; the login itself starts inside onComplete once the SDK
     * returns a token.
     */
    private void sinaWeiboLogin() {
        WbAuthListener wbAuthListener = new WbAuthListener() {
            // Stores uid, token and secret, starts the profile fetch thread, waits 500 ms, then
            // logs in with whatever nickname, location and image URL the preferences hold at that
            // moment.
            @Override
            public void onComplete(final Oauth2AccessToken token) {
                BaseTools.collectNumberData(activity, "10024", "3");
                final String uid = token.getUid();
                final String access_token = token.getAccessToken();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sina_uid", uid);
                editor.putString("sina_token", access_token);
                editor.putString("sina_secret", Constant.SINA_WEIBO_SECRET);
                editor.commit();
                reqSinaUserInfo(activity, token, uid);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } finally {
                    // isHaveComplete lets only the first completion on this fragment instance send
                    // the server login (what code 2).
                    if (!isHaveComplete) {
                        isHaveComplete = true;
                        uuid = uid;
                        String nickname = preferences.getString("sina_nickname", "");
                        String profile_image_url = preferences.getString("profile_image_url", "");
                        String location = preferences.getString("location", "");
                        Logcat.dLog("name " + nickname);
                        Logcat.dLog("profile_image_url " + profile_image_url);
                        Logcat.dLog("location " + location);
                        SharedPreferences preference = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        String description = preference.getString("sina_nickname", "");
                        String city = preference.getString("location", "");
                        String accountUrl = preference
                                .getString("profile_image_url", "");
                        // Weibo's uid is sent as the account id and the stored nickname as the
                        // name argument.
                        LoginRequest.loginAsQQorWeibo("weibo", uid, description, city,
                                accountUrl, LoginFragment.this, executorService, activity, 2);
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "微博登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                showNewToast("微博登录取消");
                LoginFragment.this.dismissLoading();
            }
        };

        // Adds the listener to the shared WBActionManage authorisation.
        WBActionManage.getInstance(activity).weiBoAuth().addWeiboAuthListener(wbAuthListener);
    }

    /**
     * Fetches the Weibo profile on a new thread and writes screen_name, location and
     * profile_image_url into the default preferences for sinaWeiboLogin to read.
     */
    public static synchronized void reqSinaUserInfo(final Activity activity, final Oauth2AccessToken accessToken, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request carries the access token, the app key and the uid as query
                // parameters.
                String s = " https://api.weibo.com/2/users/show.json?access_token=" + accessToken.getAccessToken() + "&source=" + Constant.SINA_APP_KEY + "&uid=" + uid + "&screen_name=";
                try {
                    HttpsURLConnection conn;
                    conn = (HttpsURLConnection) new URL(s).openConnection();

                    conn.setDoOutput(true);

                    // 打开和URL之间的连接

                    conn.setDoInput(true);
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    BufferedReader rd = new BufferedReader(
                            new InputStreamReader(in));
                    String result = "";
                    StringBuffer buffer = new StringBuffer();
                    while ((result = rd.readLine()) != null) {
                        buffer.append(result);
                    }
                    result = buffer.toString();
                    Editor editor = null;
                    editor = PreferenceManager
                            .getDefaultSharedPreferences(activity).edit();
                    // A non-empty body is parsed; missing keys become empty strings through
                    // optString.
                    if (result != null && result.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            editor.putString("sina_nickname",
                                    jsonObject.optString("screen_name"));
                            editor.putString("location",
                                    jsonObject.optString("location"));
                            editor.putString("profile_image_url",
                                    jsonObject.optString("profile_image_url"));
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body clears the three keys so an older profile is not reused.
                        editor.putString("sina_nickname", "");
                        editor.putString("location", "");
                        editor.putString("profile_image_url", "");
                        editor.commit();
                    }
                } catch (Exception e) {
                    // Connection or read failures also clear the keys; malformed JSON is only
                    // printed, leaving the previous values in place.
                    e.printStackTrace();
                    Editor editor = null;
                    editor = PreferenceManager
                            .getDefaultSharedPreferences(activity).edit();
                    editor.putString("sina_nickname", "");
                    editor.putString("location", "");
                    editor.putString("profile_image_url", "");
                    editor.commit();

                } finally {
                    // Reads back and logs whatever the three keys now hold.
                    SharedPreferences preference = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    String name = preference.getString("sina_nickname", "");
                    String profile_image_url = preference.getString(
                            "profile_image_url", "");
                    String location = preference.getString("location", "");
                    Logcat.dLog("name " + name);
                    Logcat.dLog("profile_image_url " + profile_image_url);
                    Logcat.dLog("location " + location);
                }
            }
        }).start();
    }

    /**
     * 定位
     *
     */
    private void getPostion(Context context) {
        // Reuses the last cached location when present; otherwise asks BaiduMapLocation for a fix.
        BDLocation bdLocation = BaiduMapLocation.getInstance().mLocation;
        if (bdLocation != null) {
            locationSuccess(bdLocation);
        } else {
            // A failed or null fix is ignored, leaving place unchanged.
            BaiduMapLocation.getInstance().getPosition(context,
                    new LMLocationListener() {
                        @Override
                        public void getLocationSuccess(BDLocation location) {
                            if (location != null) {
                                locationSuccess(location);
                            }
                        }

                        @Override
                        public void getLocationFail(BDLocation location) {
                        }
                    });
        }
    }

    /**
     * Resolves the location to a place name on the executor so the lookup stays off the main
     * thread.
     */
    private void locationSuccess(final BDLocation bdLocation) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                place = Tools.getPlaceByLocation(activity, bdLocation);
            }
        });
    }

    /**
     * Handles results from the QQ SDK, the QQ fallback activity, the verifier flow and the
     * account-prefill screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is first offered to the QQ SDK with loginListener, which is null until the
        // SDK login has been started.
        if (mTencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);

        // This pair is consumed by handleLoginData and returns early, so the checks below never
        // see it.
        if ((requestCode == 10100)
                && (resultCode == 11101)) {// QQ登录授权回调
            try {
                mTencent.handleLoginData(intent, loginListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A verifier in the result starts getAccessToken; an empty one does nothing.
        if (requestCode == 1 && resultCode == 1) {
            verifier = intent.getExtras().getString("verifier");
            if (!TextUtils.isEmpty(verifier)) {
                getAccessToken();
            }
        }
        // Only resultCode 100 is checked, whatever the request code; the intent carries the QQ
        // user data as JSON plus token and openid.
        if (resultCode == 100) {//QQ登录成功回调
            Login.setLoginType(activity, "QQ");
            showLoadingDialog(activity);
            String Data = intent.getStringExtra("data");
            JSONObject obj = null;
            try {
                obj = new JSONObject(Data);
                mAccessToken = intent.getStringExtra("mAccess_token");
                mOpenId = intent.getStringExtra("mOpenId");
                // A BaseApiListener with no scope and no re-auth processes the data directly, so
                // ret 0 leads to the QQ server login with what code 4.
                BaseApiListener listener = new BaseApiListener(null, false);
                listener.doComplete(obj);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "登录失败!", Toast.LENGTH_SHORT).show();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(activity, "登录失败!", Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 101 && resultCode == 11) {
            // A non-empty "username" extra replaces the account field.
            String str = intent.getStringExtra("username");
            if (!StringUtils.isEmpty(str)) {
                input_mail.setText(str);
            }
        }
    }

    /**
     * Set when the QQ SDK login starts and handed to Tencent's result handling in
     * onActivityResult.
     */
    private IUiListener loginListener;

    /**
     * Exchanges requestToken, requestTokenSecret and verifier for an access token through the
     * Weibo helper, stores it in "AccessToken" preferences and fetches the user profile.
     */
    protected void getAccessToken() {
        Weibo weibo = new Weibo();
        SharedPreferences preferences = activity.getSharedPreferences(
                "AccessToken", Context.MODE_PRIVATE);
        // The returned map supplies "oauth_token" and "oauth_token_secret"; with an empty token
        // nothing is stored or sent.
        Map<String, String> accessToken = weibo.getAccessToken(requestToken,
                requestTokenSecret, verifier);
        String token = accessToken.get("oauth_token");
        String secret = accessToken.get("oauth_token_secret");
        if (!TextUtils.isEmpty(token)) {
            Editor editor = preferences.edit();
            editor.putString("accessToken", token);
            editor.putString("accessTokenSecret", secret);
            editor.commit();
            // get weibo user info
            String useInfo = weibo
                    .getUserInfo(token, secret, "JSON", "127.0.0.1");
            // The login is sent only when getQQUserInfo parsed the profile; the uid comes from
            // "fentalio_uid", which that call has just written.
            boolean is_ok = getQQUserInfo(useInfo);
            if (is_ok) {
                // Uses what code 3 and the name and location parsed into fentaLioData.
                LoginRequest.loginAsQQorWeibo("qq", uuid = preferences.getString(
                        "fentalio_uid", ""), fentaLioData.get_Name(),
                        fentaLioData.get_location(),
                        SinaWeiBoData.profile_image_url, this, executorService,
                        activity, 3);
            }
        }
    }

    /**
     * Holder filled by getQQUserInfo and read by getAccessToken.
     */
    private SinaWeiBoData fentaLioData;

    /**
     * Returns true only for ret "0" with a data object holding location, head, nick and openid; a
     * missing key raises JSONException and returns false, and null or empty input also gives
     * false.
     */
    private boolean getQQUserInfo(String useInfo) {
        fentaLioData = new SinaWeiBoData();
        if (useInfo != null && useInfo.length() > 0) {
            JSONObject json = null;
            try {
                json = new JSONObject(useInfo);
                String ret = json.getString("ret");
                JSONObject values = json.getJSONObject("data");
                if (ret.equals("0") && values != null) {
                    fentaLioData.set_location(values.getString("location"));
                    // Adds "/100" to the head value to form the profile image URL.
                    fentaLioData.set_profile_image_url(values.getString("head")
                            + "/100");
                    String nickname = values.getString("nick");
                    fentaLioData.setName(nickname);
                    String fentalio_uid = values.getString("openid");
                    Editor editor = activity.getSharedPreferences("AccessToken",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("fentalio_nickname", nickname);
                    editor.putString("fentalio_uid", fentalio_uid);
                    editor.commit();

                    // Before returning it stores nickname and openid in the "AccessToken"
                    // preferences.
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
        // Re-enables the one-tap button, so returning to the screen clears a stuck non-cancelable
        // attempt.
        isClickEnble = true;
        // A phone number left in Cache under "telno" replaces the account field on every resume.
        if (Cache.getCache("telno") != null) {
            String telno = (String) Cache.getCache("telno");
            input_mail.setText(telno);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    private void startBackPwdActivity() {
        String mail = this.input_mail.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(ACCOUNT_KEY, mail);
        if (TextUtils.isEmpty(mail)) {
            intent.setClass(activity, PhoneFindPwdActivity.class);
        } else if (ToolPhoneInfo.isPhoneNO(mail)) {
            intent.setClass(activity, PhoneFindPwdActivity.class);
        } else {
            intent.setClass(activity, EmailFindPwdActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Any LoginRequest start shows the loading dialog, whatever the what code.
     */
    @Override
    public void onStart(int what) {
        showLoadingDialog(activity);
    }

    /**
     * Handles server replies for the LoginRequest calls, branching on the what code passed when
     * the request was made.
     */
    @Override
    public void onSuccess(int what, String url, Map<String, String> header, String content) {
        dismissLoading();
        // An empty body ends with the "服务器异常[509]" toast for every code.
        if (TextUtils.isEmpty(content)) {
            showShortToast("服务器异常[509]");
            return;
        }
        // Password login; getString on "ret" or "msg" throws if either is absent, ending in the
        // "network busy" toast.
        if (what == 1) {
            try {
                JSONObject json = new JSONObject(content);
                String ret = json.getString("ret");
                String message = json.getString("msg");
                if (json.has("data") && json.optJSONObject("data") != null && json.optJSONObject("data").has("other_domain_login")) {
                    BaseTools.domainLogin(activity, json.getJSONObject("data").optJSONArray("other_domain_login"));
                }

                // These two codes and any other non-zero ret all show the server message; only "0"
                // proceeds.
                if (ret.equals("111103") || ret.equals("111104")) {// 登录失败
                    showNewToast(message);
                } else if (ret.equals("0")) {
                    String username = input_mail.getText().toString().trim();
                    String password = input_password.getText().toString();
                    String loginType = "phone";
                    if (!TextUtils.isEmpty(username) && !username.contains("@")) {
                        loginType = "phone";
                    } else {
                        loginType = "email";
                    }
                    Login.setLoginType(activity, loginType);
                    try {
                        if (!StringUtils.isEmpty(json.getJSONObject("data").getString("isreg"))) {
                            isreg = Integer.parseInt(json.getJSONObject("data").getString("isreg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The raw content and typed credentials go to saveNormalLoginInfo before the
                    // local preference keys are written.
                    LoginRequest.saveNormalLoginInfo(json, content, activity,
                            username, password);

                    // Enables auto-login and stores the account and password that
                    // setUserNameAndPassword reads to prefill the form next time.
                    SharedPreferences preference = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    Editor edit = preference.edit();
                    edit.putBoolean("isNeedAutoLogin", true);
                    edit.putInt("loginType", 1);
                    edit.putString("userName", username.trim());
                    edit.putString("password", password);
                    edit.apply();

                    // 游客登录登录来源记录统计
                    if (mFromCode > 0) {
                        // Logs the page source and code only when the screen was opened from a
                        // visitor source.
                        ToolCollecteData.collectStringData(getActivity(), "10280", LoginFromSource.getPageSource(mFromCode) + "|" + String.valueOf(mFromCode) + "|3| | ");
                    }
                    // 257 without an obj makes MyHandler broadcast success and navigate.
                    Message message2 = Message.obtain();
                    message2.what = 257;
                    handler.sendMessage(message2);
                } else {
                    showNewToast(message);
                }

            } catch (JSONException e) {
                showNewToast(activity.getResources().getString(
                        R.string.network_busy_wait));
            }
        } else if (what == 4
                || what == 2
                || what == 6
                || what == 7) {
            // Maps the code to the recorded login type: 4 QQ, 2 Weibo, 7 Huawei, otherwise (code
            // 6) WeChat; this happens before the response is parsed.
            if (what == 4) {
                Login.setLoginType(activity, "QQ");
            } else if (what == 2) {
                Login.setLoginType(activity, "weibo");
            } else if (what == 7) {
                Login.setLoginType(activity, "huawei");
            } else {
                Login.setLoginType(activity, "wechat");
            }
            try {
                JSONObject jsonObject = new JSONObject(content);
                Logcat.v("loginAsQQ+++" + content);
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // Calls the domain login helper when data carries other_domain_login.
                if (jsonObject.has("data") && jsonObject.getJSONObject("data")
                        .has("other_domain_login")) {
                    BaseTools.domainLogin(activity, jsonObject.getJSONObject("data").optJSONArray("other_domain_login"));
                }
                // isreg is read with optInt here, so a non-numeric value becomes 0 instead of
                // throwing.
                if (jsonObject.has("data") && jsonObject.getJSONObject("data")
                        .has("isreg")) {
                    isreg = jsonObject.getJSONObject("data").optInt("isreg");
                }
                // Both ret values take the success path; anything else shows msg and dismisses
                // loading.
                if ("0".equals(ret) || "111401".equals(ret)) {// 登陆成功
                    LoginRequest.saveThirdLoginInfo(jsonObject, activity, isreg,
                            what);

                    // 游客登录登录来源记录统计
                    if (mFromCode > 0) {
                        ToolCollecteData.collectStringData(getActivity(), "10280", LoginFromSource.getPageSource(mFromCode) + "|" + String.valueOf(mFromCode) + "|1| | ");
                    }
                    Message message2 = Message.obtain();
                    message2.what = 257;
                    handler.sendMessage(message2);
                } else {
                    showNewToast(msg);
                    LoginFragment.this.dismissLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports transport failures for LoginRequest calls.
     */
    @Override
    public void onFault(int what, String url, String content) {
        // Ignored once the fragment is destroyed so no dialog work touches a dead screen.
        if (isdestory) {
            return;
        }

        // Only codes 1, 2, 4 and 6 dismiss the loading dialog.
        if (what == 1) {
            dismissLoading();
        } else if (what == 4) {
            dismissLoading();
        } else if (what == 2) {
            dismissLoading();
        } else if (what == 6) {
            dismissLoading();
        }
    }

    /**
     * QQ SDK login listener: saves the returned openid, token and expiry, then calls the
     * doComplete hook that the QQ button overrides to fetch the user info.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Field extraction runs only for a JSONObject response; other responses still reach
            // doComplete.
            if (null != response && response instanceof JSONObject) {
                JSONObject object = (JSONObject) response;
                QQToken token = new QQToken();
                try {
                    String openid = object.optString("openid");
                    String access_token = object.optString("access_token");
                    String expires_in = object.optString("expires_in");
                    String nickname = object.optString("tencent_nickname");
                    token.openid = openid;
                    token.access_token = access_token;
                    token.expires_in = expires_in;
                    try {
                        // expires_in arrives in seconds and is kept in milliseconds, so "7776000"
                        // becomes 7776000000; a non-numeric value keeps the previous mExpires_in.
                        mExpires_in = Long.parseLong(expires_in) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mOpenId = openid;
                    mAccessToken = access_token;
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    Editor editor = preferences.edit();
                    editor.putString("tencent_nickname", nickname);
                    editor.putString("tencent_uid", mOpenId);
                    editor.putString("tencent_accessToken", mAccessToken);
                    editor.putLong("tencent_expiresIn", mExpires_in);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Persists the token so onCreateView and getUserInfo can restore the session
                // later.
                QQTokenKeeper.writeAccessToken(activity, token);
            }
            doComplete((JSONObject) response);
        }

        /**
         * Empty by default; subclasses decide what follows a completed login.
         */
        protected void doComplete(JSONObject values) {
        }

        /**
         * Shows a failure toast and closes both the fragment's loading dialog and the QQ helper's
         * dialog.
         */
        @Override
        public void onError(com.tencent.tauth.UiError e) {
            showNewToast("QQ登录失败");
            LoginFragment.this.dismissLoading();
            Util.dismissDialog();
        }

        /**
         * Cancelling closes only the QQ helper's dialog.
         */
        @Override
        public void onCancel() {
            Util.dismissDialog();
        }
    }

    /**
     * Shared by the QQ and WeChat flows; whichever flow ran last decides the id sent to the
     * server.
     */
    public String mOpenId;

    /**
     * QQ access token restored from storage or set by the QQ listeners.
     */
    public String mAccessToken;

    //token到期时间
    public long mExpires_in;

    RelativeLayout wrap_layout;

    /**
     * Scope passed to the QQ SDK login.
     */
    public static final String scope = "all";
    /**
     * Created lazily by getUserInfo from the SDK's current token and reused afterwards.
     */
    private UserInfo mInfo;

    /**
     * Eye toggle shown by the password watcher whenever the password is non-empty.
     */
    ImageView phone_pwd_show;

    /**
     * Receives the blurred launch image as its background from BoxBlurFilterTask.
     */
    LinearLayout bottomlayout;

    /**
     * Turns a QQ user-info reply into the server login; the constructor replaces the default scope
     * and re-auth flag.
     */
    private class BaseApiListener implements IUiListener {
        private String mScope = "all";
        private boolean mNeedReAuth = false;

        /**
         * onActivityResult passes a null scope and false, so that path never re-authorises.
         */
        public BaseApiListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }

        /**
         * Casts the SDK response straight to JSONObject before parsing.
         */
        @Override
        public void onComplete(Object response) {
            JSONObject jsonObj = (JSONObject) response;
            doComplete(jsonObj);
        }

        /**
         * ret 0 saves nickname, openid, token and expiry and calls the server login with what code
         * 4; missing nickname or figureurl_qq_2 stops it.
         */
        protected void doComplete(JSONObject response) {
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    try {
                        String nickname = response.getString("nickname");
                        String figureurl_qq_2 = response
                                .getString("figureurl_qq_2");
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        Editor editor = preferences.edit();
                        editor.putString("tencent_nickname", nickname);
                        editor.putString("tencent_uid", mOpenId);
                        editor.putString("tencent_accessToken", mAccessToken);
                        editor.putLong("tencent_expiresIn", mExpires_in);
                        editor.apply();
                        LoginRequest.loginAsQQorWeibo("QQ", mOpenId, nickname,
                                "", figureurl_qq_2, LoginFragment.this, executorService,
                                activity, 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (ret == 100030) {
                    // For ret 100030 the re-authorisation runs on the UI thread with a fresh
                    // BaseUiListener, and only when re-auth was requested.
                    if (mNeedReAuth) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mTencent.reAuth(activity, mScope,
                                        new BaseUiListener());
                            }
                        };
                        activity.runOnUiThread(r);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            showNewToast("QQ登录失败");
            LoginFragment.this.dismissLoading();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Restores the saved QQ token into the SDK, then when a session is ready asks the SDK for the
     * user profile and sends the QQ server login.
     */
    private void getUserInfo() {
        // Runs on the executor at startup or from the SDK callback, so the UI work below is posted
        // with runOnUiThread.
        QQToken qqToken = QQTokenKeeper.readAccessToken(activity);
        if (qqToken != null) {
            mTencent.setAccessToken(qqToken.access_token, qqToken.expires_in);
            mTencent.setOpenId(qqToken.openid);
            mOpenId = qqToken.openid;
            mAccessToken = qqToken.access_token;
            try {
                mExpires_in = Long.parseLong(qqToken.expires_in) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // When no valid session with an openid exists, nothing happens and no dialog is shown.
        if (ready(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginFragment.this.showLoadingDialog(activity);
                }
            });
            if (mInfo == null) {
                mInfo = new UserInfo(activity, mTencent.getQQToken());
            }
            // Listener for the SDK profile request; its onError and onCancel both dismiss the
            // loading dialog.
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(com.tencent.tauth.UiError e) {
                    Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT).show();
                    LoginFragment.this.dismissLoading();
                }

                @Override
                public void onComplete(final Object response) {
                    // Non-JSON or null replies are ignored without dismissing the dialog.
                    if (null == response || !(response instanceof JSONObject)) {
                        return;
                    }
                    JSONObject json = (JSONObject) response;
                    try {
                        BaseTools.collectNumberData(activity, "10024", "2");
                        QQUserinfo info = new QQUserinfo();
                        // Every key read here is required; a missing one throws, so no server
                        // login is sent.
                        info.ret = json.getInt("ret");
                        info.msg = json.getString("msg");
                        String nickname = json.getString("nickname");
                        info.nickname = nickname;
                        info.gender = json.getString("gender");
                        info.figureurl_qq_1 = json
                                .getString("figureurl_qq_1");
                        String figureurl_qq_2 = json.getString("figureurl_qq_2");
                        info.figureurl_qq_2 = figureurl_qq_2;
                        info.figureurl = json.getString("figureurl");
                        info.figureurl_1 = json.getString("figureurl_1");
                        info.figureurl_2 = json.getString("figureurl_2");
                        info.level = json.getString("level");
                        info.vip = json.getString("vip");
                        info.is_yellow_vip = json.getString("is_yellow_vip");
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(activity);
                        Editor editor = preferences.edit();
                        editor.putString("tencent_nickname", nickname);
                        editor.putString("tencent_uid", mOpenId);
                        editor.putString("tencent_accessToken", mAccessToken);
                        editor.putLong("tencent_expiresIn", mExpires_in);
                        editor.commit();
                        // Only the nickname and figureurl_qq_2 leave this method; the other
                        // QQUserinfo fields stay local.
                        LoginRequest.loginAsQQorWeibo("QQ", mOpenId, nickname,
                                "", figureurl_qq_2, LoginFragment.this,
                                executorService, activity, 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    LoginFragment.this.dismissLoading();
                }
            };
            // Starts the asynchronous profile request; the result arrives in the listener above.
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Static check used before fetching QQ user info.
     */
    public static boolean ready(Activity context) {

        if (mTencent == null) {
            return false;
        }
        // Requires both a valid session and a non-null openid in the SDK token.
        boolean ready = mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
        return ready;
    }

    /**
     * Handles login completion on the main thread while holding the fragment weakly so queued
     * messages do not keep it alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<LoginFragment> ref;

        private MyHandler(LoginFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the fragment has been collected.
            LoginFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 257:// 登录成功
                    // The WeChat thread posts this before calling the server, so this branch only
                    // stores the WeChat profile; navigation comes later from the plain 257 sent
                    // for what code 6.
                    if ("weixinLoginSuccess".equals(msg.obj)) {
                        WXUserMessage userMessage = (WXUserMessage) msg
                                .getData().getSerializable("message");
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(fragment.activity);
                        Editor editor = preferences.edit();
                        editor.putString("weixin_nickname",
                                userMessage.getNickname());
                        editor.putString("weixin_uid", userMessage.getUnionid());
                        editor.putString("weixin_accessToken",
                                userMessage.getAccess_token());
                        editor.putString("weixin_expiresIn",
                                userMessage.getExpires_in());
                        editor.putString("weixin_openid",
                                userMessage.getOpenid());
                        editor.commit();
                    } else if (fragment.getActivity() != null) {
                        try {
                            fragment.activity.setResult(Activity.RESULT_OK);
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().sendBroadcast(new Intent("login_success"));
                            } else if (fragment.activity != null) {
                                fragment.activity.sendBroadcast(new Intent("login_success"));
                            }
                        } catch (Exception e) {
                        }

                        // A non-empty jumptype always ends by finishing the activity: "splash"
                        // first opens MainTab and, inside Login, starts the ad detail;
                        // "topic_zan_list" sets RESULT_OK again.
                        if (!StringUtils.isEmpty(fragment.jumptype)) {
                            if ("splash".equals(fragment.jumptype)) {
                                Intent intent2 = new Intent(fragment.activity, MainTab.class);
                                fragment.activity.startActivity(intent2);
                                if (fragment.activity instanceof Login) {
                                    ((Login) fragment.activity).startAdDetail();
                                }
                            } else if ("topic_zan_list".equals(fragment.jumptype)) {
                                fragment.getActivity().setResult(Activity.RESULT_OK
                                );
                            }
                            fragment.activity.finish();
                        } else if (fragment.mFromCode > 0) {
                            // Visitor sources go through touristJump with isreg.
                            LoginBaseActivity.touristJump(fragment.activity, fragment.isreg, true);
                        } else {
                            // Any other source hands the message and isreg to saveHandlerInfo.
                            LoginBaseActivity.saveHandlerInfo(fragment.activity, msg, fragment.isreg, true);
                        }
                    }
                    break;
                case 258:// 微信登录失败
                    // Only the "wxfailue" marker shows the WeChat failure toast and dismisses
                    // loading.
                    if ("wxfailue".equals((String) msg.obj)) {
                        LmbToast.makeText(fragment.activity, "微信登录失败",
                                0).show();
                        fragment.dismissLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Background image options: disk cache only, and RGB_565 uses 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    public static DisplayImageOptions optionsLoadBg = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Blurs the launch image on a background thread and sets it as the bottom layout's background
     * on the main thread.
     */
    @SuppressLint("NewApi")
    private class BoxBlurFilterTask extends
            AsyncTask<Bitmap, String, Drawable> {
        /**
         * params[0] is the non-null bitmap from the image loader.
         */
        @Override
        protected Drawable doInBackground(Bitmap... params) {
            Drawable drawable = null;
            try {
                drawable = GaussianBlurUtil.BoxBlurFilter(params[0]);
            } catch (Exception e) {
                // Any blur failure falls back to the unblurred bitmap, so a drawable is still
                // produced.
                drawable = new BitmapDrawable(getResources(), params[0]);
            }

            return drawable;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // ToolSource applies the drawable to bottomlayout on the main thread.
            ToolSource
                    .setBackground(bottomlayout, drawable);
        }
    }

    /**
     * Creates and registers a receiver for the WeChat login result broadcast; the result is
     * handled on a worker thread that loads the profile and logs in.
     */
    private void initWXLoginReceiver() {
        wxLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                // Only this action is handled; its "code" extra is the authorization code passed
                // to TencentMMLogin.loadUserInfo.
                if ("android.intent.action.WXLoginAction".equals(action)) {
                    showLoadingDialog(context);
                    final String code = intent.getStringExtra("code");
                    // Stops an ordered broadcast from reaching lower-priority receivers.
                    abortBroadcast();
                    // loadUserInfo does network work, so it runs on a new thread; results return
                    // through handler messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaseTools.collectNumberData(context, "10024", "1");
                                WXUserMessage userMessage = TencentMMLogin.loadUserInfo(code);
                                mOpenId = userMessage.getUnionid();
                                // An empty unionid is treated as failure and posts 258 instead of
                                // logging in.
                                if (TextUtils.isEmpty(mOpenId)) {
                                    Message msg = Message.obtain();
                                    msg.what = 258;
                                    msg.obj = "wxfailue";
                                    handler.sendMessage(msg);
                                    return;
                                }
                                Login.nickname = userMessage.getNickname();
                                SinaWeiBoData sinaWeiBoData = new SinaWeiBoData();
                                sinaWeiBoData.set_location(userMessage
                                        .getCity());
                                sinaWeiBoData.set_profile_image_url(userMessage
                                        .getHeadimgurl());
                                sinaWeiBoData.setName(Login.nickname);

                                // Posts the profile as a Serializable in the Bundle so MyHandler
                                // can store it in preferences on the main thread.
                                Message msg = Message.obtain();
                                msg.what = 257;
                                msg.obj = "weixinLoginSuccess";
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("message", userMessage);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                                // The login type is recorded before the server reply, and
                                // onSuccess records it again for code 6.
                                Login.setLoginType(context, "wechat");
                                uuid = mOpenId;
                                // The unionid is sent as the account id alongside the WeChat
                                // openid, name, city and image URL, with what code 6.
                                LoginRequest.loginAsQQorWeibo("weixin",
                                        mOpenId, userMessage.getOpenid(),
                                        sinaWeiBoData.get_Name(),
                                        sinaWeiBoData.get_location(),
                                        SinaWeiBoData.profile_image_url,
                                        LoginFragment.this, executorService,
                                        context, 6);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = Message.obtain();
                                msg.what = 258;
                                msg.obj = "wxfailue";
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        };

        // Registered on the activity, so it lives until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WXLoginAction");
        // Priority 995 puts this receiver ahead of lower-priority ones for the ordered broadcast.
        intentFilter.setPriority(995);
        activity.registerReceiver(wxLoginReceiver, intentFilter);
    }

    /**
     * Holds the receiver so onDestroy can unregister it.
     */
    private BroadcastReceiver wxLoginReceiver;

    @Override
    public void onDestroy() {
        // Set before the superclass call so late onFault callbacks already see it.
        isdestory = true;
        super.onDestroy();
        // Removes pending countdown ticks and the delayed hint so TimeHandler does not touch the
        // view afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Unregistration errors, such as a receiver that was never registered, are only printed.
        if (wxLoginReceiver != null) {
            try {
                activity.unregisterReceiver(wxLoginReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一键登录相关
     */
    private void initAndAuth() {
        // Sets up one-tap login in two stages: getAuthPhoneInfo reports event 10000, a success
        // triggers quickAuth, which reports event 10001 with the token sent to quickLogin.
        quickLoginManager = new QuickLoginManager(getContext());
        // Callbacks with a null JSON object are ignored entirely.
        quickLoginManager.setiEventCallBack(new QuickLoginManager.IEventCallBack() {
            @Override
            public void onCallBack(int eventType, JSONObject jsonObject, Context context) {
                if (jsonObject == null) {
                    return;
                }
                // Event 10001 always dismisses loading and re-enables the button; only resultCode
                // 103000 with a non-empty token continues.
                if (eventType == 10001) {
                    dismissLoading();
                    String resultCode = jsonObject.optString("resultCode");
                    // Statistics carry the step number, network type, milliseconds since
                    // recordStartTime and the result code.
                    ToolCollecteData.collectStringData(context, "21903", "3|" + ToolPhoneInfo.getNetworkType(context) + "|" + (System.currentTimeMillis() - recordStartTime) + "|" + resultCode + "| ");
                    if ("103000".equals(resultCode)) {
                        recordStartTime = System.currentTimeMillis();
                        String token = jsonObject.optString("token");
                        if (!StringUtils.isEmpty(token)) {
                            recordStartTime = System.currentTimeMillis();
                            quickLogin(token);
                            ToolCollecteData.collectStringData(context, "21903", "4|" + ToolPhoneInfo.getNetworkType(context) + "|" + (System.currentTimeMillis() - recordStartTime) + "|" + resultCode + "| ");
                        }
                    } else if (!"200020".equals(resultCode)) {
                        // Every other non-success code except 200020 shows the fallback toast.
                        LmbToast.makeText(getContext(), "本机号码一键登陆失败，请使用其他登陆方式", 0).show();
                    }
                    isClickEnble = true;
                } else if (eventType == 10000) {
                    // Event 10000 answers the phone-number pre-fetch, both at startup and after a
                    // tap.
                    String resultCode = jsonObject.optString("resultCode");
                    ToolCollecteData.collectStringData(context, "21903", "2|" + ToolPhoneInfo.getNetworkType(context) + "|" + (System.currentTimeMillis() - recordStartTime) + "|" + resultCode + "| ");
                    // Any 10000 success moves on to quickAuth, whether or not the user has tapped.
                    if ("103000".equals(resultCode)) {
                        recordStartTime = System.currentTimeMillis();
                        quickLoginManager.quickAuth();
                    } else {
                        dismissLoading();
                        // A failed pre-fetch shows the toast only if the user tapped; the startup
                        // attempt fails silently.
                        if (isClickFlag) {
                            LmbToast.makeText(getContext(), "本机号码一键登陆失败，请使用其他登陆方式", 0).show();
                        }
                        isClickEnble = true;
                    }
                }
            }
        }).setiRightClickEvent(new QuickLoginManager.IRightClickEvent() {
            @Override
            public void onClickRight(Context context) {
                WebActivity.startInstance((Activity) context, Define.ASK_URL, true);
            }
        });

        // The first pre-fetch starts as soon as the manager is built, timed from here.
        recordStartTime = System.currentTimeMillis();
        quickLoginManager.getAuthPhoneInfo();
    }

    /**
     * 使用一键登陆
     */
    private void quickLogin(String token) {
        // Sends the one-tap token to the host's mobileTokenLogin path; success handling mirrors
        // phoneSmsLogin but saves with code 9.
        String url = BaseDefine.host + "/user-login/mobileTokenLogin";
        // onBefore shows the loading dialog on the fragment's context.
        OkGo.get(url).params("mvc", "1")
                .params("token", token).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading();
                try {
                    JSONObject obj = new JSONObject(s);
                    String ret = obj.optString("ret");
                    String message = obj.optString("msg");

                    // Only ret "0" stores the login and posts 257; the message is toasted for
                    // every ret.
                    if (ret.equals("0")) {
                        if (obj.has("data") && obj.optJSONObject("data") != null && obj.optJSONObject("data").has("other_domain_login")) {
                            ToolString.domainLogin(activity, obj.getJSONObject("data").optJSONArray("other_domain_login"));
                        }

                        Login.setLoginType(activity, "phone");
                        try {
                            if (!StringUtils.isEmpty(obj.getJSONObject("data").getString("isreg"))) {
                                isreg = Integer.parseInt(obj.getJSONObject("data").getString("isreg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Save code 9 marks a one-tap login in saveThirdLoginInfo.
                        LoginRequest.saveThirdLoginInfo(obj, activity, isreg, 9);

                        // 游客登录登录来源记录统计
                        if (mFromCode > 0) {
                            ToolCollecteData.collectStringData(getActivity(), "10280", LoginFromSource.getPageSource(mFromCode) + "|" + String.valueOf(mFromCode) + "|3| | ");
                        }
                        Message message2 = Message.obtain();
                        message2.what = 257;
                        handler.sendMessage(message2);
                    }

                    if (!TextUtils.isEmpty(message)) {
                        LmbToast.makeText(activity, message, 1).show();
                    }
                } catch (Exception e) {
                    // An unparseable reply gives the one-tap failure toast.
                    LmbToast.makeText(getContext(), "本机号码一键登陆失败，请使用其他登陆方式", 0).show();
                }
            }

            // Transport failure dismisses loading and shows the generic retry toast.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading();
                Toast.makeText(getContext(), "哎呀,登录失败请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the verification-code countdown on the main thread, holding the fragment weakly.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<LoginFragment> mActivity;

        public TimeHandler(LoginFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick shows the remaining seconds and reschedules itself one second later
                // while phoneCounter is at least 0.
                case 0:
                    // Example: from 3 it shows "3s", "2s", "1s", "0s" a second apart; on the next
                    // tick phoneCounter is -1 and the button is restored.
                    if (mActivity.get().phoneCounter >= 0) {
                        mActivity.get().txt_send_verifi.setText(mActivity.get().phoneCounter + "s");
                        mActivity.get().phoneCounter--;
                        mActivity.get().txt_send_verifi.setEnabled(false);
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // Drops any queued tick, then re-enables the button with its normal text,
                        // background and full opacity.
                        removeMessages(0);
                        mActivity.get().txt_send_verifi.setText("获取验证码");
                        mActivity.get().txt_send_verifi.setEnabled(true);
                        mActivity.get().txt_send_verifi.setBackgroundDrawable(mActivity.get().getResources().getDrawable(R.drawable.lmb_7700_hqyzm_an_red));
                        mActivity.get().txt_send_verifi.setTextColor(0xFFFC6496);
                        mActivity.get().txt_send_verifi.setAlpha(1f);
                    }
                    break;

                // Fires once after the full countdown to suggest the user may not have received
                // the SMS.
                case 1:
                    mActivity.get().showNewToast("无法收到短信验证？");
                    break;
            }
        }
    }

}
