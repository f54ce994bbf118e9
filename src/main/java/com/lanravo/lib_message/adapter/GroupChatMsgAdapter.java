/*
 * Renders the group-chat message list and handles the taps and long-presses on each row. getView
 * takes the row view and ViewHolder from ChatBaseAdapter and resets it. It points the holder's
 * shared fields at the left or right bubble set, depending on whether the sender uid matches the
 * logged-in user, then dispatches on messageType to a bind method for text, picture, audio, share,
 * GIF, tag, welcome or chat-task rows. Audio playback state (myposition, playBln, rightBln,
 * mAnimationDrawable) is shared by all rows, so only one voice message plays or animates at a
 * time. Long-press menus, resend and avatar clicks call back into GroupChatActivity, and show and
 * click statistics go through BaseTools.collectStringData.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatForwardActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatPlaceShow;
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
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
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
 * Adapter bound to a single group (myGid) and to the GroupChatActivity that owns it. The activity
 * is also kept as context, because several actions (delete, report, recall, upload, scroll) are
 * methods of that activity.
 */
public class GroupChatMsgAdapter extends ChatBaseAdapter implements View.OnClickListener {

    private static final String TAG = "GroupChatMsgAdapter";
    private LmbBaseActivity context;
    private String myGid;
    /**
     * Animation of the voice bubble that is currently playing, if any. It is stopped before
     * another row starts playing or when playback is toggled off.
     */
    public AnimationDrawable mAnimationDrawable;
    /**
     * True when no voice message is playing. A tap on an audio row starts playback only while this
     * is true, and otherwise stops the current playback.
     */
    public boolean playBln = true;
    /**
     * Records whether the playing voice message was the user's own (right side) or someone else's
     * (left side). When another row takes over, it decides which icon id and idle drawable are
     * used to reset the old row.
     */
    public boolean rightBln = true;
    private Recorder mRecorder;
    private GroupChatActivity groupChatActivity;
    private GroupChatMsgDao groupChatMsgDao;
    /**
     * List position of the voice message now playing, or -1 when none is. Compared with the tapped
     * position to decide whether an earlier playback must be stopped first.
     */
    private int myposition = -1;
    public String myUid = "";
    /**
     * Identity badge data for the current user in this group, read from the socket controller's
     * client info. Own rows draw authIcon here instead of the per-message auth_icon.
     */
    public String authType = "";
    public String authIcon = "";
    /**
     * Member role in the group. Both long-press menus show the recall item only when it equals
     * "100".
     */
    private String role;
    /**
     * Positions whose show statistic has already been sent. Each bind branch checks and adds the
     * position first, so scrolling back to a row does not report it again. Entries are keyed by
     * list position, not by message.
     */
    private List<Integer> mUploadPositions = new ArrayList<>();

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final GroupChatMsg groupChatMsg = (GroupChatMsg) v.getTag(R.id.left_share_content_rl);
            boolean isPicture = "101".equals(groupChatMsg.messageType);
            final PopupWindow popupWindow = new PopupWindow(context);
            popupWindow
                    .setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // dismiss the popup when touched outside
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popupWindow.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            LayoutInflater mInflater = LayoutInflater.from(context);
            int popupWidth = BaseTools.dip2px(context, 210);
            View mView = mInflater.inflate(R.layout.sms_pop, null);
            final TextView tv_copy = (TextView) mView.findViewById(R.id.tv_copy);
            final TextView tv_forward = (TextView) mView.findViewById(R.id.tv_forward);
            final TextView tv_delete = (TextView) mView.findViewById(R.id.tv_delete);
            final TextView tv_report = (TextView) mView.findViewById(R.id.tv_report);
            final TextView tv_recall = (TextView) mView.findViewById(R.id.tv_recall);

            if (isPicture) {
                popupWidth = BaseTools.dip2px(context, 134);
                tv_copy.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }
            if ("100".equals(role)) {
                tv_recall.setVisibility(View.VISIBLE);
            } else {
                tv_recall.setVisibility(View.GONE);
            }
            int popupHeight = BaseTools.dip2px(context, 55);
            int xOffset = (v.getWidth() - popupWidth) / 2;
            int x = location[0];
            int y = anchorRect.bottom;
            if (anchorRect.bottom + popupHeight > screenHeight) {
                y = anchorRect.top;
            }
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            mView.setBackgroundResource(R.drawable.pp_5800_qlrw_qp_bg);
            popupWindow.setContentView(mView);
            if ("0".equals(groupChatMsg.sendOr)) {
                tv_report.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_report.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
            }

            tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb == null) {
                        return;
                    }
                    cmb.setText(groupChatMsg.text);
                    LmbToast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
                }
            });

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    try {
                        groupChatActivity.deleteMessage(groupChatMsg, groupChatMsg.databaseId, "1", groupChatMsg.id, myGid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tv_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    try {
                        Intent intent = new Intent(context, GroupChatForwardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groupChatMsg", groupChatMsg);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("myType", "1");
                        intent.putExtra("myGid", myGid);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    groupChatActivity.report(groupChatMsg.id, myGid);
                }
            });

            tv_recall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolWidget.showConfirmDialog(context, "", "是否撤回该条消息", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            popupWindow.dismiss();
                            groupChatActivity.sendRecallMsg(groupChatMsg.id);
                        }
                    });
                }
            });

            popupWindow.showAsDropDown(v, 0, -v.getHeight() - LocalDisplay.dp2px(55));
            return true;
        }
    };

    /**
     * Keeps the message list in the base adapter and stores the recorder, DAO and group id used by
     * the playback, resend and image-viewer paths. It also seeds the badge fields once from the
     * socket controller.
     */
    public GroupChatMsgAdapter(List<GroupChatMsg> mMsgList,
                               Recorder mRecorder, GroupChatActivity mContext,
                               String mGid, GroupChatMsgDao groupChatMsgDao) {
        super(mContext, mMsgList);
        this.context = mContext;
        this.mRecorder = mRecorder;
        this.groupChatActivity = mContext;
        this.myGid = mGid;
        this.groupChatMsgDao = groupChatMsgDao;

        // The client info can be null, for example before the controller holds data for this gid.
        // In that case authType and authIcon keep their empty defaults, and own rows fall back to
        // the message's auth_icon.
        GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance().getClientInfo(myGid);
        if (null != clientInfo) {
            authType = clientInfo.authType;
            authIcon = clientInfo.authIcon;
        }

    }

    /**
     * Must be called before rows are long-pressed for the recall option to reflect the member's
     * role; while role is null, recall stays hidden.
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Re-reads the badge data for this group. Only rows bound after this call use the new
     * authIcon.
     */
    public void updateUserIdentity() {

        GroupChatClientInfo clientInfo = GroupChatSocketController.getInstance().getClientInfo(myGid);
        if (null != clientInfo) {
            authType = clientInfo.authType;
            authIcon = clientInfo.authIcon;
        }

    }

    /**
     * Builds one row in a fixed order: reset the holder, pick the left or right widget set, bind
     * the type-specific content, decide the time header, then the avatar and badge, then the audio
     * click and the long-press. Any exception stops binding partway and the partly bound view is
     * still returned.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The base adapter creates or recycles the view and attaches a ViewHolder as its tag.
        // setAllGone then hides everything, so no leftover content from a recycled row stays
        // visible.
        View view = super.getView(position, convertView, parent);
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.setAllGone();
        try {
            final GroupChatMsg groupChatMsg = getItem(position);
            final GroupChatMsg preGroupChatMsg = getPreItem(position);
            final String uid = groupChatMsg.uid;
            //语音
            final String audiourl = groupChatMsg.audioUrl;
            final String mediaType = groupChatMsg.messageType;
            // A row counts as the user's own when the message uid equals the logged-in uid. If uid
            // is null this throws and the outer catch returns the row unbound.
            final boolean isSelf = uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context));

            // Only own messages can have failed, so only the right side gets the resend handler.
            // The skin's failure icon replaces the default when the skin provides one.
            if (isSelf) {
                holder.right_no_send_image.setTag(groupChatMsg);
                holder.right_no_send_image.setOnClickListener(this);
                if (SkinUtil.getdrawableByName("sendfailed_lmb") != null) {
                    holder.right_no_send_image.setImageDrawable(SkinUtil.getdrawableByName("sendfailed_lmb"));
                }
                // content_tv, content_rl, member_touXiang and member_identity are reassigned on
                // every bind to the side in use. This must happen before any bind method below,
                // since they all write through these holder fields.
                holder.content_tv = (TextView) view.findViewById(R.id.right_content_tv);
                holder.content_rl = (RelativeLayout) view.findViewById(R.id.right_content_rl);
                if (SkinUtil.getNinePatchDrawable("bubble_right") != null) {
                    holder.content_rl.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("bubble_right"));
                } else {
                    holder.content_rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bubble_right));
                }
                holder.member_touXiang = (ImageView) view.findViewById(R.id.right_member_touXiang);
                holder.member_identity = (ImageView) view.findViewById(R.id.right_member_identity);

            } else {
                holder.content_tv = (TextView) view.findViewById(R.id.left_content_tv);
                holder.content_rl = (RelativeLayout) view.findViewById(R.id.left_content_rl);
                // Incoming bubbles use the skin's "message_bubble_right_normal" nine-patch,
                // falling back to the bundled drawable of the same name when the skin has none.
                if (SkinUtil.getNinePatchDrawable("message_bubble_right_normal") != null) {
                    holder.content_rl.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("message_bubble_right_normal"));
                } else {
                    holder.content_rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.message_bubble_right_normal));
                }
                holder.member_touXiang = (ImageView) view.findViewById(R.id.left_member_touXiang);
                holder.member_identity = (ImageView) view.findViewById(R.id.left_member_identity);
            }

            // Starts with the bubble, text and badge hidden; each type branch turns on only what
            // it needs.
            holder.content_tv.setVisibility(View.GONE);
            holder.content_rl.setVisibility(View.GONE);
            holder.member_identity.setVisibility(View.GONE);

            // Images are made non-clickable by default, and bindPicture re-enables them only for
            // picture rows with a path. This stops a recycled picture view from keeping its old
            // click behaviour.
            holder.right_image.setClickable(false);
            holder.left_image.setClickable(false);

            holder.right_image.setLongClickable(false);
            holder.left_image.setLongClickable(false);


            // Tags the avatar with the message so onClick can read uid and auth_type from it.
            holder.member_touXiang.setTag(groupChatMsg);
            holder.member_touXiang.setOnClickListener(this);
            // Long-pressing another member's avatar adds an @ mention of that member. Own avatars
            // return false, so the long-press is not consumed.
            holder.member_touXiang.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    if (!isSelf) {
                        groupChatActivity.addATInfo(groupChatMsg.nickname, groupChatMsg.uid, false);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Resets padding left by an earlier short-text bind on this recycled view.
            holder.content_tv.setPadding(0, 0, 0, 0);

            bindUnreadView(holder, groupChatMsg, isSelf);

            // Nicknames are shown only above other members' messages, and only when the nickname
            // is not empty.
            if (!isSelf && !TextUtils.isEmpty(groupChatMsg.nickname)) {
                holder.nickname_tv.setVisibility(View.VISIBLE);
                context.setEmojiTextView(holder.nickname_tv, groupChatMsg.nickname);
            }

            if (isSelf) {
                holder.right_ll.setVisibility(View.VISIBLE);
            } else {
                holder.left_ll.setVisibility(View.VISIBLE);
            }

            // Plain text message. The show statistic is sent with id "0".
            if ("100".equals(mediaType)) {
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("100", "0");
                }

                holder.content_rl.setVisibility(View.VISIBLE);
                holder.content_tv.setVisibility(View.VISIBLE);

                context.setEmojiTextView(holder.content_tv, groupChatMsg.text, false);

                // Text shorter than four characters gets 15dp of padding on the side away from the
                // avatar, so very short bubbles are wider. For example, own "ok" has length 2 and
                // gets left padding, while the same text from others gets right padding.
                if (!TextUtils.isEmpty(groupChatMsg.text) && groupChatMsg.text.length() < 4) {
                    if (isSelf) {
                        holder.content_tv.setPadding(BaseTools.dip2px(context, 15), 0, 0, 0);
                    } else {
                        holder.content_tv.setPadding(0, 0, BaseTools.dip2px(context, 15), 0);
                    }
                }
                // A double tap on the bubble is handled by BigTextDoubleClickListener with the
                // message text; "10240" is passed along with it.
                holder.content_rl.setOnClickListener(new BigTextDoubleClickListener(context, groupChatMsg.text, "10240"));
            } else if ("101".equals(mediaType)) {//图片
                // Picture rows report the message cid, audio rows the database id, and GIF and tag
                // rows "0".
                bindPicture(holder, groupChatMsg, isSelf);
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("101", groupChatMsg.cid);
                }
            } else if ("102".equals(mediaType)) {//音频
                bindAudio(holder, groupChatMsg, isSelf);

                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("102", groupChatMsg.databaseId);
                }

            } else if ("103".equals(mediaType)//分享
                    || "104".equals(mediaType)) {//分享位置

                // Share and location share rows send their own show statistics inside
                // bindShareView, which gets the position for that purpose.
                bindShareView(holder, groupChatMsg, isSelf, position);

            } else if ("106".equals(mediaType)) {//GIF
                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("106", "0");
                }
                // bindGif receives the previous message, not the current one, as its data.
                bindGif(holder, preGroupChatMsg, isSelf);
            } else if ("200".equals(mediaType)
                    || "300".equals(mediaType)) {//AT标签
                // Tag rows (200/300) and welcome rows (301) hide both bubble layouts and show a
                // full-width line instead.
                holder.right_ll.setVisibility(View.GONE);
                holder.left_ll.setVisibility(View.GONE);

                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("200", "0");
                }

                bindATag(holder.shadow_tv, groupChatMsg.text);
            } else if ("301".equals(mediaType)) {
                holder.right_ll.setVisibility(View.GONE);
                holder.left_ll.setVisibility(View.GONE);
                holder.rlWelcome.setVisibility(View.VISIBLE);
                holder.tvWelcome.setText(groupChatMsg.text);

            } else if ("302".equals(mediaType)) {//聊天任务交互

                if (!mUploadPositions.contains(position)) {
                    mUploadPositions.add(position);
                    collectShowData("302", groupChatMsg.gid);
                }

                // Only the side that matches the sender is made visible and bound. The long-press
                // listener is set on both task views, so whichever one shows opens the menu.
                if (isSelf) {
                    holder.myChatTaskItemView.setVisibility(View.VISIBLE);
                    holder.myChatTaskItemView.bindData(groupChatMsg.data, groupChatMsg.gid, true);
                } else {
                    holder.chatTaskItemView.setVisibility(View.VISIBLE);
                    holder.chatTaskItemView.bindData(groupChatMsg.data, groupChatMsg.gid, false);
                }
                holder.myChatTaskItemView.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));
                holder.chatTaskItemView.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));
            }


            // dateline is parsed as a millisecond timestamp. A non-numeric value throws here and
            // the outer catch skips the avatar, badge, audio click and long-press steps below.
            long curTime = Long.parseLong(groupChatMsg.dateline);
            long preTime = Long.parseLong(preGroupChatMsg.dateline);

            if (isSelf) {
                long gapTime = curTime - preTime;
                // A time header is shown when this message is more than five minutes (300000 ms)
                // after the previous one, or when the gap is exactly zero. For example, with
                // timestamps 1000000 and 900000 the gap is 100000 and the header stays hidden;
                // with 1400000 and 1000000 it is 400000 and the header is shown.
                if (gapTime == 0 || gapTime > 5 * 60 * 1000) {
                    holder.right_date_tv.setVisibility(View.VISIBLE);
                    holder.right_date_tv.setText(BaseTools.formatTimeStampString2(context, curTime, false));
                } else {
                    holder.right_date_tv.setVisibility(View.GONE);
                }
            } else {
                long gapTime = curTime - preTime;
                if (gapTime == 0 || gapTime > 5 * 60 * 1000) {
                    holder.left_date_tv.setVisibility(View.VISIBLE);
                    holder.left_date_tv.setText(BaseTools.formatTimeStampString2(context, curTime, false));
                } else {
                    holder.left_date_tv.setVisibility(View.GONE);
                }
            }

            // 头像
            String faceurl = groupChatMsg.userIcon;

            holder.member_touXiang.setVisibility(View.VISIBLE);
            // Avatars load through the image loader with round options, and the bundled round
            // placeholder is used when the URL is empty.
            if (!StringUtils.isEmpty(faceurl)) {
                imageLoader.displayImage(faceurl, holder.member_touXiang, OptionsManager.roundedOptions);
            } else {
                holder.member_touXiang.setImageResource(R.drawable.default_user_head_round);
            }

            // Own rows prefer the adapter-level authIcon. If that is empty, or the row is someone
            // else's, the badge comes from the message's auth_icon and is hidden when that is
            // empty.
            if (isSelf && !TextUtils.isEmpty(authIcon)) {
                holder.member_identity.setVisibility(View.VISIBLE);
                imageLoader.displayImage(authIcon, holder.member_identity, options565);
            } else {
                // 标签
                String auth_icon = groupChatMsg.auth_icon;
                if (TextUtils.isEmpty(auth_icon)) {
                    holder.member_identity.setVisibility(View.GONE);
                } else {
                    holder.member_identity.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(auth_icon, holder.member_identity, options565);
                }
            }


            // The playback click is attached only to audio rows with a non-empty audioUrl. It
            // replaces the click listener that bindAudio may have set on content_rl.
            if (audiourl != null && audiourl.length() > 0 && "102".equals(mediaType)) {
                holder.content_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        collectClickData("102", groupChatMsg.databaseId);

                        // Opening another member's unheard voice message clears its unread dot and
                        // sets unread to "1" on the in-memory object at once. The database update
                        // runs on a background thread so the UI thread does not block on it.
                        if (!uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))
                                && "0".equals(groupChatMsg.unread)) {
                            if (holder.left_unread_image != null) {
                                holder.left_unread_image.setVisibility(View.GONE);
                                Logcat.v("groupChatMsg.getDatabaseId()" + groupChatMsg.databaseId);
                                groupChatMsg.unread = "1";
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Logcat.v("b" + groupChatMsgDao.updateUnread(groupChatMsg.databaseId));
                                    }
                                }.start();
                            }
                        }

                        // Another row is playing, so its icon is reset, the animation stopped and
                        // the recorder stopped before this row starts. When this branch runs,
                        // myposition is set to -1 and playBln to true, so the next block always
                        // starts playback.
                        if (myposition > -1 && myposition != position) {

                            if (rightBln) {
                                try {
                                    // Looks up the old row as the child at index myposition + 1 of
                                    // the list view. If the lookup or cast fails, the exception is
                                    // caught and only the icon reset is skipped.
                                    holder.old_image = (ImageView) parent.getChildAt(myposition + 1).findViewById(R.id.right_image);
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
                                    holder.old_image = (ImageView) parent.getChildAt(myposition + 1).findViewById(R.id.left_image);
                                    holder.old_image.setImageResource(R.drawable.group_chat_voice_receive);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                playBln = true;
                                if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                                    mAnimationDrawable.stop();
                                }
                            }
                            myposition = -1;
                            try {
                                mRecorder.stop();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }

                        // Starting playback: the position and flag are updated on the UI thread
                        // before the download thread starts, so a second tap on the same row takes
                        // the stop branch even if playback has not begun yet.
                        if (playBln) {
                            myposition = position;
                            playBln = false;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {

                                        // remote audio address
                                        String audioUrl;
                                        // For "lm" messages audioUrl is already a full URL.
                                        // Otherwise it is a file name that is appended to the
                                        // fixed remote host.
                                        if ("lm".equals(groupChatMsg.t)) {
                                            audioUrl = audiourl;
                                        } else {
                                            audioUrl = "http://s09.cdn.example/" + audiourl;
                                        }

                                        // The file is downloaded only if it is not already cached
                                        // under the app's voice directory. isInVoiceDir must
                                        // accept the name, so the write target is restricted to
                                        // that directory.
                                        if (!new File(FileUtils.getAppFilesDir()
                                                + "/lmbang/voice/" + audiourl)
                                                .exists()) {
                                            if (audiourl != null && !"".equals(audiourl) && isInVoiceDir(audiourl)) {
                                                try {
                                                    URL url = new URL(audioUrl);
                                                    HttpURLConnection conn = (HttpURLConnection) url
                                                            .openConnection();
                                                    conn.connect();
                                                    conn.getContentLength();
                                                    InputStream is = conn.getInputStream();
                                                    File file = new File(FileUtils.getAppFilesDir()
                                                            + "/lmbang/voice/");
                                                    // mkdir creates only the last directory level, so
                                                    // the parent directory under the files dir must
                                                    // already exist for the write to succeed.
                                                    if (!file.exists()) {
                                                        file.mkdir();
                                                    }

                                                    File file2 = new File(FileUtils.getAppFilesDir()
                                                            + "/lmbang/voice/"
                                                            + audiourl);

                                                    FileOutputStream fos = new FileOutputStream(file2);
                                                    byte[] buf = new byte[1024];
                                                    int ch;
                                                    // Copies the response body in 1024-byte chunks until
                                                    // read returns zero or -1. Any exception is printed
                                                    // and playback is still attempted below.
                                                    while ((ch = is.read(buf)) > 0) {
                                                        fos.write(buf, 0, ch);
                                                    }
                                                    fos.close();
                                                    is.close();
                                                } catch (MalformedURLException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        Logcat.v("--myaudiourl" + audiourl);
                                        // Any name containing a dot is played as it is, and a name
                                        // without a dot gets ".amr" added. For example, "abc"
                                        // plays "abc.amr" and "abc.mp3" plays "abc.mp3".
                                        if (audiourl.contains(".mp3") || audiourl.contains(".aac")
                                                || audiourl.contains(".amr") || audiourl.contains(".")) {
                                            Logcat.v("audiourl.contains");
                                            mRecorder
                                                    .startPlayback2(mRecorder
                                                            .playProgress(), audiourl);
                                        } else {
                                            mRecorder
                                                    .startPlayback2(mRecorder
                                                            .playProgress(), audiourl + ".amr");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            // Records the side of the row that is now playing and swaps its icon
                            // for the animated bubble. The drawable is cast to AnimationDrawable,
                            // so that resource must be an animation-list.
                            if (uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                                rightBln = true;
                                holder.right_image.setImageResource(R.drawable.bubble_right_anim);
                                mAnimationDrawable = (AnimationDrawable) holder.right_image
                                        .getDrawable();
                                mAnimationDrawable.start();
                            } else {
                                rightBln = false;
                                holder.left_image.setImageResource(R.drawable.bubble_left_anim);
                                mAnimationDrawable = (AnimationDrawable) holder.left_image
                                        .getDrawable();
                                mAnimationDrawable.start();
                            }
                        } else {
                            // Tapping the row that is already playing stops it. The state returns
                            // to idle and the static send or receive icon comes back.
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
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        }

                    }
                });
            }

            // Runs for every message type and replaces any long-press listener that a bind method
            // set on content_rl, so the menu uses this row's message.
            holder.content_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));


        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Resolves both the voice directory and the target path to canonical form, then requires the
     * target to start with the directory plus a separator. For example, "a.amr" resolves inside
     * and returns true, while "../a.amr" resolves to the parent and returns false. An empty name
     * resolves to the directory itself and also returns false, and an IOException counts as
     * outside.
     */
    private static boolean isInVoiceDir(String name) {
        try {
            String dir = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/").getCanonicalPath();
            String target = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/" + name).getCanonicalPath();
            return target.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a tag or notice line in shadow_tv. Text with no anchor tag is shown as plain text, and
     * HTML anchors become clickable spans that open their URL in the app.
     */
    private void bindATag(TextView shadow_tv, String text) {
        if (ToolString.isEmpty(text) || shadow_tv == null) {
            return;
        }
        shadow_tv.setVisibility(View.VISIBLE);
        // Text without "<a" is shown as it is, so a literal "<" or "&" in plain notices is not
        // parsed as HTML.
        if (!text.contains("<a")) {
            shadow_tv.setText(text);
            return;
        }

        shadow_tv.setText(Html.fromHtml(text));
        // LinkMovementMethod is needed for the TextView to send taps to the clickable spans added
        // below.
        shadow_tv.setMovementMethod(LinkMovementMethod.getInstance());


        CharSequence text2 = shadow_tv.getText();

        // The spans are read back from the TextView, which only works when the text it holds is
        // Spannable. Otherwise the row keeps the parsed HTML without custom click handling.
        if (!(text2 instanceof Spannable)) {
            return;
        }

        int end = text2.length();
        Spannable sp = (Spannable) shadow_tv.getText();
        // Collects every URLSpan across the whole text, from index 0 to its length.
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

        SpannableStringBuilder style = new SpannableStringBuilder(text2);
        // Copies the text and removes all spans from the copy, so the default URLSpans cannot open
        // a browser and only the spans added below remain. Start and end offsets are still read
        // from sp, the original spannable.
        style.clearSpans();// should clear old spans

        for (final URLSpan url : urls) {

            // Each link is drawn in the skin colour "red_1". Its URL goes to
            // FullScreenWebViewActivity.processCustomUrl, which decides how to open it.
            LMBClickableSpan lmbUrlSpan = new LMBClickableSpan(
                    SkinUtil.getColorByName("red_1")) {

                @Override
                public void onTextClick(View widget) {

                    FullScreenWebViewActivity.processCustomUrl(context, url.getURL());

                }
            };
            style.setSpan(lmbUrlSpan, sp.getSpanStart(url),
                    sp.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The rebuilt text replaces the HTML text, while the movement method set earlier still
        // routes touches to the new spans.
        shadow_tv.setText(style);

    }


    /**
     * Same audio bubble as the base adapter, with this adapter's long-press menu added to the
     * bubble.
     */
    @Override
    protected void bindAudio(ViewHolder holder, GroupChatMsg groupChatMsg, boolean isSelf) {
        super.bindAudio(holder, groupChatMsg, isSelf);
        holder.content_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));
    }

    /**
     * The long-press menu here is built from the message passed in, which getView supplies as the
     * previous item.
     */
    @Override
    protected void bindGif(ViewHolder holder, GroupChatMsg preGroupChatMsg, boolean isSelf) {
        super.bindGif(holder, preGroupChatMsg, isSelf);
        holder.content_rl.setOnLongClickListener(new MyOnLongClickListener(preGroupChatMsg, holder));
    }

    /**
     * Shows a picture message in the image view on the sender's side. A local file is used first,
     * then a remote URL built from imageUrl and the message's t value, and a tap opens the full
     * image viewer.
     */
    private void bindPicture(final ViewHolder holder, final GroupChatMsg groupChatMsg, boolean isSelf) {

        String imagePath = groupChatMsg.imageUrl;
        String userType = groupChatMsg.t;

        View contentView;
        ImageView contentImageView;

        if (isSelf) {
            contentView = holder.right_image;

            // Own picture bubbles switch to the "liaotian_qp_lfenx" background, taken from the
            // skin when it is present. Incoming pictures keep the bubble chosen in getView.
            if (SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx") != null) {
                holder.content_rl.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx"));
            } else {
                holder.content_rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.liaotian_qp_lfenx));
            }
        } else {
            contentView = holder.left_image;
        }

        holder.content_rl.setVisibility(View.VISIBLE);
        holder.content_tv.setVisibility(View.GONE);

        contentView.setVisibility(View.VISIBLE);
        contentImageView = (ImageView) contentView;

        Log.e("GroupChatMsgAdapter", "picture---->" + imagePath);

        // With an empty path, the image view is hidden and no click or long-press handler is set.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                String localUrl = "file://" + file.getAbsolutePath();
                imageLoader.displayImage(localUrl, contentImageView, optionsRound, mImageLoadListener);
            } else {
                // For "lm" messages the picture is loaded only when the path contains "http";
                // otherwise nothing is loaded.
                if ("lm".equals(userType)) {
                    if (imagePath.contains("http")) {
                        contentImageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imagePath, contentImageView, optionsRound, mImageLoadListener);
                    }
                } else {
                    // A bare name with no "/" is treated as a key on the remote host, and a
                    // thumbnail query for 200x200 is appended. Paths that contain "/" are passed
                    // to the loader unchanged.
                    if (!imagePath.contains("/")) {
                        contentImageView.setVisibility(View.VISIBLE);
                        String newImagePath = "http://s09.cdn.example/" + imagePath + "?imageMogr/v2/thumbnail/200x200^";
                        contentImageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(newImagePath, contentImageView, optionsRound, mImageLoadListener);
                    } else {
                        contentImageView.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(imagePath, contentImageView, optionsRound, mImageLoadListener);
                    }
                }
            }

            // The message is stored in the view's tag, so the click handler reads the current
            // message even after the view is recycled.
            contentImageView.setTag(groupChatMsg);
            contentImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The null check comes after the statistics call, which dereferences cid
                    // first.
                    GroupChatMsg groupChatMsg = (GroupChatMsg) v.getTag();
                    collectClickData("101", groupChatMsg.cid);
                    if (groupChatMsg == null) {
                        return;
                    }

                    Intent intent = new Intent(context, GroupChatMsgImgActivity.class);
                    intent.putExtra("flag", "GroupChatActivity");

                    // Messages that have not been saved yet may have no databaseId. It is looked
                    // up by cid in this group and written back onto the message object, so later
                    // taps skip the query.
                    if (TextUtils.isEmpty(groupChatMsg.databaseId)) {
                        groupChatMsg.databaseId = groupChatMsgDao.findDbIdByCid(groupChatMsg.cid, myGid);
                    }
                    intent.putExtra("databaseId", groupChatMsg.databaseId);
                    intent.putExtra("myGid", myGid);
                    context.startActivity(intent);
                }
            });

            contentImageView.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));


        } else {
            // Hides the image view when there is no path, so no picture from a recycled row stays
            // visible.
            contentImageView.setVisibility(View.GONE);
        }
    }


    /**
     * Scrolls the list to the bottom each time a picture finishes loading. This fires for every
     * picture row, including old ones scrolled back into view.
     */
    private SimpleImageLoadingListener mImageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            groupChatActivity.scrollListViewBottom(false);
        }
    };

    /**
     * Shows send status on own rows only: "0" shows the tappable resend icon, "1" hides all
     * indicators, and "2" shows a spinner. The spinner is placed over the picture for image
     * messages and beside the bubble otherwise.
     */
    private void bindUnreadView(final ViewHolder holder, GroupChatMsg groupChatMsg, boolean isSelf) {

        String sendOr = groupChatMsg.sendOr;

        if (isSelf) {

            View unReadView = holder.right_no_send_image;
            View progressView = holder.right_progress;
            View pictureProgressView = holder.right_image_progress;

            // Failed send: only the resend icon is shown, and reSendMsg later toggles it against
            // right_progress.
            if ("0".equals(sendOr)) {
                unReadView.setVisibility(View.VISIBLE);
                holder.right_progress.setVisibility(View.GONE);
                holder.right_image_progress.setVisibility(View.GONE);
            } else if ("1".equals(sendOr)) {
                unReadView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                pictureProgressView.setVisibility(View.GONE);
            } else if ("2".equals(sendOr)) {
                unReadView.setVisibility(View.GONE);
                if ("101".equals(groupChatMsg.messageType)) {
                    pictureProgressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Binds share rows. Location shares (104) show an address card that opens a map screen.
     * Content shares (103) show a card whose tap target depends on type, and whose title,
     * description, image and optional course footer come from the message.
     */
    private void bindShareView(ViewHolder holder, final GroupChatMsg groupChatMsg, boolean isSelf, int position) {

        View share_location_rl, share_mcontent_rl, share_content_rl;
        TextView share_location_tv, share_bang_title_tv, share_content_tv, share_title_tv, share_error_tv;
        ImageView share_image;

        // Picks the left or right share widgets once, so the rest of the method can use the same
        // local names for both sides.
        if (isSelf) {
            share_location_rl = holder.right_share_location_rl;
            share_location_tv = holder.right_share_location_tv;

            share_bang_title_tv = holder.right_share_bang_title_tv;
            share_mcontent_rl = holder.right_share_mcontent_rl;
            share_content_rl = holder.right_share_content_rl;
            share_content_tv = holder.right_share_content_tv;
            share_image = holder.right_share_image;

            share_title_tv = holder.right_share_title_tv;
            share_error_tv = holder.right_error_tv;

        } else {
            share_location_rl = holder.left_share_location_rl;
            share_location_tv = holder.left_share_location_tv;

            share_bang_title_tv = holder.left_share_bang_title_tv;
            share_mcontent_rl = holder.left_share_mcontent_rl;
            share_content_rl = holder.left_share_content_rl;
            share_content_tv = holder.left_share_content_tv;
            share_image = holder.left_share_image;

            share_title_tv = holder.left_share_title_tv;
            share_error_tv = holder.left_error_tv;

        }

        // Hides the share widgets before choosing what to show, because the holder may have been
        // used for another share type.
        share_location_rl.setVisibility(View.GONE);

        share_bang_title_tv.setVisibility(View.GONE);
        share_mcontent_rl.setVisibility(View.GONE);
        share_content_rl.setVisibility(View.GONE);
        share_image.setVisibility(View.GONE);
        share_content_tv.setVisibility(View.GONE);


        // Location share: opens GroupChatPlaceShow with the longitude, latitude and address stored
        // on the message.
        if ("104".equals(groupChatMsg.messageType)) {//分享位置

            if (!mUploadPositions.contains(position)) {
                mUploadPositions.add(position);
                collectShowData("104", "0");
            }

            share_content_rl.setVisibility(View.GONE);
            share_location_rl.setVisibility(View.VISIBLE);

            share_location_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    collectClickData("104", "0");
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("from", "GroupChatActivity");
                        intent.putExtra("lon", groupChatMsg.lo);
                        intent.putExtra("lat", groupChatMsg.la);
                        intent.putExtra("groupName", groupChatMsg.address);
                        intent.setClass(context, GroupChatPlaceShow.class);
                        groupChatActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            share_location_tv.setText(groupChatMsg.address);

            share_location_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));


        } else if ("103".equals(groupChatMsg.messageType)) {//分享

            // Types 36 and 37 report their show statistic with id "0", and every other type
            // reports its tid.
            if (!mUploadPositions.contains(position)) {
                mUploadPositions.add(position);
                if ("36".equals(groupChatMsg.type) || "37".equals(groupChatMsg.type)) {
                    collectShowData(groupChatMsg.type, "0");
                } else {
                    collectShowData(groupChatMsg.type, groupChatMsg.tid);
                }
            }
            // Numeric types get the full card. A non-numeric type shows the message text in the
            // error line. TextUtils.isDigitsOnly returns true for an empty string, so an empty
            // type also gets the card.
            if (TextUtils.isDigitsOnly(groupChatMsg.type)) {
                share_bang_title_tv.setVisibility(View.VISIBLE);
                share_mcontent_rl.setVisibility(View.VISIBLE);
                share_content_rl.setVisibility(View.VISIBLE);
                share_image.setVisibility(View.VISIBLE);
                share_content_tv.setVisibility(View.VISIBLE);
                share_title_tv.setVisibility(View.VISIBLE);

                share_content_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));

                // Dispatches the tap on type, using tid as the main argument; its meaning changes
                // with type (topic id, URL, colon-separated pair, id). Unknown types do nothing,
                // and any exception is printed.
                share_content_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // Topic floor share: opens the topic detail at groupChatMsg.floor. The
                            // constant 13 is passed unchanged.
                            if ("10".equals(groupChatMsg.type)) {// 楼层分享
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, groupChatMsg.tid, groupChatMsg.floor, 13);
                            } else if ("14".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                String tid = groupChatMsg.tid;
                                if (tid != null && !"".equals(tid)) {
                                    // tid holds "action:key". For example "22:abc" is split into
                                    // ["22", "abc"] and handleJump opens the try-out goods detail
                                    // for "abc".
                                    handleJump(tid.split(":"));
                                }
                            } else if ("11".equals(groupChatMsg.type)) {//帖子分享
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                try {
                                    Intent intent = new Intent();
                                    intent.putExtra("url", groupChatMsg.tid);

                                    AppManagerWrapper.getInstance().getAppManger().startInsideWebView(context, intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("12".equals(groupChatMsg.type)) {//链接分享
                                try {
                                    collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                    HashMap<String, Object> url = new HashMap<>();
                                    url.put("url", groupChatMsg.tid);
                                    url.put("title", groupChatMsg.title);
                                    AppManagerWrapper.getInstance().getAppManger().startExternalWebView(context, url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("13".equals(groupChatMsg.type)) {
                                // Type 13 returns at once: no statistic, no navigation.
                                return;
                            } else if ("41".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                String knowledgeId = groupChatMsg.tid;
                                AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeDetails(context, knowledgeId, "10");

                            } else if ("42".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                String lableName = groupChatMsg.tid;
                                String labelId = groupChatMsg.title;
                                // For type 42 the fields are swapped compared with other types:
                                // tid carries the label name and title carries the label id.
                                AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabel(context, lableName, labelId, "9", null);
                                BaseTools.collectStringData(context, "10196", "9" + "| " + "| " + "| " + "| ");
                            } else if ("43".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                String cid = groupChatMsg.tid;
                                AppManagerWrapper.getInstance().getAppManger().startLiveMainActivity(context, cid);

                            } else if ("36".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, "0");
                                AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context, BabyInfoPreferenceUtil.getInstence(context).getBabyId());
                            } else if ("37".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, "0");
                                AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context, BabyInfoPreferenceUtil.getInstence(context).getBabyId(), "0");

                            } else if ("38".equals(groupChatMsg.type)) {
                                collectClickData(groupChatMsg.type, groupChatMsg.tid);
                                AppManagerWrapper.getInstance().getAppManger().startEarlyEduTaskActivity(context, groupChatMsg.tid, "");
                            } else if ("54".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, groupChatMsg.tid);
                            } else if ("55".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().bindPhoneControl(context, "2");
                            } else if ("56".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(context, groupChatMsg.tid, null);
                            } else if ("57".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(context, groupChatMsg.tid, null);
                            } else if ("58".equals(groupChatMsg.type)) {//全部记录
                                // An empty tid opens the user's own record timeline.
                                if (StringUtils.isEmpty(groupChatMsg.tid)) {
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, AppManagerWrapper.getInstance().getAppManger().getUid(context));
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(context, groupChatMsg.tid);
                                }
                            } else if ("61".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context, groupChatMsg.tid);
                            } else if ("62".equals(groupChatMsg.type)) {//小程序
                                ShareFunctionUtil.startMiniProgram(context, groupChatMsg.tid, groupChatMsg.miniappurl);
                            } else if ("63".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context, groupChatMsg.tid);
                            } else if ("64".equals(groupChatMsg.type)) { // 宫缩计数器
                                AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                            } else if ("65".equals(groupChatMsg.type)) { // 宫缩计数器
                                AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                            } else if ("66".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startLotteryActivity(context, groupChatMsg.tid);
                            } else if ("67".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startMyPrizeActivity(context, groupChatMsg.tid);
                            } else if ("70".equals(groupChatMsg.type)) {
                                if (!StringUtils.isEmpty(groupChatMsg.tid)) {
                                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, groupChatMsg.tid);
                                }
                            } else if ("71".equals(groupChatMsg.type) || "72".equals(groupChatMsg.type)) {
                                // 课程
                                if (TextUtils.isEmpty(groupChatMsg.ext)) {
                                    // Course shares need ext. Without it the tap does nothing.
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(groupChatMsg.ext);
                                String courseId = jsonObject.optString("course_id");
                                String singleCourseId = jsonObject.optString("single_course_id");
                                String resType = jsonObject.optString("res_type");
                                // res_type "1" opens the video player and "2" the audio player.
                                // Any other value, or a missing one, opens the course details
                                // page. A malformed ext throws JSONException, which the outer
                                // catch handles.
                                if (!TextUtils.isEmpty(resType)) {
                                    if ("1".equals(resType)) {
                                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(context, courseId, singleCourseId, false, 0, 24);
                                    } else if ("2".equals(resType)) {
                                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(context, courseId, singleCourseId, false, 0.0F, 24);
                                    } else {
                                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, courseId, 24);
                                    }
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, courseId, 24);
                                }
                            } else if ("73".equals(groupChatMsg.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startFetalMovementMainAct(context);
                            } else if ("74".equals(groupChatMsg.type)) {//体重管理
                                AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                // The source line is set first. Types 11 and 12 may hide it again further down,
                // depending on the URL's domain.
                BaseTools.setTextView(share_bang_title_tv, groupChatMsg.from);
                // An empty title is shown as the placeholder "无标题". The description is hidden when
                // empty and otherwise rendered with the emoji helper and the value 15.
                if (TextUtils.isEmpty(groupChatMsg.title)) {
                    share_title_tv.setText("无标题");
                } else {
                    context.setEmojiTextView(share_title_tv, groupChatMsg.title);
                }

                if (TextUtils.isEmpty(groupChatMsg.desc)) {
                    share_content_tv.setVisibility(View.GONE);
                } else {
                    context.setEmojiTextView(share_content_tv, groupChatMsg.desc, 15);
                }
                String imageRect = groupChatMsg.pic;

                share_image.setVisibility(View.VISIBLE);

                // The cover image is loaded only when pic is non-empty and differs from
                // BaseDefine.host. Otherwise type 42 gets the tag placeholder and every other type
                // the loading placeholder.
                if (imageRect != null && imageRect.length() > 0 && !imageRect.equals(BaseDefine.host)) {
                    imageLoader.displayImage(imageRect, share_image, options565);
                } else {
                    if ("42".equals(groupChatMsg.type)) {
                        share_image.setImageResource(R.drawable.default_normal_tag);
                    } else {
                        share_image.setImageResource(R.drawable.sq_loading_small);
                    }
                }

                // Course types show an extra footer built from the JSON in ext: course_cycle in a
                // text view and button as the button label. The description is cut to two lines
                // with an ellipsis.
                if ("68".equals(groupChatMsg.type) || "69".equals(groupChatMsg.type) || "71".equals(groupChatMsg.type) || "72".equals(groupChatMsg.type)) {
                    if (isSelf) {
                        String ext = groupChatMsg.ext;
                        // An empty ext hides the footer first. Parsing still runs, and if it
                        // throws JSONException the catch hides the footer again.
                        if (StringUtils.isEmpty(ext)) {
                            holder.right_share_ext.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(ext);
                            String coursesCycle = jsonObject.optString("course_cycle");
                            String button = jsonObject.optString("button");
                            holder.right_share_ext.setVisibility(View.VISIBLE);
                            holder.right_share_content_tv.setMaxLines(2);
                            holder.right_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                            // An empty course_cycle makes the text INVISIBLE rather than GONE, so
                            // the footer keeps its layout space and the button stays in place.
                            if (StringUtils.isEmpty(coursesCycle)) {
                                holder.right_share_ext_text.setVisibility(View.INVISIBLE);
                            } else {
                                holder.right_share_ext_text.setVisibility(View.VISIBLE);
                                holder.right_share_ext_text.setText(coursesCycle);
                                holder.right_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                            }
                            // The button is removed completely when its label is empty.
                            if (StringUtils.isEmpty(button)) {
                                holder.right_share_ext_btn.setVisibility(View.GONE);
                            } else {
                                holder.right_share_ext_btn.setText(button);
                                holder.right_share_ext_btn.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            holder.right_share_ext.setVisibility(View.GONE);
                        }
                    } else {
                        String ext = groupChatMsg.ext;
                        if (StringUtils.isEmpty(ext)) {
                            holder.left_share_ext.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(ext);
                            String coursesCycle = jsonObject.optString("course_cycle");
                            String button = jsonObject.optString("button");
                            holder.left_share_ext.setVisibility(View.VISIBLE);
                            holder.left_share_content_tv.setMaxLines(2);
                            holder.left_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                            if (StringUtils.isEmpty(coursesCycle)) {
                                holder.left_share_ext_text.setVisibility(View.INVISIBLE);
                            } else {
                                holder.left_share_ext_text.setVisibility(View.VISIBLE);
                                holder.left_share_ext_text.setText(coursesCycle);
                                holder.left_share_content_tv.setEllipsize(TextUtils.TruncateAt.END);
                            }
                            if (StringUtils.isEmpty(button)) {
                                holder.left_share_ext_btn.setVisibility(View.GONE);
                            } else {
                                holder.left_share_ext_btn.setText(button);
                                holder.left_share_ext_btn.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            holder.left_share_ext.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.left_share_ext.setVisibility(View.GONE);
                    holder.right_share_ext.setVisibility(View.GONE);
                }
            } else {
                share_title_tv.setVisibility(View.GONE);
                share_content_tv.setVisibility(View.GONE);

                share_bang_title_tv.setVisibility(View.GONE);
                share_image.setVisibility(View.GONE);
                share_error_tv.setVisibility(View.VISIBLE);
                share_error_tv.setText(groupChatMsg.text);

                holder.left_share_ext.setVisibility(View.GONE);
                holder.right_share_ext.setVisibility(View.GONE);
            }

            if ("11".equals(groupChatMsg.type)
                    || "12".equals(groupChatMsg.type)) {//帖子 链接

                LmbShareConfigData config = AppManagerWrapper.getInstance().getAppManger().getAppDefaultShareData();
                String lmbrulls[] = groupChatMsg.tid.split("\\?");
                boolean isLmbUrl = false;
                if (config.lmb_domain != null) {
                    String[] lmb_domain = config.lmb_domain;

                    // Each configured domain is trimmed and checked for a substring match, so a
                    // single match is enough.
                    for (String s : lmb_domain) {
                        if (lmbrulls[0].trim().contains(s.trim())) {
                            isLmbUrl = true;
                        }
                    }
                }

                if (isLmbUrl) {
                    share_bang_title_tv.setVisibility(View.VISIBLE);
                } else {
                    share_bang_title_tv.setVisibility(View.GONE);
                }
            }
            // Long-press listeners are set on the share cards of both sides for every share
            // message. For location shares this also covers the content card that was hidden
            // earlier.
            holder.left_share_content_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));
            holder.right_share_content_rl.setOnLongClickListener(new MyOnLongClickListener(groupChatMsg, holder));
        }

    }

    /**
     * Shared click handler for the views getView registers with this adapter: the resend icon and
     * the two avatars. Each view's tag holds its message. The value 8 is passed unchanged to the
     * profile screens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_no_send_image) {
            GroupChatMsg msg = (GroupChatMsg) v.getTag();
            reSendMsg(msg, v);
        } else if (id == R.id.right_member_touXiang) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, AppManagerWrapper.getInstance().getAppManger().getUid(context), 8);
        } else if (id == R.id.left_member_touXiang) {
            GroupChatMsg msg = (GroupChatMsg) v.getTag();
            String uid = msg.uid;
            // Other members with auth_type "2" open the expert page; everyone else opens the
            // normal user profile.
            if ("2".equals(msg.auth_type)) {
                //跳转专家
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context, msg.uid);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, 8);
            }
        }
    }

    /**
     * Asks for confirmation, then resends a failed own message by type. The views are updated
     * right away according to network state, and the send branches below run whether the network
     * is up or not.
     */
    private void reSendMsg(final GroupChatMsg groupChatMsg, final View v) {
        // The dialog is built on the parent activity when GroupChatActivity is embedded in one,
        // otherwise on the activity itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(groupChatActivity.getParent() == null ? context : groupChatActivity.getParent());
        builder.setTitle("提示").setMessage("确定重发该消息？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isConnect = true;
                        if (!BaseTools.isNetworkAvailable(context)) {
                            isConnect = false;
                            LmbToast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        }
                        // The spinner is found as a sibling of the resend icon inside the same
                        // parent layout.
                        View progressView = ((View) v.getParent()).findViewById(R.id.right_progress);
                        // Online: the message is marked sending ("2") and the spinner replaces the
                        // resend icon. Offline: it stays failed ("0") with the icon still shown,
                        // and a toast reports no network.
                        if (isConnect) {
                            groupChatMsg.sendOr = "2";
                            v.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                        } else {
                            groupChatMsg.sendOr = "0";
                            v.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);

                        }

                        final String messageType = groupChatMsg.messageType;
                        // Text is sent again over the socket with its original cid, so the resent
                        // message keeps the same client id.
                        if ("100".equals(groupChatMsg.messageType)) {
                            GroupChatSocketController.getInstance().sendStringMsg(myGid, "100", groupChatMsg.text, groupChatMsg.cid);
                        } else if ("101".equals(messageType)) {
                            // Pictures are decoded again from the local imageUrl. The upload
                            // starts only if decoding returns a bitmap, so a file that has since
                            // disappeared leaves the row as it is.
                            Bitmap filterBitmap = BaseTools.saveBitmapAndGetPath2(context, groupChatMsg.imageUrl);
                            File img = new File(groupChatMsg.imageUrl);

                            if (filterBitmap != null) {
                                groupChatActivity.doUploadFile(img, groupChatMsg.imageUrl, filterBitmap, groupChatMsg.cid);
                            }
                        } else if ("102".equals(messageType)) {
                            Logcat.v("groupChatMsg.getAudioUrl())" + groupChatMsg.audioUrl);
                            // Voice messages upload the local file with the recorded duration and
                            // original cid.
                            File file = new File(groupChatMsg.audioUrl);
                            groupChatActivity.doUploadAudio(file, groupChatMsg.audioUrl,
                                    groupChatMsg.cid, groupChatMsg.audioTime);
                        } else if ("103".equals(messageType)) {
                            // Shares need no upload. The database send state is set to "1" and
                            // both indicators are hidden at once.
                            groupChatMsgDao.updateSendState(groupChatMsg.uid, groupChatMsg.cid, "1");
                            v.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                        }

                    }
                }).show();
    }


    /**
     * Long-press handler that captures one message and its row holder when a row is bound. The
     * popup menu is therefore built from that message, not from whatever the view shows later.
     */
    public class MyOnLongClickListener implements View.OnLongClickListener {

        private GroupChatMsg groupChatMsg;
        private ViewHolder viewHolder;

        public MyOnLongClickListener(GroupChatMsg groupChatMsg, ViewHolder viewHolder) {
            this.groupChatMsg = groupChatMsg;
            this.viewHolder = viewHolder;

        }

        /**
         * Shows an action menu above the pressed view. The items are chosen by message type, send
         * state and role, and every action dismisses the popup before acting.
         */
        @Override
        public boolean onLongClick(final View v) {
            // A null message, such as a row bound without data, gives false so the long-press is
            // not consumed.
            if (groupChatMsg == null) {
                return false;
            }
            final PopupWindow popupWindow = new PopupWindow(context);
            // Taps outside the popup close it and are consumed.
            popupWindow
                    .setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // If touch event is outside
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                // Then means touched outside
                                // so stop the popup window
                                popupWindow.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            LayoutInflater mInflater = LayoutInflater.from(context);
            View mView = mInflater.inflate(R.layout.sms_pop, null);
            final TextView tv_copy = (TextView) mView.findViewById(R.id.tv_copy);
            final TextView tv_forward = (TextView) mView.findViewById(R.id.tv_forward);
            final TextView tv_delete = (TextView) mView.findViewById(R.id.tv_delete);
            final TextView tv_report = (TextView) mView.findViewById(R.id.tv_report);
            final TextView tv_recall = (TextView) mView.findViewById(R.id.tv_recall);

            // All items start hidden, and the checks below switch on only those allowed.
            tv_copy.setVisibility(View.GONE);
            tv_forward.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_report.setVisibility(View.GONE);
            tv_recall.setVisibility(View.GONE);
            if ("100".equals(role)) {
                tv_recall.setVisibility(View.VISIBLE);
            }
            // Pictures can be reported and forwarded, text can also be copied, voice can only be
            // reported, and any other type can be reported and forwarded.
            if ("101".equals(groupChatMsg.messageType)) {
                tv_report.setVisibility(View.VISIBLE);
                tv_forward.setVisibility(View.VISIBLE);
            } else if (("100".equals(groupChatMsg.messageType))) {
                tv_report.setVisibility(View.VISIBLE);
                tv_forward.setVisibility(View.VISIBLE);
                tv_copy.setVisibility(View.VISIBLE);
            } else if (("102".equals(groupChatMsg.messageType))) {
                tv_report.setVisibility(View.VISIBLE);
            } else {
                tv_report.setVisibility(View.VISIBLE);
                tv_forward.setVisibility(View.VISIBLE);
            }
            // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            // 设置背景
            String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
            // Own messages and others' messages use different popup backgrounds.
            if (uid.equals(groupChatMsg.uid)) {
                mView.setBackgroundResource(R.drawable.pp_5800_qlrw_qp_bg);
            } else {
                mView.setBackgroundResource(R.drawable.pp_5800_qlrw_qp_bg2);
            }

            popupWindow.setContentView(mView);
            // Send state overrides the type rules for report and delete: a failed message ("0")
            // can be deleted but not reported, and any other state can be reported but not
            // deleted.
            if ("0".equals(groupChatMsg.sendOr)) {
                tv_report.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_report.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
            }


            tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // 得到剪贴板管理器
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb == null) {
                        return;
                    }
                    // 更新剪贴内容
                    if (viewHolder != null && viewHolder.content_tv != null) {
                        // Copies the text shown in the row's content_tv, not msg.text, so the copy
                        // matches what was displayed.
                        cmb.setText(viewHolder.content_tv.getText());
                        LmbToast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Delete passes the database id, the constant "1", the server id and the group id to
            // the activity, and any exception it throws is printed.
            tv_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                    try {
                        groupChatActivity.deleteMessage(groupChatMsg, groupChatMsg.databaseId, "1", groupChatMsg.id, myGid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Forward serializes the whole message into a bundle and opens
            // GroupChatForwardActivity with this group id.
            tv_forward.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                    try {
                        Intent intent = new Intent(context, GroupChatForwardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groupChatMsg", groupChatMsg);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("myType", "1");
                        intent.putExtra("myGid", myGid);

                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            tv_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    groupChatActivity.report(groupChatMsg.id, myGid);
                }
            });


            tv_recall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recall waits for confirmation. The popup is dismissed and the recall is sent
                    // only after the positive button.
                    ToolWidget.showConfirmDialog(context, "", "是否撤回该条消息", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            popupWindow.dismiss();
                            groupChatActivity.sendRecallMsg(groupChatMsg.id);
                        }
                    });
                }
            });


            // The y offset moves the popup from below the view to above it. For example, a
            // 100px-high view with 55dp at density 2 (110px) gives an offset of -210, so the
            // popup's top sits 110px above the view's top.
            popupWindow.showAsDropDown(v, 0, -v.getHeight() - LocalDisplay.dp2px(55));
            return true;
        }
    }


    /**
     * Opens the target of a type-14 share from its "action:key" parts. The action is parsed as an
     * integer and selects the screen, while key is used only by action 22.
     */
    private void handleJump(String[] data) {
        String action = "";
        String key = "";

        // An empty array leaves both action and key as empty strings; a single element leaves key
        // empty.
        if (data != null && data.length > 0) {
            if (data.length > 0) {
                action = data[0];
            }
            if (data.length > 1) {
                key = data[1];
            }
        }
        // A non-numeric or empty action stays -1, so no case matches and nothing opens.
        int actionInt = -1;
        if (action != null) {
            try {
                actionInt = Integer.parseInt(action);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // This statistic is sent before the switch, so it is recorded even when the action opens
        // nothing.
        BaseTools.collectStringData(context, "10001", "12");

        // The listed actions all open the mall error page, 22 opens a try-out goods detail with
        // key, and 23 opens the trial centre. Other values do nothing.
        switch (actionInt) {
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
            case 31: {
                MallErrorActivity.startInstance(context);
                break;
            }
            case 22:
                AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(context, key);
                break;
            case 23:
                AppManagerWrapper.getInstance().getAppManger().startTrialCenterIndex(context);
                break;
        }
    }


    // 点击统计
    private void collectClickData(String type, String id) {
        // Sends a click statistic under "10240" as "type|id" followed by three blank fields. For
        // example, ("101", "55") sends "101|55| | | ".
        BaseTools.collectStringData(context, "10240", type + "|" + id + "| " + "| " + "| ");
    }

    // 展示统计
    private void collectShowData(String type, String id) {
        // Same format as the click statistic but under "10241", for the first time a row is shown
        // at a given position.
        BaseTools.collectStringData(context, "10241", type + "|" + id + "| " + "| " + "| ");
    }

}
