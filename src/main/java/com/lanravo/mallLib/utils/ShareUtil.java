package com.lanravo.mallLib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;

/**
 * Shares a mall page to WeChat (friend or moments). The page's report value waits in
 * shareRetrunValue until the WeChat callback (WXEntryActivity) reports the share to the server.
 */
public class ShareUtil {
    /** Report value of the share in progress; WXEntryActivity sends it once and clears it. */
    public static String shareRetrunValue;

    private final Activity activity;
    private final GoodsShareContent content;
    private final String returnValue;

    public ShareUtil(Activity activity, GoodsShareContent content, String returnValue) {
        this.activity = activity;
        this.content = content;
        this.returnValue = returnValue;
    }

    public void showShareDialog() {
        if (content == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareRetrunValue = returnValue;
                        if (which == 0) {
                            ShareFunctionUtil.shareToWxFriend(activity, content.title, content.content, content.link, null, null, null);
                        } else {
                            ShareFunctionUtil.shareToWxCycle(activity, false, content.title, content.content, content.link);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** A message from the server about the share (e.g. the reward it earned). */
    public static class InfoDialog {
        private final AlertDialog dialog;

        public InfoDialog(Activity activity, String message) {
            dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("知道了", null).create();
        }

        public void show() {
            dialog.show();
        }
    }
}
