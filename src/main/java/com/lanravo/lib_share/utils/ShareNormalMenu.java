/*
 * Shows a bottom-anchored share sheet whose buttons send the current share fields to WeChat
 * friends or moments, QQ or Sina, or go home. The public instance acts as a controller. showDialog
 * may register share content, then createDialog builds a second, private ShareNormalMenu as the
 * visible dialog and inflates the layout into its window. That dialog's buttons call back into
 * this instance's onClick, and every click closes the inner dialog.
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
import com.lanravo.base.BaseTools;
import com.lanravo.lib_share.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public final class ShareNormalMenu extends ShareBase implements View.OnClickListener {

    /**
     * Cancels any inner dialog left from an earlier call before building a fresh one, so at most
     * one inner dialog exists at a time. The new one reuses this instance's mTypeId and
     * mTypeValues and the given theme.
     */
    private ShareNormalMenu getDialog(LmbBaseActivity act, int theme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareNormalMenu(act, theme, mTypeId, mTypeValues);
        return mDialog;
    }

    /**
     * Inner dialog instance that is actually shown; null until the first createDialog call.
     */
    private ShareNormalMenu mDialog;

    public ShareNormalMenu(LmbBaseActivity act, Tencent tencent, int type, String... extra) {
        super(act, tencent, type, extra);
    }

    /**
     * Used only by getDialog, which passes a style resource as the second argument.
     */
    private ShareNormalMenu(LmbBaseActivity act, int type, int typeId, String... extra) {
        super(act, type, typeId, extra);
    }

    @Override
    protected void collectWxData(String userId) {
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Content is registered only for show type 0; other show types go straight to building the
        // dialog.
        if (mShowType == 0) {
            // The debug toast fires only when both shareType and shareId are empty; if either one
            // is set, setShareContent runs with the fields as they stand.
            if (TextUtils.isEmpty(shareType) && TextUtils.isEmpty(shareId)) {
                if (BaseDefine.DEBUG) {
                    LmbToast.makeText(mActivity, "shareType、shareId不能为空",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                setShareContent(shareType, shareTitle, shareId, shareContent,
                        shareThumb, shareFrom);
            }
        }
        // Closes any inner dialog still open before a new one is built.
        cancelDialog();
        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    @Override
    public void createDialog(boolean cancelable, final String title, final String content, final String link, final String thumb) {
        // From here on mDialog is non-null, which initDialogView relies on to register its
        // listeners.
        mDialog = getDialog(mActivity, R.style.dialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setWindowAnimations(R.style.dialog_animation_style);
        View v;
        v = LayoutInflater.from(mActivity).inflate(R.layout.share_normal, null);
        // Window width is the full screen width in pixels, and the height wraps the inflated
        // layout.
        window.setContentView(v, new ViewGroup.LayoutParams(BaseTools.getScreenSize(mActivity).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCanceledOnTouchOutside(true);
        initDialogView(mActivity, mShowType, title, content, link, thumb);
        mDialog.show();

        // The load is asynchronous, so mLogoBm is replaced only when the thumbnail finishes
        // loading, after the dialog is already visible.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });
        changeSkin(v);
    }

    @Override
    public void initDialogView(Context act, int showType, String title, String content, String link, String thumb) {
        if (mDialog == null) {
            return;
        }
        // Cancel and outside-area views have no branch in onClick, so tapping them only runs the
        // trailing cancelDialog.
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);

        mDialog.findViewById(R.id.go_home).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_wx_friend).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_wx_circle).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_qq).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_sina).setOnClickListener(this);
    }

    @Override
    public void cancelDialog() {
        // The reference is kept after cancelling; getDialog clears and replaces it on the next
        // build.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.share_to_lmb_friend) {
            shareToLmbFriend(mActivity);
        } else if (i == R.id.share_to_lmb_group) {
            shareToLmb(mActivity);
        } else if (i == R.id.share_to_wx_friend) {
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if (i == R.id.share_to_wx_circle) {
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
        } else if (i == R.id.share_to_qq) {
            shareToQQFriend(mActivity, shareTitle, shareContent, shareLink,shareThumb);
        } else if (i == R.id.share_to_sina) {
            shareToSina(mActivity, shareTitle, shareLink,shareThumb);
        } else if (i == R.id.go_home) {
            goHome();
        }
        // Runs after every click, including ids that match no branch, so any tap closes the sheet.
        cancelDialog();
    }

}
