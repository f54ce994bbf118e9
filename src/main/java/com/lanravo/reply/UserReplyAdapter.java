/*
 * Binds a list of reply records into list rows and lets the signed-in user delete replies. getView
 * fills a CommentViewHolder row with the avatar, a header saying who replied to whom, a topic
 * thumbnail, the topic text, the reply content and the time, and wires taps to profile or detail
 * screens. A long press (only when deletion is enabled) shows a confirm dialog. The dialog sends a
 * delete request with this adapter as the callback, and onSuccess removes the matching row from
 * the shared list. When that list becomes empty, DelTopic is told. A second set of helpers binds
 * ReplyBaseHolder rows with a linked nickname header, a topic preview and the same long-press
 * delete.
 */
package com.lanravo.reply;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqEdgeLine;
import com.lanravo.widget.IToast;
import com.lanravo.widget.LMBClickableSpan;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LmbRequestCallBack so that each delete request can pass the adapter itself as its
 * callback, and the server's answer returns to onSuccess or onFault here.
 */
public class UserReplyAdapter extends BaseAdapter implements LmbRequestCallBack {
    /**
     * Holds the caller's list by reference, not a copy, so removeItem's deletions show up in the
     * caller's list too. getCount treats a null list as zero rows.
     */
    private List<UserReplyInfo> userReplyList;
    private LmbBaseActivity context;
    private DelTopic delTopic;
    /**
     * Gates long-press deletion. It is false until setDelReply(0) is called.
     */
    private boolean isDelReply;

    public UserReplyAdapter(LmbBaseActivity mContext, List<UserReplyInfo> userReplyList) {
        this.userReplyList = userReplyList;
        this.context = mContext;
    }

    /**
     * Callback fired from removeItem when a delete leaves the list with no entries.
     */
    public interface DelTopic {
        void topicEmpty();
    }

    public void setDelTopic(DelTopic delTopic) {
        this.delTopic = delTopic;
    }

    /**
     * Only the value 0 enables deletion. Any other value, for example 1, disables it.
     */
    public void setDelReply(int isdel) {
        this.isDelReply = (isdel == 0);
    }

    @Override
    public int getCount() {
        return userReplyList != null ? userReplyList.size() : 0;
    }

    @Override
    public UserReplyInfo getItem(int position) {
        return userReplyList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so each row reports its own view type.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder commentViewHolder;
        // A new row is inflated and skinned once and its holder is stored as the tag. Recycled
        // rows take the holder from the tag, so every value below must be set again on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_reply_list_item, null);
            commentViewHolder = new CommentViewHolder(convertView);
            convertView.setTag(commentViewHolder);
            // 加载皮肤
            SkinUtil.injectSkin(convertView);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        // The last row gets a full-width separator and the others are indented by 48dp. For
        // example, with 5 rows, position 4 gets margin 0 and positions 0–3 get dp2px(48).
        // requestLayout is needed because changing the params object alone doesn't trigger a new
        // layout.
        if (position == getCount() - 1) {
            ((ViewGroup.MarginLayoutParams) commentViewHolder.line.getLayoutParams()).leftMargin = 0;
            commentViewHolder.line.requestLayout();
        } else {
            ((ViewGroup.MarginLayoutParams) commentViewHolder.line.getLayoutParams()).leftMargin = LocalDisplay.dp2px(48.0F);
            commentViewHolder.line.requestLayout();
        }

        final UserReplyInfo userReplyInfo = getItem(position);
        ImageLoaderNew.loadStringRes(commentViewHolder.ivFace, userReplyInfo.comment_face,
                DefaultImageLoadConfig.roundedOptions());
        commentViewHolder.ivFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null,
                        userReplyInfo.comment_uid, 29);
            }
        });
        // Picks the first-person prefix when the signed-in uid equals comment_uid, and the
        // third-person prefix otherwise. Inside each branch, comment_other_ishave "1" means the
        // reply targets another comment; any other value means it targets the topic.
        if (AppManagerWrapper.getInstance().getAppManger().getUid(context).equals(
                userReplyInfo.comment_uid)) {
            if ("1".equals(userReplyInfo.comment_other_ishave)) {
                String othername = userReplyInfo.comment_other_nickname;
                // The prefix is four characters, so the target name starts at offset 4. A
                // three-character nickname gets a clickable span from 4 to 7.
                SpannableStringBuilder ssb = new SpannableStringBuilder("我回复了");
                // Replying to one's own comment appends "自己" as plain text, with no link.
                if (!StringUtils.isEmpty(userReplyInfo.comment_uid) &&
                        userReplyInfo.comment_uid.equals(userReplyInfo.comment_other_uid)) {
                    ssb.append("自己");
                } else {
                    ssb.append(othername);
                    ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_5")) {
                        @Override
                        public void onTextClick(View widget) {
                            // The fast double-click guard drops a repeated tap so the profile
                            // screen isn't opened twice.
                            if (BaseTools.isFastDoubleClick()) {
                                return;
                            }
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null,
                                    userReplyInfo.comment_other_uid, 29);
                        }
                    }, 4, 4 + othername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentViewHolder.tvCommentObj.setText(ssb);
                // Without LinkMovementMethod the TextView never delivers touches to the clickable
                // span.
                commentViewHolder.tvCommentObj.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // When the replier also owns the topic, the text is plain with no link. typeid
                // "115" selects the 印迹 wording and any other value selects 帖子.
                if (!StringUtils.isEmpty(userReplyInfo.comment_uid) &&
                        userReplyInfo.comment_uid.equals(userReplyInfo.topic_uid)) {
                    if ("115".equals(userReplyInfo.typeid))
                        commentViewHolder.tvCommentObj.setText("我回复了自己的印迹");
                    else
                        commentViewHolder.tvCommentObj.setText("我回复了自己的帖子");
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder("我回复了");
                    // The span covers only the nickname, from 4 to 4 plus its length. The "的印迹" or
                    // "的帖子" suffix after it is not clickable.
                    final String nickName = userReplyInfo.topic_nickname;
                    if ("115".equals(userReplyInfo.typeid))
                        ssb.append(nickName).append("的印迹");
                    else
                        ssb.append(nickName).append("的帖子");
                    ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_5")) {
                        @Override
                        public void onTextClick(View widget) {
                            if (BaseTools.isFastDoubleClick()) {
                                return;
                            }
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null,
                                    userReplyInfo.topic_uid, 29);
                        }
                    }, 4, 4 + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentViewHolder.tvCommentObj.setText(ssb);
                    commentViewHolder.tvCommentObj.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            // Mirrors the first-person branch with the third-person prefix "她回复了". That prefix is
            // also four characters, so the span offsets stay at 4.
            if ("1".equals(userReplyInfo.comment_other_ishave)) {
                String othername = userReplyInfo.comment_other_nickname;
                SpannableStringBuilder ssb = new SpannableStringBuilder("她回复了");

                if (!StringUtils.isEmpty(userReplyInfo.comment_uid) &&
                        userReplyInfo.comment_uid.equals(userReplyInfo.comment_other_uid)) {
                    ssb.append("自己");
                } else {
                    ssb.append(othername);
                    ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_5")) {
                        @Override
                        public void onTextClick(View widget) {
                            if (BaseTools.isFastDoubleClick()) {
                                return;
                            }
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null,
                                    userReplyInfo.comment_other_uid, 29);
                        }
                    }, 4, 4 + othername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                commentViewHolder.tvCommentObj.setText(ssb);
                commentViewHolder.tvCommentObj.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                if (!StringUtils.isEmpty(userReplyInfo.comment_uid) &&
                        userReplyInfo.comment_uid.equals(userReplyInfo.topic_uid)) {
                    if ("115".equals(userReplyInfo.typeid))
                        commentViewHolder.tvCommentObj.setText("她回复了自己的印迹");
                    else
                        commentViewHolder.tvCommentObj.setText("她回复了自己的帖子");
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder("她回复了");
                    final String nickName = userReplyInfo.topic_nickname;
                    if ("115".equals(userReplyInfo.typeid))
                        ssb.append(nickName).append("的印迹");
                    else
                        ssb.append(nickName).append("的帖子");
                    ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_5")) {
                        @Override
                        public void onTextClick(View widget) {
                            if (BaseTools.isFastDoubleClick()) {
                                return;
                            }
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null,
                                    userReplyInfo.topic_uid, 29);
                        }
                    }, 4, 4 + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentViewHolder.tvCommentObj.setText(ssb);
                    commentViewHolder.tvCommentObj.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
        // If the topic picture fails to load, the image view gets a solid drawable in the skin
        // color "bar_bg_line_color" instead.
        ImageLoaderNew.loadStringRes(commentViewHolder.ivImg,userReplyInfo.topic_picture,DefaultImageLoadConfig.optionsPicNotDef(),new SimpleLoaderListener(){
            @Override
            public void onError(Object failReason) {
                commentViewHolder.ivImg.setImageDrawable(new ColorDrawable(SkinUtil.getColorByName("bar_bg_line_color")));
            }
        });

        final String replyStr = userReplyInfo.comment_content;
        String typeid = userReplyInfo.typeid;
        // For typeid "115" the secondary text shows picture_num. Otherwise it shows topic_title,
        // passed through the activity's emoji renderer.
        if("115".equals(typeid))
            commentViewHolder.tv_text.setText(userReplyInfo.picture_num);
        else
            context.setEmojiTextView(commentViewHolder.tv_text,userReplyInfo.topic_title);

        context.setEmojiTextView(commentViewHolder.tvCommentContent,replyStr);
        commentViewHolder.tvCommentTime.setText(userReplyInfo.comment_time);

        // A row tap opens record detail for typeid "115" and topic detail at the comment's floor
        // otherwise. Both use del_tid.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录详情
                if ("115".equals(userReplyInfo.typeid)) {
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(context, userReplyInfo.del_tid, true, false, "", "", 0, 0);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, userReplyInfo.del_tid, userReplyInfo.comment_floornum, 7);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when deletion is disabled leaves the long press unconsumed.
                // Returning true after starting a delete marks the gesture as handled.
                if (!isDelReply) {
                    return false;
                }
                reqDeleteTopicReply(userReplyInfo.del_tid, userReplyInfo.del_cid, userReplyInfo.task_coin);
                return true;
            }
        });
        return convertView;
    }

    /**
     * Row holder that adds no views to ReplyBaseHolder. doReplyLord binds it with the topic owner
     * as the reply target.
     */
    private static class ViewHolderReplyLord extends ReplyBaseHolder{
        public ViewHolderReplyLord(View convertView){
            super(convertView);
        };
    }

    /**
     * Adds the quoted-comment text view on top of the shared ReplyBaseHolder views.
     */
    static class ViewHolderReplyOther extends ReplyBaseHolder{
        protected TextView tvOtherReplyContent;
        public ViewHolderReplyOther(View convertView){
            super(convertView);
            tvOtherReplyContent = (TextView) convertView.findViewById(R.id.tv_other_reply_content);
        };
    }

    private void doReplyLord(ViewHolderReplyLord vh,int position){
        // Passes false, so the header names topic_nickname rather than the other commenter.
        initUserAndTopicInfo(userReplyList.get(position), vh, false);
    }

    private void doReplyOTher(final ViewHolderReplyOther vh, int position){
        // Builds "name：" followed by the quoted comment. The content is set on the view first so
        // that getText returns the emoji-rendered text, and that text is then appended after the
        // name.
        final UserReplyInfo info = userReplyList.get(position);
        initUserAndTopicInfo(info, vh, true);
        // A null nickname becomes "", which makes the name span below zero-length (0 to 0) rather
        // than failing.
        final String otherName = info.comment_other_nickname != null ? info.comment_other_nickname:"";
        final String otherUid = info.comment_other_uid;
        final StringBuilder sb = new StringBuilder(otherName).append("：");
        context.setEmojiTextView(vh.tvOtherReplyContent, info.comment_other_content);
        final SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        ssb.append(vh.tvOtherReplyContent.getText());
        // The red span runs from 0 to the name's length and excludes the colon. For "Ann", the
        // span is 0 to 3 of "Ann：…".
        ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
            @Override
            public void onTextClick(View widget) {
                if (BaseTools.isFastDoubleClick())
                    return;
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, info.comment_other_uid, 29);
            }
        }, 0, otherName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vh.tvOtherReplyContent.setText(ssb);
        vh.tvOtherReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
        vh.tvOtherReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseTools.isFastDoubleClick())
                    return;
                // Tapping the quote opens topic detail at the comment's floor, passing 21 where
                // the other taps in this adapter pass 7.
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, info.del_tid, info.comment_floornum, 21);
            }
        });
        // Sets the pressed/normal skin selector, then injectSkin applies the current skin to the
        // view.
        SkinUtil.setBackgroundSelector(vh.tvOtherReplyContent, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(vh.tvOtherReplyContent);
    }

    /**
     * 初始化用户信息一项
     */
    private void initUserAndTopicInfo(final UserReplyInfo info, final ReplyBaseHolder vh, boolean isReplyother){
        // Builds the header text + replied name + "的评论：" and then appends the reply content,
        // giving each part its own span.
        vh.tvUserReplyNickname.setText(info.comment_nickname);
        vh.tvUserReplyBabyOlder.setText(info.comment_baby);
        vh.tvUserReplyTime.setText(info.comment_time);
        String replied;
        if(isReplyother){
            replied = info.comment_other_nickname!= null? info.comment_other_nickname:"";
        } else {
            replied = info.topic_nickname!= null? info.topic_nickname:"";
        }
        // An empty text defaults to "回复" and is written back into info, so later binds of the same
        // record reuse it.
        if (BaseTools.isEmpty(info.text)) {
            info.text = "回复";
        }
        // Worked example: text "回复" (2 chars) and replied "Ann" (3 chars) give "回复Ann的评论：". The
        // gray span is 0–2, the red name span 2–5 and the gray span 5–9, where the 4 is the length
        // of "的评论：".
        final StringBuilder sb = new StringBuilder(info.text).append(replied).append("的评论：");
        // setEmojiTextView runs first so that getText further down returns the emoji-rendered
        // content to append after the header.
        context.setEmojiTextView(vh.tvUserReplyContent, info.comment_content);
        final SpannableString ssb = new SpannableString(sb);
        ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
            @Override
            public void onTextClick(View widget) {
            }
        }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置被回复人名字
        ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
            @Override
            public void onTextClick(View widget) {
                // The return value isn't checked, so a quick second tap still opens the profile.
                BaseTools.isFastDoubleClick();
                // Links to comment_other_uid when comment_other_ishave is "1", and to topic_uid
                // otherwise. An empty uid makes the tap do nothing.
                String otherUid = "1".equals(info.comment_other_ishave) ? info.comment_other_uid : info.topic_uid;
                if (StringUtils.isEmpty(otherUid))
                    return;
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, otherUid, 29);
            }
        }, info.text.length(), info.text.length() + replied.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
            @Override
            public void onTextClick(View widget) {
            }
        }, info.text.length() + replied.length(), info.text.length() + replied.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpannableStringBuilder ssbResult = new SpannableStringBuilder(ssb);
        ssbResult.append(vh.tvUserReplyContent.getText());
        vh.tvUserReplyContent.setText(ssbResult);
        vh.tvUserReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Loads the replier's avatar through the imageLoader field with rounded options.
        imageLoader.displayImage(info.comment_face,vh.ivUserReplyHeadPic, OptionsManager.roundedOptions);
        context.setEmojiTextView(vh.tvTopicContent, info.topic_title);
        vh.tvTopicType.setText(info.topic_type);
        // The topic picture is shown only when its URL is non-empty. Otherwise the view is set to
        // GONE and takes no space.
        if(!BaseTools.isEmpty(info.topic_picture)){
            vh.ivTopicPic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(info.topic_picture, vh.ivTopicPic, OptionsManager.optionsPicSmall,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri,View view,Bitmap bitmap){
                    vh.ivTopicPic.setImageBitmap(bitmap);
                }
            });
        } else {
            vh.ivTopicPic.setVisibility(View.GONE);
        }

        // Tapping the topic preview opens the topic without a floor. Tapping the reply content
        // below opens it at comment_floornum.
        vh.llTopicContentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseTools.isFastDoubleClick())
                    return;
                AppManagerWrapper.getInstance().getAppManger()
                        .startTopicDetail(context, info.del_tid, 7);
            }
        });
        SkinUtil.setBackgroundSelector(vh.llTopicContentParent, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(vh.llTopicContentParent);

        vh.tvUserReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseTools.isFastDoubleClick())
                    return;
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail
                        (context, info.del_tid, info.comment_floornum, 7);
            }
        });
        SkinUtil.setBackgroundSelector(vh.tvUserReplyContent, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.injectSkin(vh.tvUserReplyContent);

        // The delete long press is attached only while deletion is enabled.
        if (isDelReply) {
            setLongPressDialog(vh.replyParent, info);
        }

        vh.ivUserReplyHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity
                        (context, null, info.comment_uid, 29);
            }
        });
    }

    private void setLongPressDialog(View parent, final UserReplyInfo info ) {
        // Captures tid, cid and task_coin when the row is bound, so the long press deletes the
        // record this row was bound to.
        final String tid = info.del_tid;
        final String cid = info.del_cid;
        final int taskCoin= info.task_coin;

        parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                reqDeleteTopicReply(tid, cid, taskCoin);
                return true;
            }
        });
    }

    /**
     * An empty pid returns at once, without notifying DelTopic.
     */
    private void removeItem(String pid){
        if(BaseTools.isEmpty(pid)){
            return;
        }
        // Removes the first reply whose del_cid matches. The break right after remove keeps the
        // loop from advancing its iterator over the changed list.
        for(UserReplyInfo info:userReplyList){
            if(pid.equals(info.del_cid)){
                userReplyList.remove(info);
                notifyDataSetChanged();
                break;
            }
        }
        // Fires whenever the list is empty after a delete, including when no entry matched.
        if(userReplyList.size() == 0 && delTopic != null){
            delTopic.topicEmpty();
        }
    }

    // 删除我的回复
    private void reqDeleteTopicReply(final String tid, final String cid, final int task_coin) {
        // Without a network connection the user sees a toast and no dialog is shown.
        if (!BaseTools.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // A positive task_coin switches to a coin warning. For example, 5 gives
        // "删除后将扣除5金币数，是否确认删除？".
        String msg = "您确定删除该回复？";
        if(task_coin > 0){
            msg = "删除后将扣除" + task_coin + "金币数，是否确认删除？";
        }
        BaseTools.showConfirmDialog(context, msg, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The "cid" key must stay the same because onSuccess reads it back from this map
                // to find the row to remove.
                LinkedHashMap<String, String> foods = new LinkedHashMap<String, String>();
                foods.put("tid",tid);
                foods.put("cid",cid);
                String url = BaseDefine.host + "/user/request/delcomment";
                // Runs the request on executorService with action type 1, and the adapter receives
                // the result.
                executorService.execute(new LmbRequestRunabel(context, 1, url, foods, UserReplyAdapter.this));
            }
        }, false);
    }

    @Override
    public void onStart(int actionType) {
    }

    /**
     * Parse failures are logged and the row stays. ret "0" counts as success, which shows a toast
     * and then removes the row named by the request's cid.
     */
    @Override
    public void onSuccess(int actionType, String url, Map<String, String> foods, String result) {
        LmbRequestResult reqResult;
        try {
            reqResult = BaseTools.getJsonResult(result, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if ("0".equals(reqResult.ret)) {
            // Without the request map there is no cid to look up, so there is no toast and no
            // removal.
            if (foods != null) {
                if (context != null) {
                    String toastStr = TipsInfo.getTipsMsg(result);
                    // Falls back to the locally configured delete message when the server result
                    // carries no tip.
                    if (TextUtil.isEmpty(toastStr)) {
                        toastStr = ScoreConfigUtil.getDelComment(context);
                    }
                    IToast.showNegativeAnim(context, toastStr);
                }
                String cid = foods.get("cid");
                removeItem(cid);
            }
        }

    }

    @Override
    public void onFault(int actionType, String url, String message) {

    }

    /**
     * Holder for the user_reply_list_item layout, stored as the convertView tag so findViewById
     * runs once per inflated row.
     */
    private static class CommentViewHolder{
        private ImageView ivFace;
        private TextView tvCommentObj;
        private TextView tvCommentContent;
        private TextView tvCommentTime;
        private ImageView ivImg;
        private TextView tv_text;
        private SqEdgeLine line;

        private CommentViewHolder(View conView){
            ivFace = (ImageView)conView.findViewById(R.id.iv_face);
            tvCommentObj = (TextView)conView.findViewById(R.id.tv_comment_obj);
            tvCommentContent = (TextView)conView.findViewById(R.id.tv_comment_content);
            tvCommentTime = (TextView)conView.findViewById(R.id.tv_comment_time);
            ivImg =(ImageView) conView.findViewById(R.id.iv_img);
            tv_text = (TextView)conView.findViewById(R.id.tv_text);
            line = (SqEdgeLine) conView.findViewById(R.id.line);
        }
    }

    /**
     * Holder for the reply layout used by the ReplyBaseHolder helpers. The tvTopicType field is
     * looked up by the id tv_topic_tag.
     */
    private static class ReplyBaseHolder {
        protected ImageView ivUserReplyHeadPic;
        protected TextView tvUserReplyTime;
        protected TextView tvUserReplyNickname;
        protected TextView tvUserReplyBabyOlder;
        protected TextView tvUserReplyContent;
        protected TextView tvTopicContent;
        private TextView tvTopicType;
        protected ImageView ivTopicPic;
        private LinearLayout llTopicContentParent;
        private View replyParent;

        private ReplyBaseHolder(View parentView) {
            ivUserReplyHeadPic = (ImageView) parentView.findViewById(R.id.iv_user_reply_head_pic);
            tvUserReplyTime = (TextView) parentView.findViewById(R.id.tv_user_reply_time);
            tvUserReplyNickname = (TextView) parentView.findViewById(R.id.tv_user_reply_nickname);
            tvUserReplyBabyOlder = (TextView) parentView.findViewById(R.id.tv_user_reply_baby_older);
            tvUserReplyContent = (TextView) parentView.findViewById(R.id.tv_user_reply_content);
            tvTopicContent = (TextView) parentView.findViewById(R.id.tv_topic_content);
            tvTopicType = (TextView) parentView.findViewById(R.id.tv_topic_tag);
            ivTopicPic = (ImageView) parentView.findViewById(R.id.iv_topic_pic);
            llTopicContentParent = (LinearLayout) parentView.findViewById(R.id.ll_topic_content_parent);
            replyParent = parentView.findViewById(R.id.ll_reply_parent);
        }
    }
}
