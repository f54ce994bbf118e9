/*
 * Renders every message of a two-person private chat into a list row. The right-hand layout is
 * used when the sender's uid equals the logged-in uid, and the left-hand layout otherwise. getView
 * drives each row: it resets the recycled ViewHolder, picks the side and branches on the message
 * type code to one of the bind helpers (text, picture, audio, share card, location, magic emoji,
 * HTML text, system notice, picture link). It then decides whether to show a timestamp and
 * attaches click and long-click listeners that open other screens, play voice clips, copy,
 * forward, report or resend messages. Voice playback state (playBln, myposition, rightBln,
 * mAnimationDrawable) is shared by all rows, so starting one clip stops the previous one.
 * mUploadPositions remembers which list positions have already sent an exposure event, so each
 * guarded event fires once per position for the adapter's lifetime.
 */
package com.lanravo.lib_message.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.manager.lib_message.entity.GroupChatClientInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.LmbShareConfigData;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.mallLib.MaMaHelp.MallErrorActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.LMBClickableSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row view, its ViewHolder tag, imageLoader, the display options, getPreItem and
 * bindAudio/bindGif are inherited from ChatBaseAdapter. The adapter itself is the click listener
 * for the resend icon and both avatars, and onClick tells them apart by view id.
 */
public class SecretMsgAdapter extends ChatBaseAdapter implements OnClickListener {


    private static final String TAG = "SecretMsgAdapter";
    /**
     * True when tapping a voice bubble should start playback. It is set false when a clip starts
     * and set back to true whenever a clip is stopped, either because another bubble was tapped or
     * because the same bubble was tapped again.
     */
    public boolean playBln = true;
    /**
     * The speaker animation of the clip that is currently playing. It is replaced on each new
     * playback and stopped before another clip starts or when the playing bubble is tapped again.
     */
    public AnimationDrawable mAnimationDrawable;
    /**
     * The hosting activity held under its base type. It is the same object as sendSecretSmsNew,
     * because the constructor assigns both from one argument.
     */
    private LmbBaseActivity context;
    /**
     * Plays voice clips through startPlayback2 and halts them through stop. It is shared by every
     * row, so only one clip can be driven at a time.
     */
    private Recorder mRecorder;
    private SendSecretSmsNew sendSecretSmsNew;
    /**
     * Side of the clip last started: true for the user's own bubble (right_image) and false for
     * the other party's (left_image). A tap on another bubble reads it to know which icon to reset
     * on the previous row.
     */
    public boolean rightBln = true;
    /**
     * Adapter position of the clip now playing, or -1 when none is playing. The voice click
     * handler compares it with the tapped position to tell a first tap, a tap on another bubble
     * and a repeat tap apart.
     */
    private int myposition = -1;
    /**
     * Conversation id. It is used for the client-info lookup, database queries, forwarding,
     * reporting and resending.
     */
    private String myGid;
    /**
     * Identity data copied from GroupChatClientInfo. getView reads only authIcon (own messages)
     * and otherAuthIcon (the other party) to decide whether an identity badge is shown. The empty
     * defaults mean no badge.
     */
    public String authType = "", authIcon = "", otherAuthType = "",
            otherAuthIcon = "";
    /**
     * Database access for this conversation, used for the unread flag of voice clips, the database
     * id lookup of pictures and the send state of resent shares.
     */
    private SecretChatMsgDao secretChatMsgDao;
    /**
     * List positions that have already reported an exposure event. It is keyed by position rather
     * than by message and is only ever added to in this class, so a position reports once even if
     * a different message later occupies it. contains is a linear scan over all recorded
     * positions.
     */
    private List<Integer> mUploadPositions = new ArrayList<>();

    public SecretMsgAdapter(List<GroupChatMsg> data, Recorder mRecorder,
                            SendSecretSmsNew context,
                            String gid, SecretChatMsgDao secretChatMsgDao) {
        // The same SendSecretSmsNew instance goes to the base class, to context and to
        // sendSecretSmsNew. It is therefore both the display context and the target of host calls
        // such as deleteMessage, report, scrollListViewBottom and the upload methods.
        super(context, data);
        this.context = context;
        this.mRecorder = mRecorder;
        this.sendSecretSmsNew = context;
        this.myGid = gid;
        this.secretChatMsgDao = secretChatMsgDao;
        // Identity icons are read once here from the socket controller's cached client info for
        // gid. If nothing is cached yet, all four fields stay empty until updateUserIdentity is
        // called.
        GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance()
                .getClientInfo(gid);
        if (clientInfo != null) {
            authType = clientInfo.authType;
            authIcon = clientInfo.authIcon;
            otherAuthType = clientInfo.otherAuthIcon;
            otherAuthIcon = clientInfo.otherAuthIcon;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final ViewHolder holder = (ViewHolder) view.getTag();
        // This must run before any branch below. Each branch only switches on its own views and
        // relies on every other view already being hidden, so skipping it would leave parts of a
        // recycled row's previous message on screen.
        holder.setAllGone();

        // Any exception or OutOfMemoryError raised while binding is caught at the end of this
        // method. The row is then returned only partly bound, and the list keeps working.
        try {
            final GroupChatMsg groupChatMsg = getItem(position);
            // Its dateline is parsed for the time gap below. If that fails, the outer catch skips
            // everything after it for this row, including the avatar, badge and listeners.
            final GroupChatMsg preGroupChatMsg = getPreItem(position);
            final String uid = groupChatMsg.uid;
            final String audiourl = groupChatMsg.audioUrl;
            String messageType = groupChatMsg.messageType;


            // The side depends only on comparing the sender uid with the logged-in uid. A null uid
            // throws NullPointerException into the outer catch before anything is bound.
            boolean isRight = uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context));
            // layout
            if (isRight) {
                // Only the user's own messages can show a send-failure icon. The message is stored
                // as the tag so that onClick can hand it to reSendMsg.
                holder.right_no_send_image.setTag(groupChatMsg);
                holder.right_no_send_image.setOnClickListener(this);
                // 重发的ImgSrc
                Drawable sendFailDraw = SkinUtil
                        .getdrawableByName("sendfailed_lmb");
                // If the current skin has no drawable of that name, the icon defined in the layout
                // stays.
                if (sendFailDraw != null)
                    holder.right_no_send_image.setImageDrawable(sendFailDraw);

                // content_tv and content_rl are re-pointed on every call to the views of the
                // chosen side. Every later use in this call and in the bind helpers therefore
                // writes to the correct side of the row.
                holder.content_tv = (TextView) view
                        .findViewById(R.id.right_content_tv);
                holder.content_rl = (RelativeLayout) view
                        .findViewById(R.id.right_content_rl);

                // 主题
                SkinUtil.setBackgroundNinePatch(holder.content_rl,
                        "bubble_right");
                holder.member_touXiang = (ImageView) view
                        .findViewById(R.id.right_member_touXiang);
                holder.member_identity = (ImageView) view
                        .findViewById(R.id.right_member_identity);
            } else {
                holder.content_tv = (TextView) view
                        .findViewById(R.id.left_content_tv);
                holder.content_rl = (RelativeLayout) view
                        .findViewById(R.id.left_content_rl);

                // 主题
                SkinUtil.setBackgroundNinePatch(holder.content_rl,
                        "message_bubble_right_normal");
                holder.member_touXiang = (ImageView) view
                        .findViewById(R.id.left_member_touXiang);
                holder.member_identity = (ImageView) view
                        .findViewById(R.id.left_member_identity);
            }
            // The side views just looked up start hidden. Each type branch below turns on only
            // what it needs.
            holder.content_tv.setVisibility(View.GONE);
            holder.content_rl.setVisibility(View.GONE);
            holder.member_identity.setVisibility(View.GONE);

            // 头像联系人
            holder.member_touXiang.setTag(groupChatMsg);
            // onClick tells the two avatars apart by view id and reads the sender uid from this
            // tag for the left one.
            holder.member_touXiang.setOnClickListener(this);

            // Clears the extra padding that a previous short text message may have added to this
            // recycled TextView.
            holder.content_tv.setPadding(0, 0, 0, 0);

            // Sets the send-state indicators, which exist only on the user's own side.
            bindUnreadView(holder, groupChatMsg, isRight);

            // 图片默认不可点击
            holder.right_image.setClickable(false);
            holder.right_image.setLongClickable(false);
            holder.left_image.setClickable(false);
            holder.left_image.setLongClickable(false);


            //发送者的昵称
            if (!isRight && groupChatMsg.nickname != null
                    && groupChatMsg.nickname.length() > 0) {
                holder.nickname_tv.setVisibility(View.VISIBLE);
                context.setEmojiTextView(holder.nickname_tv, groupChatMsg.nickname);
            }

            //左右布局区分
            if (isRight) {
                holder.right_ll.setVisibility(View.VISIBLE);
            } else {
                holder.left_ll.setVisibility(View.VISIBLE);
            }

            // Branches on the message type code string. A code not listed below leaves only the
            // side container, timestamp and avatar visible.
            if ("100".equals(messageType)) {

                // 文字
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("100", "0");
                }
                holder.content_rl.setVisibility(View.VISIBLE);
                holder.content_tv.setVisibility(View.VISIBLE);
                context.setEmojiTextView(holder.content_tv, groupChatMsg.text);

                // Texts of one to three characters get 15 dp of padding: on the left for the
                // user's own messages and on the right for the other party's. For example, "hi"
                // (length 2) is padded, while "hello" (length 5) keeps zero padding because of the
                // reset above.
                if (!TextUtils.isEmpty(groupChatMsg.text) && groupChatMsg.text.length() < 4) {
                    if (isRight) {
                        holder.content_tv.setPadding(BaseTools.dip2px(context, 15), 0,
                                0, 0);
                    } else {
                        holder.content_tv.setPadding(0, 0, BaseTools.dip2px(context, 15),
                                0);
                    }
                }

                // Hands the raw text to BigTextDoubleClickListener together with the same "10238"
                // event id that collectClickData uses.
                holder.content_rl.setOnClickListener(new BigTextDoubleClickListener(
                        context, groupChatMsg.text, "10238"));
            } else if ("101".equals(messageType)) {
                // bindPicture also installs the picture's own click and long-click listeners.
                bindPicture(holder, groupChatMsg, isRight);
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("101", groupChatMsg.cid);
                }
            } else if ("102".equals(messageType)) {
                bindAudio(holder, groupChatMsg, isRight);
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("102", groupChatMsg.databaseId);
                }
            } else if ("103".equals(messageType) || "104".equals(messageType)) {
                // Share and location messages report their own exposure inside bindShareView,
                // because the value reported depends on the share type.
                bindShareView(holder, groupChatMsg, isRight, position);
            } else if ("106".equals(messageType)) {
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("106", "0");
                }
                // The exposure is recorded before binding, so it is logged even if bindGif throws.
                bindGif(holder, groupChatMsg, isRight);
            } else if ("107".equals(messageType)) {

                // 富文本
                String htmlText = groupChatMsg.text;
                Log.e("ATag", "---------" + htmlText);
                holder.content_rl.setVisibility(View.VISIBLE);
                holder.content_tv.setVisibility(View.VISIBLE);
                holder.content_tv.setText(Html.fromHtml(htmlText));
                // Without LinkMovementMethod the clickable spans would not react to taps.
                holder.content_tv.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = holder.content_tv.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) holder.content_tv.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();// should clear old spans
                    for (final URLSpan url : urls) {
                        // Each span captures its own loop variable, so every link opens its own
                        // URL.
                        style.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
                            @Override
                            public void onTextClick(View view) {
                                FullScreenWebViewActivity.processCustomUrl(context, url.getURL());
                            }
                        }, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content_tv.setText(style);
                }

                // The double-click listener gets the displayed plain text, which no longer
                // contains HTML markup.
                holder.content_rl.setOnClickListener(new BigTextDoubleClickListener(
                        context, holder.content_tv.getText().toString(), "10238"));
            } else if ("200".equals(messageType)) {
                // Both side containers were made visible above. They are hidden again here so that
                // only the shadow notice text remains in the row.
                holder.right_ll.setVisibility(View.GONE);
                holder.left_ll.setVisibility(View.GONE);
                holder.shadow_tv.setVisibility(View.VISIBLE);
                holder.shadow_tv.setText(groupChatMsg.text);

                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("200", "0");
                }
            } else if ("303".equals(messageType)) {
                // 图文链接
                bindPicLink(holder, groupChatMsg, isRight, position);
            }

            // 时间
            long dateline = Long.parseLong(groupChatMsg.dateline);
            long predateline = Long.parseLong(preGroupChatMsg.dateline);
            long time_diff = dateline - predateline;
            // 5分钟显示
            if (isRight) {
                if (time_diff == 0 || time_diff > 5 * 60 * 1000) {
                    holder.right_date_tv.setVisibility(View.VISIBLE);
                    String date = BaseTools.formatTimeStampString2(context,
                            dateline, false);
                    holder.right_date_tv.setText(date);
                } else {
                    holder.right_date_tv.setVisibility(View.GONE);
                }

            } else {
                if (time_diff == 0 || time_diff > 5 * 60 * 1000) {
                    holder.left_date_tv.setVisibility(View.VISIBLE);
                    String date = BaseTools.formatTimeStampString2(context,
                            dateline, false);
                    holder.left_date_tv.setText(date);
                } else {
                    holder.left_date_tv.setVisibility(View.GONE);
                }
            }

            String head = groupChatMsg.userIcon;
            holder.member_touXiang.setVisibility(View.VISIBLE);
            // An empty icon, or one equal to BaseDefine.host, falls back to the bundled round
            // default head. Setting the default explicitly also overwrites the previous image of a
            // recycled ImageView.
            if (head != null && head.length() > 0
                    && !head.equals(BaseDefine.host)) {
                imageLoader.displayImage(head, holder.member_touXiang,
                        OptionsManager.roundedOptions);
            } else {
                holder.member_touXiang
                        .setImageResource(R.drawable.default_user_head_round);
            }

            // 身份图标
            String identity = isRight ? authIcon : otherAuthIcon;
            if (!TextUtils.isEmpty(identity)) {
                holder.member_identity.setVisibility(View.VISIBLE);
                imageLoader.displayImage(identity, holder.member_identity,
                        options565);
            } else {
                holder.member_identity.setVisibility(View.GONE);
            }

            // 语音事件
            if (audiourl != null && audiourl.length() > 0
                    && "102".equals(messageType)) {
                holder.content_rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There are three cases: nothing playing, another bubble playing, or this
                        // bubble playing. The shared fields myposition and playBln decide which
                        // applies.
                        Logcat.v("myposition" + myposition);
                        Logcat.v("mposition" + position);
                        Logcat.v("rightBln" + rightBln);
                        //包含清除未读
                        collectClickData("102", groupChatMsg.databaseId);//语音点击

                        // 接收方点击时标记为已读
                        if (!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                            if ("0".equals(groupChatMsg.unread)) {
                                // The unread icon is hidden only if the holder has that view.
                                if (holder.left_unread_image != null) {
                                    holder.left_unread_image.setVisibility(View.GONE);
                                    Logcat.v("groupChatMsg.getDatabaseId()"
                                            + groupChatMsg.databaseId);
                                    groupChatMsg.unread = "1";

                                    new Thread() {
                                        @Override
                                        public void run() {
                                            boolean b = secretChatMsgDao
                                                    .updateUnread(groupChatMsg.databaseId);
                                            Logcat.v("b" + b);
                                        }
                                    }.start();


                                }
                            }

                        }


                    /*
                     * 1，第一次点击
					 * 2,点击另外一个
					 * 3,点击同样的，
					 */
                        if (myposition > -1 && myposition != position) {
                            // 1 停止当前 改变ImageView
                            if (rightBln) {
                                try {
                                    holder.old_image = (ImageView) parent
                                            .getChildAt(myposition + 1)
                                            .findViewById(R.id.right_image);
                                    holder.old_image
                                            .setImageResource(R.drawable.group_chat_voice_send);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playBln = true;
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning())
                                    mAnimationDrawable.stop();

                            } else {
                                try {
                                    holder.old_image = (ImageView) parent
                                            .getChildAt(myposition + 1)
                                            .findViewById(R.id.left_image);
                                    holder.old_image
                                            .setImageResource(R.drawable.group_chat_voice_receive);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                playBln = true;
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning())
                                    mAnimationDrawable.stop();
                            }
                            // Clears the playing position before stopping the recorder, so the
                            // check below treats this tap as a fresh start.
                            myposition = -1;
                            // 停止播放
                            try {
                                mRecorder.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 开始播放
                        if (playBln) {
                            myposition = position;
                            playBln = false;

                            // 下载并播放语音
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String url;
                                        // When t is "lm", audiourl is already a full URL.
                                        // Otherwise it is a bare name appended to a fixed media
                                        // host.
                                        if ("lm".equals(groupChatMsg.t)) {
                                            url = audiourl;
                                        } else {
                                            url = "http://s09.media.example/"
                                                    + audiourl;
                                        }
                                        // The cache file is named by the raw audiourl inside the
                                        // voice directory under the app's files directory. An
                                        // existing file skips the download.
                                        boolean isExists = new File(
                                                FileUtils.getAppFilesDir()
                                                        + "/lmbang/voice/"
                                                        + audiourl).exists();
                                        // Downloads only when the file is not cached, the name is
                                        // non-empty and isInVoiceDir confirms that the resolved
                                        // path stays inside the voice directory. A name such as
                                        // ../x, which resolves outside it, is never fetched.
                                        if (!isExists && audiourl != null
                                                && !"".equals(audiourl)
                                                && isInVoiceDir(audiourl)) {
                                            try {
                                                URL myFileUrl;
                                                myFileUrl = new URL(url);
                                                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                                                        .openConnection();
                                                conn.connect();
                                                InputStream is = conn
                                                        .getInputStream();
                                                File folder = new File(
                                                        FileUtils
                                                                .getAppFilesDir()
                                                                + "/lmbang/voice/");
                                                // mkdir creates only the last directory level. If it
                                                // cannot be created, the FileOutputStream below
                                                // throws and the catch logs it. Playback is still
                                                // attempted afterwards.
                                                if (!folder.exists()) {
                                                    folder.mkdir();
                                                }
                                                String filename = FileUtils
                                                        .getAppFilesDir()
                                                        + "/lmbang/voice/"
                                                        + audiourl;
                                                File file = new File(filename);
                                                FileOutputStream fos = new FileOutputStream(
                                                        file);
                                                // Copies the response in 1024-byte chunks until read
                                                // returns -1 at end of stream.
                                                byte[] buf = new byte[1024];
                                                int ch;
                                                while ((ch = is.read(buf)) > 0) {
                                                    fos.write(buf, 0, ch);
                                                }
                                                fos.close();
                                                is.close();
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Logcat.v("--myaudiourl" + audiourl);
                                        // Any name containing a dot is passed as it is, since the
                                        // dot check already covers the three extension checks. A
                                        // name without a dot gets ".amr" appended: for example,
                                        // "abc" is played as "abc.amr".
                                        if (audiourl.contains(".mp3")
                                                || audiourl.contains(".aac")
                                                || audiourl.contains(".amr")
                                                || audiourl.contains(".")) {
                                            Logcat.v("audiourl.contains");
                                            mRecorder.startPlayback2(mRecorder
                                                    .playProgress(), audiourl);
                                        } else {
                                            mRecorder.startPlayback2(mRecorder
                                                    .playProgress(), audiourl
                                                    + ".amr");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();// 下载语音

                            // 每次点击播放 动画
                            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                                rightBln = true;
                                // 每次点击进来都要判断

                                holder.right_image
                                        .setImageResource(R.drawable.bubble_right_anim);
                                // getDrawable returns an AnimationDrawable here because the
                                // resource just set is an animation drawable. The reference is
                                // kept so that any later tap can stop it.
                                mAnimationDrawable = (AnimationDrawable) holder.right_image
                                        .getDrawable();
                                mAnimationDrawable.start();
                            } else {
                                rightBln = false;
                                // 每次点击进来都要判断
                                holder.left_image
                                        .setImageResource(R.drawable.bubble_left_anim);
                                mAnimationDrawable = (AnimationDrawable) holder.left_image
                                        .getDrawable();
                                mAnimationDrawable.start();
                            }
                        } else {
                            // The same bubble was tapped again. Playback stops, the state returns
                            // to idle, and the bubble gets its static icon for its side.
                            myposition = -1;

                            playBln = true;
                            if (mAnimationDrawable != null && mAnimationDrawable.isRunning())
                                mAnimationDrawable.stop();
                            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                                holder.right_image
                                        .setImageResource(R.drawable.group_chat_voice_send);
                            } else {
                                holder.left_image
                                        .setImageResource(R.drawable.group_chat_voice_receive);
                            }

                            try {
                                mRecorder.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            // The resource id is used only as the tag key. mLongClickListener must read the
            // message back with the same id.
            holder.content_rl.setTag(R.id.left_share_content_rl, groupChatMsg);
            holder.content_rl.setOnLongClickListener(mLongClickListener);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the code only asks for garbage collection and returns the row as
            // bound so far.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Resolves both paths canonically, which follows .. segments and symbolic links, and requires
     * the file's path to start with the directory path plus a separator. "a.amr" resolves to
     * .../voice/a.amr and passes, while "../x" resolves beside the directory and fails. The
     * trailing separator stops a sibling such as voice2 from matching. Any IOException during
     * resolution returns false.
     */
    private static boolean isInVoiceDir(String name) {
        try {
            File folder = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/");
            File file = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/" + name);
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses the message's data JSON (pic, width, height, id, type, title, floor) into the visible
     * side's picture-link card and attaches one click listener whose action depends on type.
     * Malformed JSON throws JSONException to getView.
     */
    private void bindPicLink(ViewHolder holder, GroupChatMsg groupChatMsg, boolean isRight, int position) throws JSONException {
        String pic, text, value;
        int type, height, width,floor;

        if (StringUtils.isEmpty(groupChatMsg.data)) {
            // With no data the card gets empty text, type 0 (its click does nothing) and a width
            // and height of 1.
            pic = text = value = "";
            type = floor = 0;
            // A width and height of 1 give an aspect ratio of 1 and avoid dividing by zero when
            // the JSON has no size.
            height = width = 1;
        } else {
            JSONObject jsonObject = new JSONObject(groupChatMsg.data);
            pic = jsonObject.optString("pic");
            height = jsonObject.optInt("height", 1);
            width = jsonObject.optInt("width", 1);
            String tid = jsonObject.optString("id");
            type = jsonObject.optInt("type");
            text = jsonObject.optString("title");
            value = tid;
            floor = jsonObject.optInt("floor");
            // 帖子类型的 id 形如 "tid,floor"
            if (type == 77&&tid.contains(",")){
                String[] iOne =tid.split(",");
                if (iOne.length>=2){
                    try {
                        floor=Integer.parseInt(iOne[1]);
                    }catch (Exception e){
                       e.printStackTrace();
                    }
                }
            }
        }

        if (isRight) {
            holder.ll_pic_link_right.setVisibility(View.VISIBLE);
            holder.tv_pic_link_text_right.setText(text);
            // The ratio is height over width: for example, 300 by 600 gives 0.5. The float cast
            // keeps 300/600 from becoming 0 through integer division.
            holder.iv_pic_link_right.setRatio((float) height / width);
            // The image is hidden when there is no picture URL, but the load below is still
            // posted.
            if (StringUtils.isEmpty(pic)) {
                holder.iv_pic_link_right.setVisibility(View.GONE);
            } else {
                holder.iv_pic_link_right.setVisibility(View.VISIBLE);
            }
            final String finalPicPath = pic;
            // post queues the load on the view's message queue instead of loading during binding.
            holder.iv_pic_link_right.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderNew.loadStringRes(holder.iv_pic_link_right, finalPicPath);
                }
            });

        } else {
            holder.ll_pic_link_left.setVisibility(View.VISIBLE);
            holder.tv_pic_link_text_left.setText(text);
            holder.iv_pic_link_left.setRatio((float) height / width);
            if (StringUtils.isEmpty(pic)) {
                holder.iv_pic_link_left.setVisibility(View.GONE);
            } else {
                holder.iv_pic_link_left.setVisibility(View.VISIBLE);
            }
            final String finalPicPath1 = pic;
            holder.iv_pic_link_left.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderNew.loadStringRes(holder.iv_pic_link_left, finalPicPath1);
                }
            });

        }

        // Type 78 also reports its own exposure event once per position, using the card's id.
        if (type == 78 && !mUploadPositions.contains(position)) {
            mUploadPositions.add(position);
            BaseTools.collectStringData(context, "21978", "78|" + value + "|1| | ");
        }

        final int finalType = type;
        final String finalValue = value;
        final int finalFloor = floor;
        // Types 75 to 78 each open a different screen with the card's id. Type 78 also logs a
        // click event. Any other type makes the card do nothing when tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalType == 75) {//uri
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, finalValue);
                } else if (finalType == 76) {//web
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context,finalValue);
                } else if (finalType == 77) {//帖子详情
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, finalValue + "", finalFloor, -1);
                } else if (finalType == 78) {//试用申请成功
                    AppManagerWrapper.getInstance().getAppManger().startTryCenterApplySuccessActivity(context, finalValue);
                    BaseTools.collectStringData(context, "21977", "78|" + finalValue + "|1| | ");
                }


            }
        };

        // The same listener goes on the text and image of both sides. Only the side made visible
        // above can receive taps.
        holder.tv_pic_link_text_left.setOnClickListener(listener);
        holder.tv_pic_link_text_right.setOnClickListener(listener);

        holder.iv_pic_link_left.setOnClickListener(listener);
        holder.iv_pic_link_right.setOnClickListener(listener);
    }

    /**
     * 更新用户身份
     */
    public void updateUserIdentity() {
        GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance()
                .getClientInfo(myGid);
        if (clientInfo != null) {
            authType = clientInfo.authType;
            authIcon = clientInfo.authIcon;
            otherAuthType = clientInfo.otherAuthIcon;
            otherAuthIcon = clientInfo.otherAuthIcon;
        }
    }

    /**
     * 处理跳转
     *
     * @param strings
     */
    private void handleJump(String[] strings) {
        String jump = "";
        String value = "";
        if (strings != null && strings.length > 0) {
            if (strings.length > 0) {
                jump = strings[0];
            }
            if (strings.length > 1) {
                value = strings[1];
            }
        }
        int jumpInt = -1;
        if (jump != null) {
            try {
                jumpInt = Integer.parseInt(jump);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        BaseTools.collectStringData(context, "10001", "12");
        Intent intent = new Intent();
        switch (jumpInt) {
            // All of these codes open the same MallErrorActivity.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
            case 20:
            case 21:
            case 31:
                MallErrorActivity.startInstance(context);
                break;
            case 22: // 试用报告评论
                AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(context, value);
                break;
            case 23: // 新品尝鲜
                AppManagerWrapper.getInstance().getAppManger().startTrialCenterIndex(context);
                break;
            default:
                break;
        }
    }

    /**
     * Handles share types 15 and 24 to 31 for bindShareView. A click event with the tid is logged
     * first. Any other type only logs, and exceptions from the opened screens are caught and
     * logged.
     */
    private void shareJump(ViewHolder holder, GroupChatMsg groupChatMsg) {
        if (groupChatMsg != null) {
            String type = groupChatMsg.type;
            String tid = groupChatMsg.tid;
            collectClickData(type, tid);
            try {
                if ("15".equals(type) || "24".equals(type)) {// focus
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, tid, 8);
                } else if ("25".equals(type)) {// invite
                    // The invite target gets the shared group id and the share's from field as
                    // extras.
                    Intent intent = new Intent(context,
                            GroupChatDetailMemberNew.class);
                    intent.putExtra("gid", tid);
                    String from = groupChatMsg.from;
                    intent.putExtra("from", from);
                    context.startActivity(intent);
                } else if ("26".equals(type)) {// microdiary
                    AppManagerWrapper.getInstance().getAppManger().startMicroDiaryDetails(context,tid);
                } else if ("27".equals(type)) {// mmcoin
                    AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(context);
                } else if ("28".equals(type)) {// dress
                    AppManagerWrapper.getInstance().getAppManger().startDressUp(context, tid,"secretmsg");
                } else if ("29".equals(type)) {// bang
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, tid, "");
                } else if ("30".equals(type)) {// task
                    AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(context);
                } else if ("31".equals(type)) {// collect
                    // The favorites screen always opens for the logged-in user, not for the tid in
                    // the message.
                    String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
                    AppManagerWrapper.getInstance().getAppManger().startMyFavorites(context, uid, "share");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindPicture(ViewHolder holder, GroupChatMsg groupChatMsg,
                             boolean isRight) {
        String imageurl = groupChatMsg.imageUrl;
        String t = groupChatMsg.t;


        ImageView imageView;
        if (isRight) {
            imageView = holder.right_image;
            // Own pictures get a bubble background from the skin, or the bundled drawable of the
            // same name when the skin has none.
            if (SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx") != null) {
                SkinUtil.setBackgroundNinePatch(holder.content_rl, "liaotian_qp_lfenx");
            } else {
                holder.content_rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.liaotian_qp_lfenx));
            }
        } else {
            imageView = holder.left_image;
        }


        // 图片显示
        holder.content_rl.setVisibility(View.VISIBLE);
        holder.content_tv.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        Log.e(TAG, "picture---->" + imageurl);

        if (!TextUtils.isEmpty(imageurl)) {

            // 先查看是否有imageTmpPath
            File file = new File(imageurl);
            if (file.exists()) {
                // There is a tmpPath for file. Just use it pls.
                imageurl = "file://" + file.getAbsolutePath();
                imageLoader.displayImage(imageurl, imageView, optionsRound,mImageLoadListener);
            } else {
                // For t "lm" a URL without "http" loads nothing into the view.
                if ("lm".equals(t)) {
                    if (imageurl.contains("http")) {
                        imageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imageurl, imageView,
                                optionsRound,mImageLoadListener);
                    }
                } else {
                    if (imageurl.contains("/")) {
                        imageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imageurl, imageView, optionsRound,mImageLoadListener);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        // For example, the key "abc" becomes the media host plus "abc" plus the
                        // thumbnail suffix.
                        imageurl += "?imageMogr/v2/thumbnail/200x200^";
                        imageurl = "http://s09.media.example/" + imageurl;
                        imageLoader.displayImage(imageurl, imageView,
                                optionsRound,mImageLoadListener);
                    }
                }
            }

            final ImageView des_image = imageView;
            imageView.setTag(groupChatMsg);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The message is read back from the view tag at tap time. A null tag makes the
                    // view unclickable and does nothing.
                    GroupChatMsg tagGroupChatMsg = (GroupChatMsg) des_image
                            .getTag();
                    //注意防止空指针
                    if (tagGroupChatMsg == null){
                        des_image.setClickable(false);
                        return;
                    }
                    collectClickData("101", tagGroupChatMsg.cid);
                    Intent intent = new Intent(context,
                            GroupChatMsgImgActivity.class);
                    intent.putExtra("flag", "SendSecretSmsNew");

                    // A freshly sent picture may not have a database id yet. It is looked up by
                    // cid and myGid and stored on the message before the viewer opens.
                    if (TextUtils.isEmpty(tagGroupChatMsg.databaseId)) {
                        tagGroupChatMsg.databaseId = secretChatMsgDao
                                .findDbIdByCid(tagGroupChatMsg.cid, myGid);
                    }

                    intent.putExtra("databaseId", tagGroupChatMsg.databaseId);
                    intent.putExtra("myGid", myGid);
                    context.startActivity(intent);

                }
            });

            // The same long-click menu as text bubbles, keyed by the same tag id.
            imageView.setTag(R.id.left_share_content_rl, groupChatMsg);
            imageView.setOnLongClickListener(mLongClickListener);

        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a popup menu above the pressed bubble. Copy is hidden for pictures and recall is
     * always hidden. Forward always shows. The report/delete pair is chosen later from sendOr. The
     * popup width is 210 dp, or 134 dp for pictures, which show fewer items.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            final GroupChatMsg groupChatMsg = (GroupChatMsg) v
                    .getTag(R.id.left_share_content_rl);
            boolean isImage = "101".equals(groupChatMsg.messageType);

            final PopupWindow popupWindow = new PopupWindow(context);
            // Touches outside the popup dismiss it. The outside-touch event reaches here only
            // because setOutsideTouchable(true) is set below.
            popupWindow.setTouchInterceptor(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            WindowManager menuWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("unused")
            int w = menuWindowManager.getDefaultDisplay().getWidth();
            int h = menuWindowManager.getDefaultDisplay().getHeight();
            int[] location = new int[2];
            // v是某个点，比如一个button控件。
            v.getLocationOnScreen(location);
            // The pressed view's screen bounds. Only the bottom edge is compared with the screen
            // height below.
            Rect anchorRect = new Rect(location[0], location[1], location[0]
                    + v.getWidth(), location[1] + v.getHeight());

            LayoutInflater layoutInflater = LayoutInflater.from(context);

            int create_pop = BaseTools.dip2px(context, 210);

            View menuView = layoutInflater.inflate(R.layout.sms_pop, null);
            TextView tv_copy = (TextView) menuView.findViewById(R.id.tv_copy);
            TextView tv_forward = (TextView) menuView
                    .findViewById(R.id.tv_forward);
            TextView tv_delete = (TextView) menuView
                    .findViewById(R.id.tv_delete);
            TextView tv_report = (TextView) menuView
                    .findViewById(R.id.tv_report);
            TextView tv_recall = (TextView) menuView
                    .findViewById(R.id.tv_recall);

            if (isImage) {
                create_pop = BaseTools.dip2px(context, 134);
                tv_copy.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_recall.setVisibility(View.GONE);
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_recall.setVisibility(View.GONE);
            }


            int create_pop_height = BaseTools.dip2px(context, 55);
            int xPos = (v.getWidth() - create_pop) / 2;
            int yPos = location[0];
            int mYPos = anchorRect.bottom;
            int offset = 0;

            if (mYPos + offset + create_pop_height > h) {
                yPos = anchorRect.top;
            }

            // PopupWindow needs a non-null background before outside touches and the back key will
            // dismiss it. An empty BitmapDrawable meets that need without drawing anything.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            if (isImage)
                BaseTools.dip2px(context, 134);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // The menu background differs for the user's own messages and the other party's.
            String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
            if (uid.equals(groupChatMsg.uid)) {
                menuView.setBackgroundResource(R.drawable.pp_5800_qlrw_qp_bg);
            } else {
                menuView.setBackgroundResource(R.drawable.pp_5800_qlrw_qp_bg2);
            }

            popupWindow.setContentView(menuView);
            // sendOr "0" marks a failed send: delete is offered instead of report.
            if ("0".equals(groupChatMsg.sendOr)) {
                tv_report.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_report.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
            }

            tv_copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the raw message text, then closes the menu and confirms with a toast.
                    cmb.setText(groupChatMsg.text);
                    popupWindow.dismiss();// 关闭
                    LmbToast.makeText(context,"已经拷贝到剪切版",Toast.LENGTH_SHORT).show();
                }
            });

            tv_report.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();// 关闭
                    // sendOr is checked again at tap time. A failed message is deleted through the
                    // host activity, and any other message is reported by its id. Exceptions from
                    // either host call are only logged.
                    if ("0".equals(groupChatMsg.sendOr)) {// 发送失败的删除

                        try {
                            sendSecretSmsNew.deleteMessage(groupChatMsg,
                                    groupChatMsg.databaseId, "1",
                                    groupChatMsg.id, myGid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {// 收到的举报
                        try {
                            sendSecretSmsNew.report(groupChatMsg.id, myGid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            tv_forward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();// 关闭
                    try {

                        // The whole message is passed as a Serializable inside a Bundle under
                        // "bundle", with myType "2" and the conversation id.
                        Intent intent = new Intent(context, GroupChatForwardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groupChatMsg", groupChatMsg);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("myType", "2");
                        intent.putExtra("myGid", myGid);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // showAsDropDown places the popup at the anchor's bottom plus the y offset. An offset
            // of minus the anchor height minus 55 dp puts the popup's top 55 dp above the anchor's
            // top. For example, with a 100 px anchor and 55 dp equal to 165 px, the popup spans
            // from 165 px above the anchor to its top edge.
            popupWindow.showAsDropDown(v, 0,
                    -v.getHeight() - LocalDisplay.dp2px(55));
            // Returning true consumes the long press, so no click fires afterwards.
            return true;
        }
    };
    /**
     * After each chat picture finishes loading, the host scrolls the list to the bottom, since a
     * loaded image can change the row's height.
     */
    private SimpleImageLoadingListener mImageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            sendSecretSmsNew.scrollListViewBottom(false);
        }
    };

    /**
     * Sets the send-state indicators for the user's own messages only. "0" shows the failure icon,
     * "1" hides all three indicators, and "2" shows the picture spinner for type 101 or the
     * generic spinner otherwise. Any other value leaves them untouched.
     */
    private void bindUnreadView(ViewHolder holder, GroupChatMsg groupChatMsg,
                                boolean isRight) {

        String sendOr = groupChatMsg.sendOr; // 发送成功 还是失败 0失败
        //2 正在发送
        if (isRight) {
            View no_send_image = holder.right_no_send_image;
            View progress = holder.right_progress;
            View right_image_progress = holder.right_image_progress;
            if ("0".equals(sendOr)) {
                no_send_image.setVisibility(View.VISIBLE);
                holder.right_progress.setVisibility(View.GONE);
                holder.right_image_progress.setVisibility(View.GONE);
                // 发送失败界面
            } else if ("1".equals(sendOr)) {
                no_send_image.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                right_image_progress.setVisibility(View.GONE);
            } else if ("2".equals(sendOr)) {// 对内容进行管理右边
                no_send_image.setVisibility(View.GONE);
                //图片动画
                String messageType = groupChatMsg.messageType;
                if ("101".equals(messageType)) {
                    right_image_progress.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * 分享
     */
    private void bindShareView(final ViewHolder mHolder,
                               final GroupChatMsg groupChatMsg, boolean isRight, int position) {
        View share_location_rl;
        TextView share_location_tv;
        TextView share_bang_title_tv;
        View share_mcontent_rl;
        View share_content_rl;
        TextView share_content_tv;
        ImageView share_image;
        TextView share_title_tv;
        ImageView right_iv_play_icon;

        TextView error_tv;

        if (isRight) {
            // 地址
            share_location_rl = mHolder.right_share_location_rl;

            share_location_tv = mHolder.right_share_location_tv;
            share_bang_title_tv = mHolder.right_share_bang_title_tv;

            share_mcontent_rl = mHolder.right_share_mcontent_rl;
            share_content_rl = mHolder.right_share_content_rl;

            share_content_tv = mHolder.right_share_content_tv;
            share_image = mHolder.right_share_image;
            ProgressBar right_share_image_progress = mHolder.right_share_image_progress;
            share_title_tv = mHolder.right_share_title_tv;

            error_tv = mHolder.right_error_tv;
            right_iv_play_icon = mHolder.right_iv_play_icon;

        } else {
            // 地址
            share_location_rl = mHolder.left_share_location_rl;

            share_location_tv = mHolder.left_share_location_tv;

            share_bang_title_tv = mHolder.left_share_bang_title_tv;

            share_mcontent_rl = mHolder.left_share_mcontent_rl;
            share_content_rl = mHolder.left_share_content_rl;

            share_content_tv = mHolder.left_share_content_tv;
            share_image = mHolder.left_share_image;
            share_title_tv = mHolder.left_share_title_tv;
            error_tv = mHolder.left_error_tv;
            right_iv_play_icon = mHolder.left_iv_play_icon;

        }

        share_location_rl.setVisibility(View.GONE);
        share_bang_title_tv.setVisibility(View.GONE);

        share_mcontent_rl.setVisibility(View.GONE);
        share_content_rl.setVisibility(View.GONE);
        share_image.setVisibility(View.GONE);

        share_content_tv.setVisibility(View.GONE);
        right_iv_play_icon.setVisibility(View.GONE);

        String messageType = groupChatMsg.messageType;
        // Location message: reports its exposure once per position, shows the address and opens
        // GroupChatPlaceShow with longitude, latitude and address on tap.
        if ("104".equals(messageType)) {
            if (!mUploadPositions.contains(position)) {
                mUploadPositions.add(position);
                collectShowData("104", "0");
            }
            //address 位置 跳转
            share_content_rl.setVisibility(View.GONE);
            share_location_rl.setVisibility(View.VISIBLE);
            share_location_rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        collectClickData("104", "0");

                        Intent intent = new Intent();
                        intent.putExtra("from", "GroupChatActivity");
                        intent.putExtra("lon", groupChatMsg.lo);
                        intent.putExtra("lat", groupChatMsg.la);
                        intent.putExtra("groupName", groupChatMsg.address);
                        intent.setClass(context, GroupChatPlaceShow.class);
                        sendSecretSmsNew.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            share_location_tv.setText(groupChatMsg.address);

        } else if ("103".equals(messageType)) {
            if (!mUploadPositions.contains(position)) {
                mUploadPositions.add(position);
                // The exposure value depends on the share type. It is "0" for 36 and 37, the bid
                // from experter_info for 50, and tid otherwise. The position is recorded before
                // parsing, so a bad experter_info JSON means that position never reports.
                if ("36".equals(groupChatMsg.type) || "37".equals(groupChatMsg.type)) {
                    collectShowData(groupChatMsg.type, "0");
                } else if ("50".equals(groupChatMsg.type)) {
                    try {
                        JSONObject jo = new JSONObject(groupChatMsg.experter_info);
                        String gBid = jo.optString("bid");
                        collectShowData(groupChatMsg.type, gBid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    collectShowData(groupChatMsg.type, groupChatMsg.tid);
                }
            }
            // An empty type also counts as digit-only. A null type throws into getView's catch. A
            // non-numeric type falls to the else branch, which shows the message text as an error
            // line.
            if (TextUtils.isDigitsOnly(groupChatMsg.type)) {
                share_bang_title_tv.setVisibility(View.VISIBLE);

                share_mcontent_rl.setVisibility(View.VISIBLE);
                share_content_rl.setVisibility(View.VISIBLE);
                share_image.setVisibility(View.VISIBLE);

                share_content_tv.setVisibility(View.VISIBLE);
                share_title_tv.setVisibility(View.VISIBLE);
                if ("52".equals(groupChatMsg.type)) {
                    right_iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    right_iv_play_icon.setVisibility(View.GONE);
                }

                // Unlike the exposure above, this expert exposure runs on every bind of a type-50
                // card, not once per position.
                if ("50".equals(groupChatMsg.type)){
                    AppManagerWrapper.getInstance().getAppManger().expertExposure(context,"24",-1,"");
                }

                // Dispatches on the share type at tap time. Types without a branch do nothing, and
                // any exception from parsing or opening a screen is caught and logged. Only some
                // branches log a click event.
                share_content_rl.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            if ("10".equals(groupChatMsg.type)) {// 圈内帖跳转圈内贴
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, groupChatMsg.tid,groupChatMsg.floor, 13);
                            } else if ("14".equals(groupChatMsg.type)) {
                                try {
                                    String gBid = groupChatMsg.tid;
                                    collectClickData(groupChatMsg.type,
                                            groupChatMsg.tid);
                                    if (gBid != null
                                            && !"".equals(gBid)) {
                                        // The tid is split on ':' into the jump code and its value
                                        // for handleJump. For example, "23:x" opens the trial
                                        // center index.
                                        String[] strings = gBid.split(":");
                                        handleJump(strings);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("15".equals(groupChatMsg.type)) {// focus
                                shareJump(mHolder, groupChatMsg);
                            } else if ("24".equals(groupChatMsg.type)) {// focus
                                shareJump(mHolder, groupChatMsg);
                            } else if ("25".equals(groupChatMsg.type)) {// invite
                                shareJump(mHolder, groupChatMsg);
                            } else if ("26".equals(groupChatMsg.type)) {// 微记录
                                shareJump(mHolder, groupChatMsg);
                            } else if ("27".equals(groupChatMsg.type)) {// mmcoin
                                shareJump(mHolder, groupChatMsg);
                            } else if ("28".equals(groupChatMsg.type)) {// dress
                                shareJump(mHolder, groupChatMsg);
                            } else if ("29".equals(groupChatMsg.type)) {// bang
                                shareJump(mHolder, groupChatMsg);
                            } else if ("30".equals(groupChatMsg.type)) {// task
                                shareJump(mHolder, groupChatMsg);
                            } else if ("31".equals(groupChatMsg.type)) {// collect
                                shareJump(mHolder, groupChatMsg);
                            } else if ("32".equals(groupChatMsg.type)) {
                                // 直播列表
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                if (groupChatMsg != null && groupChatMsg.tid!=null) {
                                    // Only tids "0", "1" and "2" are passed through to the live
                                    // list. Any other non-null tid opens it without an argument.
                                    if("1".equals(groupChatMsg.tid)) {
                                        AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context,"1");
                                    }else if("0".equals(groupChatMsg.tid)) {
                                        AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context,"0");
                                    }else if("2".equals(groupChatMsg.tid)) {
                                        AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context,"2");
                                    }else {
                                        AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context);
                                    }
                                }
                            } else if ("33".equals(groupChatMsg.type)) {
                                // 直播预告
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                if (groupChatMsg != null && groupChatMsg.tid!=null) {
                                    AppManagerWrapper.getInstance().getAppManger().startActivityPlayerByRoomId(context,groupChatMsg.tid,"9");
                                }
                            } else if ("34".equals(groupChatMsg.type)) {
                                // 直播-直播中 试看播放器
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                if (groupChatMsg != null && groupChatMsg.tid!=null) {
                                    AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(context,groupChatMsg.tid,"9");
                                }
                            } else if ("35".equals(groupChatMsg.type)) {
                                // 直播-直播回顾 试看播放器
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                if (groupChatMsg != null && groupChatMsg.tid!=null) {
                                    AppManagerWrapper.getInstance().getAppManger().startLivePlaybackActivity(context,groupChatMsg.tid,"9");
                                }
                            } else if ("11".equals(groupChatMsg.type)) {
                                // 跳转到外部
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                try {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("url", groupChatMsg.tid);
                                    AppManagerWrapper.getInstance().getAppManger().startExternalWebView(context,map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("12".equals(groupChatMsg.type)) {
                                // 跳转到内部
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                try {
                                    Intent intent = new Intent();
                                    intent.putExtra("url", groupChatMsg.tid);
                                    intent.putExtra("url", groupChatMsg.title);
                                    AppManagerWrapper.getInstance().getAppManger().startInsideWebView(context,intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("13".equals(groupChatMsg.type)) {
                                // 标签
                                return;
                            } else if ("41".equals(groupChatMsg.type)) {
                                // 育儿百科
                                String gBid = groupChatMsg.tid;
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                AppManagerWrapper.getInstance().getAppManger(). startPregBabyKnowledgeDetails(context, gBid,"10");
                            } else if ("42".equals(groupChatMsg.type)) {
                                // 标签
                                String labelId = groupChatMsg.tid;
                                String title = groupChatMsg.title;
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);

                                AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabel(context, labelId, title,"9", null);
                                BaseTools.collectStringData(context, "10196", "9| | | | ");
                            } else if ("43".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                String gBid = groupChatMsg.tid;
                                AppManagerWrapper.getInstance().getAppManger().startLiveMainActivity(context,gBid);
                            } else if ("50".equals(groupChatMsg.type)) {
                                // Without experter_info nothing opens. The expert's uid is read
                                // from it, and an expert click is logged before the question
                                // screen opens.
                                if(StringUtils.isEmpty(groupChatMsg.experter_info))
                                    return;
                                JSONObject jo = new JSONObject(groupChatMsg.experter_info);


                                AppManagerWrapper.getInstance().getAppManger().expertClick(context, "24", -1, "");
                                AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(context,"",jo.optString("uid"),"24");
                            } else if ("36".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type,
                                        "0");
                                AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context, BabyInfoPreferenceUtil.getInstence(context).getBabyId());
                            } else if ("37".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type,
                                        "0");
                                AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context,BabyInfoPreferenceUtil.getInstence(context).getBabyId() , "0");
                            } else if ("38".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type,
                                        groupChatMsg.tid);
                                AppManagerWrapper.getInstance().getAppManger().startEarlyEduTaskActivity(context, groupChatMsg.tid, "0");
                            } else if ("52".equals(groupChatMsg.type)) {//视频的跳转
                                AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context,groupChatMsg.tid,null,0,null);
                            } else if ("53".equals(groupChatMsg.type)) {
                                try {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("url", groupChatMsg.tid);
                                    AppManagerWrapper.getInstance().getAppManger().startExternalWebView(context, map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("39".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, groupChatMsg.tid);
                            } else if ("55".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().bindPhoneControl(context, "2");

                            } else if ("56".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(context, groupChatMsg.tid,null);
                            } else if ("57".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(
                                        context,groupChatMsg.tid,null);

                            } else if ("58".equals(groupChatMsg.type)) {
                                //事件大图跳转
                                if (StringUtils.isEmpty(groupChatMsg.tid)){
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, AppManagerWrapper.getInstance().getAppManger().getUid(context));

                                }else {
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, groupChatMsg.tid);

                                }
                            }else if ("59".equals(groupChatMsg.type)) {
                                //辅食日历跳转
                                AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(context);
                            }else if ("60".equals(groupChatMsg.type)) {
                                //护理详情页跳转
                                AppManagerWrapper.getInstance().getAppManger().startNursingActivity(context,"3");
                            }else if ("61".equals(groupChatMsg.type)) {
                                //有赞特惠
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(
                                        context, groupChatMsg.tid);
                            }else if ("62".equals(groupChatMsg.type)) {
                                //小程序
                                ShareFunctionUtil.startMiniProgram(context, groupChatMsg.tid,groupChatMsg.miniappurl);
                            }else if ("63".equals(groupChatMsg.type)) {
                                //有赞信息流
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(
                                        context, groupChatMsg.tid);
                            }else if ("64".equals(groupChatMsg.type)) {
                                //宫缩计数器
                                AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                            }else if ("65".equals(groupChatMsg.type)) {
                                //宫缩计数引导
                                AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                            }else if ("66".equals(groupChatMsg.type)) {
                                //抽奖页面
                                AppManagerWrapper.getInstance().getAppManger().startLotteryActivity(context,groupChatMsg.tid);
                            }else if ("67".equals(groupChatMsg.type)) {
                                //中奖页面
                                AppManagerWrapper.getInstance().getAppManger().startMyPrizeActivity(context,groupChatMsg.tid);
                            }else if ("68".equals(groupChatMsg.type) || "69".equals(groupChatMsg.type)) {
                                //有赞的商品详情
                                String weburl = new JSONObject(groupChatMsg.ext).optString("url");
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context,weburl);
                            }else if ("70".equals(groupChatMsg.type)){
                                if(!StringUtils.isEmpty(groupChatMsg.tid)) {
                                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, groupChatMsg.tid);
                                }
                            }else if ("71".equals(groupChatMsg.type)||"72".equals(groupChatMsg.type)){
                                // res_type "1" opens the video player, "2" the audio player, and
                                // any other or empty value the course details. Each case logs
                                // event 21643, with 2 and the single course id for players or 1
                                // and the course id for details.
                                JSONObject jsonObject = new JSONObject(groupChatMsg.ext);
                                String course_id = jsonObject.optString("course_id");//课程id
                                String single_course_id = jsonObject.optString("single_course_id");//微课id
                                String res_type = jsonObject.optString("res_type");//资源类型
                                if (!TextUtils.isEmpty(res_type)) {
                                    if ("1".equals(res_type)) {//微课视频
                                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, course_id, single_course_id, false,0,24);
                                        ToolCollecteData.collectStringData(context, "21643", "24|2|" + single_course_id + "| | ");
                                    } else if ("2".equals(res_type)) {//音频
                                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, course_id, single_course_id, false,0.0F,24);
                                        ToolCollecteData.collectStringData(context, "21643", "24|2|" + single_course_id + "| | ");
                                    } else {//课程详情
                                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, course_id,24);
                                        ToolCollecteData.collectStringData(context, "21643", "24|1|" + course_id + "| | ");
                                    }
                                }else {
                                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, course_id,24);
                                    ToolCollecteData.collectStringData(context, "21643", "24|1|" + course_id + "| | ");
                                }
                            }else if ("73".equals(groupChatMsg.type)) {//胎动跳转
                                AppManagerWrapper.getInstance().getAppManger().startFetalMovementMainAct(context);
                            }else if ("74".equals(groupChatMsg.type)) {//体重管理跳转
                                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                            }else if ("79".equals(groupChatMsg.type)) {//专家介绍
                                AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(context,groupChatMsg.tid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The source line shows the share's from field.
                BaseTools.setTextView(share_bang_title_tv, groupChatMsg.from);
                // An empty title shows a fixed placeholder instead of a blank line.
                if (TextUtils.isEmpty(groupChatMsg.title)) {
                    share_title_tv.setText("无标题");
                } else {
                    context.setEmojiTextView(share_title_tv, groupChatMsg.title);
                }

                // 有内容显示无内容隐藏
                if (TextUtils.isEmpty(groupChatMsg.desc)) {
                    share_content_tv.setVisibility(View.GONE);
                } else {
                    context.setEmojiTextView(share_content_tv, groupChatMsg.desc, 15);
                }

                // 图片
                String logo = groupChatMsg.pic;
                // The image always shows. An empty logo, or one equal to BaseDefine.host, gets a
                // bundled drawable: a tag placeholder for type 42 and a loading image otherwise.
                share_image.setVisibility(View.VISIBLE);
                if (logo != null && logo.length() > 0
                        && !logo.equals(BaseDefine.host)) {
                    imageLoader.displayImage(logo, share_image,
                            options565);
                } else {
                    if ("42".equals(groupChatMsg.type)){
                        share_image.setImageResource(R.drawable.default_normal_tag);
                    }else {
                        share_image.setImageResource(R.drawable.sq_loading_small);
                    }
                }
                // Types 68, 69, 71 and 72 show an extra line from ext: course_cycle on the left
                // and a button label on the right. The description is limited to two lines. An
                // empty course_cycle becomes INVISIBLE and keeps its space, while an empty button
                // becomes GONE. Bad JSON hides the whole extra line.
                if ("68".equals(groupChatMsg.type)||"69".equals(groupChatMsg.type)
                        || "71".equals(groupChatMsg.type)||"72".equals(groupChatMsg.type)) {
                    if (isRight) {
                        String extstr = groupChatMsg.ext;
                        if (StringUtils.isEmpty(extstr)) {
                            mHolder.right_share_ext.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject object = new JSONObject(extstr);
                                String left_text = object.optString("course_cycle");
                                String right_btn = object.optString("button");
                                mHolder.right_share_ext.setVisibility(View.VISIBLE);
                                mHolder.right_share_content_tv.setMaxLines(2);
                                mHolder.right_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                                if (StringUtils.isEmpty(left_text)) {
                                    mHolder.right_share_ext_text.setVisibility(View.INVISIBLE);
                                } else {
                                    mHolder.right_share_ext_text.setVisibility(View.VISIBLE);
                                    mHolder.right_share_ext_text.setText(left_text);
                                    mHolder.right_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                                }
                                if (StringUtils.isEmpty(right_btn)) {
                                    mHolder.right_share_ext_btn.setVisibility(View.GONE);
                                } else {
                                    mHolder.right_share_ext_btn.setText(right_btn);
                                    mHolder.right_share_ext_btn.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHolder.right_share_ext.setVisibility(View.GONE);//出现异常隐藏
                            }
                        }
                    } else {
                        String extstr = groupChatMsg.ext;
                        if (StringUtils.isEmpty(extstr)) {
                            mHolder.left_share_ext.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject object = new JSONObject(extstr);
                                String left_text = object.optString("course_cycle");
                                String right_btn = object.optString("button");
                                mHolder.left_share_ext.setVisibility(View.VISIBLE);
                                mHolder.left_share_content_tv.setMaxLines(2);
                                mHolder.left_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                                if (StringUtils.isEmpty(left_text)) {
                                    mHolder.left_share_ext_text.setVisibility(View.INVISIBLE);
                                } else {
                                    mHolder.left_share_ext_text.setVisibility(View.VISIBLE);
                                    mHolder.left_share_ext_text.setText(left_text);
                                    mHolder.left_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                                }
                                if (StringUtils.isEmpty(right_btn)) {
                                    mHolder.left_share_ext_btn.setVisibility(View.GONE);
                                } else {
                                    mHolder.left_share_ext_btn.setText(right_btn);
                                    mHolder.left_share_ext_btn.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHolder.left_share_ext.setVisibility(View.GONE);//出现异常隐藏
                            }
                        }
                    }
                } else {
                    // Both sides' extra lines are hidden because a recycled holder may still show
                    // one from an earlier message.
                    mHolder.left_share_ext.setVisibility(View.GONE);
                    mHolder.right_share_ext.setVisibility(View.GONE);
                }
            } else {
                // Non-numeric share types hide the card contents and show the message text in the
                // error line.
                share_title_tv.setVisibility(View.GONE);
                share_content_tv.setVisibility(View.GONE);
                share_bang_title_tv.setVisibility(View.GONE);
                share_image.setVisibility(View.GONE);
                error_tv.setVisibility(View.VISIBLE);
                error_tv.setText(groupChatMsg.text);
                mHolder.left_share_ext.setVisibility(View.GONE);
                mHolder.right_share_ext.setVisibility(View.GONE);

            }
            try {
                // For types 11 and 12 the source line is shown only when the tid before its first
                // '?' contains one of the configured domains. For example, "host/page?x=1" is
                // checked as "host/page". This overrides the visibility set above. A null tid or
                // missing config is caught, and the earlier visibility is kept.
                if ("11".equals(groupChatMsg.type)
                        || "12".equals(groupChatMsg.type)) {
                    LmbShareConfigData data = AppManagerWrapper.getInstance()
                            .getAppManger().getAppDefaultShareData();
                    String tids[] = groupChatMsg.tid.split("\\?");
                    boolean isvisible = false;
                    if (data != null && data.lmb_domain != null) {
                        String domains[] = data.lmb_domain;
                        for (String item : domains) {
                            if (tids[0].trim().contains(item.trim())) {
                                isvisible = true;
                            }
                        }
                    }
                    if (isvisible) {
                        share_bang_title_tv.setVisibility(View.VISIBLE);
                    } else {
                        share_bang_title_tv.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_no_send_image) {//这个需要重发的提醒
            final GroupChatMsg groupChatMsg = (GroupChatMsg) v.getTag();
            reSendMsg(groupChatMsg, v);
        } else if (id == R.id.right_member_touXiang) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, AppManagerWrapper.getInstance().getAppManger().getUid(context), 8);
        } else if (id == R.id.left_member_touXiang) {
            GroupChatMsg tag = (GroupChatMsg) v.getTag();
            String bid = tag.uid;
            if ("2".equals(tag.auth_type)) {//达人
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context, tag.uid);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, bid, 8);
            }
        }
    }

    private void reSendMsg(final GroupChatMsg groupChatMsg, final View v) {
        // The dialog is built on the parent activity when the host is embedded in one, and on the
        // host itself otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(sendSecretSmsNew.getParent() == null ? context
                : sendSecretSmsNew.getParent());
        builder.setTitle("提示");
        builder.setMessage("确定重发该消息？");
        builder.setPositiveButton("确定",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // 网络判断
                        boolean isNetAble = true;
                        // Without a network connection a toast is shown, and the message and views
                        // return to the failed state instead of the sending state.
                        if (!BaseTools.isNetworkAvailable(context)) {
                            isNetAble = false;
                            LmbToast.makeText(context,R.string.network_no_available,Toast.LENGTH_SHORT).show();
                        }

                        // The spinner is looked up as a sibling of the resend icon, so
                        // right_progress must share the icon's parent.
                        View progress = ((View) v.getParent()).findViewById(R.id.right_progress);
                        if (isNetAble) {
                            groupChatMsg.sendOr = "2"; // 修改为正在发送状态
                            v.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                        } else {
                            groupChatMsg.sendOr = "0"; // 修改为发送失败状态
                            v.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                        String messageType = groupChatMsg.messageType;
                        // Text and magic-emoji messages are resent through the socket controller
                        // with their original cid.
                        if ("100".equals(groupChatMsg.messageType)) {
                            GroupChatSocketController
                                    .getInstance()
                                    .sendStringMsg(
                                            myGid,
                                            "100",
                                            groupChatMsg.text,
                                            groupChatMsg.cid);
                        }else if("106".equals(groupChatMsg.messageType)){
                            GroupChatSocketController
                                    .getInstance().sendMagicEmoji(
                                            myGid,
                                            groupChatMsg.text, groupChatMsg.cid,
                                            true);
                        } else if ("101".equals(messageType)) {

                            // Picture resend rebuilds a Bitmap from the stored image path. When no
                            // bitmap comes back, no upload starts.
                            Bitmap photo = BaseTools.saveBitmapAndGetPath2(context, groupChatMsg.imageUrl);

                            File file = new File(groupChatMsg.imageUrl);
                            if (photo != null) {
                                sendSecretSmsNew.doUploadFile(file, groupChatMsg.imageUrl, photo, groupChatMsg.cid);
                            }
                        } else if ("102".equals(messageType)) {

                            Logcat.v("groupChatMsg.getAudioUrl())" + groupChatMsg.audioUrl);
                            File file = new File(groupChatMsg.audioUrl);
                            sendSecretSmsNew.doUploadAudio(file, groupChatMsg.audioUrl, groupChatMsg.cid, groupChatMsg.audioTime);

                        } else if ("103".equals(messageType)) {
                            // Share messages are not sent again. Only their stored send state is
                            // set to "1", and both indicators are hidden.
                            secretChatMsgDao.updateSendState(groupChatMsg.uid, groupChatMsg.cid, "1");

                            v.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                        }
                    }
                }).show();
    }

    /**
     * Logs a click under event id 10238 as "type|tid| | | ". For example, ("101", "abc") gives
     * "101|abc| | | ", and a null tid is written as "null".
     */
    private void collectClickData(String groupType, String tid) {
        BaseTools.collectStringData(context, "10238", String.format("%s|%s| | | ", groupType, tid));
    }

    /**
     * Same format as collectClickData but under event id 10239. getView and bindShareView guard it
     * with mUploadPositions so that each position reports once.
     */
    private void collectShowData(String groupType, String tid) {
        BaseTools.collectStringData(context, "10239", String.format("%s|%s| | | ", groupType, tid));
    }
}
