/*
 * Binds the third-party login buttons in a given layout to the login flow inherited from
 * LoginForAuthorizationLogic. initView looks up the divider and the QQ, WeChat, Weibo and Huawei
 * buttons and wires their clicks to this object. It hides WeChat when its package is not
 * installed, and hides Huawei unless the phone is a Huawei device. A click first notifies an
 * optional AuthorizationClickListener with the provider's LOGIN_AS_* code, then starts that
 * provider's authorization. The remaining public methods restyle the divider title, lines, labels
 * and icons, and they rely on fields that initView sets.
 */
package com.lanravo.login;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;
import com.ralbero.activity.R;

public class LoginForAuthorizationView extends LoginForAuthorizationLogic implements View.OnClickListener {
    public LinearLayout mRootView = null;// 整个第三方登陆需要显示的父布局，如需额外GONE的，可使用此整个父布局.
    private RelativeLayout mLine = null;// 第三方登陆上的分割线
    public View mLineRight = null;// 分割线中点点右面的线
    public View mLineLeft = null;// 分割线中点点左面的线
    public TextView mLineTitle = null;// 分割线中点点的文字
    private TextView mLoginQQ;// qq登陆
    private TextView mLoginWX;// wx登陆
    private TextView mLoginWB;// wb登陆
    private TextView mLoginHuawei;// 华为登陆
    /**
     * Optional; while it is null, clicks go straight to authorization.
     */
    private AuthorizationClickListener mClickListener = null;

    public LoginForAuthorizationView(Context context) {
        super(context);
    }

    /**
     * layoutView must be a LinearLayout that contains every login_third_view_plugin id used here;
     * the other view methods dereference the fields set here, so this must run first.
     */
    public void initView(View layoutView) {
        mRootView = (LinearLayout) layoutView;
        mLine = (RelativeLayout) mRootView.findViewById(R.id.login_third_view_plugin_line);
        mLineLeft = mRootView.findViewById(R.id.login_third_view_plugin_line_left);
        mLineRight = mRootView.findViewById(R.id.login_third_view_plugin_line_right);
        mLineTitle = (TextView) mRootView.findViewById(R.id.login_third_view_plugin_line_title);
        mLoginQQ = (TextView) mRootView.findViewById(R.id.login_third_view_plugin_qq);
        mLoginWX = (TextView) mRootView.findViewById(R.id.login_third_view_plugin_wx);
        mLoginWB = (TextView) mRootView.findViewById(R.id.login_third_view_plugin_wb);
        mLoginHuawei = (TextView) mRootView.findViewById(R.id.login_third_view_plugin_huawei);

        mLoginQQ.setOnClickListener(this);
        mLoginWX.setOnClickListener(this);
        mLoginWB.setOnClickListener(this);
        mLoginHuawei.setOnClickListener(this);
        // 未安装微信时隐藏微信登录
        if (PackageMgr.getInstalledApplication(mLmbBaseAct, MM_PACKAGENAME) == null) {
            mLoginWX.setVisibility(View.GONE);
        } else {
            mLoginWX.setVisibility(View.VISIBLE);
            mLoginWX.setOnClickListener(this);
        }
        // Applies the default skin color to the divider title each time initView runs.
        setLineTitleColorAndAlpha();


        //根据手机品牌动态判断显示华为登录
        if (ToolPhoneInfo.isHuawei()) {
            mLoginHuawei.setVisibility(View.VISIBLE);
        } else {
            mLoginHuawei.setVisibility(View.GONE);
        }
    }

    /**
     * Removes skin handling from both divider lines and the title.
     */
    public void clearSkin() {
        SkinUtil.clearSkin(mLineLeft);
        SkinUtil.clearSkin(mLineTitle);
        SkinUtil.clearSkin(mLineRight);
    }

    /**
     * Replaces the button labels with fixed texts.
     */
    public void showText() {
        mLoginQQ.setText("QQ");
        mLoginWX.setText("微信");
        mLoginWB.setText("新浪微博");
        mLoginHuawei.setText("华为");
    }

    /**
     * Sets full opacity and the skin color named gray_4, both directly and through
     * SkinUtil.setTextColor.
     */
    public void setLineTitleColorAndAlpha() {
        mLineTitle.setAlpha(1f);
        mLineTitle.setTextColor(SkinUtil.getColorByName("gray_4"));
        SkinUtil.setTextColor(mLineTitle, "gray_4");
    }

    /**
     * Sets an explicit color and alpha, then clears skin handling on the title, unlike the
     * no-argument version, which applies the gray_4 skin color.
     */
    public void setLineTitleColorAndAlpha(int color, float alpha) {
        mLineTitle.setAlpha(alpha);
        mLineTitle.setTextColor(color);
        SkinUtil.clearSkin(mLineTitle);
    }

    public void changeLineTitle(String title) {
        mLineTitle.setText(title);
    }

    /**
     * Swaps both divider halves to the lam_7500 line drawables.
     */
    public void changeLine2White() {
        mLineLeft.setBackgroundResource(R.drawable.lam_7500_xian_left);
        mLineRight.setBackgroundResource(R.drawable.lam_7500_xian_right);
    }

    /**
     * The second argument places each icon above its label, and the zeros leave the other sides
     * without a drawable.
     */
    public void change2WhiteIcon() {
        mLoginQQ.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lmb_7500_login_qq, 0, 0);
        mLoginWX.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lmb_7500_login_wx, 0, 0);
        mLoginWB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lmb_7500_login_xlwb, 0, 0);
        mLoginHuawei.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lmb_7600_login_huawei, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference. The listener is told before authorization starts, and
        // a view that is none of the four buttons is ignored.
        if (v == mLoginQQ) {
            if (mClickListener != null) {
                mClickListener.authorizationClick(LOGIN_AS_QQ);
            }
            super.QQLogin();
        } else if (v == mLoginWX) {
            if (mClickListener != null) {
                mClickListener.authorizationClick(LOGIN_AS_WEIXIN);
            }
            super.WXLogin();
        } else if (v == mLoginWB) {
            if (mClickListener != null) {
                mClickListener.authorizationClick(LOGIN_AS_WEIBO);
            }
            super.WBLogin();
        } else if (v == mLoginHuawei) {
            if (mClickListener != null) {
                mClickListener.authorizationClick(LOGIN_AS_HUAWEI);
            }
            super.HuaweiLogin();
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setAuthorizeListener(AuthorizationClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Receives the LOGIN_AS_* code of the clicked provider.
     */
    public interface AuthorizationClickListener {
        public void authorizationClick(int type);
    }
}
