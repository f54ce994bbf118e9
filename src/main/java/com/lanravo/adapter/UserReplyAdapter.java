/*
 * Binds a list of reply records into rows of two layouts, choosing the layout per record by
 * whether it quotes another user's reply. getView inflates and skins a row once and caches its
 * views in a holder. It then passes the holder to doReplyLord or doReplyOTher, and both call
 * initUserAndTopicInfo to build the "reply to nickname" prefix, the images and the click handlers.
 * When setDelReply has enabled deletion, a long press opens a confirmation dialog and posts a
 * delete request with this adapter as the callback. onSuccess then removes the matching record
 * from the shared list and refreshes the rows.
 */
package com.lanravo.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.UserReplyAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.model.UserReplyInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.LMBClickableSpan;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Row adapter that also receives the delete request's result through LmbRequestCallBack, so
 * deletions feed straight back into the list it displays.
 */
public class UserReplyAdapter extends BaseAdapter implements LmbRequestCallBack {

    /**
     * Number of row layouts. ListView requires every value returned by getItemViewType to lie in 0
     * to TOTAL_TYPE - 1, and the two constants below meet that.
     */
    public static final int TOTAL_TYPE = 2;
    /**
     * Row type for records whose comment_other_ishave equals "1"; it inflates
     * user_reply_other_item.
     */
    public static final int USER_REPLY_OTHER = 0;
    /**
     * Row type for every other record, including a null or unexpected flag; it inflates
     * user_reply_lord_item.
     */
    public static final int USER_REPLY_LORD = 1;

    /**
     * The same list object the caller passed in, held by reference. removeItem deletes from it, so
     * the caller's list changes too. A null list makes getCount return 0.
     */
    private List<UserReplyInfo> userReplyList;
    /**
     * Used for inflation, emoji text, dialogs and starting activities. onSuccess also checks
     * whether it is a UserReplyAct to play the delete animation.
     */
    private LmbBaseActivity context;
    /**
     * Read only while a row is being bound, so setDelReply must be called before rows are shown
     * for the long-press listener to be attached.
     */
    private boolean isDelReply;

    public UserReplyAdapter(LmbBaseActivity context, List<UserReplyInfo> userReplyList) {

        this.userReplyList = userReplyList;
        this.context = context;
    }

    /**
     * 设置是否可以删除
     *
     * @param to_uid_check 为0时可以长按删除，其他值不可删除
     */
    public void setDelReply(int to_uid_check) {
        // Only 0 enables deletion; any other value, negatives included, disables it.
        if (to_uid_check == 0)
            isDelReply = true;
        else
            isDelReply = false;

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
        // Example: "1" gives USER_REPLY_OTHER, while "0", "" or null all give USER_REPLY_LORD,
        // because equals is called on the literal and never on a null field.
        String itemType = userReplyList.get(position).comment_other_ishave;
        if ("1".equals(itemType))
            return USER_REPLY_OTHER;
        else
            return USER_REPLY_LORD;

    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView hands back recycled views per view type, so a non-null convertView carries the
        // holder class that matches itemType and the casts below hold.
        int itemType = getItemViewType(position);

        // Inflation, holder creation and skin colour setup happen only when a row is created;
        // recycled rows go straight to binding.
        if (convertView == null) {
            switch (itemType) {
                case USER_REPLY_OTHER:
                    convertView = View.inflate(context, R.layout.user_reply_other_item, null);
                    ViewHolderReplyOther viewHolderOther = new ViewHolderReplyOther(convertView);
                    convertView.setTag(viewHolderOther);
                    SkinUtil.setBackground(convertView.findViewById(R.id.ll_topic_content_parent), "page_backgroud");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_nickname), "gray_2");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_baby_older), "gray_9");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_content), "gray_2");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_other_reply_content), "gray_2");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_topic_tag), "green_1");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_topic_content), "gray_2");

                    break;
                case USER_REPLY_LORD:
                    convertView = View.inflate(context, R.layout.user_reply_lord_item, null);
                    ViewHolderReplyLord viewHolderLord = new ViewHolderReplyLord(convertView);
                    convertView.setTag(viewHolderLord);
                    SkinUtil.setBackground(convertView.findViewById(R.id.ll_topic_content_parent), "page_backgroud");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_time), "gray_9");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_nickname), "gray_2");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_baby_older), "gray_9");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_content), "gray_2");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_topic_tag), "green_1");
                    SkinUtil.setTextColor(convertView.findViewById(R.id.tv_topic_content), "gray_2");

                    break;
                default:
                    return new View(context);
            }
        }
        // Binding runs on every call, for new and recycled rows alike, and overwrites the text,
        // images and listeners left by the previous record.
        switch (itemType) {
            case USER_REPLY_OTHER:
                ViewHolderReplyOther viewHolderOther = (ViewHolderReplyOther) convertView.getTag();
                doReplyOTher(viewHolderOther, position);
                break;
            case USER_REPLY_LORD:
                ViewHolderReplyLord viewHolderLord = (ViewHolderReplyLord) convertView.getTag();
                doReplyLord(viewHolderLord, position);
                break;
            default:
                return new View(context);
        }

        // Runs on every bind, after the data has been set on the row's views.
        SkinManager.getInstance().injectSkin(convertView);
        return convertView;
    }

    //楼主回复
    private void doReplyLord(final ViewHolderReplyLord viewHolderLord, int position) {

        // Lord rows need only the shared binding; passing false makes the prefix name
        // topic_nickname.
        final UserReplyInfo replyInfo = userReplyList.get(position);

        //初始化回复信息、楼主信息
        initUserAndTopicInfo(replyInfo, viewHolderLord, false);


    }

    //TA回复
    private void doReplyOTher(final ViewHolderReplyOther replyOtherHolder, int position) {
        final UserReplyInfo replyInfo = userReplyList.get(position);

        //初始化回复信息、楼主信息
        initUserAndTopicInfo(replyInfo, replyOtherHolder, true);


        //设置TA回复
        String otherNickname = "";
        // A null nickname becomes "", so the prefix is just the full-width colon.
        if (replyInfo.comment_other_nickname != null) {
            otherNickname = replyInfo.comment_other_nickname;
        }
        otherNickname += "：";
        final String uid = replyInfo.comment_other_uid;

        //设置表情
        context.setEmojiTextView(replyOtherHolder.tvOtherReplyContent, replyInfo.comment_other_content);
        // setEmojiTextView first fills tvOtherReplyContent, and the next line reads that text back
        // and places it after the nickname prefix, so this order must be kept.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(otherNickname);
        stylesBuilder.append(replyOtherHolder.tvOtherReplyContent.getText());

        LMBClickableSpan clickableSpan_4 = new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
            @Override
            public void onTextClick(View widget) {
                if (!Tools.isFastDoubleClick())
                    MineActivity.startInstance(context, uid);
            }
        };
        // The end index leaves the trailing colon out of the link. Example: nickname "Bob" gives
        // "Bob：" of length 4, so the span covers 0 to 3 ("Bob"); with a null nickname the length
        // is 1 and the span is empty.
        stylesBuilder.setSpan(clickableSpan_4, 0, otherNickname.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyOtherHolder.tvOtherReplyContent.setText(stylesBuilder);
        // LinkMovementMethod is what lets the span's onTextClick receive taps.
        replyOtherHolder.tvOtherReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
        replyOtherHolder.tvOtherReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isFastDoubleClick()) {
                    // Opens the topic at this reply's floor, like the reply click in
                    // initUserAndTopicInfo but with a different last argument.
                    TopicDetailActivity.startTopicDetailAct(context, replyInfo.del_tid, replyInfo.comment_floornum, 21);
                }
            }
        });
    }

    /**
     * 初始化回复信息、楼主信息
     */
    private void initUserAndTopicInfo(final UserReplyInfo replyInfo, final ReplyBaseHolder replyHolder, boolean isReplyOther) {
        // Shared by both row types; it works only on ReplyBaseHolder fields, so either holder
        // subclass can be passed.
        replyHolder.tvUserReplyNickname.setText(replyInfo.comment_nickname);
        replyHolder.tvUserReplyBabyOlder.setText(replyInfo.comment_baby);
        replyHolder.tvUserReplyTime.setText(replyInfo.comment_time);

        String topicNickname = "";

        // Rows that quote another reply name that reply's author in the prefix; other rows name
        // the topic author. A null name in either case becomes "".
        if (isReplyOther) {
            if (replyInfo.comment_other_nickname != null) {
                topicNickname = replyInfo.comment_other_nickname;
            }

        } else {
            if (replyInfo.topic_nickname != null) {
                topicNickname = replyInfo.topic_nickname;
            }
        }
        String defaultBack = "回复";
        String comment = "的评论：";

        // An empty lead-in text is replaced by "回复" and written back into the record itself, so
        // later binds of the same record see the default.
        if (Tools.isEmpty(replyInfo.text)) {
            replyInfo.text = defaultBack;
        }

        StringBuilder sbContent = new StringBuilder();
        // The prefix is the lead-in text, then the nickname, then "的评论：", with the reply content
        // appended afterwards. The span offsets below are computed from these three lengths.
        sbContent.append(replyInfo.text).append(topicNickname).append(comment);


        context.setEmojiTextView(replyHolder.tvUserReplyContent, replyInfo.comment_content);
        SpannableString spanStr = new SpannableString(sbContent);

        final String uid = replyInfo.topic_uid;
        // This gray span and clickableSpan_3 have empty handlers; they only colour the lead-in and
        // the trailing phrase.
        LMBClickableSpan clickableSpan_1 = new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
            @Override
            public void onTextClick(View widget) {

            }
        };

        // Red, tappable nickname that opens MineActivity for topic_uid unless
        // Tools.isFastDoubleClick reports a repeated tap.
        LMBClickableSpan clickableSpan_2 = new LMBClickableSpan(SkinUtil.getColorByName("red_1")) {
            @Override
            public void onTextClick(View widget) {
                if (!Tools.isFastDoubleClick())
                    MineActivity.startInstance(context, uid);
            }
        };

        LMBClickableSpan clickableSpan_3 = new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
            @Override
            public void onTextClick(View widget) {
            }
        };

        // Example with text "回复" (2 chars), nickname "Amy" (3) and "的评论：" (4): the lead-in span
        // covers 0-2, the nickname 2-5 and the trailing phrase 5-9. The reply content then starts
        // at index 9.
        spanStr.setSpan(clickableSpan_1, 0, defaultBack.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpan_2, replyInfo.text.length(), replyInfo.text.length() + topicNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpan_3, replyInfo.text.length() + topicNickname.length(), replyInfo.text.length() + topicNickname.length() + comment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // As in doReplyOTher, the content that setEmojiTextView placed in the view is read back
        // and appended after the styled prefix.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(spanStr);
        stylesBuilder.append(replyHolder.tvUserReplyContent.getText());
        replyHolder.tvUserReplyContent.setText(stylesBuilder);

        replyHolder.tvUserReplyContent.setMovementMethod(LinkMovementMethod.getInstance());


        //设置头像
        imageLoader.displayImage(replyInfo.comment_face, replyHolder.ivUserReplyHeadPic, OptionsManager.roundedOptions);
        //设置表情
        context.setEmojiTextView(replyHolder.tvTopicContent, replyInfo.topic_title);

        replyHolder.tvTopicType.setText(replyInfo.topic_type);

        // Without a picture the view is set to GONE, so a recycled row does not keep showing the
        // previous record's image.
        if (!Tools.isEmpty(replyInfo.topic_picture)) {
            replyHolder.ivTopicPic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(replyInfo.topic_picture, replyHolder.ivTopicPic, OptionsManager.optionsPicSmall, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Sets the loaded bitmap on the topic image once loading completes.
                    replyHolder.ivTopicPic.setImageBitmap(loadedImage);
                }
            });
        } else {
            replyHolder.ivTopicPic.setVisibility(View.GONE);
        }


        //点击话题
        replyHolder.llTopicContentParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isFastDoubleClick()) {
                    // A tap on the topic block opens the topic itself; the reply click below also
                    // passes the reply's floor number.
                    TopicDetailActivity.startTopicDetailAct(context, replyInfo.del_tid, 7);
                }
            }
        });

        //点击回复
        replyHolder.tvUserReplyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isFastDoubleClick()) {
                    TopicDetailActivity.startTopicDetailAct(context, replyInfo.del_tid, replyInfo.comment_floornum, 7);
                }
            }
        });

        //长按删除
        if (isDelReply) {
            // The listener is attached only while deletion is enabled.
            setLongPressDialog(replyHolder.replyParent, replyInfo);
        }

        //进入个人中心
        replyHolder.ivUserReplyHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineActivity.startInstance(context, replyInfo.topic_uid);
            }
        });
    }

    /**
     * tid and cid are captured at bind time, so the request targets the record this view showed
     * when the listener was set.
     */
    private void setLongPressDialog(View v, final UserReplyInfo replyInfo) {

        final String tid = replyInfo.del_tid;
        final String cid = replyInfo.del_cid;
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                reqDeleteTopicReply(tid, cid);

                // Returning true consumes the long press, so the view's normal click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 删除回复信息
     *
     * @param replyId
     */
    private void removeItem(String replyId) {

        // A null or empty id is ignored. Only the first record whose del_cid matches is removed,
        // and break follows the removal, so the for-each loop does not continue over the changed
        // list.
        if (!Tools.isEmpty(replyId)) {
            for (UserReplyInfo replyInfo : userReplyList) {
                if (replyId.equals(replyInfo.del_cid)) {
                    userReplyList.remove(replyInfo);
                    notifyDataSetChanged();
                    break;
                }

            }
        }
    }

    /**
     * 显示删除回复的对话框
     */
    private void reqDeleteTopicReply(final String tid, final String replyId) {

        // Without a connection only a toast is shown and no dialog opens.
        if (!Tools.isNetworkAvailable(context)) {
            (android.widget.Toast.makeText(context, com.lanravo.lib_adv.R.string.network_no_available, android.widget.Toast.LENGTH_SHORT)).show();
        } else {
            String message = "您确定删除该回复？";

            Tools.showConfirmDialog(context, message, com.lanravo.lib_adv.R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("tid", tid);
                    // onSuccess later reads this "cid" value back from params to find the record
                    // to remove.
                    params.put("cid", replyId);
                    String url = Define.host + "/user/request/delcomment";

                    // Runs the request with type 1 and this adapter as the callback.
                    // executorService is not declared in this class, so it comes from the
                    // superclass.
                    executorService.execute(new LmbRequestRunabel(context, 1, url, params, UserReplyAdapter.this));

                }
            }, false);
        }

    }

    @Override
    public void onStart(int type) {

    }

    /**
     * A failed request is ignored and the list stays unchanged.
     */
    @Override
    public void onFault(int type, String url, String result) {

    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {

        LmbRequestResult jsonResult = null;
        // If parsing the response throws, the stack trace is printed and the method returns,
        // leaving the list as it is.
        try {
            jsonResult = Tools.getJsonResult(result, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 操作成功
        if ("0".equals(jsonResult.ret)) {
            // Params carry the cid sent with the request; without them no record can be matched.
            if (params != null) {

                // Only a UserReplyAct host plays the delete animation, using the tip message
                // parsed from the response. Other hosts just get the removal.
                if (context != null && context instanceof UserReplyAct) {

                    ((UserReplyAct) context).showDeleteAnimation(TipsInfo.getTipsMsg(result));
                }

                // Removes the record by the cid this request carried and refreshes the list
                // through notifyDataSetChanged.
                removeItem(params.get("cid"));
            }
        }

    }

    /**
     * Adds the quoted reply's TextView to the views shared by both layouts.
     */
    static class ViewHolderReplyOther extends ReplyBaseHolder {
        protected TextView tvOtherReplyContent;

        public ViewHolderReplyOther(View convertView) {
            super(convertView);
            tvOtherReplyContent = (TextView) convertView.findViewById(R.id.tv_other_reply_content);
        }
    }

    /**
     * Lord rows use only the shared views.
     */
    private static class ViewHolderReplyLord extends ReplyBaseHolder {

        public ViewHolderReplyLord(View convertView) {
            super(convertView);
        }
    }

    /**
     * Caches the view lookups common to both layouts, so each bind avoids calling findViewById.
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

        public ReplyBaseHolder(View convertView) {
            ivUserReplyHeadPic = (ImageView) convertView.findViewById(R.id.iv_user_reply_head_pic);
            tvUserReplyTime = (TextView) convertView.findViewById(R.id.tv_user_reply_time);
            tvUserReplyNickname = (TextView) convertView.findViewById(R.id.tv_user_reply_nickname);
            tvUserReplyBabyOlder = (TextView) convertView.findViewById(R.id.tv_user_reply_baby_older);
            tvUserReplyContent = (TextView) convertView.findViewById(R.id.tv_user_reply_content);

            tvTopicContent = (TextView) convertView.findViewById(R.id.tv_topic_content);
            tvTopicType = (TextView) convertView.findViewById(R.id.tv_topic_tag);
            // The topic picture id comes from the lib_adv R class, not from this app's R.
            ivTopicPic = (ImageView) convertView.findViewById(com.lanravo.lib_adv.R.id.iv_topic_pic);

            llTopicContentParent = (LinearLayout) convertView.findViewById(R.id.ll_topic_content_parent);
            // Row root that receives the long-press delete listener.
            replyParent = convertView.findViewById(R.id.ll_reply_parent);
        }
    }
}
