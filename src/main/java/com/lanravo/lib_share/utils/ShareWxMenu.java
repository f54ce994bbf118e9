/*
 * Shows a small bottom dialog that offers only a Wx friend share or a Wx circle share. The
 * constructor fixes the theme and share type "10" and enables cancel on outside touch.
 * setShareData stores the share fields, sets the share content and calls showDialog. onCreate
 * sizes the window and wires the two share buttons and the cancel row, which all close the dialog
 * after handling. shareToWxFriendImmediate runs the whole sequence for callers that have no
 * instance. The ShareBase dialog-building overrides are left empty because this dialog builds its
 * UI in onCreate.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_share.R;
import com.lanravo.skin.SkinUtil;

/**
 * @description 微信好友以及朋友圈的选择弹窗
 *
 */
public final class ShareWxMenu extends ShareBase implements View.OnClickListener {

    private LinearLayout lay_menu;
    private TextView cancleText;

    public ShareWxMenu(LmbBaseActivity mActivity, Tencent mTencent, int mShowType, String... mTypeValues) {
        super(mActivity, R.style.attr_dialog, mShowType, mTypeValues);
        this.mTencent = mTencent;
        // Set here so that setShareData, which may run before any show, passes this type to
        // setShareContent.
        shareType = "10";
        setCanceledOnTouchOutside(true);
    }

    /**
     * 直接初始化微信好友分享页面
     *
     * @param mActivity
     * @param shareId
     * @param shareTitle
     * @param shareContent
     * @param shareThumb
     * @param shareFrom
     * @param shareLink
     * @param mShowType
     * @param mTypeValues
     */
    public static void shareToWxFriendImmediate(LmbBaseActivity mActivity, String shareId, String shareTitle, String shareContent, String shareThumb, String shareFrom, String shareLink, int mShowType, String... mTypeValues) {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppManagerWrapper.getInstance().getmApplication());
        ShareWxMenu shareWxMenu = new ShareWxMenu(mActivity, mTencent, mShowType, mTypeValues);
        // Set before setShareData so the flag is already in place when setShareData calls
        // showDialog.
        shareWxMenu.isShareWxFreindImmediate = true;
        shareWxMenu.setShareData(shareId, shareTitle, shareContent, shareThumb, shareFrom, shareLink);
        shareWxMenu.show();
    }

    public void setShareData(String shareId, String shareTitle, String shareContent, String shareThumb, String shareFrom, String shareLink) {
        this.shareId = shareId;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareThumb = shareThumb;
        this.shareFrom = shareFrom;
        this.shareLink = shareLink;
        // Uses the fields assigned just above, with shareId passed in the third position.
        setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
        showDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the views used by initDialogView exist only from
        // this point on.
        setContentView(R.layout.wx_menu);

        Window mWindow = getWindow();
        // With no window, initDialogView is skipped and none of the buttons get listeners.
        if (mWindow == null) {
            return;
        }
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Stretches the dialog to the full screen width; its height comes from the layout.
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        mWindow.setAttributes(lp);
        initDialogView();
    }

    public void initDialogView() {
        lay_menu = (LinearLayout) findViewById(R.id.lay_menu);
        cancleText = (TextView) findViewById(R.id.lay_cancel);
        cancleText.setOnClickListener(this);
        findViewById(R.id.share_to_wx_friend).setOnClickListener(this);//微信好友
        findViewById(R.id.share_to_wx_circle).setOnClickListener(this);//微信朋友圈

        // 设置静态颜色
        ColorDrawable mWcd = new ColorDrawable(SkinUtil
                .getColorByName("bg_white"));
        ColorDrawable mPcd = new ColorDrawable(SkinUtil
                .getColorByName("click_press"));
        cancleText.setBackgroundDrawable(BaseTools.getSelectorDrawable(mWcd, mPcd));

        SkinUtil.injectSkin(lay_menu);
    }

    @Override
    public void cancelDialog() {
        cancel();
    }

    /**
     * Every click ends by closing the dialog, whether it came from a share button or the cancel
     * row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_wx_friend) {//微信好友
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if (id == R.id.share_to_wx_circle) {//微信朋友圈
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
        }
        cancelDialog();
    }

    @Override
    protected void collectWxData(String link) {

    }

    @Override
    public void createDialog(boolean iscancel, String title, String desc_content, String link, String thumb) {

    }

    @Override
    public void initDialogView(Context mActivity, int mShowType, String title, String desc_content, String link, String thumb) {

    }
}
