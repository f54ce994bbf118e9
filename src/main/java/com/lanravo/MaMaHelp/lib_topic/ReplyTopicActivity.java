/*
 * Lets the user write a reply to a topic's main post or to one of its floors, with text, emoji and
 * at most one picture, kept as a draft through the parent draft activity. A caller starts it
 * through one of the startActForResult overloads. onCreate reads the extras, builds the title,
 * seeds or restores the draft and opens the keyboard. Picking a picture starts an upload on the
 * executor, and MyHandler applies the result to the first entry of mUploadPicInfos. Tapping the
 * send text runs reply(), which checks the content and upload state; sendReply() then posts the
 * request, and mOnTopicRequestListener handles the answer, the local broadcast and the result
 * returned to the caller.
 */
package com.lanravo.MaMaHelp.lib_topic;

import com.lanravo.MaMaHelp.base.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.base.model.TopicItem;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.lib_topic.controller.ReplyTopicRequest;
import com.lanravo.MaMaHelp.lib_topic.controller.ReplyUploadImgRunnable;
import com.lanravo.MaMaHelp.lib_topic.controller.SendAndReplyTopicRequestBase;
import com.lanravo.MaMaHelp.lib_topic.model.BlackRelation;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.PublicData;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.RecordCoin;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.upload.UploadImgBaseItem;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicREQ;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.lib_topic.widget.GameShowUploadProgress;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LmbRequestCallBack so that TopicREQ calls made from onCreate (the blacklist check and
 * the log report) answer through onSuccess and onFault here. Of those answers, only the blacklist
 * check (REQ_CHECK_BLACK) is acted on.
 */
public class ReplyTopicActivity extends DraftBaseActivity implements LmbRequestCallBack {
    /**
     * Holds the activity through a WeakReference, so a queued upload result does not keep a closed
     * activity alive; if the activity is gone, the message is dropped. It expects msg.obj to be an
     * UploadImgBaseItem whose resultList holds the image upload response at index 0 and, when
     * present, the GIF upload response at index 1.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ReplyTopicActivity> ref;

        private MyHandler(ReplyTopicActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReplyTopicActivity activity = ref.get();
            if (activity != null) {
                if (msg != null && msg.obj != null && (msg.obj instanceof UploadImgBaseItem)) {
                    UploadImgBaseItem item = (UploadImgBaseItem) msg.obj;
                    // Results of an older (cancelled or replaced) upload are ignored
                    if (activity.uploadFlag == item.type) {
                        // isGifUploadSuccess starts as true, so an item with only one response
                        // depends solely on the image parse.
                        boolean isImageUploadSuccess;
                        boolean isGifUploadSuccess = true;
                        ArrayList<String> result = item.resultList;
                        // A null or empty result list counts as a failed upload and sets the
                        // picture to state 3 through onUploadImgError.
                        if (ToolOthers.isListEmpty(result)) {
                            activity.onUploadImgError();
                            return;
                        }
                        int length = result.size();
                        isImageUploadSuccess = activity.parseUploadImg(result.get(0));
                        // Progress goes to 90 once the first response has been parsed, whatever
                        // the parse returned. It reaches 100 only when every parse succeeded.
                        // upProgress leaves the state at 2 until onUploadImgSuccess sets it to 1.
                        activity.upProgress(90.0f);
                        if (length > 1) {
                            isGifUploadSuccess = activity.parseUploadGif(result.get(1));
                        }
                        if (isGifUploadSuccess && isImageUploadSuccess) {
                            activity.upProgress(100.0f);
                            activity.onUploadImgSuccess();
                        } else {
                            activity.onUploadImgError();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the answer to the request started in sendReply. Every callback dismisses the
     * loading dialog. The error paths (except the timeout) re-enable the send button that onClick
     * disabled, so the user can tap it again.
     */
    private SendAndReplyTopicRequestBase.OnTopicRequestListener mOnTopicRequestListener = new SendAndReplyTopicRequestBase.OnTopicRequestListener() {
        @Override
        public void onSuccess(String requestApi, String json, String error) {
            dismissLoading(ReplyTopicActivity.this);
            // A null body and an unparsable body produce the same error text, generated from code
            // -1. Neither path records statistics.
            if (json == null) {
                mSendTv.setEnabled(true);
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            LmbRequestResult<JSONObject> resultData = (LmbRequestResult) ToolOthers.getJsonResult(json, JSONObject.class);
            if (resultData == null) {
                mSendTv.setEnabled(true);
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            JSONObject obj;
            // ret "0" means success. The statistics record is written, the draft is deleted, other
            // screens are told through a local broadcast, and the activity closes through
            // sendSuccess, either at once or after the toast animation ends.
            if ("0".equals(resultData.ret)) {
                // The "id" field is used only for the statistics record. The "tid" field read
                // below is the one that is broadcast and passed to sendSuccess.
                String tid = "";
                if (resultData.data != null) {
                    tid = ((JSONObject) resultData.data).optString("id");
                }
                sendTopicResultCollect(tid, true, " ");
                dismissLoading(ReplyTopicActivity.this);
                deleteDraft();
                final LmbRequestResult<JSONObject> lmbRequestResult = resultData;
                final String replyTid = lmbRequestResult.data != null
                        ? ((JSONObject) lmbRequestResult.data).optString("tid") : "";
                // Receivers registered with LocalBroadcastManager for this action get the topic id
                // in the "tid" extra. When the response carries no data, an empty string is sent.
                Intent replyIntent = new Intent("com.lanravo.MaMaHelp.replyTopic");
                replyIntent.putExtra("tid", replyTid);
                LocalBroadcastManager.getInstance(ReplyTopicActivity.this).sendBroadcast(replyIntent);
                if (resultData.data != null) {
                    obj = ((JSONObject) resultData.data).optJSONObject("tips");
                } else {
                    obj = null;
                }
                // When tips carries a "task" object, a RecordCoin of type 2 is posted on RxBus and
                // the screen closes without the positive toast. If reading the task throws, the
                // code falls back to the same animated toast as the branch below.
                if (obj != null && obj.has("task")) {
                    try {
                        JSONObject task = obj.getJSONObject("task");
                        RecordCoin recordCoin = new RecordCoin();
                        recordCoin.setTask(task);
                        recordCoin.setType(2);
                        RxBus.getDefault().post(recordCoin);
                        sendSuccess(resultData, replyTid);
                    } catch (Exception e) {
                        // The toast text comes from getTipsMsg: tips.msg, or the default success
                        // text. sendSuccess runs only in the animation-end callback, so the screen
                        // stays open while the animation plays.
                        IToast.showPositiveAnim(ReplyTopicActivity.this, getTipsMsg(obj), new IToast.AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                sendSuccess(lmbRequestResult, replyTid);
                            }
                        });
                    }
                } else {
                    IToast.showPositiveAnim(ReplyTopicActivity.this, getTipsMsg(obj), new IToast.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            sendSuccess(lmbRequestResult, replyTid);
                        }
                    });
                }
            } else if ("100001".equals(resultData.ret)) {
                sendTopicResultCollect("0", false, "1");
                String msg = "未登录";
                if (resultData.msg != null) {
                    msg = resultData.msg;
                }
                showLongToast(msg);
                AppManagerWrapper.getInstance().getAppManger().startLogin(ReplyTopicActivity.this, null);
                finish();
            } else {
                // Any other ret is shown through ToolWidget together with its message. The send
                // button is re-enabled and the failure is recorded with errcode "1".
                ToolWidget.showShortToast(ReplyTopicActivity.this, resultData.ret, resultData.msg);
                mSendTv.setEnabled(true);
                sendTopicResultCollect("0", false, "1");
            }
        }

        // onFail and onNetWorkFail do the same thing: show an error toast from code -2, re-enable
        // the send button, dismiss the dialog and record errcode "2".
        @Override
        public void onFail(String requestApi) {
            mSendTv.setEnabled(true);
            showShortToast(HttpUtils.generateErrCode(-2));
            dismissLoading(ReplyTopicActivity.this);
            sendTopicResultCollect("0", false, "2");
        }

        // A timeout dismisses the dialog and records errcode "2" without showing a toast.
        @Override
        public void onTenSeceondTimeOut(String requestApi) {
            dismissLoading(ReplyTopicActivity.this);
            sendTopicResultCollect("0", false, "2");
        }

        @Override
        public void onNetWorkFail(String requestApi) {
            mSendTv.setEnabled(true);
            showShortToast(HttpUtils.generateErrCode(-2));
            dismissLoading(ReplyTopicActivity.this);
            sendTopicResultCollect("0", false, "2");
        }
    };
    /**
     * viewInject first takes this from the layout. onCreate then replaces it with the title bar's
     * right text, and that replacement is the view initViews wires to onClick.
     */
    private TextView mSendTv;
    private LmbEditText etContent;
    private ImageView topic_imageView;
    private ImageView picture_oper_iv;
    private ImageView uploadFailImage;
    private ImageView keyboard_imageView;
    private ImageView keyboard_close;
    private GameShowUploadProgress progressUpload;
    private RelativeLayout keyboard_layout;
    /**
     * Floor number from the "floornum" extra, 0 when absent. -1 selects the main-post title in
     * onCreate. sendSuccess returns this value in the result intent next to the new floor number.
     */
    private int floorNum = 0;
    private EmojiView emoji_ll;
    private String tid;
    private String cid;
    private String bid;
    private String floor;
    private String cuid;
    private String fromClassName;
    /**
     * Only index 0 is ever read, the selector asks for one item, and a new picture is added only
     * while the list is empty. A fresh draft is handed this same list object. Restoring a draft
     * replaces this field with the draft's list. Either way, changes made here reach the draft
     * without copying.
     */
    private List<TopicUploadPicInfo> mUploadPicInfos = new ArrayList<>();
    private ScrollView send_scrollview;
    private MyHandler uploadHandler;
    private View bottom_placeholder;
    /**
     * Counter stamped on each upload item by getImageItem. MyHandler accepts a result only while
     * item.type equals this value. A newer upload, or removing the picture (which sets -1),
     * therefore makes older results stale.
     */
    private int uploadFlag;
    /**
     * Set when the user removes the picture; uploadPic does nothing while it is true. Picking a
     * new picture clears it again.
     */
    private boolean isCanceled = false;
    /**
     * OkGo tag copied onto every upload item. The remove action and onDestroy cancel requests
     * carrying this tag.
     */
    private long tagUploadPic = 0L;
    private String source_from;
    /**
     * Last mode passed to showInputType. The keyboard-closed listener reads it to keep the input
     * bar visible while the emoji panel is in use.
     */
    private ShowInputType mShowInputType;
    private LinearLayout llCoinGuide;
    private TextView tvCoinGuide;
    private TextView tvCoinNum;
    /**
     * Coin reward from the "coinNum" extra. An empty value or "0" hides the coin guide, and the
     * value is shown unchanged next to "金币".
     */
    private String coinNum;

    /**
     * None hides the keyboard, the emoji panel and the input bar. Keyboard shows the soft keyboard
     * with the bar. Emoji hides the keyboard and then shows the emoji panel with the bar.
     */
    private enum ShowInputType {
        None,
        Keyboard,
        Emoji
    }

    /**
     * With response data, a caller that the app manager recognises as a news activity gets a topic
     * detail screen opened at the new floor with code 21. Any other caller gets a result intent
     * holding the old floor number, the new "floornum" from the response and, when non-empty,
     * "join_desc". Without data, the screen just finishes and sets no result. Either way, finish()
     * runs first and the editor is disabled afterwards.
     */
    private void sendSuccess(LmbRequestResult<JSONObject> resultData, String tid) {
        if (resultData.data != null) {
            int newNum = ((JSONObject) resultData.data).optInt("floornum");
            if (AppManagerWrapper.getInstance().getAppManger().isNewsActivity(fromClassName)) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(ReplyTopicActivity.this, tid, newNum, 21);
            } else {
                Intent intent = new Intent();
                intent.putExtra("floornum", this.floorNum);
                intent.putExtra("new_floorNum", newNum);
                String join_desc = ((JSONObject) resultData.data).optString("join_desc");
                if (!TextUtils.isEmpty(join_desc)) {
                    intent.putExtra("join_desc", join_desc);
                }
                setResult(-1, intent);
            }
        }
        finish();
        this.etContent.setEnabled(false);
    }

    /**
     * Writes one record under event "10226" in the form result|tid|picType| |errcode. picType is
     * "A:0;B:0" with no picture, "A:0;B:1" for a GIF and "A:1;B:0" for another picture. Example: a
     * success with tid "123", no picture and errcode " " gives "1|123|A:0;B:0| | ".
     */
    private void sendTopicResultCollect(String tid, boolean isRet, String errcode) {
        String picType;
        if (this.mUploadPicInfos == null || this.mUploadPicInfos.isEmpty()) {
            picType = "A:0;B:0";
        } else {
            picType = this.mUploadPicInfos.get(0).isGif ? "A:0;B:1" : "A:1;B:0";
        }
        ToolCollecteData.collectStringData(this, "10226", new StringBuilder(String.valueOf(isRet ? "1" : "0")).append("|").append(tid).append("|").append(picType).append("| |").append(errcode).toString());
    }

    /**
     * Overload for replying to a floor. Tourists and an empty tid get a toast, and nothing starts.
     * The caller's class name travels in "fromClassName"; this screen later uses it to choose
     * animations, the cancel text and the result path.
     */
    public static void startActForResult(Activity context, String tid, String tTitle, String tTypeid, String tPicture, String tNickName, String cUid, String cid, String cNikeName, String cContent, String bid, int floornum, int requestCode) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            LmbToast.makeText(context, "游客不能回帖!", 0).show();
        } else if (StringUtils.isEmpty(tid)) {
            LmbToast.makeText(context, "帖子id为空", 0).show();
        } else {
            String fromActivity = context.getClass().getName();
            Intent intent = new Intent(context, ReplyTopicActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("bid", bid);
            intent.putExtra("fromClassName", fromActivity);
            intent.putExtra("tid", tid);
            intent.putExtra("tTitle", tTitle);
            intent.putExtra("tTypeid", tTypeid);
            intent.putExtra("tPicture", tPicture);
            intent.putExtra("tNickName", tNickName);
            intent.putExtra("cUid", cUid);
            intent.putExtra("cid", cid);
            intent.putExtra("cNikeName", cNikeName);
            intent.putExtra("cContent", cContent);
            intent.putExtra("floornum", floornum);
            context.startActivityForResult(intent, requestCode);
            // Callers from the topic detail or gallery screens get the open animation here.
            // finish() plays the matching close animation for the same callers.
            if (isNeedBarShowCancel(fromActivity)) {
                context.overridePendingTransition(R.anim.reply_activity_open, 0);
            }
        }
    }

    /**
     * Overload taking a ReplyTopicParam; a null param does nothing and shows no toast. Besides the
     * floor fields, it passes the hint, source_from and coinNum extras. source_from is later sent
     * with the request, and coinNum drives the coin guide.
     */
    public static void startActForResult(Activity context, ReplyTopicParam param, int requestCode) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            LmbToast.makeText(context, "游客不能回帖!", 0).show();
        } else if (param != null) {
            if (StringUtils.isEmpty(param.getTid())) {
                LmbToast.makeText(context, "帖子id为空", 0).show();
                return;
            }
            String fromActivity = context.getClass().getName();
            Intent intent = new Intent(context, ReplyTopicActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("bid", param.getBid());
            intent.putExtra("fromClassName", fromActivity);
            intent.putExtra("aah", "11");
            intent.putExtra("tid", param.getTid());
            intent.putExtra("tTitle", param.gettTitle());
            intent.putExtra("tTypeid", param.gettTypeid());
            intent.putExtra("tPicture", param.gettPicture());
            intent.putExtra("tNickName", param.gettNickName());
            intent.putExtra("cUid", param.getcUid());
            intent.putExtra("cid", param.getCid());
            intent.putExtra("cNikeName", param.getcNikeName());
            intent.putExtra("cContent", param.getcContent());
            intent.putExtra("floornum", param.getFloorNum());
            intent.putExtra("hint", param.getHint());
            intent.putExtra("source_from", param.getSource_from());
            intent.putExtra("coinNum", param.getCoinNum());
            context.startActivityForResult(intent, requestCode);
            if (isNeedBarShowCancel(fromActivity)) {
                context.overridePendingTransition(R.anim.reply_activity_open, 0);
            }
        }
    }

    /**
     * Overload for replying to the main post. It passes no cid, cUid or floornum, so onCreate
     * takes the no-cid title branch and floorNum stays 0.
     */
    public static void startActForResult(Activity context, String tid, String tTitle, String tTypeid, String tPicture, String tNickName, String bid, String hint, int requestCode) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            LmbToast.makeText(context, "游客不能回帖!", 0).show();
        } else if (StringUtils.isEmpty(tid)) {
            LmbToast.makeText(context, "帖子id为空", 0).show();
        } else {
            String fromActivity = context.getClass().getName();
            Intent intent = new Intent(context, ReplyTopicActivity.class);
            intent.setFlags(67108864);
            intent.putExtra("bid", bid);
            intent.putExtra("tid", tid);
            intent.putExtra("aah", "11");
            intent.putExtra("fromClassName", fromActivity);
            intent.putExtra("tTitle", tTitle);
            intent.putExtra("tTypeid", tTypeid);
            intent.putExtra("tPicture", tPicture);
            intent.putExtra("tNickName", tNickName);
            intent.putExtra("hint", hint);
            context.startActivityForResult(intent, requestCode);
            if (isNeedBarShowCancel(fromActivity)) {
                context.overridePendingTransition(R.anim.reply_activity_open, 0);
            }
        }
    }

    /**
     * A reply to the floor commentsItem of topicItem, as the older detail screen asks for it.
     */
    public static void startActForResult(Activity context, TopicItem topicItem, TopicDetailCommentsItem commentsItem, String bid, int floornum, int requestCode) {
        // A missing user_info gives an empty nickname. In that case onCreate keeps the plain "回复"
        // title instead of naming the author.
        startActForResult(context, topicItem.id, topicItem.title, topicItem.typeid, topicItem.picture,
                topicItem.user_info == null ? "" : topicItem.user_info.nickname, commentsItem.uid, commentsItem.id,
                commentsItem.nickname, commentsItem.content, bid, floornum, requestCode);
    }

    /**
     * A reply to the main post of topicItem, as the older detail screen asks for it (the board's
     * name and picture are not shown here).
     */
    public static void startActForResult(Activity context, TopicItem topicItem, String bid, String bangname, String bangPic, String aah, int replaynum, int requestCode) {
        // The hint is passed as null, so viewInject uses the configured add_comment hint whenever
        // its conditions hold.
        startActForResult(context, topicItem.id, topicItem.title, topicItem.typeid, topicItem.picture,
                topicItem.user_info == null ? "" : topicItem.user_info.nickname, bid, null, requestCode);
    }

    /**
     * Returns true only for callers that are TopicDetailActivityNew or GalleryImageActivity; a
     * null name gives false. These callers get the slide animations and a left cancel text in the
     * title bar.
     */
    private static boolean isNeedBarShowCancel(String fromActivity) {
        return TopicDetailActivityNew.class.getName().equals(fromActivity) || GalleryImageActivity.class.getName().equals(fromActivity);
    }

    /**
     * Looks up the views, so it must run after setContentView. The clear-picture icon comes from
     * the skin when it provides one, else from the bundled drawable. It also sets the editor hint
     * and the retry action on the failure icon.
     */
    private void viewInject() {
        this.mSendTv = (TextView) findViewById(R.id.ok_button);
        this.etContent = (LmbEditText) findViewById(R.id.topic_editText);
        this.topic_imageView = (ImageView) findViewById(R.id.topic_imageView);
        this.picture_oper_iv = (ImageView) findViewById(R.id.picture_oper_iv);
        this.uploadFailImage = (ImageView) findViewById(R.id.fail_imageView);
        this.progressUpload = (GameShowUploadProgress) findViewById(R.id.upload_progress);
        this.bottom_placeholder = findViewById(R.id.bottom_placeholder);
        this.emoji_ll = (EmojiView) findViewById(R.id.emoji_container);
        this.keyboard_imageView = (ImageView) findViewById(R.id.keyboard_imageView);
        this.keyboard_close = (ImageView) findViewById(R.id.keyboard_close);
        this.keyboard_layout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        this.tvCoinGuide = (TextView) findViewById(R.id.tv_coin_guide);
        this.tvCoinNum = (TextView) findViewById(R.id.tv_coin_num);
        this.llCoinGuide = (LinearLayout) findViewById(R.id.ll_coin_guide);
        if (this.picture_oper_iv != null) {
            if (SkinUtil.getdrawableByName("send_clear_picture_lmb") != null) {
                this.picture_oper_iv.setImageDrawable(SkinUtil.getdrawableByName("send_clear_picture_lmb"));
            } else {
                this.picture_oper_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_clear_picture_lmb));
            }
        }
        try {
            // A hint is set only when topic_tips and its ignore list both exist, the topic type is
            // not in that list, and add_comment is non-empty. In that case a caller-supplied hint
            // wins over add_comment. A non-numeric tTypeid throws inside the try and leaves the
            // layout's hint in place.
            if (getIntent() != null && getIntent().hasExtra("tTypeid")) {
                String type = getIntent().getStringExtra("tTypeid");
                String hint = getIntent().getStringExtra("hint");
                int typeId = 0;
                if (!ToolString.isEmpty(type)) {
                    typeId = Integer.valueOf(type).intValue();
                }
                if (!(PublicData.topic_tips == null || PublicData.topic_tips.ignore_topic_type == null || PublicData.topic_tips.ignore_topic_type.contains(typeId) || StringUtils.isEmpty(PublicData.topic_tips.add_comment))) {
                    if (StringUtils.isEmpty(hint)) {
                        this.etContent.setHint(PublicData.topic_tips.add_comment);
                    } else {
                        this.etContent.setHint(hint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.uploadFailImage != null) {
            // Tapping the failure icon retries the upload of the first picture through uploadPic,
            // which does nothing once the picture was removed.
            this.uploadFailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReplyTopicActivity.this.mUploadPicInfos != null && ReplyTopicActivity.this.mUploadPicInfos.size() >= 1) {
                        ReplyTopicActivity.this.uploadPic((TopicUploadPicInfo) ReplyTopicActivity.this.mUploadPicInfos.get(0));
                    }
                }
            });
        }
    }

    /**
     * Order matters here. Views are injected before the title bar replaces mSendTv, and the extras
     * are read before the title is built. setDraftBeanData runs after intentDraftBean and picks
     * new or restored mode by whether mDraftBean.tid is already set. For a comment reply it also
     * fills cuid from the "cUid" extra, which the blacklist check further down reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        setContentView(R.layout.replytopic);
        // The handler exists before setDraftBeanData, because restoring a draft can reach
        // uploadImage during this method.
        this.uploadHandler = new MyHandler(this);
        ToolCollecteData.collectStringData(this, "10187");
        viewInject();
        Drawable drawable = SkinUtil.getdrawableByName("send_add_picture");
        if (drawable != null) {
            this.topic_imageView.setImageDrawable(drawable);
        }
        this.send_scrollview = (ScrollView) findViewById(R.id.send_scrollview);
        // Fetches the reply limits in the background. When they arrive, PublicData.add_comment is
        // replaced and setCoinNum redraws the guide.
        getReplyConfig();
        if (this.send_scrollview != null) {
            // Opening the keyboard always shows the input bar and hides the emoji panel. Closing
            // it keeps the bar only in Emoji mode, because showInputType stores the Emoji mode
            // before it hides the keyboard.
            new SoftKeyboardStateHelper(this.send_scrollview).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    ReplyTopicActivity.this.keyboard_layout.setVisibility(0);
                    if (ReplyTopicActivity.this.emoji_ll.isShown()) {
                        ReplyTopicActivity.this.emoji_ll.setVisibility(8);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (ShowInputType.Emoji == ReplyTopicActivity.this.mShowInputType) {
                        ReplyTopicActivity.this.keyboard_layout.setVisibility(0);
                    } else {
                        ReplyTopicActivity.this.keyboard_layout.setVisibility(8);
                    }
                }
            });
        }
        getTitleHeaderBar().setVisibility(0);
        getTitleHeaderBar().setTitle("回复");
        this.mSendTv = getTitleHeaderBar().showRightText("发布");
        this.mSendTv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
        this.mSendTv.setVisibility(0);
        Intent intent = getIntent();
        if (intent != null) {
            this.tid = intent.getStringExtra("tid");
            this.cid = intent.getStringExtra("cid");
            this.bid = intent.getStringExtra("bid");
            this.floor = intent.getStringExtra("floor");
            this.cuid = intent.getStringExtra("cuid");
            this.floorNum = intent.getIntExtra("floornum", 0);
            this.fromClassName = intent.getStringExtra("fromClassName");
            this.source_from = intent.getStringExtra("source_from");
            this.coinNum = intent.getStringExtra("coinNum");
            // There are three title cases. With no cid, the title is "回复主楼：" plus the topic
            // author, and cContent is pre-filled into the editor. With floorNum -1 or cid "0", the
            // same main-post title is used. Otherwise the title names the floor; for example,
            // floor 5 and nickname "abc" give "回复5楼：abc". Each case stores the title in the draft
            // so that a restored draft can show it again.
            if (!intent.hasExtra("cid") || ToolString.isEmpty(intent.getStringExtra("cid"))) {
                String name = "";
                if (intent.hasExtra("tNickName")) {
                    name = intent.getStringExtra("tNickName");
                }
                if (!StringUtils.isEmpty(name)) {
                    getTitleHeaderBar().setTitle("回复主楼：" + name);
                }
                String content = "";
                if (intent.hasExtra("cContent")) {
                    content = intent.getStringExtra("cContent");
                }
                if (!StringUtils.isEmpty(content)) {
                    setEmojiTextView(this.etContent, content);
                }
                this.mDraftBean.reply_bar_title = getTitleHeaderBar().getTitle();
            } else if (this.floorNum == -1 || "0".equals(this.cid)) {
                String topicNickName = "";
                if (intent.hasExtra("tNickName")) {
                    topicNickName = intent.getStringExtra("tNickName");
                }
                if (!StringUtils.isEmpty(topicNickName)) {
                    getTitleHeaderBar().setTitle("回复主楼：" + topicNickName);
                }
                this.mDraftBean.reply_bar_title = getTitleHeaderBar().getTitle();
            } else {
                String nickName = "";
                if (intent.hasExtra("cNikeName")) {
                    nickName = intent.getStringExtra("cNikeName");
                }
                if (!StringUtils.isEmpty(nickName)) {
                    getTitleHeaderBar().setTitle("回复" + this.floorNum + "楼：" + nickName);
                }
                this.mDraftBean.reply_bar_title = getTitleHeaderBar().getTitle();
            }
            setCoinNum();
        }
        // Only callers that opened with the slide animation get the cancel text. It calls
        // backBtnClick first, which may offer to save the draft, and finishes directly only when
        // that returns false.
        if (isNeedBarShowCancel(this.fromClassName)) {
            getTitleHeaderBar().showLeftText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ReplyTopicActivity.this.backBtnClick()) {
                        ReplyTopicActivity.this.finish();
                    }
                }
            });
            getTitleHeaderBar().showLeftText().setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
        }
        initViews();
        intentDraftBean();
        setDraftBeanData();
        // The blacklist check runs only when replying to another user. A status of "1" or "3" in
        // the answer opens a dialog that closes this screen.
        if (!(StringUtils.isEmpty(this.cuid) || this.cuid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this)))) {
            TopicREQ.CheckBlack(this.executorService, this, this, this.cuid);
        }
        TopicREQ.collectTopicLogrep(this, this.mDraftBean.topictype, this.tid, "4", this.executorService, this);
        SkinUtil.setEditTextColorHint(this.etContent, "gray_9");
        SkinUtil.setTextColor(this.etContent, "gray_2");
        changeRightTvTextColor(this, this.mSendTv);
        // The editor takes focus and the keyboard opens in Keyboard mode 100 ms after setup rather
        // than during onCreate.
        this.etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReplyTopicActivity.this.etContent.requestFocus();
                ReplyTopicActivity.this.showInputType(ShowInputType.Keyboard, ReplyTopicActivity.this.etContent);
            }
        }, 100);
    }

    /**
     * Hides the coin guide when no coins are offered. Otherwise it builds the text from
     * PublicData.add_comment; for example, task_min_num 10 and task_pic_min_num 1 give
     * "10个字1张图可以获得", followed by the amount with "金币". getReplyConfig calls it again after
     * replacing the limits.
     */
    private void setCoinNum() {
        if (StringUtils.isEmpty(this.coinNum) || "0".equals(this.coinNum)) {
            this.llCoinGuide.setVisibility(8);
            return;
        }
        this.llCoinGuide.setVisibility(0);
        String textCoinGuide = PublicData.add_comment.task_min_num + "个字";
        if (PublicData.add_comment.task_pic_min_num > 0) {
            textCoinGuide = textCoinGuide + PublicData.add_comment.task_pic_min_num + "张图";
        }
        this.tvCoinGuide.setText(textCoinGuide + "可以获得");
        this.tvCoinNum.setText(this.coinNum + "金币");
    }

    /**
     * num is the counted text length and max the required length. With max 10: num 0 gives
     * "10个字可以获得", num 3 gives "还差7个字可以获得", and num 10 or more gives "发布可获得". A negative num leaves
     * the text unchanged.
     */
    public void changeCoinText(int num, int max) {
        if (num == 0) {
            this.tvCoinGuide.setText(max + "个字可以获得");
            this.tvCoinNum.setText(this.coinNum + "金币");
        } else if (num > 0 && num < max) {
            this.tvCoinGuide.setText("还差" + (max - num) + "个字可以获得");
            this.tvCoinNum.setText(this.coinNum + "金币");
        } else if (num >= max) {
            this.tvCoinGuide.setText("发布可获得");
            this.tvCoinNum.setText(this.coinNum + "金币");
        }
    }

    /**
     * Plays the close animation only for callers that got the open animation in startActForResult.
     */
    @Override
    public void finish() {
        super.finish();
        if (isNeedBarShowCancel(this.fromClassName)) {
            overridePendingTransition(0, R.anim.reply_activity_close);
        }
    }

    /**
     * The mode depends on mDraftBean.tid. An empty tid means a new draft: it is filled from the
     * extras, with type draft_type_reply_topic, or draft_type_reply_comment when a cid is present.
     * Otherwise the saved draft wins: the title, text, ids and picture come from it, and a saved
     * picture is shown again without being uploaded at once.
     */
    @Override
    protected void setDraftBeanData() {
        if (TextUtils.isEmpty(this.mDraftBean.tid)) {
            String str;
            this.mDraftBean.bid = this.bid;
            this.mDraftType = "draft_type_reply_topic";
            this.mDraftBean.type = this.mDraftType;
            Intent intent = getIntent();
            if (intent.hasExtra("tid")) {
                this.tid = intent.getStringExtra("tid");
            } else {
                this.tid = "";
            }
            this.mDraftBean.tid = this.tid;
            if (intent.hasExtra("tTitle")) {
                str = intent.getStringExtra("tTitle");
            } else {
                str = "";
            }
            this.mDraftBean.topictitle = str;
            if (intent.hasExtra("tTypeid")) {
                str = intent.getStringExtra("tTypeid");
            } else {
                str = "";
            }
            this.mDraftBean.topictype = str;
            if (intent.hasExtra("tPicture")) {
                str = intent.getStringExtra("tPicture");
            } else {
                str = "";
            }
            this.mDraftBean.topicimg = str;
            // For a main-post reply, cContent becomes the draft content (the editor text). For a
            // comment reply, it is stored as reply_who_content and content is left untouched.
            if (!intent.hasExtra("cid") || ToolString.isEmpty(intent.getStringExtra("cid"))) {
                if (intent.hasExtra("tNickName")) {
                    str = intent.getStringExtra("tNickName");
                } else {
                    str = "";
                }
                this.mDraftBean.reply_who = str;
                if (intent.hasExtra("cContent")) {
                    str = intent.getStringExtra("cContent");
                } else {
                    str = "";
                }
                this.mDraftBean.content = str;
            } else {
                if (intent.hasExtra("cUid")) {
                    str = intent.getStringExtra("cUid");
                } else {
                    str = "";
                }
                this.cuid = str;
                if (intent.hasExtra("cid")) {
                    str = intent.getStringExtra("cid");
                } else {
                    str = "";
                }
                this.cid = str;
                this.mDraftBean.reply_who_id = this.cid;
                if (intent.hasExtra("cNikeName")) {
                    str = intent.getStringExtra("cNikeName");
                } else {
                    str = "";
                }
                this.mDraftBean.reply_who = str;
                if (intent.hasExtra("cContent")) {
                    str = intent.getStringExtra("cContent");
                } else {
                    str = "";
                }
                this.mDraftBean.reply_who_content = str;
                this.mDraftType = "draft_type_reply_comment";
                this.mDraftBean.type = this.mDraftType;
            }
            // The draft gets this same list object, so pictures added or cleared later are saved
            // with it.
            this.mDraftBean.uploadPicInfos = this.mUploadPicInfos;
            return;
        }
        if (!TextUtil.isEmpty(this.mDraftBean.reply_bar_title)) {
            getTitleHeaderBar().setTitle(this.mDraftBean.reply_bar_title);
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Saved content keeps emoji as tags; reconvertTag turns them back into displayable text
        // before the editor is filled.
        spannable.append(this.mDraftBean.content);
        setEmojiTextView(this.etContent, EmojiUtils.reconvertTag(spannable));
        this.tid = this.mDraftBean.tid;
        this.bid = this.mDraftBean.bid;
        this.cid = this.mDraftBean.reply_who_id;
        // An empty saved list is replaced by the activity's own list, so both fields keep pointing
        // at one object.
        if (ToolOthers.isListEmpty(this.mDraftBean.uploadPicInfos)) {
            this.mDraftBean.uploadPicInfos = this.mUploadPicInfos;
            return;
        }
        this.mUploadPicInfos = this.mDraftBean.uploadPicInfos;
        // Passing true means a picture that was not uploaded shows the failure icon and waits for
        // a tap, instead of uploading as soon as the draft opens.
        uploadImage((TopicUploadPicInfo) this.mUploadPicInfos.get(0), true);
    }

    /**
     * Hides the keyboard and emoji panel first. It returns true when the save-draft dialog was
     * shown, which tells the cancel text not to finish the screen itself.
     */
    @Override
    protected boolean backBtnClick() {
        setLLGone();
        return showSaveDraftDiglog() || super.backBtnClick();
    }

    /**
     * For key code 4, an open emoji panel or input bar is closed through showInputType(None)
     * before the event goes on to the parent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            setLLGone();
            if (this.emoji_ll.isShown() || this.keyboard_layout.isShown()) {
                showInputType(ShowInputType.None, this.etContent);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showLoadingDialogNotCancelable() {
        showLoadingDialogNotCancelable(this, null);
    }

    /**
     * Called from onClick with the send button already disabled, and most early returns re-enable
     * it. The editor text is converted to tag form only when the draft has no content yet. An
     * empty text with no picture is refused and recorded under "10188".
     */
    private void reply() {
        if (TextUtils.isEmpty(this.mDraftBean.content)) {
            this.mDraftBean.content = EmojiUtils.reconvertTag(this.etContent.getText());
        }
        if (TextUtils.isEmpty(this.mDraftBean.content) && this.mUploadPicInfos.isEmpty()) {
            showShortToast("请输入回复内容");
            this.mSendTv.setEnabled(true);
            TopicREQ.collectTopicLogrep(this, this.mDraftBean.topictype, this.tid, "5", this.executorService, this);
            ToolCollecteData.collectStringData(this, "10188");
            return;
        }
        // Without a server limit, content longer than 3000 characters is refused. With a limit
        // whose num is positive and whose msg is non-empty, that num and msg apply instead; for
        // example, a limit of 500 and content of 501 characters shows the configured msg.
        if (PublicData.content_num_limit == null || PublicData.content_num_limit.comment == null) {
            String str = this.mDraftBean.content;
            if (!(str == null || str.length() <= 3000)) {
                showShortToast("输入内容太多了，精简一下~");
                this.mSendTv.setEnabled(true);
                return;
            }
        } else if (PublicData.content_num_limit.comment.num > 0 && !StringUtils.isEmpty(PublicData.content_num_limit.comment.msg) && !StringUtils.isEmpty(this.mDraftBean.content)) {
            int num = this.mDraftBean.content.length();
            if (num > PublicData.content_num_limit.comment.num) {
                showShortToast(PublicData.content_num_limit.comment.msg);
                this.mSendTv.setEnabled(true);
                return;
            }
        }
        // Picture states: 3 (failed) asks whether to upload again or send without the picture when
        // there is text, and only toasts when there is none. 2 (uploading) and 0 (picked, not yet
        // finished) block sending. States 1 and -1 fall through to sendReply.
        if (!this.mUploadPicInfos.isEmpty()) {
            int mTopicUploadedState = ((TopicUploadPicInfo) this.mUploadPicInfos.get(0)).uploadedState;
            if (mTopicUploadedState == 3) {
                if (!TextUtils.isEmpty(this.mDraftBean.content)) {
                    String message = "照片上传失败，是否要继续发布？";
                    String reuploadText = "重新上传";
                    DialogInterface.OnClickListener reuploadListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReplyTopicActivity.this.uploadPic((TopicUploadPicInfo) ReplyTopicActivity.this.mUploadPicInfos.get(0));
                        }
                    };
                    DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReplyTopicActivity.this.sendReply();
                        }
                    };
                    ToolWidget.showConfirmDialog(this, message, reuploadText, reuploadListener, "继续发布", continueListener, true);
                    this.mSendTv.setEnabled(true);
                } else {
                    showShortToast("照片上传失败");
                }
                ToolCollecteData.collectStringData(this, "10190");
                return;
            } else if (mTopicUploadedState == 2 || mTopicUploadedState == 0) {
                showShortToast("图片正在上传...");
                this.mSendTv.setEnabled(true);
                ToolCollecteData.collectStringData(this, "10189");
                return;
            }
        }
        sendReply();
    }

    private void sendReply() {
        if ("0.0".equals(this.cid)) {
            this.cid = "0";
        }
        // Closes the keyboard and emoji panel and shows a non-cancelable dialog before posting;
        // mOnTopicRequestListener dismisses the dialog on each outcome.
        showInputType(ShowInputType.None, this.etContent);
        showLoadingDialogNotCancelable();
        new ReplyTopicRequest(this, this.cid, this.tid, this.mDraftBean.content, this.floor, this.mUploadPicInfos, this.source_from).replyTopic(this.executorService, this.mOnTopicRequestListener);
    }

    /**
     * Returns the default "回复成功" when tips is null or has an empty msg; otherwise it returns the
     * server's msg.
     */
    private String getTipsMsg(JSONObject tipsJson) {
        if (tipsJson == null) {
            return "回复成功";
        }
        String tipsMsg = tipsJson.optString("msg");
        if (TextUtil.isEmpty(tipsMsg)) {
            return "回复成功";
        }
        return tipsMsg;
    }

    /**
     * mShowInputType is set first, so the keyboard-closed listener already sees the new mode. In
     * Emoji mode, the panel and bottom placeholder appear 150 ms after the keyboard is asked to
     * hide, and the panel is given the editor. Every call starts by hiding the placeholder.
     */
    private void showInputType(ShowInputType type, final EditText etContent) {
        this.mShowInputType = type;
        if (this.bottom_placeholder != null) {
            this.bottom_placeholder.setVisibility(8);
        }
        if (ShowInputType.Keyboard == type) {
            this.keyboard_imageView.setImageResource(R.drawable.liaotian_bq);
            this.keyboard_layout.setVisibility(0);
            if (this.emoji_ll.getVisibility() == 0) {
                this.emoji_ll.setVisibility(8);
            }
            ToolSoftInput.showInputBoard(this, etContent);
        } else if (ShowInputType.Emoji == type) {
            this.keyboard_imageView.setImageResource(R.drawable.liaotian_jp);
            this.keyboard_layout.setVisibility(0);
            ToolSoftInput.hideSoftInputFromWindow(this, etContent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReplyTopicActivity.this.emoji_ll.setVisibility(0);
                    ReplyTopicActivity.this.bottom_placeholder.setVisibility(0);
                }
            }, 150);
            this.emoji_ll.setEditText(etContent);
        } else {
            ToolSoftInput.hideSoftInputFromWindow(this, etContent);
            this.keyboard_layout.setVisibility(8);
            this.emoji_ll.setVisibility(8);
        }
    }

    /**
     * A visible emoji panel switches to Keyboard mode; any other state switches to Emoji mode.
     */
    private void changeShowInputType(EditText etContent) {
        if (this.emoji_ll.getVisibility() == 0) {
            showInputType(ShowInputType.Keyboard, etContent);
        } else {
            showInputType(ShowInputType.Emoji, etContent);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus, and hides the emoji panel. The input
     * bar is left as it is.
     */
    private void setLLGone() {
        ToolSoftInput.hideSoftInputFromWindow(this, getCurrentFocus());
        if (this.emoji_ll != null) {
            this.emoji_ll.setVisibility(8);
        }
    }

    /**
     * Shared listener for the editor, the send text, the picture and the remove icon. Every click
     * first hides the keyboard and emoji panel. The editor branch then reopens the keyboard in
     * Keyboard mode.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            setLLGone();
            if (v == this.etContent) {
                this.etContent.requestFocus();
                showInputType(ShowInputType.Keyboard, this.etContent);
            } else if (v == this.mSendTv) {
                // Disabled before reply() so that repeated taps cannot send twice. reply() and the
                // request listener turn it back on when the reply is not sent or fails.
                this.mSendTv.setEnabled(false);
                reply();
                ToolCollecteData.collectStringData(this, "10191");
            } else if (v == this.topic_imageView) {
                showPictureDialog();
            } else if (v == this.picture_oper_iv) {
                if (!ToolOthers.isListEmpty(this.mUploadPicInfos)) {
                    this.topic_imageView.setImageResource(R.drawable.send_add_picture);
                    this.picture_oper_iv.setVisibility(8);
                    this.progressUpload.setVisibility(8);
                    this.uploadFailImage.setVisibility(8);
                    this.isCanceled = true;
                    OkGo.getInstance().cancelTag(Long.valueOf(this.tagUploadPic));
                    deleteDraftPicsFile(((TopicUploadPicInfo) this.mUploadPicInfos.get(0)).compressPath);
                    this.mUploadPicInfos.clear();
                    this.mDraftBean.isDraftChange = true;
                    this.mDraftBean.image = null;
                    this.uploadFlag = -1;
                }
            }
        }
    }

    /**
     * Wires the input bar, emoji toggle, close icon, send text, picture views and text watchers.
     * It needs mSendTv to be the title bar's right text already, since onCreate sets that before
     * calling here.
     */
    @Override
    protected void initViews() {
        // The empty listener makes the input bar consume its own clicks.
        this.keyboard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.keyboard_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyTopicActivity.this.changeShowInputType(ReplyTopicActivity.this.etContent);
            }
        });
        this.keyboard_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyTopicActivity.this.showInputType(ShowInputType.None, ReplyTopicActivity.this.etContent);
            }
        });
        this.mSendTv.setOnClickListener(this);
        this.topic_imageView.setOnClickListener(this);
        this.picture_oper_iv.setOnClickListener(this);
        // The DraftBaseActivity watcher gets the scroll view and send button. The second watcher
        // below keeps the coin guide current.
        this.etContent.addTextChangedListener(new DraftBaseActivity.TextChangeListner(this, this.etContent, 1, this.send_scrollview, this.mSendTv));
        this.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The count is the trimmed length minus the emoji text length from EmojiUtils;
                    // for example, 12 trimmed characters including 4 characters of emoji text
                    // count as 8. Exceptions, such as missing add_comment limits, are printed and
                    // ignored.
                    int emojiTextLength = EmojiUtils.getEmojiTextLength(ReplyTopicActivity.this, s.toString());
                    ReplyTopicActivity.this.changeCoinText(s.toString().trim().length() - emojiTextLength, PublicData.add_comment.task_min_num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.etContent.setHintTextColor(getResources().getColor(R.color.gray_c));
        this.etContent.setTextColor(getResources().getColor(R.color.gray_3));
        this.etContent.setOnClickListener(this);
        SkinUtil.setImageSrc(this.keyboard_imageView, "liaotian_bq");
    }

    /**
     * Shows a one-button dialog with the server's text; confirming finishes the screen.
     */
    private void showDialogNoPermission(String message) {
        ToolWidget.showOneButtonDialog(this, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReplyTopicActivity.this.finish();
            }
        });
    }

    @Override
    public void onStart(int requestCode) {
    }

    /**
     * Only the blacklist answer is handled. A non-"0" ret or a null relation does nothing.
     */
    @Override
    public void onSuccess(int requestCode, String tag, Map<String, String> headers, String returnString) {
        if (requestCode == TopicREQ.REQ_CHECK_BLACK) {
            LmbRequestResult<BlackRelation> result = GsonDealWith.parseLmbResult(returnString, BlackRelation.class);
            if ("0".equals(result.ret)) {
                BlackRelation relation = (BlackRelation) result.data;
                if (relation != null) {
                    String status = relation.status;
                    if ("1".equals(status) || "3".equals(status)) {
                        showDialogNoPermission(relation.desc);
                    }
                }
            }
        }
    }

    @Override
    public void onFault(int requestCode, String tag, String fault) {
        if (requestCode == TopicREQ.REQ_CHECK_BLACK) {
            showShortToast("网络请求失败，请稍后重试");
        }
    }

    /**
     * Only the text is saved. The picture is restored from the draft's list in
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", this.mDraftBean.content);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String content = savedInstanceState.getString("content");
            this.etContent.setVisibility(0);
            if (!TextUtils.isEmpty(content)) {
                setEmojiTextView(this.etContent, content);
            }
            // The compressed file is decoded directly first. If decoding fails, the image loader
            // tries the same path as a file URI. The remove icon is shown in both cases.
            if (!(this.mDraftBean == null || ToolOthers.isListEmpty(this.mDraftBean.uploadPicInfos))) {
                TopicUploadPicInfo pictureData = (TopicUploadPicInfo) this.mDraftBean.uploadPicInfos.get(0);
                this.mUploadPicInfos = this.mDraftBean.uploadPicInfos;
                if (pictureData != null) {
                    String picturePath = pictureData.compressPath;
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (bitmap != null) {
                        this.topic_imageView.setImageBitmap(bitmap);
                    } else {
                        this.topic_imageView.setImageBitmap(null);
                        ImageLoader.getInstance().displayImage("file://" + picturePath, this.topic_imageView);
                    }
                    this.picture_oper_iv.setVisibility(0);
                }
            }
        }
    }

    /**
     * Closes input first. With no picture, it opens the selector for one item, using the GIF
     * switch and the GIF and picture size limits from PublicData.add_comment, with compression on.
     * With a picture, a tap previews its original path instead.
     */
    private void showPictureDialog() {
        showInputType(ShowInputType.None, this.etContent);
        if (ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            PhotoSelectorManager.getInstance().supportGif(PublicData.add_comment.gif_allowed == 1).gifMaxSize(PublicData.add_comment.gif_max_size).picMaxSize(PublicData.add_comment.pic_max_size).setCompress(true).selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {
                @Override
                public void onResult(List<LocalMedia> list) {
                    if (!ToolOthers.isListEmpty(list)) {
                        LocalMedia localMedia = (LocalMedia) list.get(0);
                        String path = localMedia.getPath();
                        if (!ToolString.isEmpty(path)) {
                            TopicUploadPicInfo pictureData = new TopicUploadPicInfo();
                            // The GIF flag is decided by the original path. It later selects the
                            // picType in sendTopicResultCollect.
                            if (ToolString.isGif(path)) {
                                pictureData.isGif = true;
                            }
                            // The chained assignment stores the compressed path on both the
                            // picture and the draft's image field. A picture with no compressed
                            // path starts in state -1, otherwise in state 0; either way, the
                            // upload starts right away.
                            ReplyTopicActivity.this.mDraftBean.image = pictureData.compressPath = localMedia.getCompressPath();
                            if (ToolString.isEmpty(pictureData.compressPath)) {
                                pictureData.uploadedState = -1;
                            } else {
                                pictureData.uploadedState = 0;
                            }
                            pictureData.path = path;
                            ReplyTopicActivity.this.mUploadPicInfos.add(pictureData);
                            ReplyTopicActivity.this.progressUpload.setVisibility(0);
                            ReplyTopicActivity.this.isCanceled = false;
                            ReplyTopicActivity.this.uploadImage(pictureData, false);
                        }
                    }
                }
            });
        } else {
            ViewImage.startViewImage(this, "file://" + ((TopicUploadPicInfo) this.mUploadPicInfos.get(0)).path);
        }
    }

    /**
     * Shows the remote url when the picture is in state 1 and has a url; otherwise it shows the
     * compressed file, or the original path if there is none. A picture not in state 1 then either
     * uploads, or with isLoadImage only shows the failure and remove icons. An uploaded picture
     * re-enables and recolors the send button.
     */
    private void uploadImage(TopicUploadPicInfo picInfo, boolean isLoadImage) {
        String path;
        if (picInfo.uploadedState != 1 || ToolString.isEmpty(picInfo.url)) {
            String str;
            if (ToolString.isEmpty(picInfo.compressPath)) {
                str = picInfo.path;
            } else {
                str = picInfo.compressPath;
            }
            loadTopicImage(str);
        } else {
            path = picInfo.url;
            loadTopicImage(path);
        }
        if (picInfo.uploadedState != 1) {
            if (isLoadImage) {
                this.progressUpload.setVisibility(8);
                this.uploadFailImage.setVisibility(0);
                this.picture_oper_iv.setVisibility(0);
                return;
            }
            uploadPic(picInfo);
            return;
        }
        this.mSendTv.setEnabled(true);
        changeRightTvTextColor(this, this.mSendTv);
    }

    /**
     * Both the success and error callbacks show the remove icon, so the picture can still be
     * removed when its preview fails to load.
     */
    private void loadTopicImage(String url) {
        ImageLoaderNew.loadStringRes(this.topic_imageView, url, ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig()).setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_midle")).setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_midle")).build(), new SimpleLoaderListener() {
            @Override
            public void onSuccess(Object view, Object bitmap) {
                ReplyTopicActivity.this.picture_oper_iv.setVisibility(0);
            }

            @Override
            public void onError(Object error) {
                ReplyTopicActivity.this.picture_oper_iv.setVisibility(0);
            }
        });
    }

    /**
     * Scales t by 100 for both the view and the stored progress; for example, 30 gives 3000. It
     * also keeps the state at 2 and marks the draft changed. An empty list makes it a no-op.
     */
    public void upProgress(float t) {
        if (!ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            TopicUploadPicInfo mTopicUploadPicInfo = (TopicUploadPicInfo) this.mUploadPicInfos.get(0);
            this.progressUpload.setVisibility(0);
            this.uploadFailImage.setVisibility(8);
            int progress = (int) (100.0f * t);
            this.progressUpload.setProgress(progress);
            mTopicUploadPicInfo.uploadedState = 2;
            mTopicUploadPicInfo.progress = progress;
            this.mDraftBean.isDraftChange = true;
        }
    }

    /**
     * Resets the progress to 0 and sets state 2 just before uploadPic pushes the progress to 30.
     */
    public void onUploadImgBefore() {
        if (!ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            TopicUploadPicInfo mTopicUploadPicInfo = (TopicUploadPicInfo) this.mUploadPicInfos.get(0);
            this.progressUpload.setVisibility(0);
            this.uploadFailImage.setVisibility(8);
            this.progressUpload.setProgress(0);
            mTopicUploadPicInfo.uploadedState = 2;
            mTopicUploadPicInfo.progress = 0;
        }
    }

    /**
     * State 3 is what reply() treats as a failed upload. The failure icon shown here retries when
     * tapped.
     */
    public void onUploadImgError() {
        if (!ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            TopicUploadPicInfo mTopicUploadPicInfo = (TopicUploadPicInfo) this.mUploadPicInfos.get(0);
            this.uploadFailImage.setVisibility(0);
            this.progressUpload.setVisibility(8);
            mTopicUploadPicInfo.uploadedState = 3;
            this.mDraftBean.isDraftChange = true;
            LmbToast.makeText(this, "上传失败", 1).show();
        }
    }

    /**
     * Sets state 1, which lets reply() send. It also hides both progress and failure views and
     * re-enables the send button.
     */
    private void onUploadImgSuccess() {
        this.mDraftBean.isDraftChange = true;
        if (!ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            this.uploadFailImage.setVisibility(8);
            this.progressUpload.setVisibility(8);
            ((TopicUploadPicInfo) this.mUploadPicInfos.get(0)).uploadedState = 1;
            changeRightTvTextColor(this, this.mSendTv);
            this.mSendTv.setEnabled(true);
        }
    }

    /**
     * Reads the first element of the response's data array into the first picture. The url falls
     * back from "original" to "picture" to "thumb"; for example, an empty original and a non-empty
     * picture value take the picture value. Returns false for empty input, a ret other than "0",
     * an empty array or any exception.
     */
    private boolean parseUploadImg(String result) {
        if (ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            return false;
        }
        TopicUploadPicInfo mTopicUploadPicInfo = (TopicUploadPicInfo) this.mUploadPicInfos.get(0);
        if (!ToolString.isEmpty(result)) {
            try {
                LmbRequestResult<JSONArray> resultData = ToolOthers.getJsonResult(result, JSONArray.class);
                if (resultData != null && "0".equals(resultData.ret)) {
                    if (resultData.data == null || ((JSONArray) resultData.data).length() == 0) {
                        return false;
                    }
                    JSONArray data = (JSONArray) resultData.data;
                    JSONObject json = data.optJSONObject(0);
                    String original = json.optString("original");
                    String picture = json.optString("picture");
                    String thumb = json.optString("thumb");
                    String size = json.optString("size");
                    int width = json.optInt("width");
                    int height = json.optInt("height");
                    mTopicUploadPicInfo.url = original;
                    mTopicUploadPicInfo.url = !StringUtils.isEmpty(mTopicUploadPicInfo.url) ? mTopicUploadPicInfo.url : picture;
                    mTopicUploadPicInfo.url = !StringUtils.isEmpty(mTopicUploadPicInfo.url) ? mTopicUploadPicInfo.url : thumb;
                    Logcat.dLog("gif = " + mTopicUploadPicInfo.url);
                    mTopicUploadPicInfo.size = size;
                    mTopicUploadPicInfo.width = width;
                    mTopicUploadPicInfo.height = height;
                    return true;
                }
                return false;
            } catch (Exception e) {
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the same response format as parseUploadImg, but keeps only the first element's
     * "original" as gif_url. It returns false for empty input, a ret other than "0", null or empty
     * data, or an exception.
     */
    private boolean parseUploadGif(String gif) {
        if (ToolOthers.isListEmpty(this.mUploadPicInfos)) {
            return false;
        }
        TopicUploadPicInfo mTopicUploadPicInfo = (TopicUploadPicInfo) this.mUploadPicInfos.get(0);
        if (!ToolString.isEmpty(gif)) {
            try {
                LmbRequestResult<JSONArray> resultData = ToolOthers.getJsonResult(gif, JSONArray.class);
                if (resultData != null && "0".equals(resultData.ret) && resultData.data != null) {
                    if (((JSONArray) resultData.data).length() == 0) {
                        return false;
                    }
                    mTopicUploadPicInfo.gif_url = ((JSONArray) resultData.data).optJSONObject(0).optString("original");
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing after removal. Without a network connection, it marks the picture as state 3
     * and shows the failure icon. Otherwise it builds an item (bumping uploadFlag), sets the
     * progress to 0 then 30, and runs ReplyUploadImgRunnable on the executor with uploadHandler.
     */
    private void uploadPic(TopicUploadPicInfo pictureData) {
        if (!this.isCanceled) {
            this.picture_oper_iv.setVisibility(0);
            if (ToolPhoneInfo.isNetworkAvailable(this)) {
                UploadImgBaseItem item = getImageItem(pictureData);
                if (item != null) {
                    onUploadImgBefore();
                    upProgress(30.0f);
                    this.executorService.execute(new ReplyUploadImgRunnable(item, this.uploadHandler));
                    return;
                }
                return;
            }
            LmbToast.makeText(this, "上传失败,网络连接异常", 1).show();
            this.uploadFailImage.setVisibility(0);
            this.progressUpload.setVisibility(8);
            pictureData.uploadedState = 3;
        }
    }

    /**
     * Each non-null call increments uploadFlag, so only the newest item can match in MyHandler.
     * local_thumb prefers the compressed path. Any url and gif_url already known are passed in the
     * service hash fields. A null picture returns null without touching the counter.
     */
    private UploadImgBaseItem getImageItem(TopicUploadPicInfo mTopicUploadPicInfo) {
        UploadImgBaseItem item = null;
        if (mTopicUploadPicInfo != null) {
            this.uploadFlag++;
            item = new UploadImgBaseItem();
            item.type = this.uploadFlag;
            item.tag = this.tagUploadPic;
            if (ToolString.isEmpty(mTopicUploadPicInfo.compressPath)) {
                item.local_thumb = mTopicUploadPicInfo.path;
            } else {
                item.local_thumb = mTopicUploadPicInfo.compressPath;
            }
            item.path = mTopicUploadPicInfo.path;
            item.service_hash = mTopicUploadPicInfo.url;
            item.gif_service_hash = mTopicUploadPicInfo.gif_url;
        }
        return item;
    }

    /**
     * Removes queued upload messages, cancels OkGo requests carrying the upload tag and recycles
     * the photo selector. After this, MyHandler cannot receive stale results for this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.uploadHandler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(Long.valueOf(this.tagUploadPic));
        PhotoSelectorManager.getInstance().recycle();
    }

    /**
     * GET request with mvc=1, tagged with this activity. Parse errors are dropped silently. From a
     * "0" result, only picture_limist.add_comment is used, replacing PublicData.add_comment and
     * redrawing the coin guide.
     */
    private void getReplyConfig() {
        GetRequest<String> request = (GetRequest) OkGo.get(BaseDefine.host + "/topic-add/getconfig").tag(this);
        ((GetRequest) request.params("mvc", "1", new boolean[0])).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (result != null && result.ret.equals("0") && ((JSONObject) result.data).has("picture_limist")) {
                    JSONObject add_comment = ((JSONObject) result.data).optJSONObject("picture_limist").optJSONObject("add_comment");
                    if (add_comment != null) {
                        PublicData.PictureLimit pictureLimit = (PublicData.PictureLimit) GsonDealWith.parseStringData(add_comment.toString(), PublicData.PictureLimit.class);
                        if (pictureLimit != null) {
                            PublicData.add_comment = pictureLimit;
                            ReplyTopicActivity.this.setCoinNum();
                        }
                    }
                }
            }
        });
    }
}
