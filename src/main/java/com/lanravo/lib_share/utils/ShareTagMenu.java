/*
 * Shows a bottom-anchored share sheet for tag content whose buttons share to the Lmb friend or
 * group targets or go home. showDialog fixes the share type to "42" and registers content when a
 * shareId exists. Then createDialog builds a private ShareTagMenu as the visible dialog, inflates
 * tag_menu into its window and routes its clicks back to this outer instance. Every click closes
 * that inner dialog.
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

public final class ShareTagMenu extends ShareBase implements View.OnClickListener {
    /**
     * Cancels any previous inner dialog and builds a new one with the given theme and this
     * instance's mTypeId and mTypeValues, keeping at most one alive.
     */
    private ShareTagMenu getDialog(LmbBaseActivity act, int theme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareTagMenu(act, theme, mTypeId, mTypeValues);
        return mDialog;
    }

    /**
     * Inner dialog that is actually shown; null until createDialog first runs.
     */
    private ShareTagMenu mDialog;

    public ShareTagMenu(LmbBaseActivity act, Tencent tencent, int type, String... extra) {
        super(act, tencent, type, extra);
    }

    private ShareTagMenu(LmbBaseActivity act, int type, int typeId, String... extra) {
        super(act, type, typeId, extra);
    }

    @Override
    protected void collectWxData(String userId) {
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The type is overwritten after super.showDialog, so any shareType set earlier is ignored
        // here.
        shareType = "42";
        // Only shareId is checked; an empty one skips setShareContent, but the dialog is still
        // built below.
        if (TextUtils.isEmpty(shareId)) {
            if (BaseDefine.DEBUG) {
                LmbToast.makeText(mActivity, "shareId不能为空",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            setShareContent(shareType, shareTitle, shareId, shareContent,
                    shareThumb, shareFrom);
        }
        cancelDialog();
        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    @Override
    public void createDialog(boolean cancelable, final String title, final String content, final String link, final String thumb) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window window = mDialog.getWindow();
        // Without a window nothing is inflated or shown, although mDialog already holds the new
        // instance.
        if (window == null) return;

        window.setGravity(Gravity.BOTTOM | Gravity.START);
        window.setWindowAnimations(R.style.dialog_animation_style);
        View v =
                LayoutInflater.from(mActivity).inflate(R.layout.tag_menu, null);
        // Width comes from LocalDisplay's stored screen width; the height wraps the layout.
        window.setContentView(v, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setCanceledOnTouchOutside(true);
        initDialogView(mActivity, mShowType, title, content, link, thumb);

        mDialog.show();
        // The load is asynchronous, so mLogoBm changes only once the thumbnail arrives, after the
        // dialog is visible.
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
        // Each id must exist in tag_menu, because the findViewById result is used without a null
        // check.
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);
        mDialog.findViewById(R.id.share_to_lmb_group).setOnClickListener(this);
        mDialog.findViewById(R.id.go_home).setOnClickListener(this);
    }

    @Override
    public void cancelDialog() {
        // Keeps the reference after cancelling; getDialog drops and replaces it later.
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
        } else if (i == R.id.go_home) {
            goHome();
        }
        // Runs after every click, even for ids with no branch such as cancel or outside, so any
        // tap closes the sheet.
        cancelDialog();
    }
}
