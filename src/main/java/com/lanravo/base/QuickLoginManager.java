/*
 * Drives a one-tap phone-number login through the AuthnHelper SDK. The constructor picks
 * credentials and a page theme by the "lmbang" client flag, builds a title-bar view and an "other
 * login" button, and registers both as custom views on the auth page. getAuthPhoneInfo and
 * quickAuth start the SDK calls, and their results come back through the single tokenListener,
 * which forwards them to the IEventCallBack. Because that listener clears both custom views after
 * each non-null result, quickAuth rebuilds and re-registers them before every login call. Callers
 * attach handlers through the chained setters.
 */
package com.lanravo.base;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.ralbero.activity.R;

import org.json.JSONObject;

public class QuickLoginManager {
    public final static int CODE_GET_PHONE_INFO = 10000;//获取手机号码返回码
    public final static int CODE_GET_AUTH_LOGIN = 10001;//快速登录返回码

    /**
     * Static, so every instance shares the key and id written by the most recently constructed
     * manager; the pair chosen depends only on the client flag.
     */
    private static String APP_KEY;
    private static String APP_ID;
    private AuthnHelper mAuthnHelper;
    private TokenListener tokenListener;
    /**
     * Custom views handed to the auth page; initDynamicButton creates them and the token listener
     * sets them back to null after a result.
     */
    private View mTitleBtn;
    private Button otherLogin;
    /**
     * Constructor's context; the title-button and other-login callbacks pass this to their
     * listeners instead of the context the SDK hands to onClick.
     */
    private Context mContext;

    public QuickLoginManager(Context context) {
        mContext = context;
        if (BaseDefine.isClientFlag("lmbang")) {
            APP_KEY = "YOUR_LMB_APP_KEY";
            APP_ID = "YOUR_LMB_APP_ID";
        } else {
            APP_KEY = "YOUR_PREG_APP_KEY";
            APP_ID = "YOUR_PREG_APP_ID";
        }

        // Must run before the theme and custom-view setup, since those call methods on
        // mAuthnHelper, which this method creates.
        initQuickLoginSDK(context);
        if (BaseDefine.isClientFlag("lmbang")) {
            setupLmbQuickLoginTheme();
        } else {
            setupPregQuickLoginTheme();
        }
        initDynamicButton(context);
        initCustomView();
    }

    private void initQuickLoginSDK(Context context) {
        // Reports a data event whose pipe-separated payload carries the current network type and
        // the time in milliseconds, before the SDK is touched.
        ToolCollecteData.collectStringData(context, "21903", "1|" + ToolPhoneInfo.getNetworkType(context) + "|" + System.currentTimeMillis() + "| | ");

        //初始化AuthnHelper类
        mAuthnHelper = AuthnHelper.getInstance(context.getApplicationContext());

        mAuthnHelper.setPageInListener(new LoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String code, JSONObject jsonObject) {
                // Only this one page-in code triggers the data event; every other code is ignored.
                if (code.equals("200087")) {
                    Log.d("initSDK", "page in---------------");
                    ToolCollecteData.collectStringData(context, "21900");
                }
            }
        });

        tokenListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(int returnCode, JSONObject result) {
                // A null result is dropped entirely: the caller's callback is not run and the
                // custom views are left in place.
                if (result != null) {
                    if (iEventCallBack != null) {
                        iEventCallBack.onCallBack(returnCode, result, context);
                    }
                    // 10001 equals CODE_GET_AUTH_LOGIN; when such a result carries a "token" key
                    // the auth page is closed here, after the caller's callback has already run.
                    if (returnCode == 10001) {
                        if (result.has("token")) {
                            mAuthnHelper.quitAuthActivity();
                        }
                    }
                    // Clears the views after every non-null result, which is why quickAuth has to
                    // recreate them before the next login.
                    mTitleBtn = null;
                    otherLogin = null;
                }
            }
        };
    }

    /**
     * Theme for the "lmbang" client: fully transparent status bar with the flag false, white
     * number and button text, a background image, and the privacy checkbox unchecked by default.
     * The agreement clause uses the user-agreement value from AppManagerWrapper, both in
     * setClauseOne and in privacyAlignment.
     */
    private void setupLmbQuickLoginTheme() {
        mAuthnHelper.setAuthThemeConfig(new AuthThemeConfig.Builder()
                //设置statusbar 的颜色和字体颜色
                .setStatusBar(Color.argb(0, 0, 0, 0), false)
                        //设置授权界面背景是否透明
                .setAuthNavTransparent(false)
                .setNavColor(0xFF757E8D)
                        //设置授权界面背景
                .setAuthBGImgPath("login_background")
                        //设置授权界面导航返回图片
                .setNavReturnImgPath("lmb_7750_denglu_top_icon_close")
                .setNavText(" ")
                .setNavTextColor(0xFFFFFFFF)
                        //设置标题文本和显示大小
                .setNavText(" ", 0xFFFFFFFF, 17)
                        //设置logo图片
                .setLogoImgPath("lmb_7750_denglu_icon_logo").setLogoWidthDip(99).setLogoHeightDip(99)
                        //设置logo的偏移
                .setLogoOffsetY(100)
                        //设置是否隐藏logo
                .setLogoHidden(false)
                        //设置授权界面显示号码字体颜色,字体大小
                .setNumberColor(0xFFFFFFFF).setNumberSize(17)
                        //设置号码显示位置离顶部距离
                .setNumFieldOffsetY(170)
                        //设置授权界面登陆按钮文本
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF).setLogBtnImgPath("common_green_bg_r360")
                        //设置登陆按钮文本、文本颜色、文本大小
                .setLogBtnText("本机号码一键登录", 0xFFFFFFFF, 15)
                        //设置授权界面本机登陆按钮高度位置
                .setLogBtnOffsetY(254)
                        //设置授权界面登录按钮宽高
                .setLogBtn(315, 44)
                        //设置切换账户字体颜色
                .setSwitchAccTextColor(0xFF329AF3)
                        //设置其他登陆按钮文本是否隐藏
                .setSwitchAccHidden(true)
                        //设置其他登陆字体颜色和样式
                .setSwitchAccTex("其他登陆方式", 0xFF329AF3, 14)
                        //设置其他登陆本方式Y的偏移
                .setSwitchOffsetY(310)
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                        .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
                        //设置隐私条款的状态是否勾选
                        .setPrivacyState(false)
                        //设置隐私条款第一条
                        .setClauseOne("《辣妈帮用户协议》", AppManagerWrapper.getInstance().getAppManger().getUserAgreement())
                .setClauseColor(0xff999999, 0xffffffff)
                .privacyAlignment("同意", "《辣妈帮用户协议》", AppManagerWrapper.getInstance().getAppManger().getUserAgreement(), "", "", "并授权辣妈帮获得本机号码")
                        //设置隐私条款字体大小、颜色、条款颜色、是否粗体(false 正常，true 粗体)
                .setPrivacyText(12, 0xff999999, 0xffffffff, false).setPrivacyOffsetY_B(30)
                        .setPrivacyMargin(50)
                        .build());
    }

    /**
     * Theme for every other client: light status and nav bars with the status-bar flag true, dark
     * title and number text, a teal clause colour, and the privacy checkbox checked by default;
     * the login button's offsets and size match the other theme.
     */
    private void setupPregQuickLoginTheme() {
        //设置授权界面属性
        mAuthnHelper.setAuthThemeConfig(new AuthThemeConfig.Builder()
                //设置statusbar 的颜色和字体颜色
                .setStatusBar(0xfffafafa, true)
                        //设置授权界面背景是否透明
                .setAuthNavTransparent(false)
                        //设置顶部背景颜色
                .setNavColor(0xfffafafa)
                .setNavReturnImgPath("button_back_hig")
                        .setNavText("登录")
                        //设置标题字体颜色
                .setNavTextColor(0xFF222222).setNavText("登录", 0xFF222222, 17)
                        //设置logo图片路径
                        .setLogoImgPath("yunqi_icon").setLogoWidthDip(99).setLogoHeightDip(99)
                .setLogoOffsetY(100)
                //设置是否隐藏logo
                .setLogoHidden(false)
                        //设置授权界面号码字体颜色，字体大小
                .setNumberColor(0xFF222222).setNumberSize(17)
                .setNumFieldOffsetY(170)
                        //设置授权界面登陆按钮文本
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff).setLogBtnImgPath("green_bg_r360")
                        //设置登陆按钮文本、文本颜色、文本大小
                .setLogBtnText("本机号码一键登录", 0xffffffff, 15)
                        //设置授权界面本机登陆按钮高度位置
                .setLogBtnOffsetY(254)
                        .setLogBtn(315, 44)
                        .setSwitchAccTextColor(0xFF329AF3)
                        .setSwitchAccHidden(true)
                        .setSwitchAccTex("其他登陆方式", 0xFF329AF3, 14)
                        .setSwitchOffsetY(310)
                        //设置checkbox的默认选中和未选中状态
                        .setUncheckedImgPath("umcsdk_uncheck_image")
                        .setCheckedImgPath("umcsdk_check_image")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
                        //设置checkbox是否选中状态
                .setPrivacyState(true)
                .setClauseOne("《孕期伴侣用户协议》", AppManagerWrapper.getInstance().getAppManger().getUserAgreement())
                .setClauseColor(0xff999999, 0xff50d0c6)
                .privacyAlignment("同意", "《孕期伴侣用户协议》", AppManagerWrapper.getInstance().getAppManger().getUserAgreement(), "", "", "并授权孕期伴侣获得本机号码")
                        //设置隐私条款字体大小、颜色、条款颜色、是否粗体(false 正常，true 粗体)
                .setPrivacyText(12, 0xff999999, 0xff50d0c6, false)
                        .setPrivacyOffsetY_B(30)
                        .setPrivacyMargin(50)
                        .build());
    }

    /**
     * Creates both views fresh on each call and overwrites the fields, so the previous views are
     * no longer referenced here.
     */
    private void initDynamicButton(Context context) {
        //标题栏右侧按钮布局
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Applied in both branches because the same params object is set on mTitleBtn afterward,
        // so the title view always aligns to the right edge.
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        //设置“需要帮助”
        if (BaseDefine.isClientFlag("lmbang")) {
            // For "lmbang" the help control is an icon-only ImageView, also vertically centred
            // with a 15dp right margin; other clients get a transparent text button without those
            // two extra rules.
            mTitleBtn = new ImageView(context);
            mTitleBtn.setBackgroundResource(R.drawable.lmb_7700_an_ydwt);
            //竖直方向居中
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            param.rightMargin = LocalDisplay.dp2px(15);
        } else {
            mTitleBtn = new Button(context);
            ((Button) mTitleBtn).setTextColor(0xFF333333);
            ((Button) mTitleBtn).setText("需要帮助");
            ((Button) mTitleBtn).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTitleBtn.setBackgroundColor(Color.TRANSPARENT);
        }
        mTitleBtn.setLayoutParams(param);


        // Only the text colour depends on the client flag; the size, text and transparent
        // background are common to both.
        otherLogin = new Button(context);
        otherLogin.setText("其他登录方式");
        if (BaseDefine.isClientFlag("lmbang")) {
            otherLogin.setTextColor(0xFFFC6496);
        } else {
            otherLogin.setTextColor(0xFF50D0C6);
        }
        otherLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        otherLogin.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams param_mRegisterBtn = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //水平方向居中
        param_mRegisterBtn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Fixed 315dp top margin, converted to pixels for the current display each time the button
        // is built.
        param_mRegisterBtn.topMargin = LocalDisplay.dp2px(315);
        otherLogin.setLayoutParams(param_mRegisterBtn);
    }

    /**
     * Must run after initDynamicButton, since it passes the current mTitleBtn and otherLogin
     * fields to the SDK under the fixed keys "title_button" and "otherLogin_button".
     */
    private void initCustomView() {
        //自定义view，标题栏放在 rootViewId 1，其他登录方式放在 rootViewId 0
        mAuthnHelper.addAuthRegistViewConfig("title_button", new AuthRegisterViewConfig.Builder()
                .setView(mTitleBtn).setRootViewId(1)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // With no listener set the click does nothing; a set listener receives
                        // mContext, not the context the SDK passes in.
                        if (iRightClickEvent != null) {
                            iRightClickEvent.onClickRight(mContext);
                        }
                    }
                }).build());

        mAuthnHelper.addAuthRegistViewConfig("otherLogin_button", new AuthRegisterViewConfig.Builder()
                .setRootViewId(0)
                .setView(otherLogin).setCustomInterface(new CustomInterface() {
                    @Override
                    //自定义其他登陆
                    public void onClick(Context context) {
                        // Order: report the click, call delScrip, close the auth page, and only
                        // then hand control to the caller's other-login handler, if one is set.
                        ToolCollecteData.collectStringData(context, "21902");
                        mAuthnHelper.delScrip();
                        mAuthnHelper.quitAuthActivity();
                        if (iOtherLoginClickEvent != null) {
                            iOtherLoginClickEvent.onClickOtherLogin(mContext);
                        }
                    }
                }).build());
    }

    /**
     * Requests phone info with the shared credentials and CODE_GET_PHONE_INFO; the result is
     * delivered to the same tokenListener used for login.
     */
    public void getAuthPhoneInfo() {
        mAuthnHelper.getPhoneInfo(APP_ID, APP_KEY, 8000, tokenListener, CODE_GET_PHONE_INFO);
    }

    /**
     * Rebuilds and re-registers the custom views first, because tokenListener nulls them after any
     * earlier result, then starts login with CODE_GET_AUTH_LOGIN.
     */
    public void quickAuth() {
        initDynamicButton(mContext);
        initCustomView();
        mAuthnHelper.loginAuth(APP_ID, APP_KEY, tokenListener, CODE_GET_AUTH_LOGIN);
    }

    /**
     * Each setter returns this so the three can be chained; passing null clears the handler, and
     * every use is null-checked.
     */
    public QuickLoginManager setiEventCallBack(IEventCallBack iEventCallBack) {
        this.iEventCallBack = iEventCallBack;
        return this;
    }

    public QuickLoginManager setiRightClickEvent(IRightClickEvent iRightClickEvent) {
        this.iRightClickEvent = iRightClickEvent;
        return this;
    }

    public QuickLoginManager setiOtherLoginClickEvent(IOtherLoginClickEvent iOtherLoginClickEvent) {
        this.iOtherLoginClickEvent = iOtherLoginClickEvent;
        return this;
    }

    /**
     * Optional; receives every non-null token result with its return code and the context captured
     * in initQuickLoginSDK.
     */
    private IEventCallBack iEventCallBack;

    public interface IEventCallBack {
        void onCallBack(int code, JSONObject obj, Context context);
    }

    private IRightClickEvent iRightClickEvent;

    public interface IRightClickEvent {
        void onClickRight(Context context);
    }

    private IOtherLoginClickEvent iOtherLoginClickEvent;

    public interface IOtherLoginClickEvent {
        void onClickOtherLogin(Context context);
    }

}
