/*
 * Builds the share dialog's list of channels, sends a picked channel to the matching share path
 * (group chat, friend list, Sina Weibo, WeChat friend or moments, QQ friend, QQ Zone), and reports
 * QQ results. When mTypeId is positive, show() first posts to the appletshare endpoint, stores the
 * mini-program and moments-image settings on the instance, and only then shows the dialog or
 * shares straight to WeChat. Subclasses build the views through the abstract methods and supply
 * collectWxData. Callers fill the public share fields, call setShareContent before the in-app
 * channels, and call showDialog so shareFrom and the thumbnail are ready before a channel runs.
 */
package com.lanravo.lib_share.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.WBShareResponseListener;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.MaMaHelp.GroupChatMy;
import com.lanravo.lib_share.MaMaHelp.ShareListAct;
import com.lanravo.lib_share.R;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ShareBase extends Dialog implements ShareBaseInterface {
    /**
     * Show-type codes read by getConfigItemsData; any value other than 1 or 2 falls into the
     * default case and lists every channel.
     */
    public static final int SHOW_TO_TRYOUT_GOODS_DETAIL = 2;// 分享渠道：短信 新浪 微信 微信朋友圈 QQ
    public static final int SHOW_TO_TYPE_FOUR = 1;// 分享渠道：新浪 微信 微信朋友圈 QQ
    static final int SHOW_TO_TYPE_DEFAULT = 0;// 默认显示全部分享渠道
    /**
     * Static, so one value is shared by every instance; callShareSuccess sends it to the server
     * with the channel code.
     */
    public static String shareReturnValue = "";
    /**
     * qq package name
     */
    private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    /**
     * Host activity, used for the login dialog, toasts, the loading dialog, the SDK share calls
     * and the background executor.
     */
    protected LmbBaseActivity mActivity;
    /**
     * Public share fields that callers set before sharing; showDialog fills an empty shareFrom,
     * and shareThumb is the URL loaded into mLogoBm.
     */
    public String shareType;
    public String shareId;
    public String shareFrom;
    public String shareTitle;
    public String shareContent;
    public String shareLink;
    public String shareThumb;
    public String shareSource;
    public String extendShareId;
    public String extendShareType;
    public boolean canShowShareMenu = true;
    /**
     * Thumbnail for WeChat and moments shares, filled by the showDialog image load, setmLogoBm or
     * an app-icon fallback, and cleared by callShareEnd after any QQ callback.
     */
    Bitmap mLogoBm;
    int mShowType = SHOW_TO_TYPE_DEFAULT;
    /**
     * Set only by the second constructor; shareToQQFriend replaces it with a new instance on every
     * QQ friend share.
     */
    protected Tencent mTencent;
    /**
     * When non-null, used in place of mLogoBm for the WeChat friend share.
     */
    public Bitmap mWxImg;
    /**
     * Filled by setShareContent and sent as an extra to the group-chat and friend-list screens.
     */
    private ShareContent sShareContent = new ShareContent();
    /**
     * Each entry is a label, '#', and a drawable resource id, so the string depends on the
     * generated resource value; entries are matched by plain string equality, and the same label
     * with a different icon counts as a different entry.
     */
    private static final String SHARE_TO_LMB = "辣妈群#"
            + R.drawable.lmall_share_groupchat;
    private static final String SHARE_TO_LMB_7_0 = "辣妈群#"
            + R.drawable.btn_share_groups;
    private static final String SHARE_TO_LMB_FRIEND = "辣妈帮好友#"
            + R.drawable.lmall_share_friends;
    private static final String SHARE_TO_LMB_FRIEND_7_0 = "辣妈帮好友#"
            + R.drawable.btn_share_friends;
    private static final String SHARE_TO_SMS = "短信#" + R.drawable.lmall_sharetosms;
    private static final String SHARE_TO_SINA_WEIBO = "新浪微博#"
            + R.drawable.lmall_share_xinlang;
    private static final String SHARE_TO_SINA_WEIBO_7_0 = "新浪微博#"
            + R.drawable.btn_share_xl;
    private static final String SHARE_TO_WX_FRIEND = "微信好友#"
            + R.drawable.lmall_share_weixin;
    private static final String SHARE_TO_WX_FRIEND_7_0 = "微信好友#"
            + R.drawable.btn_share_wx;
    private static final String SHARE_TO_WX_CIRCLE = "微信朋友圈#"
            + R.drawable.lmall_share_circle_friends;
    private static final String SHARE_TO_WX_CIRCLE_7_0 = "微信朋友圈#"
            + R.drawable.btn_share_pyq;
    private static final String SHARE_TO_QQ_FRIEND = "QQ好友#"
            + R.drawable.lmall_share_qq_friends;
    private static final String SHARE_TO_QQ_FRIEND_7_0 = "QQ好友#"
            + R.drawable.btn_share_qq;
    private static final String SHARE_TO_QQ_ZONE = "QQ空间#"
            + R.drawable.share_space;
    /**
     * When non-empty, replaces the show-type list with the server-style codes mapped in
     * getUserConfigItemsData.
     */
    public String[] configItems;
    /**
     * The first value becomes content_id and the second subject_id in the typevalue JSON; any
     * further values are ignored.
     */
    String[] mTypeValues;

    /**
     * Set to true only when share_ext.wchatfq.type is 1 in the appletshare reply; it chooses the
     * merged-image path in shareToWxCycle.
     */
    protected boolean isWxCircleSupportImage = false;//微信朋友圈分享是否支持图片。
    //获取分享配置下发的参数，微信分享小程序用到
    int mTypeId = 0;     //分享类型id
    /**
     * Null until the appletshare request finishes; then set to app_id and page_link, or to empty
     * strings when the request fails or the reply lacks them.
     */
    public String mMiniProgramName;
    public String mMiniProgramPath;
    //微信朋友圈分享相关图片
    protected String wxCircleBigPicture;
    protected String wxCircleqrcode;
    //是否立即分享到微信好友
    protected boolean isShareWxFreindImmediate = false;

    /**
     * Themed constructor; mTencent stays null here.
     */
    public ShareBase(LmbBaseActivity activity, int theme, int typeId, String... typeValues) {
        super(activity, theme);
        mActivity = activity;
        mTypeId = typeId;
        mTypeValues = typeValues;
    }

    /**
     * Constructor with a Tencent instance and the default dialog theme.
     */
    public ShareBase(LmbBaseActivity activity, Tencent tencent, int typeId, String... typeValues) {
        super(activity);
        mActivity = activity;
        mTencent = tencent;
        mTypeId = typeId;
        mTypeValues = typeValues;
    }

    /**
     * With no type id the decision is made at once; otherwise getShareMiniWxPermission makes the
     * same decision in its onAfter callback, once the request ends.
     */
    public void show() {
        if (mTypeId <= 0) {
            if (isShareWxFreindImmediate) {
                // The title, content and link are passed into the channel, from and context_id
                // parameters of shareToWxFriend.
                shareToWxFriend( mActivity,  shareTitle,  shareContent,  shareLink);
            } else {
                superShow();
            }
        } else {
            getShareMiniWxPermission();
        }
    }

    /**
     * 获取分享小程序跳转的信息 回调中执行show
     */
    private void getShareMiniWxPermission() {

        // The request carries mvc=1, the type id, and a hand-built JSON string in typevalue.
        PostRequest request = OkGo.post(BaseDefine.host + "/tool-cnf/appletshare");
        request.params("mvc", "1");
        request.params("typeid", String.valueOf(mTypeId));
        // Example: type values ("12", "7") give {"content_id":"12", "subject_id":"7"}; one value
        // gives only content_id; none or null gives {}.
        StringBuilder sb = new StringBuilder("{");
        if (mTypeValues != null && mTypeValues.length > 0) {
            sb.append("\"");
            sb.append("content_id");
            sb.append("\":\"");
            sb.append(mTypeValues[0]);
            sb.append("\"");
        }
        if (mTypeValues != null && mTypeValues.length > 1) {
            sb.append(", \"");
            sb.append("subject_id");
            sb.append("\":\"");
            sb.append(mTypeValues[1]);
            sb.append("\"");
        }

        sb.append("}");
        request.params("typevalue", sb.toString());

        // onSuccess or onError stores the results, and onAfter then continues the show flow after
        // either one.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String wxminiapps_args_page_link = "";
                String wxminiapps_args_app_id = "";
                // Settings are read only when ret is "0" and data is present; otherwise the empty
                // locals are stored below.
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret) && result.data != null) {
                    JSONObject data = (JSONObject) result.data;
                    //小程序分享参数
                    if ("1".equals(data.optString("wxminiapps_support"))) {
                        JSONObject jsonObject__wxminiapps_args = data.optJSONObject("wxminiapps_args");
                        if (jsonObject__wxminiapps_args != null) {
                            wxminiapps_args_app_id = jsonObject__wxminiapps_args.optString("app_id");
                            wxminiapps_args_page_link = jsonObject__wxminiapps_args.optString("page_link");
                        }
                    }
                    //微信朋友圈分享相关图片
                    JSONObject jsonObject__shareext = data.optJSONObject("share_ext");
                    if (jsonObject__shareext != null) {
                        JSONObject jsonObject__pyq = jsonObject__shareext.optJSONObject("wchatfq");
                        if (jsonObject__pyq != null){
                            isWxCircleSupportImage = jsonObject__pyq.optInt("type") == 1;
                            JSONObject jsonObject_data = jsonObject__pyq.optJSONObject("data");
                            if (jsonObject_data != null){
                                wxCircleBigPicture = jsonObject_data.optString("big_picture");
                                wxCircleqrcode = jsonObject_data.optString("qrcode");
                            }
                        }
                        JSONObject jsonObject__haoyou = jsonObject__shareext.optJSONObject("wchatf");

                    }
                }
                // Runs on every successful reply, so a rejected reply still resets both fields to
                // empty strings.
                mMiniProgramName = wxminiapps_args_app_id;
                mMiniProgramPath = wxminiapps_args_page_link;
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // On a network or parse error the mini-program fields are cleared so the WeChat
                // share falls back to a plain link.
                mMiniProgramName = "";
                mMiniProgramPath = "";
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Called after success or error, so the dialog is shown, or the WeChat share
                // started, even when the request fails.
                super.onAfter(s, e);
                if (isShareWxFreindImmediate){
                    shareToWxFriend( mActivity,  shareTitle,  shareContent,  shareLink);
                }else {
                    superShow();
                }
            }
        });
    }

    /**
     * Shows the dialog only while the activity is alive, because showing a dialog on a finishing
     * or destroyed activity's window can throw; isDestroyed needs API 17, so older versions check
     * only isFinishing.
     */
    private void superShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                super.show();
            }
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                super.show();
            }
        }
    }

    /**
     * Prepares share data but does not open the dialog: in debug builds an empty title shows a
     * toast and stops, an empty shareFrom gets a default, and the thumbnail starts loading.
     */
    public void showDialog() {
        if (TextUtils.isEmpty(shareTitle) && BaseDefine.DEBUG) {
            LmbToast.makeText(mActivity, "标题不能为空，请等待页面加载完成", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(shareFrom)) {
            // shareType "41" and "10" get fixed source labels; any other type uses the app's name,
            // chosen by the "preg" client flag.
            if ("41".equals(shareType)) {
                shareFrom = "孕育知识";
            } else if ("10".equals(shareType)) {
                shareFrom = "帖子";
            } else {
                if (BaseDefine.isClientFlag("preg")) {
                    shareFrom = "孕期伴侣";
                } else {
                    shareFrom = "辣妈帮";
                }
            }
        }
        // The load is asynchronous, so a share picked before it completes runs with a null
        // mLogoBm; it is skipped when a bitmap is already set.
        if (mLogoBm == null && !TextUtils.isEmpty(shareThumb)) {
            ImageLoader.getInstance().loadImage(shareThumb,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mLogoBm = loadedImage;
                        }
                    });
        }
    }

    @Override
    public abstract void initDialogView(Context context, int tag, String channel,
                                        String from, String context_id, String unique_id);

    @Override
    public abstract void createDialog(boolean need_share_sms, String channel,
                                      String from, String context_id, String unique_id);

    @Override
    public abstract void cancelDialog();

    /**
     * Must be called before getConfigItemsData to have any effect, and is ignored when configItems
     * is non-empty.
     */
    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * shareSource and extendShareId are read from the fields at call time, so set them first; a
     * null or empty pic becomes "" and the size is always 300 by 300.
     */
    protected void setShareContent(String type, String title, String id,
                                   String desc, String pic, String from) {
        sShareContent.type = type;
        sShareContent.title = title;
        sShareContent.id = id;
        sShareContent.desc = desc;
        if (!TextUtils.isEmpty(pic)) {
            sShareContent.pic = pic;
        } else {
            sShareContent.pic = "";
        }
        sShareContent.width = 300;
        sShareContent.height = 300;
        sShareContent.from = from;
        sShareContent.shareSource = shareSource;
        sShareContent.extendId = extendShareId;
    }

    /**
     * A non-empty configItems wins; otherwise the show type picks the list: 7 entries for the
     * default, 4 for SHOW_TO_TYPE_FOUR and 5 for SHOW_TO_TRYOUT_GOODS_DETAIL, using the older icon
     * set.
     */
    ArrayList<String> getConfigItemsData() {
        if (configItems != null && configItems.length > 0) {
            return getUserConfigItemsData();
        }
        ArrayList<String> items = new ArrayList<>();
        switch (mShowType) {
            case SHOW_TO_TYPE_DEFAULT:
            default:
                items.add(SHARE_TO_LMB);
                items.add(SHARE_TO_LMB_FRIEND);
                items.add(SHARE_TO_SMS);
                items.add(SHARE_TO_SINA_WEIBO);
                items.add(SHARE_TO_WX_FRIEND);
                items.add(SHARE_TO_WX_CIRCLE);
                items.add(SHARE_TO_QQ_FRIEND);
                break;
            case SHOW_TO_TYPE_FOUR:
                items.add(SHARE_TO_SINA_WEIBO);
                items.add(SHARE_TO_WX_FRIEND);
                items.add(SHARE_TO_WX_CIRCLE);
                items.add(SHARE_TO_QQ_FRIEND);
                break;
            case SHOW_TO_TRYOUT_GOODS_DETAIL:
                items.add(SHARE_TO_SMS);
                items.add(SHARE_TO_SINA_WEIBO);
                items.add(SHARE_TO_WX_FRIEND);
                items.add(SHARE_TO_WX_CIRCLE);
                items.add(SHARE_TO_QQ_FRIEND);
                break;
        }
        return items;
    }

    /**
     * Keeps configItems order and duplicates and skips unknown codes, using the newer icon set;
     * for example {"SINA", "X", "QQF"} gives Weibo then QQ friend. SMS has a single entry shared
     * by both sets.
     */
    private ArrayList<String> getUserConfigItemsData() {
        ArrayList<String> items = new ArrayList<>();
        for (String item : configItems) {
            if ("LMBQ".equals(item)) {
                items.add(SHARE_TO_LMB_7_0);
            } else if ("LMBF".equals(item)) {
                items.add(SHARE_TO_LMB_FRIEND_7_0);
            } else if ("QQF".equals(item)) {
                items.add(SHARE_TO_QQ_FRIEND_7_0);
            } else if ("SMS".equals(item)) {
                items.add(SHARE_TO_SMS);
            } else if ("WCHATF".equals(item)) {
                items.add(SHARE_TO_WX_FRIEND_7_0);
            } else if ("WCHATFQ".equals(item)) {
                items.add(SHARE_TO_WX_CIRCLE_7_0);
            } else if ("SINA".equals(item)) {
                items.add(SHARE_TO_SINA_WEIBO_7_0);
            }
        }
        return items;
    }

    /**
     * True for the group-chat, app-friend, WeChat friend and WeChat moments entries in both icon
     * sets; false for SMS, Weibo, QQ friend and QQ Zone.
     */
    boolean isNeedRmShareType(String type) {
        if (SHARE_TO_LMB.equals(type)
                || SHARE_TO_LMB_7_0.equals(type)
                || SHARE_TO_LMB_FRIEND.equals(type)
                || SHARE_TO_LMB_FRIEND_7_0.equals(type)||
                SHARE_TO_WX_FRIEND.equals(type)
                || SHARE_TO_WX_FRIEND_7_0.equals(type) ||
                SHARE_TO_WX_CIRCLE.equals(type) ||
                SHARE_TO_WX_CIRCLE_7_0.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Routes a picked entry to its share method, passing the arguments by position: for Weibo
     * channel is the title, context_id the link and unique_id the image. An SMS entry matches no
     * branch and does nothing here.
     */
    void actionShare(Context context, String type, String channel, String from, String context_id, String unique_id) {
        if (SHARE_TO_LMB.equals(type) || SHARE_TO_LMB_7_0.equals(type))
            shareToLmb(context);
        else if (SHARE_TO_LMB_FRIEND.equals(type) || SHARE_TO_LMB_FRIEND_7_0.equals(type))
            shareToLmbFriend(context);
        else if (SHARE_TO_SINA_WEIBO.equals(type) || SHARE_TO_SINA_WEIBO_7_0.equals(type))
            shareToSina(context, channel, context_id, unique_id);
        else if (SHARE_TO_WX_FRIEND.equals(type) || SHARE_TO_WX_FRIEND_7_0.equals(type))
            shareToWxFriend(context, channel, from, context_id);
        else if (SHARE_TO_WX_CIRCLE.equals(type) || SHARE_TO_WX_CIRCLE_7_0.equals(type))
            shareToWxCycle(context, channel, from, context_id);
        else if (SHARE_TO_QQ_FRIEND.equals(type) || SHARE_TO_QQ_FRIEND_7_0.equals(type))
            shareToQQFriend(context, channel, from, context_id, unique_id);
        else if (SHARE_TO_QQ_ZONE.equals(type))
            shareToQQZone(context, channel, from, context_id, unique_id);
    }

    /**
     * Maps an entry to a short channel code; QQ friend and QQ Zone both give "qq", and an unknown
     * entry gives "".
     */
    String turnoverLmbShareType(String shareType) {
        String type = "";
        if (SHARE_TO_LMB.equals(shareType) || SHARE_TO_LMB_7_0.equals(shareType))
            type = "lamaqun";
        else if (SHARE_TO_LMB_FRIEND.equals(shareType) || SHARE_TO_LMB_FRIEND_7_0.equals(shareType))
            type = "lamaFriend";
        else if (SHARE_TO_SMS.equals(shareType))
            type = "sms";
        else if (SHARE_TO_SINA_WEIBO.equals(shareType) || SHARE_TO_SINA_WEIBO_7_0.equals(shareType))
            type = "sina";
        else if (SHARE_TO_WX_FRIEND.equals(shareType) || SHARE_TO_WX_FRIEND_7_0.equals(shareType))
            type = "wx";
        else if (SHARE_TO_WX_CIRCLE.equals(shareType) || SHARE_TO_WX_CIRCLE_7_0.equals(shareType))
            type = "wxf";
        else if (SHARE_TO_QQ_FRIEND.equals(shareType) || SHARE_TO_QQ_FRIEND_7_0.equals(shareType))
            type = "qq";
        else if (SHARE_TO_QQ_ZONE.equals(shareType))
            type = "qq";
        return type;
    }

    /**
     * A tourist login opens the login dialog with type 65 and stops; otherwise the group-chat
     * screen opens with the user id, shareFrom and sShareContent, with NEW_TASK set because the
     * context may not be an activity.
     */
    void shareToLmb(Context context) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            // 游客登录需要弹框处理
            mActivity.mLoginDialog.setType(65)
                    .showDialog();
            return;
        }
        Intent intent = new Intent(context, GroupChatMy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
        intent.putExtra("flag", shareFrom);
        intent.putExtra("shareContent", sShareContent);
        context.startActivity(intent);
    }

    /**
     * Same tourist check as shareToLmb; opens the friend list with shareId under "goods", type 13
     * and sShareContent.
     */
    protected void shareToLmbFriend(Context context) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            // 游客登录需要弹框处理
            mActivity.mLoginDialog.setType(65)
                    .showDialog();
            return;
        }
        Intent intent = new Intent(context, ShareListAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("goods", shareId);
        intent.putExtra("type", 13);
        intent.putExtra("shareContent", sShareContent);
        context.startActivity(intent);
    }

    /**
     * The link gets the client-flag parameters and is appended to the emoji-converted title;
     * success and failure show toasts, a cancel is ignored, and the success report to the server
     * is not sent.
     */
    void shareToSina(Context context, String title, String link, String image) {

        String shareContent = addClientFlag2Link(link);
        WBActionManage.getInstance(context).weiBoShare(EmojiUtils.convertTag3(title, context) + shareContent, image).addmWbShareResponseListener(new WBShareResponseListener() {

            @Override
            public void shareSuccess() {
                Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareFail() {
                Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void shareCancel() {
            }
        });
    }

    /**
     * Uses mWxImg when set, else mLogoBm, plus the mini-program fields from the appletshare reply;
     * collectWxData("wx") runs only when WeChat is installed.
     */
    protected void shareToWxFriend(Context context, String channel, String from, String context_id) {
        ShareFunctionUtil.shareToWxFriend(context, channel, from, context_id, mWxImg == null ? mLogoBm : mWxImg,mMiniProgramName,mMiniProgramPath);
        if (WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true).isWXAppInstalled()) {
            collectWxData("wx");//判断安装微信才收集
        }
    }
    /**
     * Subclass hook for tracking a WeChat share, called with "wx" for a friend share and "wxf" for
     * moments.
     */
    protected abstract void collectWxData(String type);

    /**
     * Without WeChat installed only a toast is shown; image mode merges the server picture and QR
     * code, and otherwise the logo, or an app-icon fallback, is shared.
     */
    protected void shareToWxCycle(Context context, String channel, String from, String context_id) {
        if (WXAPIFactory.createWXAPI(context, Constant.getWX_APP_ID(), true).isWXAppInstalled()) {
            if (isWxCircleSupportImage){
                // When image mode is on but no big picture was received, no share call is made
                // here, yet collectWxData still runs below.
                if (wxCircleBigPicture != null){
                    // The merge is asynchronous; the loading dialog stays up until the callback
                    // shares and then dismisses it.
                    ShareBitmapMerger merger = new ShareBitmapMerger(mActivity);
                    mActivity.showLoadingDialog(mActivity);
                    merger.merge(wxCircleBigPicture, wxCircleqrcode, new ShareBitmapMerger.OnMergedListener() {
                        @Override
                        public void onMeged(Bitmap bitmap) {
                            // A failed merge falls back to mLogoBm, decoding the app icon chosen
                            // by the "lmbang" client flag when no thumbnail was loaded.
                            if (bitmap == null) {
                                if (mLogoBm == null) {
                                    mLogoBm = BitmapFactory.decodeResource(context.getResources(), BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.preg_icon);
                                }
                                ShareFunctionUtil.shareToWxCycle(context,isWxCircleSupportImage, channel, from, context_id, mLogoBm);//供出错使用
                            } else {
                                ShareFunctionUtil.shareToWxCycle(context,isWxCircleSupportImage, channel, from, context_id, bitmap);//实际图片的合成
                            }
                            mActivity.dismissLoading(mActivity);
                        }
                    });
                }
            }else {
                if (mLogoBm == null) {
                    mLogoBm = BitmapFactory.decodeResource(context.getResources(), BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.preg_icon);
                }
                ShareFunctionUtil.shareToWxCycle(context,isWxCircleSupportImage, channel, from, context_id, mLogoBm);//不支持图片时使用logo
            }
            // Runs as soon as the share starts, before an asynchronous merge has finished.
            collectWxData("wxf");//判断安装微信才收集
        } else {
            LmbToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    public void setmLogoBm(Bitmap mLogoBm) {
        this.mLogoBm = mLogoBm;
    }

    /**
     * context_id is used as the target URL with the client-flag parameters added, channel as the
     * title, from as the summary and unique_id as the image URL; without QQ installed only a toast
     * is shown.
     */
    void shareToQQFriend(Context context, String channel, String from,
                         String context_id, String unique_id) {
        context_id = addClientFlag2Link(context_id);

        if (PackageMgr.getInstalledApplication(context, QQ_PACKAGENAME) == null) { //【手机未安装QQ的判断】
            LmbToast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            return;
        }
        mTencent = Tencent.createInstance(Constant.getQQAppID(), context);
        final Bundle params = new Bundle();
        params.putString("targetUrl", context_id);
        params.putString("title", EmojiUtils.convertTag3(channel, context));
        String summary = EmojiUtils.convertTag3(from, context);
        if (!TextUtils.isEmpty(summary)) {
            // Removes line-break tags such as <br>, <br/> and <br />, so "a<br/>b" becomes "ab".
            summary = summary.replaceAll("<br\\s*/?>", "");
        }
        params.putString("summary", summary);// 摘要
        // With no image URL, a fixed default image is chosen by the "preg" client flag.
        if (!TextUtil.isEmpty(unique_id)) {
            params.putString("imageUrl", unique_id);
        } else {
            if (BaseDefine.isClientFlag("preg")) {
                params.putString("imageUrl", "http://s07.cdn.example/M00/DC/98/DpgiA1v7v7aAb2g6AAAfTYVQM-o124.png!c512x512.png");
            } else {
                params.putString("imageUrl", "http://s03.cdn.example/M00/BC/A2/ecloD1v7uqaAcgV9AAFdQ1Pmoo8500.png!c512x512x100.png");
            }
        }

        mTencent.shareToQQ(mActivity, params, new QQFriendIUiListener());//【QQ分享回调】

    }

    /**
     * QQ好友分享回调
     */
    private class QQFriendIUiListener implements IUiListener {

        /**
         * Reports success with the code "qq", then clears the thumbnail.
         */
        @Override
        public void onComplete(Object response) {
            doComplete(response);
            callShareSuccess("qq");
            callShareEnd();
        }

        private void doComplete(Object response) {
        }

        /**
         * Calls the failure hook with "qq", then clears the thumbnail.
         */
        @Override
        public void onError(UiError error) {
            callShareFail("qq");
            callShareEnd();
        }

        /**
         * A cancel only clears the thumbnail; no success or failure is reported.
         */
        @Override
        public void onCancel() {
            callShareEnd();
        }

    }

    /**
     * QQ空间
     */
    private void shareToQQZone(Context context, String channel, String from,
                               String context_id, String unique_id) {
        // The image list holds the single unique_id, even when it is null or empty, and a fresh
        // Tencent instance is made for each call without touching mTencent.
        context_id = addClientFlag2Link(context_id);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", EmojiUtils.convertTag3(channel, context));
        params.putString("summary", EmojiUtils.convertTag3(from, context));
        params.putString("targetUrl", context_id);
        ArrayList<String> url = new ArrayList<>();
        url.add(unique_id);
        params.putStringArrayList("imageUrl", url);
        params.putInt("cflag", 1);
        Tencent tencent = Tencent.createInstance(Constant.getQQAppID(), context);
        tencent.shareToQzone(mActivity, params, new QQZoneUiListener());
    }

    /**
     * QQ空间分享回调
     */
    private class QQZoneUiListener implements IUiListener {

        /**
         * Shows a toast, reports success as "qq" and clears the thumbnail; onError below does the
         * same with the failure hook.
         */
        @Override
        public void onComplete(Object response) {
            LmbToast.makeText(mActivity, "QQ空间分享成功", Toast.LENGTH_SHORT).show();
            callShareSuccess("qq");
            callShareEnd();
        }

        @Override
        public void onError(UiError error) {
            LmbToast.makeText(mActivity, "QQ空间分享失败", Toast.LENGTH_SHORT).show();
            callShareFail("qq");
            callShareEnd();
        }

        /**
         * A cancel only clears the thumbnail, with no toast.
         */
        @Override
        public void onCancel() {
            callShareEnd();
        }

    }

    /**
     * 分享结束
     */
    private void callShareEnd() {
        // Dropping the bitmap makes the next share reload or decode it; this also clears a bitmap
        // given through setmLogoBm.
        try {
            if (mLogoBm != null) {
                mLogoBm = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; it is public and non-final, so subclasses can override it.
     */
    public void callShareFail(String urlType) {
    }

    /**
     * Runs the report on the activity's executor, off the calling thread, sending the static
     * shareReturnValue and the channel code; any exception is only printed.
     */
    public void callShareSuccess(final String urlType) {
        ((LmbBaseActivity) mActivity).executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MallNetManager.shareGoodsSucces(mActivity, shareReturnValue, urlType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies skin colors and backgrounds to the menu's views by id, then injectSkin applies the
     * skin to the whole view tree.
     */
    protected void changeSkin(View view) {
        SkinUtil.setTextColor(view.findViewById(R.id.title1), "gray_2");
        SkinUtil.setBackground(view.findViewById(R.id.lay_menu), "bg_3");
        SkinUtil.setBackground(view.findViewById(R.id.lay_cancel), "vote_bg");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_lmb_friend), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_lmb_group),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_wx_friend),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_wx_circle),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_qq), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.share_to_sina), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.go_home), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.recommended_lmb),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.recently_viewed),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.mode_day_or_night),
                "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.jubao), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.cancel_name), "gray_5");
        SkinUtil.injectSkin(view);
    }

    /**
     * Opens the main tab with CLEAR_TOP and the "share_gohome" extra, then closes the dialog
     * through the subclass.
     */
    void goHome() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("share", "share_gohome");
        AppManagerWrapper.getInstance().getAppManger().startMainTab(mActivity, intent);
        cancelDialog();
    }

    /**
     * 给分享的链接添加客户端标示
     */
    private String addClientFlag2Link(String context_id) {
        // An empty or null link is returned unchanged; otherwise both client_flag and f are set to
        // BaseDefine.CLIENT_FLAG, sharing one list, and merged into the URL's query string.
        if (TextUtils.isEmpty(context_id)) {
            return context_id;
        }
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        List<String> client_flag = new ArrayList<String>();
        client_flag.add(BaseDefine.CLIENT_FLAG);
        params.put("client_flag", client_flag);
        params.put("f", client_flag);
        context_id = HttpUtils.createUrlFromParams(context_id, params);
        return context_id;
    }


}
