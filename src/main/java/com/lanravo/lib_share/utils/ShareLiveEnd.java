/*
 * Headless share handler for the end-of-live page: it shows no dialog and sends straight to the
 * channel named by a string. The constructor fixes the source label and share type, and
 * share(type) pushes the inherited content into setShareContent before dispatching to the matching
 * inherited send method.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public class ShareLiveEnd extends ShareBase {

    public ShareLiveEnd(LmbBaseActivity context, Tencent mTencent, int typeId, String... values) {
        super(context, mTencent, typeId, values);
        shareFrom = "育儿社区";
        shareType = "43";

    }

    /**
     * Left empty because this handler draws no dialog; createDialog and cancelDialog are empty for
     * the same reason.
     */
    @Override
    public void initDialogView(Context context, int showType, String share_title,
                               String share_content, String share_link, String share_img) {
    }


    /**
     * Stops with a toast when shareId is empty; an unrecognized type still records the content but
     * sends nothing.
     */
    public void share(String type) {
        if (TextUtils.isEmpty(shareId)) {
            LmbToast.makeText(mActivity, "shareId不能为空", 1).show();
            return;
        }
        setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
        if ("lamaFriend".equals(type)) {
            shareToLmbFriend(mActivity);
        } else if ("lamaqun".equals(type)) {
            shareToLmb(mActivity);
        } else if ("wx".equals(type)) {
            shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
        } else if ("wxf".equals(type)) {
            shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
        } else if ("qq".equals(type)) {
            shareToQQFriend(mActivity, shareTitle, shareContent, shareLink, shareThumb);
        } else if ("sina".equals(type)) {
            shareToSina(mActivity, shareTitle, shareLink, shareThumb);
        }

    }

    @Override
    public void cancelDialog() {

    }

    @Override
    protected void collectWxData(String way) {
        //直播结束页不需要统计
    }

    @Override
    public void createDialog(boolean isReplace, String share_title, String share_content, String share_link, String share_img) {

    }

}
