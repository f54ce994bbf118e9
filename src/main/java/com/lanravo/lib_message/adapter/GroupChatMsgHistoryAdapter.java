/*
 * Binds a list of group-chat history messages into chat-bubble rows. Each row goes to the
 * right-hand views when the message uid matches the logged-in user's uid, and to the left-hand
 * views otherwise; the string messageType then picks a binder for that kind of content. Voice
 * playback state is shared across all rows through myposition, playBln, rightBln and
 * mAnimationDrawable. A tap on one voice bubble therefore stops the bubble already playing before
 * it starts a new download-and-play thread. A long press opens a copy/report popup above or below
 * the bubble. Share cards send taps to app screens through the app manager, and system lines turn
 * HTML anchors into clickable spans.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.manager.lib_message.entity.GroupChatClientInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatMsgHistoryActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.LMBClickableSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * getView casts the row's tag to ViewHolder, so the base adapter's getView must return a view
 * whose tag is a ViewHolder; this class also handles avatar clicks through its own onClick.
 */
public class GroupChatMsgHistoryAdapter extends ChatBaseAdapter implements View.OnClickListener {

    private Context context;
    private GroupChatMsgHistoryActivity groupChatActivity;

    /**
     * True when no voice is playing from this adapter, so the next tap on a voice bubble starts
     * playback; false while a clip is playing.
     */
    public boolean playBln = true;
    /**
     * Records whether the clip started last is on the right (own) side. That choice decides
     * whether right_image or left_image is reset when a different bubble is tapped.
     */
    public boolean rightBln = true;
    /**
     * Frame animation of the bubble that is playing now. It is stopped before another starts and
     * when playback is toggled off.
     */
    public AnimationDrawable mAnimationDrawable;
    private Recorder mRecorder;
    /**
     * Adapter position of the voice bubble that is playing, or -1 when none is; it is compared
     * with the tapped position to tell a switch from a toggle.
     */
    private int myposition = -1;
    public static String bucketName = "example.u";
    public static String domain = bucketName + ".qiniudn.com";
    private GroupChatMsgDao groupChatMsgDao;
    private String myGid;

    /**
     * Both start empty and keep that value when the socket controller has no client info for this
     * group; authIcon is then used as the identity badge on the user's own messages.
     */
    public String authType = "";
    public String authIcon = "";

    public GroupChatMsgHistoryAdapter(Context context, List<GroupChatMsg> mData, Recorder mRecorder,
                                      GroupChatMsgHistoryActivity groupChatActivity, String myGid, GroupChatMsgDao groupChatMsgDao) {
        super(context, mData);
        this.context = context;
        this.mRecorder = mRecorder;
        this.groupChatActivity = groupChatActivity;
        this.myGid = myGid;

        this.groupChatMsgDao = groupChatMsgDao;

        // Client info is read once, at construction, so a badge that changes later is not picked
        // up by an adapter that already exists.
        GroupChatClientInfo groupChatClientInfo = GroupChatSocketController.getInstance().getClientInfo(myGid);

        if (null != groupChatClientInfo) {
            authType = groupChatClientInfo.authType;
            authIcon = groupChatClientInfo.authIcon;
        }

    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows are recycled, so setAllGone hides every subview first; each branch below then makes
        // visible only what this message needs.
        convertView = super.getView(position, convertView, parent);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setAllGone();

        try {
            final GroupChatMsg groupChatMsg = getItem(position);
            GroupChatMsg preItem = getPreItem(position);
            final String uid = groupChatMsg.uid;
            final String audiourl = groupChatMsg.audioUrl;
            String messageType = groupChatMsg.messageType;
            boolean isMyself = false;
            // A null uid throws here; the outer catch then returns the row with whatever was bound
            // before the failure.
            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                isMyself = true;
                holder.right_no_send_image.setTag(groupChatMsg);
                // The holder fields are reassigned to the right-side or left-side views on every
                // bind. The binders and the listeners created below act on whichever side was
                // picked here.
                holder.content_tv = (TextView) convertView.findViewById(R.id.right_content_tv);
                holder.content_rl = (RelativeLayout) convertView.findViewById(R.id.right_content_rl);
                holder.content_rl.setBackgroundResource(R.drawable.right_bubble_drawable);
                holder.member_touXiang = (ImageView) convertView.findViewById(R.id.right_member_touXiang);
                holder.member_identity = (ImageView) convertView.findViewById(R.id.right_member_identity);
            } else {
                holder.content_tv = (TextView) convertView.findViewById(R.id.left_content_tv);
                holder.content_rl = (RelativeLayout) convertView.findViewById(R.id.left_content_rl);
                holder.content_rl.setBackgroundResource(R.drawable.left_bubble_drawable);
                holder.member_touXiang = (ImageView) convertView.findViewById(R.id.left_member_touXiang);
                holder.member_identity = (ImageView) convertView.findViewById(R.id.left_member_identity);
            }
            holder.content_tv.setVisibility(View.GONE);
            holder.content_rl.setVisibility(View.GONE);
            holder.member_identity.setVisibility(View.GONE);
            // The uid travels in the avatar's tag so the shared onClick can open that user's page
            // without a per-row listener.
            holder.member_touXiang.setTag(uid);
            holder.member_touXiang.setOnClickListener(this);

            // Padding is reset because a recycled row may still carry the 15dp short-text padding
            // from an earlier message.
            holder.content_tv.setPadding(0, 0, 0, 0);

            if (!isMyself && !TextUtils.isEmpty(groupChatMsg.nickname)) { //自己不显示用户信息
                holder.nickname_tv.setVisibility(View.VISIBLE);
                groupChatActivity.setEmojiTextView(holder.nickname_tv, groupChatMsg.nickname);
            }

            if (isMyself) {
                holder.right_ll.setVisibility(View.VISIBLE);
            } else {
                holder.left_ll.setVisibility(View.VISIBLE);
            }

            // Type "100" is rendered as emoji-aware text. The BigTextDoubleClickListener set below
            // is the bubble's only click listener for this type, because the voice listener is
            // attached only for "102".
            if ("100".equals(messageType)) {
                holder.content_rl.setVisibility(View.VISIBLE);
                holder.content_tv.setVisibility(View.VISIBLE);
                groupChatActivity.setEmojiTextView(holder.content_tv, groupChatMsg.text);
                // Texts shorter than 4 characters get 15dp of padding on the side facing the
                // avatar. For example "ok" (length 2) sent by the user is padded on the left,
                // while the same text from someone else is padded on the right.
                if (!TextUtils.isEmpty(groupChatMsg.text) && (groupChatMsg.text).length() < 4) { //短文本加内边距
                    if (isMyself) { //自己在右边
                        holder.content_tv.setPadding(LocalDisplay.dp2px(15), 0, 0, 0);
                    } else {
                        holder.content_tv.setPadding(0, 0, LocalDisplay.dp2px(15), 0);
                    }
                }
                BigTextDoubleClickListener textDoubleClickListener = new BigTextDoubleClickListener(context, groupChatMsg.text);
                holder.content_rl.setOnClickListener(textDoubleClickListener);
            } else if ("101".equals(messageType)) {
                bindPicture(holder, groupChatMsg, isMyself);
            } else if ("102".equals(messageType)) {
                bindAudio(holder, groupChatMsg, isMyself);
            } else if ("103".equals(messageType) || "104".equals(messageType)) {
                bindShareView(holder, groupChatMsg, isMyself);
            } else if ("106".equals(messageType)) { //动画表情
                bindGif(holder, groupChatMsg, isMyself);
            } else if ("200".equals(messageType)) { //系统信息
                // A system line hides both bubble sides and shows only the centred shadow text.
                // bindATag then replaces the plain text when it contains anchors.
                holder.right_ll.setVisibility(View.GONE);
                holder.left_ll.setVisibility(View.GONE);

                holder.shadow_tv.setVisibility(View.VISIBLE);

                holder.shadow_tv.setText(groupChatMsg.text);

                bindATag(holder.shadow_tv, groupChatMsg.text);
            }

            // dateline is parsed as a long and differences are compared with 5*60*1000 = 300000,
            // which reads as milliseconds. A non-numeric dateline throws, and the outer catch
            // handles it.
            long currentDateline = Long.parseLong(groupChatMsg.dateline);
            long preDateline = Long.parseLong(preItem.dateline);
            long deltaDateline;
            if (isMyself) {
                deltaDateline = currentDateline - preDateline;
                // The time label is hidden only when the gap to the previous item is non-zero and
                // at most 300000. For example 1000000 then 1200000 gives a gap of 200000, so it is
                // hidden; 1000000 then 1400000 gives 400000, so it is shown. A gap of exactly 0
                // always shows the label, and a negative gap hides it.
                if (deltaDateline != 0 && deltaDateline <= (5 * 60 * 1000)) {
                    holder.right_date_tv.setVisibility(View.GONE);
                } else {
                    holder.right_date_tv.setVisibility(View.VISIBLE);
                    holder.right_date_tv.setText(BaseTools.formatTimeStampString2(context, currentDateline, false));
                }
            } else {
                deltaDateline = currentDateline - preDateline;
                if (deltaDateline != 0 && deltaDateline <= (5 * 60 * 1000)) {
                    holder.left_date_tv.setVisibility(View.GONE);
                } else {
                    holder.left_date_tv.setVisibility(View.VISIBLE);
                    holder.left_date_tv.setText(BaseTools.formatTimeStampString2(context, currentDateline, false));
                }
            }

            String portrait = groupChatMsg.userIcon;
            holder.member_touXiang.setVisibility(View.VISIBLE);
            // An empty icon, or one equal to the bare BaseDefine.host, falls back to the default
            // round head.
            if (portrait != null && portrait.length() > 0 && (!portrait.equals(BaseDefine.host))) {
                imageLoader.displayImage(portrait, holder.member_touXiang, OptionsManager.roundedOptions);
            } else {
                holder.member_touXiang.setImageResource(R.drawable.default_user_head_round);
            }

            // Own messages use the group-level authIcon field. Other users' messages, and own
            // messages when that field is empty, use the per-message auth_icon, which this local
            // variable shadows.
            if (isMyself && !TextUtils.isEmpty(authIcon)) {
                holder.member_identity.setVisibility(View.VISIBLE);
                imageLoader.displayImage(authIcon, holder.member_identity, OptionsManager.options565);
            } else { //如果是别人的就显示authIcon
                String authIcon = groupChatMsg.auth_icon;
                if (TextUtils.isEmpty(authIcon)) {
                    holder.member_identity.setVisibility(View.GONE);
                } else {
                    holder.member_identity.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(authIcon, holder.member_identity, OptionsManager.options565);
                }
            }


            // The voice click listener replaces any earlier click listener on the bubble, and it
            // is attached only for "102" messages with a non-empty audioUrl.
            if (audiourl != null && audiourl.length() > 0 && "102".equals(messageType)) {
                holder.content_rl.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View arg0) {
                        // Tapping someone else's unread voice ("0") hides the dot and marks the
                        // message "1" in memory at once. The database update runs on a background
                        // thread so the click does not wait for it.
                        if (!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                            if ("0".equals(groupChatMsg.unread) && holder.left_unread_image != null) {
                                holder.left_unread_image.setVisibility(View.GONE);
                                //--未读状态已读标记
                                Logcat.v("groupChatMsg.getDatabaseId()" + groupChatMsg.databaseId);
                                groupChatMsg.unread = "1";
                                new Thread() {
                                    public void run() {
                                        Logcat.v("b" + groupChatMsgDao.updateUnread(groupChatMsg.databaseId));
                                    }
                                }.start();
                            }
                        }
                        // A tap on a different bubble while one is playing first resets the old
                        // bubble's icon and stops its animation and the recorder. The old row is
                        // looked up at child index myposition + 1 of the list. If that child is
                        // not there, the exception is caught and only printed, and the reset
                        // continues.
                        if (myposition > -1 && myposition != position) {
                            if (rightBln) {
                                try {
                                    holder.old_image = (ImageView) parent.getChildAt(myposition + 1)
                                            .findViewById(R.id.right_image);
                                    holder.old_image.setImageResource(R.drawable.group_chat_voice_send);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playBln = true;
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.stop();
                                }
                            } else {
                                try {
                                    holder.old_image = (ImageView) parent.getChildAt(myposition + 1)
                                            .findViewById(R.id.left_image);
                                    holder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playBln = true;
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.stop();
                                }
                            }
                            // Clearing myposition and setting playBln to true before the check
                            // below makes this same tap start the new clip instead of being
                            // treated as a stop.
                            myposition = -1;

                            try {
                                mRecorder.stop();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        // playBln true means start: the tapped position is recorded, and the
                        // download and playback run on a worker thread. Otherwise the same bubble
                        // was tapped while playing, and the else branch stops it.
                        if (playBln) {
                            myposition = position;
                            playBln = false;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        String urlStr;
                                        // For "lm" messages audiourl is already a full URL. For
                                        // every other value it is a key appended to the fixed
                                        // domain.
                                        if ("lm".equals(groupChatMsg.t)) {
                                            urlStr = audiourl;
                                        } else {
                                            urlStr = "http://" + domain + "/" + audiourl;
                                        }
                                        // The local cache path is the app files dir plus
                                        // "/lmbang/voice/" plus audiourl. The download runs only
                                        // when that file is absent, audiourl is non-empty, and the
                                        // canonical path stays inside the voice directory. An
                                        // audiourl such as "../x" therefore resolves outside it
                                        // and is not downloaded.
                                        File myRecAudioFile = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/"
                                                + audiourl);
                                        File voiceDir = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/");
                                        if (!myRecAudioFile.exists() && (!"".equals(audiourl))
                                                && isInsideDir(voiceDir, myRecAudioFile)) {
                                            URL url;
                                            try {
                                                try {
                                                    url = new URL(urlStr);
                                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                                    conn.connect();
                                                    InputStream is = conn.getInputStream();
                                                    // 下载文件：
                                                    File myRecAudioDir = new File(FileUtils.getAppFilesDir()
                                                            + "/lmbang/voice/");
                                                    // Creates the voice directory the first time a clip
                                                    // is downloaded, when it does not exist yet.
                                                    if (!myRecAudioDir.exists()) {
                                                        myRecAudioDir.mkdir();
                                                    }
                                                    String filePath = FileUtils.getAppFilesDir() + "/lmbang/voice/"
                                                            + audiourl;
                                                    myRecAudioFile = new File(filePath);
                                                    FileOutputStream fos = new FileOutputStream(myRecAudioFile);
                                                    // Copies the HTTP body into the cache file in
                                                    // 1024-byte chunks until read returns 0 or less.
                                                    // Errors are printed, and the thread still goes on
                                                    // to try playback.
                                                    byte[] buf = new byte[1024];
                                                    int ch = -1;
                                                    while ((ch = is.read(buf)) > 0) {
                                                        fos.write(buf, 0, ch);
                                                    }
                                                    fos.close();
                                                    is.close();
                                                } catch (MalformedURLException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Logcat.v("--myaudiourl" + audiourl);
                                        // The test includes contains("."), so any name with a dot,
                                        // not only .mp3/.aac/.amr, is played as given. Only names
                                        // without a dot get ".amr" appended: "abc123" plays
                                        // "abc123.amr", while "abc.mp3" plays "abc.mp3".
                                        if (audiourl.contains(".mp3") || audiourl.contains(".aac")
                                                || audiourl.contains(".amr") || audiourl.contains(".")) {
                                            Logcat.v("audiourl.contains");
                                            mRecorder.startPlayback2(mRecorder.playProgress(), audiourl);
                                        } else {
                                            mRecorder.startPlayback2(mRecorder.playProgress(), audiourl + ".amr");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            // The bubble animation starts on the UI thread straight away, without
                            // waiting for the worker thread's download. rightBln records which
                            // side it is on for the next switch.
                            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                                rightBln = true;
                                holder.right_image.setImageResource(R.drawable.bubble_right_anim);
                                mAnimationDrawable = (AnimationDrawable) holder.right_image.getDrawable();
                                mAnimationDrawable.start();
                            } else {
                                rightBln = false;
                                holder.left_image.setImageResource(R.drawable.bubble_left_anim);
                                mAnimationDrawable = (AnimationDrawable) holder.left_image.getDrawable();
                                mAnimationDrawable.start();
                            }

                        } else {
                            // Stop path: clear the playing position, allow the next tap to start
                            // playback, restore the static voice icon on the correct side, and
                            // stop the recorder.
                            myposition = -1;
                            playBln = true;
                            if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                mAnimationDrawable.stop();
                            }
                            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                                holder.right_image.setImageResource(R.drawable.group_chat_voice_send);
                            } else {
                                holder.left_image.setImageResource(R.drawable.group_chat_voice_receive);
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

            // The long-press popup is built fresh on each long press and is anchored to the
            // bubble's on-screen bounds.
            holder.content_rl.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    final PopupWindow popupWindow = new PopupWindow(context);
                    // Touches outside the popup dismiss it and are consumed; all other touches
                    // pass to the popup's content.
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss();
                                return true;
                            }
                            return false;
                        }

                    });
                    final Rect r = new Rect();
                    final int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // r holds the bubble's screen rectangle; its bottom is the default popup top,
                    // and its top is used when the popup flips above the bubble.
                    r.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                    LayoutInflater systemService = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View menuView1 = systemService.inflate(R.layout.sms_pup_1, null);
                    final View menuView2 = systemService.inflate(R.layout.sms_pup_2, null);

                    int popupWidthSpec = LocalDisplay.dp2px(134);
                    int popupHeightSpec = LocalDisplay.dp2px(55);

                    // Centres the popup horizontally over the bubble. For a bubble 300px wide at
                    // x=100 and a 134dp popup of 268px at density 2, popupX = (300-268)/2 + 100 =
                    // 116.
                    int popupX = (view.getWidth() - popupWidthSpec) / 2 + location[0];

                    int popupY = r.bottom;
                    int offsetHeight = 0;
                    // 当菜单底部超出屏幕时，改变显示的位置。置于消息的上方。
                    boolean visible = true;
                    // If the popup's bottom would go past the screen height, it is moved above the
                    // bubble at r.top minus its height, and the second layout (menuView2) is used
                    // instead.
                    if (popupY + offsetHeight + popupHeightSpec > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
                        visible = false;
                        popupY = r.top - popupHeightSpec;
                    }

                    // A background drawable is set so that the PopupWindow itself handles outside
                    // touches together with setOutsideTouchable.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    popupWindow.setWidth(LocalDisplay.dp2px(134));
                    popupWindow.setHeight(LocalDisplay.dp2px(55));
                    popupWindow.setTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);

                    View curView = menuView2;
                    if (visible) {
                        popupWindow.setContentView(menuView1);
                        curView = menuView1;
                    } else {
                        popupWindow.setContentView(menuView2);
                    }

                    // Both popup layouts must contain copy_btn and report_btn; the report button
                    // is held in the variable named cancelBtn.
                    Button fuzhiBtn = (Button) curView.findViewById(R.id.copy_btn);
                    Button cancelBtn = (Button) curView.findViewById(R.id.report_btn);

                    // 复制
                    fuzhiBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cm = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies groupChatMsg.text whatever the message type, so for pictures
                            // or voice the text copied is whatever that field holds.
                            cm.setText(groupChatMsg.text);
                            popupWindow.dismiss();
                            LmbToast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // 举报
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            popupWindow.dismiss();
                            // Reports the message by its server id together with this group's id,
                            // then shows a confirmation toast.
                            groupChatActivity.report(groupChatMsg.id, myGid);
                            LmbToast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // 显示窗口
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupX, popupY + offsetHeight);
                    // Returning true consumes the long press, so the bubble's click listener does
                    // not also fire.
                    return true;
                }

            });

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError a GC is requested and the partly bound row is still returned, so
            // the list keeps a view for this position.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Canonical paths resolve "." and ".." segments before the comparison. Appending the separator
     * stops a sibling such as ".../voice2/a" from matching the directory ".../voice". An
     * IOException counts as outside, so the caller skips the download.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empty text or a null view leaves the view as the caller set it. Text without "<a" is shown
     * plain, and text with anchors becomes clickable.
     */
    private void bindATag(TextView textView, String message) {
        if (ToolString.isEmpty(message) || textView == null) return;

        textView.setVisibility(View.VISIBLE);
        if (!message.contains("<a")) {
            textView.setText(message);
            return;
        }

        // LinkMovementMethod is required for clickable spans to receive taps.
        textView.setText(Html.fromHtml(message));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The text is copied and every span is cleared, including styling parsed from the
            // HTML. Then each original URLSpan range gets an LMBClickableSpan coloured with the
            // skin's "red_1", which sends the link to FullScreenWebViewActivity.processCustomUrl.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (final URLSpan url : urls) {
                LMBClickableSpan myURLSpan = new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
                    @Override
                    public void onTextClick(View widget) {
                        String url1 = url.getURL();
                        FullScreenWebViewActivity.processCustomUrl(groupChatActivity, url1);
                    }
                };
                style.setSpan(myURLSpan,
                        sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(style);
        }
    }

    /**
     * Own pictures use a different bubble background from others' pictures. An empty imageUrl
     * hides the image and attaches no click listener.
     */
    private void bindPicture(final ViewHolder holder, final GroupChatMsg groupChatMsg, boolean isMyself) {
        String imageUrl = groupChatMsg.imageUrl;
        String t = groupChatMsg.t;

        ImageView image;
        if (isMyself) {
            image = holder.right_image;
            holder.content_rl.setBackgroundResource(R.drawable.liaotian_qp_lfenx);
        } else {
            image = holder.left_image;
        }
        holder.content_rl.setVisibility(View.VISIBLE);
        holder.content_tv.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageUrl);
            if (file.exists()) {
                String url = "file://" + file.getAbsolutePath();
                imageLoader.displayImage(url, image, OptionsManager.options565);
            } else { //非本地文件
                if ("lm".equals(t)) { //只显示完整的网络地址
                    if (imageUrl.contains("http")) {
                        image.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imageUrl, image, OptionsManager.options565);
                    }
                } else {
                    if (!imageUrl.contains("/")) {
                        image.setVisibility(View.VISIBLE);
                        String url = "http://img.example/" + imageUrl + "?imageMogr/v2/" + "thumbnail/100x100^";
                        imageLoader.displayImage(url, image, OptionsManager.options565);
                    } else { //有“/”不处理
                        image.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imageUrl, image, OptionsManager.options565);
                    }
                }
            }
            // The listener reads the message from the view's tag, not from this call's parameter,
            // so a recycled image always opens the message bound to it last. The image screen gets
            // the message's databaseId and this group id.
            image.setTag(groupChatMsg);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupChatMsg groupChatMsg = (GroupChatMsg) view.getTag();
                    Intent intent2Img = new Intent(context, GroupChatMsgImgActivity.class);
                    intent2Img.putExtra("flag", "GroupChatActivity");
                    intent2Img.putExtra("databaseId", groupChatMsg.databaseId);
                    intent2Img.putExtra("myGid", myGid);
                    context.startActivity(intent2Img);
                }
            });
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the right-side or left-side share views, hides them all, and then shows the location
     * block for "104" or the share card for "103".
     */
    private void bindShareView(final ViewHolder holder, final GroupChatMsg groupChatMsg, boolean isMyself) {
        View share_location_rl;
        TextView share_location_tv;
        TextView share_bang_title_tv;
        View share_mcontent_rl;

        View share_content_rl;
        TextView share_content_tv;
        ImageView share_image;
        TextView share_title_tv;
        TextView error_tv;

        if (isMyself) {
            share_location_rl = holder.right_share_location_rl;
            share_location_tv = holder.right_share_location_tv;

            share_bang_title_tv = holder.right_share_bang_title_tv;
            share_mcontent_rl = holder.right_share_mcontent_rl;

            share_content_rl = holder.right_share_content_rl;
            share_content_tv = holder.right_share_content_tv;
            share_image = holder.right_share_image;
            share_title_tv = holder.right_share_title_tv;

            error_tv = holder.right_error_tv;
        } else {
            share_location_rl = holder.left_share_location_rl;
            share_location_tv = holder.left_share_location_tv;

            share_bang_title_tv = holder.left_share_bang_title_tv;
            share_mcontent_rl = holder.left_share_mcontent_rl;

            share_content_rl = holder.left_share_content_rl;
            share_content_tv = holder.left_share_content_tv;
            share_image = holder.left_share_image;
            share_title_tv = holder.left_share_title_tv;

            error_tv = holder.left_error_tv;

        }

        share_location_rl.setVisibility(View.GONE);
        share_bang_title_tv.setVisibility(View.GONE);
        share_mcontent_rl.setVisibility(View.GONE);

        share_content_rl.setVisibility(View.GONE);
        share_image.setVisibility(View.GONE);
        share_content_tv.setVisibility(View.GONE);

        String messageType = groupChatMsg.messageType;
        if ("104".equals(messageType)) { //位置信息

            share_content_rl.setVisibility(View.GONE);
            share_location_rl.setVisibility(View.VISIBLE);

            // The map screen receives lon and lat, and the address under the key "groupName"; any
            // failure to start it is caught and printed.
            share_location_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent2Map = new Intent();
                        intent2Map.putExtra("from", "GroupChatActivity");
                        intent2Map.putExtra("lon", groupChatMsg.lo);
                        intent2Map.putExtra("lat", groupChatMsg.la);
                        intent2Map.putExtra("groupName", groupChatMsg.address);
                        intent2Map.setClass(context, GroupChatPlaceShow.class);
                        groupChatActivity.startActivity(intent2Map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            share_location_tv.setText(groupChatMsg.address);
        } else if ("103".equals(messageType)) { //分享信息
            // Only a type made entirely of digits is drawn as a card. Any other type shows the raw
            // text in error_tv instead.
            if (TextUtils.isDigitsOnly(groupChatMsg.type)) { //正常类型处理
                share_bang_title_tv.setVisibility(View.VISIBLE);
                share_mcontent_rl.setVisibility(View.VISIBLE);

                share_content_rl.setVisibility(View.VISIBLE);
                share_image.setVisibility(View.VISIBLE);
                share_content_tv.setVisibility(View.VISIBLE);
                share_title_tv.setVisibility(View.VISIBLE);

                // Dispatches on the numeric type: "10" opens a topic with tid and floor, and "14"
                // splits tid on ":" and passes it to handleJump. "11" opens tid in the in-app web
                // view, and "12" opens it externally with its title. "13" and any unlisted type do
                // nothing.
                share_content_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if ("10".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context,
                                        groupChatMsg.tid, groupChatMsg.floor, 13);
                            } else if ("14".equals(groupChatMsg.type)) {
                                try {
                                    String arrayValue = groupChatMsg.tid;
                                    if (null != arrayValue && !"".equals(arrayValue)) {
                                        String[] array = arrayValue.split(":");
                                        handleJump(array);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("11".equals(groupChatMsg.type)) {
                                try {
                                    Intent intent = new Intent();
                                    intent.putExtra("jump_url", groupChatMsg.tid);
                                    AppManagerWrapper.getInstance().getAppManger().startInsideWebView(context, intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("12".equals(groupChatMsg.type)) {
                                try {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("url", groupChatMsg.tid);
                                    hashMap.put("title", groupChatMsg.title);
                                    AppManagerWrapper.getInstance().getAppManger().startExternalWebView(context, hashMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("13".equals(groupChatMsg.type)) {
                            } else if ("41".equals(groupChatMsg.type)) {
                                String tid = groupChatMsg.tid;
                                AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeDetails(context, tid, "10");
                            } else if ("42".equals(groupChatMsg.type)) {
                                String tid = groupChatMsg.tid;
                                String title = groupChatMsg.title;
                                AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabel(context, tid, title, "9", null);
                            } else if ("43".equals(groupChatMsg.type)) {
                                String tid = groupChatMsg.tid;
                                AppManagerWrapper.getInstance().getAppManger().startLiveMainActivity(context, tid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // The card's header line shows the message's from field.
                BaseTools.setTextView(share_bang_title_tv, groupChatMsg.from);

                ((LmbBaseActivity) context).setEmojiTextView(share_title_tv, groupChatMsg.title);
                ((LmbBaseActivity) context).setEmojiTextView(share_content_tv, groupChatMsg.desc);
                // With no usable picture, type "42" gets a tag placeholder and every other type
                // gets the small loading placeholder.
                String portrait = groupChatMsg.pic;
                if (portrait != null && portrait.length() > 0 && (!portrait.equals(BaseDefine.host))) {
                    imageLoader.displayImage(portrait, share_image, OptionsManager.options565);
                } else {
                    if ("42".equals(groupChatMsg.type)) {
                        share_image.setImageResource(R.drawable.default_normal_tag);
                    } else {
                        share_image.setImageResource(R.drawable.sq_loading_small);
                    }
                }
            } else { //非数字类型只显示文本
                // Fallback for a non-numeric share type: the card parts stay hidden and only the
                // message text is shown.
                share_title_tv.setVisibility(View.GONE);
                share_content_tv.setVisibility(View.GONE);
                share_bang_title_tv.setVisibility(View.GONE);

                share_image.setVisibility(View.GONE);

                error_tv.setVisibility(View.VISIBLE);
                error_tv.setText(groupChatMsg.text);
            }
        }

    }

    /**
     * Only the left (other user's) avatar id opens a profile, using the uid stored in its tag;
     * clicks on the right avatar reach this method and do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_member_touXiang) {
            String uidStr = (String) view.getTag();
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uidStr, -1);
        }
    }

    /**
     * Expects "key:value". For "22:1234" the type is 22 and the product id is "1234", and "23"
     * alone opens the trial centre. A missing or non-numeric key leaves type at -1, so no case
     * matches.
     */
    private void handleJump(String[] array) {
        String key = "";
        String value = "";
        if (null != array && array.length > 0) {
            if (array.length > 0) key = array[0];
            if (array.length > 1) value = array[1];
        }
        int type = -1;
        if (null != key) {
            try {
                type = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Runs before the switch, so it is called for every jump, including those where no case
        // matches.
        BaseTools.collectStringData(context, "10001", "12");
        switch (type) {
            case 23: //试用中心
                AppManagerWrapper.getInstance().getAppManger().startTrialCenterIndex(context);
                break;
            case 22: //试用商品详情页
                String product_id = value;
                AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(context, product_id);
                break;
        }
    }
}
