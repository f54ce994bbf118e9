/*
 * Static helpers that hand content to the WeChat SDK: opening a mini program directly, sending a
 * web page or mini-program card to a chat, sending a downloaded image to a chat or the timeline,
 * and posting a web page or image to the timeline. Each call builds its own IWXAPI from
 * Constant.getWX_APP_ID(), fills a request and passes it to sendReq; nothing is kept between
 * calls. Outgoing web links pass through addClientFlag2Link so they carry the client flag, and
 * every SendMessageToWX request gets a transaction id from buildTransaction.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lzy.okgo.utils.HttpUtils;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.R;
import com.lanravo.login.qq.Util;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFunctionUtil {
    /**
     * 小程序类型：正式版
     */
    private static final int MINIPROGRAM_TYPE = 0;


    /**
     * @param context
     * @param miniprogramUserName 小程序的id
     * @param path                要打开的小程序页面路径
     * @desc 直接打开小程序
     */
    public static void startMiniProgram(Context context, String miniprogramUserName, String path) {

        // With no mini-program id there is nothing to launch, so the call ends without any toast.
        if (TextUtils.isEmpty(miniprogramUserName)) return;

        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID());

        // 需要判定小程序是否可以使用了,如果版本不支持则提示
        boolean isAvailable = api.isWXAppInstalled();//判断是否安装微信
        // Stays false unless WeChat is installed; the supported API level is then compared with a
        // fixed minimum, and falling short shows the too-old toast instead of sending.
        boolean WXAppSupportAPI = false;
        if (isAvailable) {
            WXAppSupportAPI = api.getWXAppSupportAPI() >= 620756993;
        } else {
            LmbToast.makeText(context, "需要下载微信后才能打开哦~", 0).show();
            return;
        }

        if (!WXAppSupportAPI) {
            LmbToast.makeText(context, "微信版本太低了，无法打开小程序", 0).show();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniprogramUserName;
        // An empty path leaves req.path unset. Otherwise one trailing '?' and then one trailing
        // '&' are dropped, and the tracking parameters are joined with '&' if a '?' remains or
        // with '?' if not. For example "pages/a?x=1&" becomes
        // "pages/a?x=1&__from=<flag>&__uid=<uid>", while "pages/a?" becomes
        // "pages/a?__from=<flag>&__uid=<uid>".
        if (!TextUtil.isEmpty(path)) {
            StringBuilder sb = new StringBuilder();
            sb.append(path);
            if (sb.charAt(sb.length() - 1) == '?') {//这里加个判断是要去掉最后面的?
                sb.deleteCharAt(sb.length() - 1);
            }
            if (sb.charAt(sb.length() - 1) == '&') {//这里加个判断是要去掉最后面的&
                sb.deleteCharAt(sb.length() - 1);
            }
            req.path = sb.append(sb.indexOf("?") >= 0 ? "&" : "?").
                    append("__from=").append(BaseDefine.CLIENT_FLAG)
                    .append("&__uid=")
                    .append(AppManagerWrapper.getInstance().getAppManger()
                            .getUid(context)).toString();  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        }
        req.miniprogramType = MINIPROGRAM_TYPE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 转发内容到微信好友
     *
     * @param mContext 上下文
     * @param title    标题
     * @param desc     描述
     * @param link     链接
     * @param full_bmp 图片
     */
    public static void shareToWxFriend(Context mContext, String title, String desc, String link, Bitmap full_bmp, String appUserName, String appPath) {
        // A link is always sent: an empty link falls back to this fixed address before the client
        // flag is added.
        String tempLink = "http://www.share.example/";
        if (!TextUtils.isEmpty(link)) {
            tempLink = link;
        }
        final String final_link = addClientFlag2Link(tempLink);
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.getWX_APP_ID(), true);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            // WXWebpageObject 和 WXMiniprogramObject 别弄混淆了，分别是网页消息和小程序消息。
            WXMediaMessage msg = null;
            // Acts as a flag: 1 marks the mini-program card, which changes how the thumbnail is
            // encoded further down.
            int minimalVersion = 0;
            //判断是否发送小程序
            if (!TextUtils.isEmpty(appUserName) && !TextUtils.isEmpty(appPath)) {
                minimalVersion = 1;
                // 微信小程序
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.miniprogramType = MINIPROGRAM_TYPE;

                miniProgram.webpageUrl = final_link;
                miniProgram.userName = appUserName;     // 小程序原始id
                miniProgram.path = appPath;            // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                miniProgram.withShareTicket = true;

                msg = new WXMediaMessage(miniProgram);
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = final_link;
                msg = new WXMediaMessage(webpage);
            }

            // Title and description are run through the emoji converter first and then cut to 40
            // and 100 characters; an empty value leaves the field unset.
            if (!TextUtils.isEmpty(title)) {
                title = EmojiUtils.convertTag3(title, mContext);
                msg.title = title.length() > 40 ? title.substring(0, 40) : title;
            }
            if (!TextUtils.isEmpty(desc)) {
                desc = EmojiUtils.convertTag3(desc, mContext);
                msg.description = desc.length() > 100 ? desc.substring(0, 100) : desc;
            }
            // Without a caller bitmap a bundled icon is decoded, picked by whether the client flag
            // is "preg".
            if (full_bmp == null) {
                full_bmp = BitmapFactory.decodeResource(mContext.getResources(),
                        BaseDefine.isClientFlag("preg") ? R.drawable.preg_share_def_icon : R.drawable.lmb_share_def_icon);
            }
            if (full_bmp != null && !full_bmp.isRecycled()) {
                // Mini-program cards get bytes from FileUtils.compressImage2 with a limit argument
                // of 128, while web pages get a 150x150 scaled copy set through setThumbImage; a
                // recycled bitmap gets no thumbnail at all.
                if (minimalVersion != 0) {
                    msg.thumbData = FileUtils.compressImage2(full_bmp, 128L);
                } else {
                    Bitmap thumb = Bitmap.createScaledBitmap(full_bmp, 150, 150, true);
                    msg.setThumbImage(thumb);
                }
            }
            // No scene is set here, so the SDK's default target is used.
            SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
            sendReq.transaction = buildTransaction("webpage");
            sendReq.message = msg;
            api.sendReq(sendReq);
        } else {
            Toast.makeText(mContext, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 转发图片内容到微信好友
     *
     * @param mContext 上下文
     * @param imgurl   图片链接
     */
    public static void shareToWxFriend(Context mContext, String imgurl, String type) {

        // The image is fetched asynchronously and the message is built and sent only from
        // onSuccess. Unlike the link share, this path does not check whether WeChat is installed.
        ImageLoaderNew.loadBitmap(mContext, imgurl, new SimpleBitmapLoadingListener() {

            @Override
            public void onSuccess(Object obj, Bitmap bmp) {
                super.onSuccess(obj, bmp);

                final IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.getWX_APP_ID(), true);
                api.registerApp(Constant.getWX_APP_ID());

                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
                sendReq.transaction = buildTransaction("img");
                sendReq.message = msg;
                // Type "1" targets the timeline and "2" a chat; any other value leaves the scene
                // unset.
                if ("1".equals(type)) {
                    sendReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if ("2".equals(type)) {
                    sendReq.scene = SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(sendReq);
            }

            @Override
            public void onError(Object obj) {
                super.onError(obj);
            }

        });
    }

    /**
     * Convenience overload that passes a null bitmap, so the web-page branch falls back to the
     * bundled icon.
     */
    public static void shareToWxCycle(Context mContext, boolean isImgMsg, String title, String desc, String link) {
        shareToWxCycle(mContext, isImgMsg, title, desc, link, null);
    }

    public static void shareToWxCycle(Context mContext, boolean isImgMsg, String title, String desc, String link, Bitmap full_bmp) {

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, Constant.getWX_APP_ID(), true);

        // The image branch sends straight away to the timeline without registerApp or an install
        // check, and ignores title and link; full_bmp is both the image and, scaled to 150x150,
        // the thumbnail bytes.
        if (isImgMsg) {
            WXImageObject imgObj = new WXImageObject(full_bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = EmojiUtils.convertTag3(desc, mContext);
            Bitmap thumb = Bitmap.createScaledBitmap(full_bmp, 150, 150, true);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
            sendReq.transaction = buildTransaction("img");
            sendReq.message = msg;
            sendReq.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(sendReq);
            return;
        }

        // Link branch: register, check installation, then build a timeline web-page message with
        // the same 40/100 character caps as shareToWxFriend and R.drawable.icon as the fallback
        // thumbnail.
        final String final_link = addClientFlag2Link(link);
        api.registerApp(Constant.getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = final_link;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            if (!TextUtils.isEmpty(title)) {
                title = EmojiUtils.convertTag3(title, mContext);
                msg.title = title.length() > 40 ? title.substring(0, 40) : title;
            }
            if (!TextUtils.isEmpty(desc)) {
                desc = EmojiUtils.convertTag3(desc, mContext);
                msg.description = desc.length() > 100 ? desc.substring(0, 100) : desc;
            }
            if (full_bmp == null) {
                full_bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
            }
            if (full_bmp != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(full_bmp, 150, 150, true);
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
            sendReq.transaction = buildTransaction("webpage");
            sendReq.scene = SendMessageToWX.Req.WXSceneTimeline;
            sendReq.message = msg;
            api.sendReq(sendReq);
        } else {
            LmbToast.makeText(mContext, "您还未安装微信", 0).show();
        }
    }

    // 给链接追加 client_flag 和 f 统计参数
    private static String addClientFlag2Link(String link) {
        // Empty or null links are returned unchanged, so callers may pass them straight through.
        if (TextUtils.isEmpty(link)) return link;

        // Both client_flag and f share one single-element list holding BaseDefine.CLIENT_FLAG, so
        // the two parameters always carry the same value; OkGo's HttpUtils builds the resulting
        // URL from the link and this map.
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        List<String> flags = new ArrayList<String>();
        flags.add(BaseDefine.CLIENT_FLAG);
        params.put("client_flag", flags);
        params.put("f", flags);

        return HttpUtils.createUrlFromParams(link, params);
    }

    private static String buildTransaction(final String type) {
        // The type prefix followed by the current time in milliseconds, so "img" yields "img" plus
        // the millis; a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
