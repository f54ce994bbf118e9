/*
 * Shows a bottom share sheet with six fixed targets: a site friend, a site group, Wx friend, Wx
 * circle, QQ and Sina. showDialog registers this outer object with ShareCallBcak, sets the share
 * content, then builds and shows a fresh inner ShareZaoJiao whose buttons call back into this
 * object. The click handler first adjusts the share content or mini-program data where needed,
 * then calls the ShareBase share method and closes the sheet. Results arrive in callback, which
 * turns the channel name into a code, logs event eventId together with bbid on success, then
 * resets shareType and unregisters.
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
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import org.json.JSONObject;

public class ShareZaoJiao extends ShareBase implements View.OnClickListener, ShareCallBcak.OnShareCallback {

    /**
     * The inner instance that is displayed. Its buttons are wired to this outer object, so shares
     * and results run here, where bbid and eventId are set.
     */
    private ShareZaoJiao mDialog;
    public String bbid;
    public String eventId;
    /**
     * Hides the inherited shareType field, so every use in this class reads this one. That
     * includes the "11" passed to setShareContent and the fallback channel name in callback.
     */
    private String shareType = "";
    public String wxminiapps_args, wxminiapps_support;


    public ShareZaoJiao(LmbBaseActivity mActivity, int mdialogTheme, int mShowType, String... mTypeValues) {
        super(mActivity, mdialogTheme, mShowType, mTypeValues);
    }

    public ShareZaoJiao(LmbBaseActivity mActivity, Tencent mTencent, int mShowType, String mTypeValues) {
        super(mActivity, mTencent, mShowType, mTypeValues);
    }

    /**
     * Cancels any earlier inner dialog before creating a new one with the same type id and values.
     */
    private ShareZaoJiao getDialog(LmbBaseActivity mActivity, int mdialogTheme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareZaoJiao(mActivity, mdialogTheme, mTypeId, mTypeValues);
        return mDialog;

    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Registers before the inner dialog exists. The inner instance never registers, because
        // this class does not override show.
        ShareCallBcak.getInstance().setShareCallback(this);
        shareType = "11";
        // Unlike the web menu, an empty shareId always skips setShareContent here.
        if (TextUtils.isEmpty(shareId)) {
            if (BaseDefine.DEBUG == true) {
                LmbToast.makeText(mActivity, "shareId不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
        }
        cancelDialog();
        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    @Override
    protected void collectWxData(String link) {

    }

    @Override
    public void createDialog(boolean iscancel, String title, String desc_content, String link, String thumb) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window mWin = mDialog.getWindow();
        if (mWin == null) {
            return;
        }
        mWin.setGravity(Gravity.START | Gravity.BOTTOM);
        mWin.setWindowAnimations(R.style.dialog_animation_style);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.share_live, null);
        mWin.setContentView(mView, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Acts on this outer object, not on the displayed dialog. Outside taps on the displayed
        // dialog are caught by the v_outside listener.
        setCanceledOnTouchOutside(true);


        initDialogView(mActivity, mShowType, title, desc_content, link, thumb);

        mDialog.show();
        // The thumbnail arrives asynchronously, so mLogoBm is updated only when the load
        // completes.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, View arg1, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });

        changeSkin(mView);
    }

    @Override
    public void initDialogView(Context mActivity, int mShowType, String title, String desc_content, String link, String thumb) {
        if (mDialog == null) {
            return;
        }
        /**cancel**/
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
        // Forces the cancel row visible whatever the layout's default is.
        mDialog.findViewById(R.id.lay_cancel).setVisibility(View.VISIBLE);

        /****分享列表******/
        mDialog.findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);// 站内好友
        mDialog.findViewById(R.id.share_to_lmb_group).setOnClickListener(this);// 妈妈圈
        mDialog.findViewById(R.id.share_to_wx_friend).setOnClickListener(this);// 微信好友
        mDialog.findViewById(R.id.share_to_wx_circle).setOnClickListener(this);// 微信朋友圈

        mDialog.findViewById(R.id.share_to_qq).setOnClickListener(this);// QQ分享
        mDialog.findViewById(R.id.share_to_sina).setOnClickListener(this);// 新浪微博
    }

    @Override
    public void cancelDialog() {
        if (mDialog != null)
            mDialog.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_lmb_friend) {//妈妈网朋友
            // The extended type and id replace the share content only when both are non-empty;
            // otherwise the content set in showDialog is used.
            if (!TextUtils.isEmpty(extendShareType) && !TextUtils.isEmpty(extendShareId)) {
                setShareContent(extendShareType, shareTitle, extendShareId, shareContent, shareThumb, shareFrom);
            }
            shareToLmbFriend(mActivity);
        } else if (id == R.id.share_to_lmb_group) {//妈妈圈
            if (!TextUtils.isEmpty(extendShareType) && !TextUtils.isEmpty(extendShareId)) {
                // "39" is rewritten to "54" only for the group share. The field itself is changed,
                // so later taps in this instance see "54".
                if ("39".equals(extendShareType)) {
                    extendShareType = "54";
                }
                setShareContent(extendShareType, shareTitle, extendShareId, shareContent, shareThumb, shareFrom);
            }
            shareToLmb(mActivity);
        } else if (id == R.id.share_to_wx_friend) {//微信好友
            // Recorded so that callback can fall back to it when the result arrives with an empty
            // channel name.
            shareType = "wx";
            // Mini-program data is used only when support is "1" and args is non-null. Fields
            // missing from the JSON become empty strings. When mWxImg is null and an icon URL
            // exists, the share runs only from onLoadingComplete, after the sheet has already been
            // closed below.
            if ("1".equals(wxminiapps_support) && wxminiapps_args != null) {
                try {
                    JSONObject json = new JSONObject(wxminiapps_args);
                    MiniAppArgs args = MiniAppArgs.paseJson(json);
                    mMiniProgramName = args.app_id;
                    mMiniProgramPath = args.page_link;
                    if (mWxImg == null) {
                        if (!TextUtils.isEmpty(args.icon)) {
                            ImageLoader.getInstance().loadImage(args.icon, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(final String imageUri, View arg1, Bitmap loadedImage) {
                                    mWxImg = loadedImage;
                                    shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
                                }
                            });
                        } else {
                            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
                        }
                    } else {
                        shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
                    }

                } catch (Exception e) {
                    shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
                }
            } else {
                shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
            }
        } else if (id == R.id.share_to_wx_circle) {//微信朋友圈
            shareType = "wxf";
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
        } else if (id == R.id.share_to_qq) {//qq分享
            // QQ and Sina do not set shareType, so an empty channel in their result falls back to
            // whatever shareType currently holds.
            shareToQQFriend(mActivity, shareTitle, shareContent, shareLink, shareThumb);
        } else if (id == R.id.share_to_sina) {//新浪微博
            shareToSina(mActivity, shareTitle, shareLink, shareThumb);
        }
        cancelDialog();
    }

    public static class MiniAppArgs {
        public String id;
        public String app_id;
        public String page_link;
        public String client_flag;
        public String client_ver;
        public String icon;

        /**
         * optString returns "" for a missing key, so no field of the result is null.
         */
        public static MiniAppArgs paseJson(JSONObject json) {
            MiniAppArgs mx = new MiniAppArgs();
            mx.id = json.optString("id");
            mx.app_id = json.optString("app_id");
            mx.page_link = json.optString("page_link");
            mx.client_flag = json.optString("client_flag");
            mx.client_ver = json.optString("client_ver");
            mx.icon = json.optString("icon");
            return mx;
        }
    }

    /**
     * A success is forwarded with status "0", the only status that callback logs.
     */
    @Override
    public void callShareSuccess(String channelno) {
        callback(channelno, "0");//0表示成功
    }

    @Override
    public void callShareFail(String channelno) {

    }

    @Override
    public void callback(String channelno, String status) {
        Log.d("ShareZaoJiao-", channelno + ";" + status);
        // An empty channel name is replaced by the last channel chosen in onClick.
        if (StringUtils.isEmpty(channelno)) {
            channelno = shareType;
        }
        // Maps channel names to codes: sina 6, wx 3, wxf 4, lamaqun 2, lamaFriend 1, qq 5, and
        // anything else to an empty string. For example, "wx" with bbid B logs "3| | |B| ".
        String str = channelno.equals("sina") ? "6" : channelno.equals("wx") ? "3" : channelno.equals("wxf") ? "4" :
                channelno.equals("lamaqun") ? "2" : channelno.equals("lamaFriend") ? "1" : channelno.equals("qq") ? "5" : "";
        if (status.equals("0")) {
            BaseTools.collectStringData(mActivity, eventId, str + "| | |" + bbid + "| ");
        }
        // Resets the channel and unregisters, so each showDialog handles one result.
        shareType = "";
        ShareCallBcak.getInstance().setShareCallback(null);
    }

}
