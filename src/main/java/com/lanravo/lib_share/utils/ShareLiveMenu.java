/*
 * Bottom share menu for live pages, with fixed buttons for in-app friends and groups, WeChat chat
 * and timeline, QQ and Sina Weibo. showDialog records the content with share type "43", then
 * createDialog replaces any earlier dialog with a second ShareLiveMenu built by the private
 * constructor, inflates the share_live layout into its window and wires its buttons to this
 * instance's onClick. Clicks read this instance's share fields, and collectLiveShareData is
 * reached directly for in-app shares and through the collectWxData and callShareSuccess overrides
 * for the rest.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_share.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public final class ShareLiveMenu extends ShareBase implements View.OnClickListener {

    public ShareLiveMenu(LmbBaseActivity context, Tencent mTencent, int typeId, String... values) {
        super(context, mTencent, typeId, values);
    }

    private ShareLiveMenu(LmbBaseActivity context, int flag, int typeId, String... values) {
        super(context, flag, typeId, values);
    }

    /**
     * collect_flag is compared with these two values to pick the statistics variant; any other
     * value, including null, skips collection.
     */
    public String LIVE_FLAG_PLAYER = "player";

    public String LIVE_FLAG_PLAYBACK = "playback";

    /**
     * The dialog shown on screen, a separate instance from the one holding the share data and
     * handling clicks.
     */
    private ShareLiveMenu mDialog;

    public String collect_flag;

    public String collect_liveId;

    /**
     * Cancels and drops any earlier dialog first, so at most one menu built by this instance is
     * alive; the new one reuses mTypeId and mTypeValues.
     */
    private ShareLiveMenu getDialog(LmbBaseActivity context, int flag) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        return (mDialog = new ShareLiveMenu(context, flag, mTypeId, mTypeValues));
    }

    @Override
    public void showDialog() {
        super.showDialog();
        shareType = "43";

        // A missing shareId only warns in debug builds; the menu still opens, but setShareContent
        // is skipped.
        if (TextUtils.isEmpty(shareId)) {
            if (BaseDefine.DEBUG)
                LmbToast.makeText(mActivity, "shareId不能为空", 1).show();
        } else {
            setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
        }

        cancelDialog();
        createDialog(true, this.shareTitle,
                this.shareContent, this.shareLink, this.shareThumb);
    }


    @Override
    public void createDialog(boolean isReplace, String share_title, String share_content,
                             String share_link, String share_img) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window w = mDialog.getWindow();
        if (w == null)
            return;
        w.setGravity(Gravity.START | Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_animation_style);//设置窗口弹出动画

        View viewMenu = LayoutInflater.from(mActivity).inflate(R.layout.share_live, null);
        int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // The menu spans the full screen width and wraps its content height, anchored
        // bottom-start.
        w.setContentView(viewMenu, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        setCanceledOnTouchOutside(true);

        initDialogView(mActivity, mShowType, share_title,
                share_content, share_link, share_img);

        mDialog.show();
        // The thumbnail loads in the background after show(); mLogoBm keeps its previous value
        // until loading completes.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });

        changeSkin(viewMenu);
    }

    @Override
    public void initDialogView(Context context, int showType, String share_title,
                               String share_content, String share_link, String share_img) {

        // Relies on createDialog having set mDialog; lay_cancel and v_outside route to onClick
        // only to close the menu.
        if (mDialog == null) return;
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_lmb_friend) {//发给站内好友
            shareToLmbFriend(mActivity);
            collectLiveShareData();
        } else if (id == R.id.share_to_lmb_group) {//分享到站内圈子
            shareToLmb(mActivity);
            collectLiveShareData();
        } else if (id == R.id.share_to_wx_friend) {//分享到微信好友
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if (id == R.id.share_to_wx_circle) {//分享到微信朋友圈
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
        } else if (id == R.id.share_to_qq) {//分享到qq
            shareToQQFriend(mActivity, shareTitle, shareContent, shareLink, shareThumb);
        } else if (id == R.id.share_to_sina) {//分享到新浪微博
            shareToSina(mActivity, shareTitle, shareLink, shareThumb);
        }

        // Runs after every click, so the cancel and outside views, which match no branch above,
        // just close the menu.
        cancelDialog();
    }

    @Override
    public void callShareSuccess(String flag) {
        collectLiveShareData();
    }

    @Override
    protected void collectWxData(String way) {
        collectLiveShareData();
    }

    /**
     * With collect_flag "player" and collect_liveId "88" this sends " |88|0| | " under event
     * "10128"; "playback" sends the same with 1 in the third field.
     */
    private void collectLiveShareData() {
        if (LIVE_FLAG_PLAYER.equals(collect_flag)) {
            BaseTools.collectStringData(mActivity, "10128", " |"
                    + collect_liveId + "|0| | ");
        } else if (LIVE_FLAG_PLAYBACK.equals(collect_flag)) {
            BaseTools.collectStringData(mActivity, "10128", " |"
                    + collect_liveId + "|1| | ");
        }
    }
}
