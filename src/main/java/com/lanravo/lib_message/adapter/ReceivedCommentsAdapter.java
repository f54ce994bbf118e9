/*
 * Adapter for a list that mixes comment notifications with history marker entries, choosing one of
 * two row layouts by each entry's runtime class. A comment row shows the commenter, the reply text
 * and a preview of the commented post, and wires handlers that open profiles, topic or record
 * detail, the reply screen, and confirmations for report and delete. Like, unlike, report and
 * delete send GET requests to BaseDefine.host endpoints. When the server answers ret "0", the
 * callbacks change the shared list in place and call notifyDataSetChanged. If a delete empties the
 * list, the optional IDataChange listener is told.
 */
package com.lanravo.lib_message.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.model.ReceivedCommentBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;
import com.lanravo.view.SqCardLine;
import com.lanravo.widget.IToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 收到的评论
 */
public class ReceivedCommentsAdapter extends BaseAdapter {
    /**
     * 防止重复打点
     */
    private List<String> mAlreadyCollect = new ArrayList<>();

    /**
     * Expected to be an Activity: getView casts it to Activity for emoji text and reply screens,
     * and the like callback casts it to LmbBaseActivity to show toasts.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, not copied. It holds CommentListBean and HistoryType
     * entries, and the like and delete callbacks change it directly.
     */
    private List<Object> commentListBeen;

    /**
     * Optional. While null, emptying the list through a delete notifies no one.
     */
    private IDataChange iDataChange;


    /**
     * Stores both references as given. A null list is allowed for getCount, which then reports no
     * rows.
     */
    public ReceivedCommentsAdapter(Context context, List<Object> commentListBeen) {
        this.context = context;
        this.commentListBeen = commentListBeen;
    }

    public void setiDataChange(IDataChange iDataChange) {
        this.iDataChange = iDataChange;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks for no items.
        return commentListBeen == null ? 0 : commentListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position from 0 to getCount() - 1.
        return commentListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a comment row and type 1 is a history marker row; getItemViewType returns
        // these two values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's class, not from a field. Any other object gets the
        // superclass's value.
        if (commentListBeen.get(position) instanceof ReceivedCommentBean.CommentListBean) {
            return 0;
        } else if (commentListBeen.get(position) instanceof ReceivedCommentBean.HistoryType) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Comment row: builds or reuses the holder, then binds every view for this entry.
        if (type == 0) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. The skinned icons and the
            // background selector are set once here, because a reused view keeps them.
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.received_comment_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                viewHolder.reply_user_iv = (ImageView) convertView.findViewById(R.id.reply_user_iv);
                viewHolder.reply_user_type_iv = (ImageView) convertView.findViewById(R.id.reply_user_type_iv);
                viewHolder.report_iv = (ImageView) convertView.findViewById(R.id.report_iv);
                viewHolder.praise_iv = (ImageView) convertView.findViewById(R.id.praise_iv);
                viewHolder.reply_iv = (ImageView) convertView.findViewById(R.id.reply_iv);
                viewHolder.reply_user_nickname = (TextView) convertView.findViewById(R.id.reply_user_nickname);
                viewHolder.reply_date = (TextView) convertView.findViewById(R.id.reply_date);
                viewHolder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
                viewHolder.iv_received_img = (ImageView) convertView.findViewById(R.id.iv_received_img);
                viewHolder.txt_meng_received = (TextView) convertView.findViewById(R.id.txt_meng_received);
                viewHolder.v_meng_received = convertView.findViewById(R.id.v_meng_received);
                viewHolder.line = (SqCardLine) convertView.findViewById(R.id.end_adge);
                convertView.setTag(viewHolder);
                SkinUtil.setImageSrc(viewHolder.report_iv, "tzxq_report");
                SkinUtil.setImageSrc(viewHolder.reply_iv, "tzxq_reply");
                SkinUtil.setBackgroundSelector(viewHolder.llBg, "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text colors are reapplied on every bind. The preview text color is changed further
            // down for deleted posts, so a recycled row must start from the defaults.
            viewHolder.reply_user_nickname.setTextColor(SkinUtil.getColorByName("gray_5"));
            viewHolder.reply_date.setTextColor(SkinUtil.getColorByName("gray_9"));
            viewHolder.reply_content.setTextColor(SkinUtil.getColorByName("gray_2"));
            viewHolder.txt_meng_received.setTextColor(SkinUtil.getColorByName("gray_f"));

            // The last row's divider spans the full width (leftMargin 0), while other rows indent
            // it by 48dp. requestLayout makes the changed margin take effect on a recycled view.
            if (position == getCount() - 1) {
                ((ViewGroup.MarginLayoutParams) viewHolder.line.getLayoutParams()).leftMargin = 0;
                viewHolder.line.requestLayout();
            } else {
                ((ViewGroup.MarginLayoutParams) viewHolder.line.getLayoutParams()).leftMargin = LocalDisplay.dp2px(48);
                viewHolder.line.requestLayout();
            }

            // The cast holds because type 0 is returned only for CommentListBean entries.
            final ReceivedCommentBean.CommentListBean replyItem = (ReceivedCommentBean.CommentListBean) getItem(position);
            if (replyItem != null) {
                if (replyItem.user != null) {
                    // Avatar and identity icon load through the rounded options. The identity icon
                    // is hidden when identity_icon is empty.
                    imageLoader.displayImage(replyItem.user.face, viewHolder.reply_user_iv, OptionsManager.roundedOptions);
                    if (!StringUtils.isEmpty(replyItem.user.identity_icon)) {
                        viewHolder.reply_user_type_iv.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(replyItem.user.identity_icon, viewHolder.reply_user_type_iv, OptionsManager.roundedOptions);
                    } else {
                        viewHolder.reply_user_type_iv.setVisibility(View.GONE);
                    }
                    // Nickname and act_text are joined with no separator into one label.
                    viewHolder.reply_user_nickname.setText(new StringBuilder(replyItem.user.nickname).append(replyItem.act_text));
                    // uid is turned into a String with "" +. The name and the avatar each get
                    // their own listener that opens the same profile.
                    viewHolder.reply_user_nickname.setOnClickListener(new ReceivedUserIconNameOnClick("" + replyItem.user.uid));
                    viewHolder.reply_user_iv.setOnClickListener(new ReceivedUserIconNameOnClick("" + replyItem.user.uid));
                }

                viewHolder.reply_date.setText(replyItem.date_time);

                //是否已经点赞
                if (replyItem.is_like == 1) {
                    Drawable drawable = SkinUtil.getdrawableByName("tzxq_praise_high_lmb");
                    if (drawable != null) {
                        viewHolder.praise_iv.setImageDrawable(drawable);
                    } else {
                        viewHolder.praise_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.tzxq_praise_high_lmb));
                    }
                } else {
                    Drawable drawable = SkinUtil.getdrawableByName("tzxq_praise_grey");
                    if (drawable != null) {
                        viewHolder.praise_iv.setImageDrawable(SkinUtil.getdrawableByName("tzxq_praise_grey"));
                    } else {
                        viewHolder.praise_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.tzxq_praise_grey));
                    }
                }
                // act_data describes the commented post. When it is null, the preview and all
                // action listeners are left unbound.
                final ReceivedCommentBean.CommentListBean.ActDataBean actData = replyItem.act_data;
                if (actData != null) {
                    // A deleted post (is_delete "1") gets an opaque line-colored box with the
                    // picture hidden and the text dimmed to gray_9.
                    if ("1".equals(actData.is_delete)) {
                        viewHolder.v_meng_received.setBackgroundColor(SkinUtil.getColorByName("bar_bg_line_color"));
                        viewHolder.v_meng_received.setAlpha(1.0f);
                        viewHolder.iv_received_img.setVisibility(View.INVISIBLE);
                        viewHolder.txt_meng_received.setTextColor(SkinUtil.getColorByName("gray_9"));
                    } else {
                        viewHolder.txt_meng_received.setTextColor(SkinUtil.getColorByName("gray_f"));
                        // A live post with a picture shows it under a black overlay at alpha 0.5,
                        // under the light gray_f text. Without a picture, the opaque line-colored
                        // box is used instead.
                        if (!TextUtils.isEmpty(actData.picture)) {
                            viewHolder.iv_received_img.setVisibility(View.VISIBLE);
                            viewHolder.v_meng_received.setBackgroundColor(0xff000000);
                            viewHolder.v_meng_received.setAlpha(0.5f);
                            ImageLoaderNew.loadStringRes(viewHolder.iv_received_img, actData.picture, DefaultImageLoadConfig.defConfigMidle(), null);
                        } else {
                            viewHolder.iv_received_img.setVisibility(View.INVISIBLE);
                            viewHolder.v_meng_received.setAlpha(1.0f);
                            viewHolder.v_meng_received.setBackgroundColor(SkinUtil.getColorByName("bar_bg_line_color"));
                        }
                    }
                    if ("1".equals(actData.is_delete)) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(viewHolder.txt_meng_received, !TextUtils.isEmpty(actData.content) ? actData.content : "");
                    } else {
                        // For a live post whose typeid is 115, the preview shows picture_num
                        // instead of content. Deleted posts always show content. A null or empty
                        // value becomes "".
                        if (115 == actData.typeid) {
                            viewHolder.txt_meng_received.setText(!TextUtils.isEmpty(actData.picture_num) ? actData.picture_num : "");
                        } else {
                            EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(viewHolder.txt_meng_received, !TextUtils.isEmpty(actData.content) ? actData.content : "");
                        }
                    }

                    // When original_content is empty, reply_content is not set on this bind.
                    if (!TextUtils.isEmpty(actData.original_content))
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(viewHolder.reply_content, actData.original_content.trim());

                    // Both ids become -1 when they cannot be parsed. They are final so the click
                    // listeners below can capture them.
                    final int bid = (int) ToolOthers.parseSimpleObject(actData.bid, -1);//版块id
                    final int tid = (int) ToolOthers.parseSimpleObject(actData.tid, -1);
                    // getView runs again on every scroll, so event 10295 is recorded at most once
                    // per notify_id while this adapter lives. The list of ids only grows.
                    if (!mAlreadyCollect.contains(replyItem.notify_id)) {
                        mAlreadyCollect.add(replyItem.notify_id);
                        ToolCollecteData.collectStringData(context, "10295", actData.tid + "|" + actData.cid + "| | | ");
                    }
                    // Reporting asks for confirmation first. It sends the parsed tid with the raw
                    // cid and floor, then records event 10297 with the first field set to 1.
                    viewHolder.report_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolWidget.showConfirmDialog(context, "你确定要举报吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    report(tid, actData.cid, actData.floor);
                                    ToolCollecteData.collectStringData(context, "10297", "1| | | | ");
                                }
                            }, false);
                        }
                    });

                    // The holder is copied to a final local so the anonymous listener can reach
                    // its praise icon.
                    final ViewHolder holder = viewHolder;
                    viewHolder.praise_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An already liked comment is unliked at once with type 2. Otherwise
                            // the bounce animation plays and the like request goes out only in
                            // onAnimationEnd, 600ms later. is_like itself changes only when the
                            // server reports success.
                            if (replyItem.is_like == 1) {
                                addLikeAndUnLike(2, position, bid, tid, actData.cid, actData.floor);
                            } else {
                                ValueAnimator valueAnimator = getCommentLikeAnimation(holder.praise_iv);
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        addLikeAndUnLike(1, position, bid, tid, actData.cid, actData.floor);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                valueAnimator.start();
                            }
                            // The praise click is recorded on both the like and the unlike paths.
                            ToolCollecteData.collectStringData(context, "10297", "2| | | | ");
                        }
                    });
                    viewHolder.reply_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For typeid 115, the reply button opens record detail with the parsed
                            // floor and the commenter's nickname. Any exception is swallowed, so
                            // nothing opens.
                            if (115 == replyItem.act_data.typeid) {
                                try {
                                    int floor = ToolOthers.inParseInt(actData.floor);
                                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(context, replyItem.act_data.tid + "", true, false, replyItem.user.nickname, replyItem.act_data.cid, floor, 0);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    int floor = ToolOthers.inParseInt(actData.floor);
                                    String tid = actData.tid + "";
                                    String cid = actData.cid;
                                    String cNikeName = "";
                                    if (replyItem.user != null) {
                                        cNikeName = replyItem.user.nickname;
                                    }
                                    // Floor 0 opens the reply screen with floor number -1 and the
                                    // nickname also set as tNickName. Any other floor passes the
                                    // floor itself. Both start for result with request code 12.
                                    if (floor == 0) {
                                        ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                                        replyTopicParam.setTid(tid).setcNikeName(cNikeName).setCid(cid).setSource_from("5").settNickName(cNikeName).setFloorNum(-1);

                                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult((Activity) context, replyTopicParam, 12);
                                    } else {
                                        ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                                        replyTopicParam.setTid(tid).setcNikeName(cNikeName).setCid(cid).setSource_from("5").setFloorNum(floor);
                                        AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult((Activity) context, replyTopicParam, 12);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ToolCollecteData.collectStringData(context, "10297", "3| | | | ");
                        }
                    });

                    // Tapping the row opens record detail for typeid 115. Otherwise it opens topic
                    // detail, at the floor when the floor parses to 0 or more, and without a floor
                    // when parsing gives -1.
                    viewHolder.llBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int type = replyItem.act_data.typeid;
                            if (115 == type) {
                                AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(context, replyItem.act_data.tid + "", true, false, "", "", 0, 0);
                            } else {
                                int floor = (int) ToolOthers.parseSimpleObject(actData.floor, -1);
                                if (floor > -1) {
                                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, "" + actData.tid, floor, 70);
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, "" + actData.tid, 70);
                                }
                            }

                            ToolCollecteData.collectStringData(context, "10296", actData.tid + "|" + actData.cid + "| | | ");
                            ToolCollecteData.collectStringData(context, "10297", "4| | | | ");
                        }
                    });

                    // A long press asks to delete the notification. Returning true consumes the
                    // event, so the row's click handler does not also fire.
                    viewHolder.llBg.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            BaseTools.showConfirmDialog(context, "您确定删除该回复？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    del(replyItem.notify_id, replyItem.dateline);
                                }
                            }, false);
                            return true;
                        }
                    });

                }

            }
            // The skin is injected after all binding, for both new and recycled rows.
            SkinUtil.injectSkin(convertView);
            return convertView;
        } else if (type == 1) {
            ViewHolder viewHolder = null;
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.news_notice_reply_item_history, null);
                viewHolder = new ViewHolder();
                viewHolder.llHistoryTip = (LinearLayout) convertView.findViewById(R.id.ll_history_tip);
                viewHolder.rlSystemNotice = (RelativeLayout) convertView.findViewById(R.id.rl_system_notice);
                SkinUtil.setBackground(convertView.findViewById(R.id.mg), "page_backgroud");
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.rlSystemNotice.setVisibility(View.GONE);
            viewHolder.llHistoryTip.setVisibility(View.VISIBLE);
            SkinUtil.injectSkin(convertView);
        }
        // For any type other than 0 or 1, convertView is returned as it was passed in.
        return convertView;
    }

    /**
     * Sets the highlighted icon at once, then returns an unstarted animator. It scales X and Y
     * through 1.0, 1.2, 0.8, 1.1, 0.9 and 1.0 over 600ms, which is five segments of about 120ms
     * each. The bundled resource is used here, not the skin drawable.
     */
    private ValueAnimator getCommentLikeAnimation(final ImageView imageView) {
        imageView.setImageResource(R.drawable.tzxq_praise_high_lmb);
        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(1.0f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f);
        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                imageView.setScaleX(value);
                imageView.setScaleY(value);
            }
        });

        scaleAnimation.setDuration(600);

        return scaleAnimation;
    }

    /**
     * type 1 calls /like/add and any other value calls /like/unlike. The topic id is sent as the
     * pid parameter. cid and floor are left out when empty. Only onSuccess is handled, so a failed
     * request changes nothing.
     */
    private void addLikeAndUnLike(final int type, final int position, int bid, int pid, String cid, String floor) {
        GetRequest getRequest = null;
        if (type == 1) {
            getRequest = OkGo.get(BaseDefine.host + "/like/add");
        } else {
            getRequest = OkGo.get(BaseDefine.host + "/like/unlike");
        }
        getRequest.params("bid", bid + "");
        getRequest.params("pid", pid + "");
        if (!StringUtils.isEmpty(cid)) {
            getRequest.params("cid", cid);
        }
        if (!StringUtils.isEmpty(floor)) {
            getRequest.params("floor", floor);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // The response is parsed with a JSONObject data payload. A null result or a ret
                // other than "0" leaves the list and the UI as they were.
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (type == 1) {
                            // position was captured when the row was bound. The size and class
                            // checks stop a stale index from going out of range or hitting a
                            // history entry after the list has changed.
                            if (commentListBeen != null && commentListBeen.size() > position) {
                                if (commentListBeen.get(position) instanceof ReceivedCommentBean.CommentListBean) {
                                    ((ReceivedCommentBean.CommentListBean) commentListBeen.get(position)).is_like = 1;
                                    notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (commentListBeen != null && commentListBeen.size() > position) {
                                if (commentListBeen.get(position) instanceof ReceivedCommentBean.CommentListBean) {
                                    ((ReceivedCommentBean.CommentListBean) commentListBeen.get(position)).is_like = 0;
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        JSONObject tips = null;
                        String msg = "";
                        // The server may send data.tips.msg. When it is missing or empty, the
                        // method returns without a toast. Otherwise a like shows the positive
                        // animated toast and an unlike shows the negative one.
                        if (result.data != null && ((JSONObject) result.data).has("tips")) {
                            tips = ((JSONObject) result.data).optJSONObject("tips");
                            if (tips != null) {
                                msg = tips.optString("msg");
                            }
                        }
                        if (StringUtils.isEmpty(msg)) {
                            return;
                        }
                        if (type == 1) {
                            IToast.showPositiveAnim(((LmbBaseActivity) context), msg);
                        } else {
                            IToast.showNegativeAnim(((LmbBaseActivity) context), msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the report for the topic, adding cid and floor only when they are non-empty. On ret
     * "0" it shows the server's msg as a short toast. Other results and failures show nothing.
     */
    private void report(int tid, String cid, String floor) {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/topic/report");
        getRequest.params("tid", tid + "");
        if (!StringUtils.isEmpty(cid)) {
            getRequest.params("cid", cid);
        }
        if (!StringUtils.isEmpty(floor)) {
            getRequest.params("floor", floor);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        LmbToast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * No request is sent unless both notify_id and dateline are non-empty. On ret "0" it toasts
     * the server message and removes the first comment entry with the same notify_id. The loop
     * breaks right after removal, so the shifted indexes are never read.
     */
    private void del(final String notify_id, String dateline) {
        if (StringUtils.isEmpty(notify_id) || StringUtils.isEmpty(dateline)) {
            return;
        }
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/user/notify/del");
        getRequest.params("notify_id", notify_id);
        getRequest.params("dateline", dateline);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        LmbToast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                        if (commentListBeen != null) {
                            int size = commentListBeen.size();
                            for (int i = 0; i < size; i++) {
                                if (commentListBeen.get(i) instanceof ReceivedCommentBean.CommentListBean) {
                                    if (notify_id.equals(((ReceivedCommentBean.CommentListBean) commentListBeen.get(i)).notify_id)) {
                                        commentListBeen.remove(i);
                                        // The trailing history marker is cleaned up before the
                                        // list is redrawn, so the removal and the cleanup appear
                                        // in one update.
                                        clearUpData(commentListBeen);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            // This is checked even when no matching entry was found, and it fires
                            // on an empty list whether or not this call removed anything.
                            if (commentListBeen.isEmpty() && iDataChange != null) {
                                iDataChange.emptyData();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Holds the uid for one binding. Rebinding a row replaces the listener, so each tap uses the
     * uid of the entry currently shown.
     */
    private class ReceivedUserIconNameOnClick implements View.OnClickListener {

        private String uid;

        private ReceivedUserIconNameOnClick(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // Opens the user page with a null second argument and the value 3, then records event
            // 10297 with the first field set to 5.
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, 3);
            ToolCollecteData.collectStringData(context, "10297", "5| | | | ");
        }
    }

    /**
     * Implemented by the host screen to react when deletes leave no entries.
     */
    public interface IDataChange {
        void emptyData();
    }

    /**
     * One holder class serves both layouts. Comment rows fill the fields above the history pair,
     * and history rows fill only rlSystemNotice and llHistoryTip.
     */
    private static class ViewHolder {
        LinearLayout llBg;

        ImageView reply_user_iv; // 回复用户头像
        ImageView reply_user_type_iv;   // 回复用户的身份icon
        ImageView report_iv; // 举报
        ImageView praise_iv; // 赞
        ImageView reply_iv; // 回复

        TextView reply_user_nickname; // 回复用户的昵称
        TextView reply_date; // 回复日期
        TextView reply_content; // 回复内容

        SqCardLine line;  // 分割线

        ImageView iv_received_img;
        TextView txt_meng_received;
        View v_meng_received;


        RelativeLayout rlSystemNotice;
        LinearLayout llHistoryTip;
    }

    /**
     * Removes a HistoryType entry only when it is the last element, so no marker is left with
     * nothing below it. For example, deleting C2 from [C1, H, C2] leaves [C1, H]; the loop finds H
     * at index 1, which is length - 1, and removes it, leaving [C1]. That removal happens on the
     * final pass, so the loop never reads past the shortened list.
     */
    private void clearUpData(List<Object> commentListBeen) {
        if (commentListBeen != null) {
            int length = commentListBeen.size();
            for (int i = 0; i < length; i++) {
                if(commentListBeen.get(i) instanceof ReceivedCommentBean.HistoryType){
                    if(i == length - 1){
                        commentListBeen.remove(i);
                    }
                }
            }
        }
    }

}
