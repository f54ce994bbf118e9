/*
 * Report share menu built like the common menu, with usage reporting added. showDialog registers
 * this instance with the ShareCallBcak instance, records the share content and opens a fresh
 * themed copy whose buttons are handled here. When a share result arrives, callback maps the
 * channel name to a numeric code, reports a success through BaseTools.collectStringData with
 * eventId and bbid, and unregisters itself. eventId and bbid are public and stay null unless the
 * caller sets them before sharing.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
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
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

/**
 * 报告分享
 */

public class ShareFayuReport extends ShareBase implements View.OnClickListener, ShareCallBcak.OnShareCallback {

    public String eventId;
    public String bbid;

    private ShareFayuReport mDialog;

    /**
     * Cancels any earlier copy before building the new one, so repeated calls don't stack windows.
     */
    private ShareFayuReport getDialog(LmbBaseActivity context, int themeResId) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareFayuReport(context, themeResId, mTypeId, mTypeValues);
        return mDialog;
    }

    public ShareFayuReport(LmbBaseActivity context, Tencent mTencent, int typeId, String... values) {
        super(context, mTencent, typeId, values);
    }

    private ShareFayuReport(LmbBaseActivity context, int themeResId, int typeId, String... values) {
        super(context, themeResId, typeId, values);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Registers before any share so the result of whichever channel is picked reaches
        // callback; callback drops the registration after the first result.
        ShareCallBcak.getInstance().setShareCallback(this);
        shareType = "11";

        // An empty shareId skips setShareContent and keeps the earlier content; the toast appears
        // only in debug builds.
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
        if (win == null)
            return;

        win.setGravity(Gravity.START | Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialog_animation_style);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_live, null);
        // Width comes from the measured screen size of the activity, and height wraps the content.
        win.setContentView(view, new ViewGroup.LayoutParams(BaseTools.getScreenSize(mActivity).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);

        initDialogView(mActivity, mShowType, title, content, link, thumb);
        mDialog.show();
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

        if (mDialog == null)
            return;

        // lay_cancel and v_outside have no branch in onClick, so tapping them only closes the
        // window.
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
            shareToLmbFriend(mActivity);
            //分享至麻麻邦群组
        } else if (i == R.id.share_to_lmb_group) {
            shareToLmb(mActivity);
            //微信分享
        } else if (i == R.id.share_to_wx_friend) {
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if (i == R.id.share_to_wx_circle) {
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


    @Override
    public void callShareSuccess(String channel) {
        // Builds a pipe-separated record with 0 in the second slot; for channel "qq" and bbid "12"
        // it is "qq|0| |12| ".
        BaseTools.collectStringData(mActivity, eventId, channel+"|0| |"+bbid+"| ");
    }

    @Override
    public void callShareFail(String channel) {}

    @Override
    protected void collectWxData(String type) {
    }

    @Override
    public void callback(String share, String code) {

        // share and code must be non-null, because equals is called on both.
        Log.d("ShareZaoJiao-",share+";"+code);

        // An unknown channel keeps type empty, so its record starts with a pipe.
        String type = "";
        if(share.equals("sina")) {
            type = "6";
        } else if(share.equals("wx")) {
            type = "3";
        } else if(share.equals("wxf")) {
            type = "4";
        } else if(share.equals("lamaqun")) {
            type = "2";
        } else if(share.equals("lamaFriend")) {
            type = "1";
        } else if(share.equals("qq")) {
            type = "5";
        }

        // Only code "0" is reported; for share "wx" and bbid "12" the record is "3| | |12| ".
        if(code.equals("0")) {
            BaseTools.collectStringData(mActivity, eventId, type + "| | |" + bbid+"| ");
        }

        // Unregisters whatever the code, so later results are not recorded until showDialog
        // registers again.
        ShareCallBcak.getInstance().setShareCallback(null);
    }
}
