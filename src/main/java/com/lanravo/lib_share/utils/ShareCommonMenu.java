/*
 * Bottom share menu with six share buttons: two lmb targets, wx friend, wx circle, QQ and Sina.
 * showDialog records the share content, cancels any open window and calls createDialog, which
 * builds a fresh themed instance of this class as the visible window. initDialogView then wires
 * that copy's buttons to the outer instance. The outer instance therefore holds the share fields
 * and handles every click, and each click ends by cancelling the window. Two public methods share
 * to wx straight from the current fields without showing the menu.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_share.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

/**
 * 共用分享菜单
 */

public final class ShareCommonMenu extends ShareBase implements View.OnClickListener {

    /**
     * The displayed copy; it is replaced on each createDialog and cancelled by cancelDialog.
     */
    private ShareCommonMenu mDialog;
    private String shareType = "";

    public String eventId, bbid;

    public ShareCommonMenu(LmbBaseActivity context, Tencent mTencent, int typeId, String... values) {
        super(context, mTencent, typeId, values);
    }

    private ShareCommonMenu(LmbBaseActivity context, int themeResId, int typeId, String... values) {
        super(context, themeResId, typeId, values);
    }

    /**
     * Cancels any earlier copy before building a new one with the same type id and values, so a
     * repeated call doesn't leave the old window open.
     */
    private ShareCommonMenu getDialog(LmbBaseActivity context, int themeResId) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareCommonMenu(context, themeResId, mTypeId, mTypeValues);
        return mDialog;
    }

    /**
     * This menu takes no action on share success or failure notices.
     */
    @Override
    public void callShareSuccess(String channel) {}

    @Override
    public void callShareFail(String channel) {}

    @Override
    public void showDialog() {
        super.showDialog();
        shareType = "11";

        // An empty shareId skips setShareContent and keeps whatever content was set before; the
        // debug-only toast is the only sign of it.
        if (TextUtils.isEmpty(shareId)) {
            if (BaseDefine.DEBUG) LmbToast.makeText(mActivity, "shareId不能为空", Toast.LENGTH_LONG).show();
        } else {
            setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
        }

        cancelDialog();

        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    @Override
    public void createDialog(boolean useQrCenter, String title, String content, String link, String thumb) {

        mDialog = getDialog(mActivity, R.style.dialog);
        Window win = mDialog.getWindow();
        // With no window, nothing is shown and no click listeners are wired.
        if (win == null)
            return;

        win.setGravity(Gravity.START | Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_animation_style);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_live, null);

        // The window is anchored bottom-start, spans the full screen width and wraps its content
        // in height.
        win.setContentView(view, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));

        setCanceledOnTouchOutside(true);

        initDialogView(mActivity, mShowType, title, content, link, thumb);
        mDialog.show();
        // The thumbnail loads after the window is shown and reaches mLogoBm only on completion, so
        // a click before then finds mLogoBm unchanged.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });
        changeSkin(view);
    }

    @Override
    public void initDialogView(Context context, int shareType, final String title, final String content, final String link,
                               final String thumb) {

        // Listeners are set on the copy's views but point at this outer instance, whose fields the
        // shares read.
        if (mDialog == null)
            return;

        // lay_cancel and v_outside have no branch in onClick, so tapping them only runs the
        // closing cancelDialog.
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);

        mDialog.findViewById(R.id.lay_cancel).setVisibility(View.VISIBLE);

        mDialog.findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_lmb_group).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_wx_friend).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_wx_circle).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_qq).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_sina).setOnClickListener(this);

    }

    @Override
    public void cancelDialog() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        //分享至麻麻邦
        if (i == R.id.share_to_lmb_friend) {
            // When both extended values are set, the lmb share uses the extended type and id
            // instead of the type "11" content set in showDialog.
            if (!TextUtils.isEmpty(extendShareType) && !TextUtils.isEmpty(extendShareId)) {
                setShareContent(extendShareType, shareTitle, extendShareId, shareContent, shareThumb, shareFrom);
            }
            shareToLmbFriend(mActivity);
            //分享至麻麻邦群组
        } else if (i == R.id.share_to_lmb_group) {
            if (!TextUtils.isEmpty(extendShareType) && !TextUtils.isEmpty(extendShareId)) {
                setShareContent(extendShareType, shareTitle, extendShareId, shareContent, shareThumb, shareFrom);
            }
            shareToLmb(mActivity);
            //微信分享
        } else if (i == R.id.share_to_wx_friend) {
            shareType = "wx";
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if (i == R.id.share_to_wx_circle) {
            shareType = "wxf";
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
            //qq分享
        } else if (i == R.id.share_to_qq) {
            shareToQQFriend(mActivity, shareTitle, shareContent, shareLink, shareThumb);
            //新浪微博
        } else if (i == R.id.share_to_sina) {
            shareToSina(mActivity, shareTitle, shareLink, shareThumb);

        }

        // Runs after every click, including ids that have no branch.
        cancelDialog();
    }

    public void shareToWxFriend() {
        shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
    }

    /**
     * Stores the image flag and big-picture value in the inherited fields before sharing, so this
     * share and later circle shares use them.
     */
    public void shareToWxCycle(boolean isWxCycleSupportImage, String wxCycleBigPicture) {
        this.isWxCircleSupportImage = isWxCycleSupportImage;
        this.wxCircleBigPicture = wxCycleBigPicture;
        shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
    }

    @Override
    protected void collectWxData(String type) {

    }


}
