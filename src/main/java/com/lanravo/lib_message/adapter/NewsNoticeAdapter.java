package com.lanravo.lib_message.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.ui.BottomSelectedDialog;
import com.lanravo.MaMaHelp.lib_message.controller.NewsNoticeController;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.LibMessageREQ;
import com.lanravo.lib_message.MaMaHelp.NewsNoticeFansActivity;
import com.lanravo.lib_message.MaMaHelp.NewsNoticeGroupActivity;
import com.lanravo.lib_message.MaMaHelp.NewsNoticePraiseActivity;
import com.lanravo.lib_message.MaMaHelp.ReceivedCommentsActivity;
import com.lanravo.lib_message.NewsNoticationFragment;
import com.lanravo.lib_message.R;
import com.lanravo.login.LoginForAuthorizationView;
import com.lanravo.login.LoginFromType;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * List adapter for the notice screen. The row type comes from each item's class, and like and
 * unlike results arrive from the controller through succeed and fault.
 */
public class NewsNoticeAdapter extends BaseAdapter implements NewsNoticeController.EventResultIntercept {

    private Activity mActivity = null;
    private ArrayList<Object> mData = new ArrayList<>();
    public LoginForAuthorizationView mAuthorizationView = null;
    private NewsNoticationFragment mFragment;
    private NewsNoticeController mController;
    private int newNotifyCount;
    private int defNotifyCount;
    /**
     * One-shot flag allowing the unread-count report; it is cleared when the report is sent.
     */
    private boolean report = true;
    /**
     * Holds the notify_ids already reported for event 10299. It only grows for the life of the
     * adapter.
     */
    private List<String> mCollectDatas = new ArrayList<>();

    public void setNewNotifyCount(int count) {
        this.newNotifyCount = count;
    }

    public void setDefNotifyCount(int count) {
        this.defNotifyCount = count;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setiEventCallBack(IEventCallBack iEventCallBack) {
        this.iEventCallBack = iEventCallBack;
    }

    private IEventCallBack iEventCallBack;

    /**
     * The given list is kept as is, not copied, so the caller's later changes show after
     * notifyDataSetChanged. A null list keeps the empty default. The activity is read once, so the
     * fragment should already be attached. Registering this adapter as the controller's intercept
     * lets it receive like and unlike results.
     */
    public NewsNoticeAdapter(NewsNoticationFragment fragment, ArrayList<Object> list, NewsNoticeController controller) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        if (list != null) {
            mData = list;
        }
        mController = controller;
        mController.setEventResultIntercept(this);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values returned by getItemViewType (0 to 5). getView
        // branches on the same numbers, so all three must change together.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {

        if (mData.get(position) instanceof NoticeNewInfo.NoticeNewItem) {
            return 0;
        } else if (mData.get(position) instanceof NoticeNewInfo.NoticeNewReplyItem) {
            return 1;
        } else if (mData.get(position) instanceof NoticeNewInfo.NoticeTourist) {
            return 2;
        } else if (mData.get(position) instanceof NoticeNewInfo.NewType) {
            return 3;
        } else if (mData.get(position) instanceof NoticeNewInfo.HistoryType) {
            return 4;
        } else if (mData.get(position) instanceof NoticeNewInfo.EmptyType) {
            return 5;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (type == 0) {
            final NoticeNewInfo.NoticeNewItem noticeNewItem = (NoticeNewInfo.NoticeNewItem) mData.get(position);
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.news_notice_item, null);
                holder = new ViewHolder();
                holder.notice_item_iv = (ImageView) convertView.findViewById(R.id.notice_item_iv);
                holder.notice_item_title = (TextView) convertView.findViewById(R.id.notice_item_title);
                holder.notice_item_num = (TextView) convertView.findViewById(R.id.notice_item_num);
                holder.llbg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.space = (Space) convertView.findViewById(R.id.sp);
                SkinUtil.setTextColor(convertView.findViewById(R.id.notice_item_title), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.notice_item_num), "red_1");
                SkinUtil.setBackgroundSelector(holder.llbg, "skin_bg_white_selector", "bg_white", "click_press");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (noticeNewItem != null) {
                if (noticeNewItem.item_type == 0) {
                    holder.notice_item_iv.setImageResource(R.drawable.tz_xdfs);
                } else if (noticeNewItem.item_type == 1) {
                    holder.notice_item_iv.setImageResource(R.drawable.tz_zan);
                } else if (noticeNewItem.item_type == 2) {
                    holder.notice_item_iv.setImageResource(R.drawable.tz_qtz);
                } else if (noticeNewItem.item_type == 3) {
                    holder.notice_item_iv.setImageResource(R.drawable.tz_sddhf);
                }
                // The type icon set above stays visible until the remote icon loads and replaces
                // it.
                if (!StringUtils.isEmpty(noticeNewItem.icon)) {
                    imageLoader.loadImage(noticeNewItem.icon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            holder.notice_item_iv.setImageBitmap(loadedImage);
                        }
                    });
                }
                holder.notice_item_title.setText(noticeNewItem.title);
                // A non-numeric new_num parses to 0 and hides the count. Above 99 the label reads
                // "99+". Otherwise the original new_num string is shown, not the parsed number, so
                // 150 gives "99+" and "7" gives "7个新粉丝".
                int num = (Integer) BaseTools.parseSimpleObject(noticeNewItem.new_num, 0);
                // The count is cleared first because rows are recycled, and it stays empty when
                // num is not positive.
                holder.notice_item_num.setText("");
                if (noticeNewItem.item_type == 0) {
                    if (num > 0) {
                        holder.notice_item_num.setText((num > 99 ? "99+" : "" + noticeNewItem.new_num) + "个新粉丝");
                    }
                } else if (noticeNewItem.item_type == 1) {
                    if (num > 0) {
                        holder.notice_item_num.setText((num > 99 ? "99+" : "" + noticeNewItem.new_num) + "个新的赞");
                    }
                } else if (noticeNewItem.item_type == 2) {
                    if (num > 0) {
                        holder.notice_item_num.setText((num > 99 ? "99+" : "" + noticeNewItem.new_num) + "条未读");
                    }
                } else if (noticeNewItem.item_type == 3) {
                    if (num > 0) {
                        holder.notice_item_num.setText((num > 99 ? "99+" : "" + noticeNewItem.new_num) + "条新回复");
                    }
                } else {
                    if (num > 0) {
                        holder.notice_item_num.setText((num > 99 ? "99+" : "" + noticeNewItem.new_num) + "条未读");
                    }
                }
                // The spacer shows only for type 3 rows, and the end line only for type 2 rows.
                if (noticeNewItem.item_type == 3) {
                    holder.space.setVisibility(View.VISIBLE);
                } else {
                    holder.space.setVisibility(View.GONE);
                }
                convertView.findViewById(R.id.news_notice_item_end_line).setVisibility(noticeNewItem.item_type == 2 ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (noticeNewItem.item_type == 0) {
                            NewsNoticeFansActivity.startInstance(mActivity);
                            BaseTools.dataStatV7(mActivity, "10083", "Notice_to", "2", " | | |2| ");
                            collectPregStringData("21143");
                        } else if (noticeNewItem.item_type == 1) {
                            NewsNoticePraiseActivity.startInstance(mActivity);
                            BaseTools.dataStatV7(mActivity, "10083", "Notice_to", "1", " | | |1| ");
                            collectPregStringData("21144");
                        } else if (noticeNewItem.item_type == 2) {
                            NewsNoticeGroupActivity.startInstance(mActivity);
                            BaseTools.dataStatV7(mActivity, "10083", "Notice_to", "3", " | | |3| ");
                            collectPregStringData("21145");
                        } else if (noticeNewItem.item_type == 3) {
                            ReceivedCommentsActivity.startActivity(mActivity);
                            ToolCollecteData.collectStringData(mActivity, "10083", " | | |9| ");
                        }
                        if (iEventCallBack != null) {
                            iEventCallBack.isRefresh(false);
                        }
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only types 0 to 2 have a mark type. A type 3 long click opens no dialog
                        // but still reports isRefresh(false).
                        String type = "";
                        if (noticeNewItem.item_type == 0) {
                            type = "new_fans";
                        } else if (noticeNewItem.item_type == 1) {
                            type = "my_praise";
                        } else if (noticeNewItem.item_type == 2) {
                            type = "group_msg_notify";
                        }
                        if (!StringUtils.isEmpty(type)) {
                            showMarkDialog(type);
                        }
                        if (iEventCallBack != null) {
                            iEventCallBack.isRefresh(false);
                        }
                        return true;
                    }
                });
            }
            convertView.setOnLongClickListener(null);
        } else if (type == 1) {
            final NoticeNewInfo.NoticeNewReplyItem replyItem = (NoticeNewInfo.NoticeNewReplyItem) mData.get(position);
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.news_notice_reply_item, null);
                holder = new ViewHolder();
                holder.reply_user_iv = (ImageView) convertView.findViewById(R.id.reply_user_iv);
                holder.reply_user_type_iv = (ImageView) convertView.findViewById(R.id.reply_user_type_iv);
                holder.reply_user_lv_iv = (ImageView) convertView.findViewById(R.id.reply_user_lv_iv);
                holder.reply_user_nickname = (TextView) convertView.findViewById(R.id.reply_user_nickname);
                holder.reply_date = (TextView) convertView.findViewById(R.id.reply_date);
                holder.reply_user_state = (TextView) convertView.findViewById(R.id.reply_user_state);
                holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
                holder.myself_reply_content = (TextView) convertView.findViewById(R.id.myself_reply_content);
                holder.user_rl = (RelativeLayout) convertView.findViewById(R.id.user_rl);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.riv_pic);
                holder.ivPlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_icon);
                holder.llReplyContent = (LinearLayout) convertView.findViewById(R.id.ll_reply_content);
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.news_notice_reply_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors are applied on every bind so skin changes also reach recycled rows.
            holder.reply_user_nickname.setTextColor(SkinUtil.getColorByName("gray_2"));
            holder.reply_date.setTextColor(SkinUtil.getColorByName("gray_9"));
            holder.reply_user_state.setTextColor(SkinUtil.getColorByName("gray_9"));
            holder.myself_reply_content.setTextColor(SkinUtil.getColorByName("gray_9"));
            holder.reply_content.setTextColor(SkinUtil.getColorByName("gray_2"));
            holder.llReplyContent.setBackgroundColor(SkinUtil.getColorByName("bg_3"));
            // The bottom divider is hidden on the last row only.
            convertView.findViewById(R.id.end_adge).setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
            if (replyItem != null) {
                if (replyItem.user != null && replyItem.act_data != null) {

                    // Unlike the 10299 event below, this event is not de-duplicated and fires on
                    // every bind of the row.
                    if ("3".equals(replyItem.user.auth_type) && replyItem.act_data instanceof NoticeNewInfo.NoticeActDataTopicOrReply) {
                        String topicId = ((NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data).tid;
                        BaseTools.collectStringData(mActivity, "10252", topicId + "|" + replyItem.user.uid + "| | | ");
                    }
                }

                if (replyItem.act_data instanceof NoticeNewInfo.NoticeActDataTopicOrReply) {
                    // notify_id values are remembered so the 10299 event fires once per notice,
                    // however often a recycled row is rebound. The log_type to code mapping is
                    // 46→1, 45→2, 50→3, 51→4, 52→5, 49→6 and 53→7. Log type 47 and unlisted types
                    // send nothing. clickCollection uses the same mapping for event 10300.
                    if (!mCollectDatas.contains(replyItem.notify_id)) {
                        NoticeNewInfo.NoticeActDataTopicOrReply actData = (NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data;
                        mCollectDatas.add(replyItem.notify_id);
                        if (45 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "2" + "|" + replyItem.notify_id + "| | | ");
                        } else if (46 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "1" + "|" + replyItem.notify_id + "| | | ");
                        } else if (47 == actData.log_type) {
                        } else if (52 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "5" + "|" + replyItem.notify_id + "| | | ");
                        } else if (49 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "6" + "|" + replyItem.notify_id + "| | | ");
                        } else if (50 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "3" + "|" + replyItem.notify_id + "| | | ");
                        } else if (51 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "4" + "|" + replyItem.notify_id + "| | | ");
                        } else if (53 == actData.log_type) {
                            ToolCollecteData.collectStringData(mActivity, "10299", "7" + "|" + replyItem.notify_id + "| | | ");
                        }
                    }
                }

                if (replyItem.user != null) {
                    imageLoader.displayImage(replyItem.user.face, holder.reply_user_iv, OptionsManager.roundedOptions);
                    if (!StringUtils.isEmpty(replyItem.user.identity_icon)) {
                        holder.reply_user_type_iv.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(replyItem.user.identity_icon, holder.reply_user_type_iv, OptionsManager.roundedOptions);
                    } else {
                        holder.reply_user_type_iv.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isEmpty(replyItem.user.lvicon)) {
                        holder.reply_user_lv_iv.setVisibility(View.VISIBLE);
                        BaseTools.displyLvIcon(mActivity, replyItem.user.lvicon, holder.reply_user_lv_iv);
                    } else {
                        holder.reply_user_lv_iv.setVisibility(View.GONE);
                    }
                    holder.reply_user_nickname.setText(replyItem.user.nickname);
                    holder.reply_user_state.setText(replyItem.user.user_bbtype_describe);
                    // setCompoundDrawables draws using the drawable's bounds, so they are set from
                    // its minimum size. The bundled resource is used when the skin has no such
                    // drawable.
                    if (1 == replyItem.user.is_bbaby) {
                        Drawable drawable = SkinUtil.getdrawableByName("more_baby");
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.reply_user_state.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            Drawable drawable2 = mActivity.getResources().getDrawable(R.drawable.more_baby);
                            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                            holder.reply_user_state.setCompoundDrawables(null, null, drawable2, null);
                        }
                    } else {
                        // Cleared so a recycled row does not keep another user's marker.
                        holder.reply_user_state.setCompoundDrawables(null, null, null, null);
                    }
                    holder.user_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(mActivity, "10083", " | | |10| ");
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, replyItem.user.uid, 3);
                            if (iEventCallBack != null) {
                                iEventCallBack.isRefresh(false);
                            }
                        }
                    });
                }
                holder.reply_date.setText(replyItem.date_time);
                if (replyItem.act_data != null && replyItem.act_data instanceof NoticeNewInfo.NoticeActDataTopicOrReply) {
                    final NoticeNewInfo.NoticeActDataTopicOrReply tor = (NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data;
                    // For act_type "8", title goes in myself_reply_content and content in tv_desc.
                    // The title gets two lines when there is no content and one line when the
                    // description shows.
                    if ("8".equals(replyItem.act_type)) {
                        holder.reply_content.setVisibility(View.GONE);
                        holder.myself_reply_content.setTextColor(SkinUtil.getColorByName("gray_5"));
                        if (StringUtils.isEmpty(tor.content)) {
                            holder.myself_reply_content.setMaxLines(2);
                            holder.myself_reply_content.setEllipsize(TextUtils.TruncateAt.END);
                            holder.tv_desc.setVisibility(View.GONE);
                        } else {
                            holder.myself_reply_content.setMaxLines(1);
                            holder.myself_reply_content.setEllipsize(TextUtils.TruncateAt.END);
                            holder.tv_desc.setVisibility(View.VISIBLE);
                        }
                        EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.myself_reply_content, tor.title);
                        EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.tv_desc, tor.content);
                        if (StringUtils.isEmpty(tor.content_pic)) {
                            holder.ivPic.setVisibility(View.GONE);
                        } else {
                            holder.ivPic.setVisibility(View.VISIBLE);
                            ImageLoaderNew.loadStringRes(holder.ivPic, tor.content_pic);
                        }
                        if (null != replyItem.push_data && replyItem.push_data.type == 701) {//准妈课堂视频播放的，需要显示播放点击按钮
                            holder.ivPlayIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivPlayIcon.setVisibility(View.GONE);
                        }
                    } else {
                        holder.myself_reply_content.setTextColor(SkinUtil.getColorByName("gray_9"));
                        holder.myself_reply_content.setMaxLines(1);
                        holder.myself_reply_content.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tv_desc.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(tor.original_content)) {
                            holder.reply_content.setVisibility(View.VISIBLE);
                            EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.reply_content, tor.original_content.trim());
                        } else {
                            holder.reply_content.setVisibility(View.GONE);
                        }
                        // The content_pic text is placed in gray before whatever reply_content
                        // already holds. That means it must run after reply_content's text is set
                        // above.
                        if (!StringUtils.isEmpty(tor.content_pic)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray_9));
                            SpannableString spannableString = new SpannableString(tor.content_pic);
                            spannableString.setSpan(foregroundColorSpan, 0, tor.content_pic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            stringBuilder.append(spannableString);
                            stringBuilder.append(holder.reply_content.getText());
                            holder.reply_content.setText(stringBuilder);
                        }
                        holder.ivPic.setVisibility(View.GONE);
                        String name = tor.content;
                        if (!StringUtils.isEmpty(name)) {
                            holder.myself_reply_content.setVisibility(View.VISIBLE);
                            EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.myself_reply_content, name.trim());
                        } else {
                            holder.myself_reply_content.setVisibility(View.GONE);
                        }
                    }
                    // The click listener is attached only when act_data is a
                    // NoticeActDataTopicOrReply. clickCollection casts act_data without checking,
                    // so it must only be called from here.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickCollection(replyItem);

                            // Push routing applies only when act_type is "8". Each handled push
                            // type returns early, which skips opening the topic, the 10253 and
                            // 10083 events, the refresh callback and the unread report below. Push
                            // types not listed here fall through to opening the topic by tid.
                            if (replyItem.push_data != null && "8".equals(replyItem.act_type)) {
                                if (replyItem.push_data.type == 68) {
                                    AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOut(mActivity, replyItem.push_data.id);
                                    return;
                                } else if (replyItem.push_data.type == 80) {
                                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, replyItem.push_data.id, -1);
                                    return;
                                } else if (replyItem.push_data.type == 1005 || replyItem.push_data.type == 104) {
                                    if (!TextUtils.isEmpty(replyItem.push_data.id)) {
                                        String data = replyItem.push_data.id;

                                        if (!StringUtils.isEmpty(data)) {
                                            // indexOf must be greater than zero, so an id starting
                                            // with a comma is passed whole as the topic id. For
                                            // example, "123,5" opens topic "123" at floor 5, and
                                            // "123," opens it at floor 0.
                                            if (data.indexOf(",") > 0) {
                                                String topicID = data.subSequence(0, data.indexOf(",")).toString();
                                                String showFloorString = data.substring(data.indexOf(",") + 1);
                                                //逗号前是ID，逗号后是楼层
                                                if (TextUtils.isEmpty(showFloorString)) {
                                                    showFloorString = "0";
                                                }
                                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, topicID, (int) ToolOthers.parseSimpleObject(showFloorString, 0), -1);
                                            } else {
                                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, data, -1);
                                            }
                                        }
                                    }
                                    return;
                                } else if (replyItem.push_data.type == 108 || replyItem.push_data.type == 81) {
                                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, replyItem.push_data.id);
                                    return;
                                } else if(replyItem.push_data.type == 550){
                                    AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(mActivity,replyItem.push_data.id,"");
                                    return;
                                }
                                else if (replyItem.push_data.type == 704) {//跳转到课程
                                    String data = replyItem.push_data.id;
                                    if (!TextUtils.isEmpty(data)) {
                                        //type:id:duration，type表示视频1还是音频2，id表示课程id，duration表示时长
                                        if (data.contains(":")) {
                                            // Only an id with exactly three parts opens anything.
                                            // Type "1" opens the video player, "2" the audio
                                            // player, and any other type the course details. For
                                            // example, "1:42:60" opens the video for id "42" with
                                            // duration "60".
                                            String[] ss = data.split(":");
                                            if (ss != null && ss.length == 3) {
                                                String _type = ss[0];
                                                String _id = ss[1];
                                                String duration = ss[2];

                                                if (_type.equals("1")) {
                                                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(mActivity, _id, duration, false, 0, -1);
                                                } else if (_type.equals("2")) {
                                                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(mActivity, _id, duration, false, 0f, -1);
                                                } else {
                                                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mActivity, _id, -1);
                                                }
                                            }
                                        }
                                    }
                                    return;
                                } else if (replyItem.push_data.type == 703) {//跳转到芒果会
                                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(mActivity, replyItem.push_data.id);
                                    return;
                                } else if (replyItem.push_data.type == 701) {//跳转到准妈课堂视频播放界面
                                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(mActivity, replyItem.push_data.id, "", -1, "");
                                    return;
                                } else if (replyItem.push_data.type == 702 || replyItem.push_data.type == 113) {//跳转到专家详情页界面
                                    AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(mActivity, replyItem.push_data.id);
                                    return;
                                }
                            }
                            int from = getTopicFrom(tor.log_type);
                            // The floor is parsed as a float, with -1 as the fallback. Only values
                            // above -1 pass a floor, and the cast truncates them, so "3.7" opens
                            // floor 3. A missing or unparsable floor opens the topic with no
                            // floor.
                            float _floor = (float) BaseTools.parseSimpleObject(tor.floor, -1f);
                            if (_floor > -1) {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tor.tid, (int) _floor, from);
                            } else {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tor.tid, from);
                            }
                            if (replyItem.user != null && "3".equals(replyItem.user.auth_type)) {
                                BaseTools.collectStringData(mActivity, "10253", tor.tid + "|" + replyItem.user.uid + "| | | ");
                            }
                            ToolCollecteData.collectStringData(mActivity, "10083", " | | |11| ");
                            if (iEventCallBack != null) {
                                iEventCallBack.isRefresh(false);
                            }
                            // The unread count is reported at most once. It needs a positive
                            // defNotifyCount, the report flag still set, and an item whose is_new
                            // is "1". The flag is cleared at once, but defNotifyCount is zeroed
                            // only when the request succeeds. After a failed request nothing is
                            // sent again until setReport(true) is called.
                            if (defNotifyCount > 0 && report && "1".equals(replyItem.is_new)) {
                                reportUnreadNum(defNotifyCount);
                                report = false;
                            }
                        }
                    });
                }
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDelDialog(replyItem.notify_id, replyItem.dateline);
                        return true;
                    }
                });
            }
        } else if (2 == type) {

            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.news_notice_tourist, null);
                holder = new ViewHolder();
                holder.login = (TextView) convertView.findViewById(R.id.news_notice_tourist_login);
                holder.register = (TextView) convertView.findViewById(R.id.news_notice_tourist_register);
                // mAuthorizationView always refers to the most recently inflated tourist row. Its
                // setup and the receiver registration happen once per inflated view, not on each
                // bind.
                holder.authorizationView = mAuthorizationView = new LoginForAuthorizationView(mActivity);
                holder.authorizationView.initView(convertView.findViewById(R.id.login_third_view_plugin));
                holder.authorizationView.setLoginFromSource(25);
                holder.authorizationView.registerWXReceiver();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startLoginWithFromAndCode(mActivity, LoginFromType.LOGIN_FROM_VISITOR.value(), 23);
                    // Login and register ask the callback for a refresh (true); navigation taps
                    // elsewhere pass false.
                    if (iEventCallBack != null) {
                        iEventCallBack.isRefresh(true);
                    }
                }
            });
            holder.register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startRegisterWithFromAndCode(mActivity, LoginFromType.REGISTER_FROM_VISITOR.value(), 24);
                    if (iEventCallBack != null) {
                        iEventCallBack.isRefresh(true);
                    }
                }
            });
        } else if (3 == type || 4 == type) {
            // Types 3 and 4 share one layout. Type 3 shows the new-notice header and type 4 shows
            // the history tip.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.news_notice_reply_item_history, null);
                holder = new ViewHolder();
                holder.llHistoryTip = (LinearLayout) convertView.findViewById(R.id.ll_history_tip);
                holder.rlSystemNotice = (RelativeLayout) convertView.findViewById(R.id.rl_system_notice);
                holder.tvNewsNum = (TextView) convertView.findViewById(R.id.tv_news_num);
                holder.tvRefresh = (TextView) convertView.findViewById(R.id.tv_refresh);
                holder.sq_line1 = convertView.findViewById(R.id.sq_line1);
                holder.sq_line2 = convertView.findViewById(R.id.sq_line2);
                SkinUtil.setBackground(convertView.findViewById(R.id.mg), "page_backgroud");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both lines are reset to visible on every bind because a type 3 row with no new
            // notices hides them.
            holder.sq_line1.setVisibility(View.VISIBLE);
            holder.sq_line2.setVisibility(View.VISIBLE);

            if (type == 3) {
                holder.rlSystemNotice.setVisibility(View.VISIBLE);
                holder.llHistoryTip.setVisibility(View.GONE);
                if (newNotifyCount > 0) {
                    holder.tvNewsNum.setVisibility(View.VISIBLE);
                    holder.tvNewsNum.setText(newNotifyCount + "条新通知");
                    // The refresh link shows only when the new count exceeds defNotifyCount. For
                    // example, 12 new against 5 shows "12条新通知" and the link, 5 against 5 shows no
                    // link, and a negative defNotifyCount always hides it.
                    if (defNotifyCount >= 0 && newNotifyCount > defNotifyCount) {
                        holder.tvRefresh.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvRefresh.setVisibility(View.GONE);
                    }
                } else {
                    holder.sq_line1.setVisibility(View.GONE);
                    holder.sq_line2.setVisibility(View.GONE);
                    holder.rlSystemNotice.setVisibility(View.GONE);
                    holder.tvNewsNum.setVisibility(View.GONE);
                }
            } else {
                holder.rlSystemNotice.setVisibility(View.GONE);
                holder.llHistoryTip.setVisibility(View.VISIBLE);
            }

            holder.tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iEventCallBack != null) iEventCallBack.autoRefresh();
                }
            });
        } else if (type == 5) {
            // The empty row is always inflated fresh, and any convertView is ignored.
            convertView = View.inflate(mActivity, R.layout.news_notice_empty_layout, null);
        }

        // Every returned row gets the current skin applied.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * One holder class serves every row type, and only the fields for the layout that was inflated
     * are set. ListView hands back a convertView only for the same view type, so the holder from
     * getTag always matches the branch.
     */
    private static class ViewHolder {

        TextView notice_item_num;
        ImageView notice_item_iv;
        TextView notice_item_title;
        ImageView reply_user_iv;
        ImageView reply_user_type_iv;
        ImageView reply_user_lv_iv;
        TextView reply_user_nickname;
        TextView reply_date;
        TextView reply_user_state;
        TextView reply_content;
        TextView myself_reply_content;
        RelativeLayout user_rl;
        TextView login;
        TextView register;
        LoginForAuthorizationView authorizationView;
        TextView tv_desc;
        ImageView ivPic;
        ImageView ivPlayIcon;

        TextView tvNewsNum;
        TextView tvRefresh;
        LinearLayout llHistoryTip;
        RelativeLayout rlSystemNotice;
        LinearLayout llbg;
        LinearLayout llReplyContent;
        Space space;

        View sq_line1;
        View sq_line2;
    }


    private void showDelDialog(final String notify_id, final String dateline) {
        BottomSelectedDialog dlg = new BottomSelectedDialog(mActivity);
        final String[] items = {"删除", "取消"};
        dlg.setItems(items);
        dlg.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
            @Override
            public void onDialogSelected(Dialog dialog, final int which, final String s) {
                dialog.dismiss();
                // The index is checked against the items and its label against s before acting.
                // Only index 0 ("删除") deletes; "取消" just closes the dialog.
                if (items != null && items.length > which && items[which].equals(s)) {
                    if (0 == which) {
                        mController.deleteNotice(notify_id, dateline);
                    }
                }
            }
        });
        dlg.show();
    }

    /**
     * Despite the "删除" label, choosing the first item marks the notices of mark_type as read.
     */
    private void showMarkDialog(final String mark_type) {
        BottomSelectedDialog dlg = new BottomSelectedDialog(mActivity);
        final String[] items = {"删除", "取消"};
        dlg.setItems(items);
        dlg.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
            @Override
            public void onDialogSelected(Dialog dialog, final int which, final String s) {
                dialog.dismiss();
                if (items != null && items.length > which && items[which].equals(s)) {
                    if (0 == which) {
                        mController.doNoticeMarkRead(mark_type);
                    }
                }
            }
        });
        dlg.show();
    }

    /**
     * Sends the event only for the "preg" client flag and while an activity is present.
     */
    private void collectPregStringData(String eventid) {
        if (BaseDefine.isClientFlag("preg") && mActivity != null) {
            BaseTools.collectStringData(mActivity, eventid);
        }
    }

    @Override
    public void fault(int requestCode, Map<String, String> hashMap) {
        // On failure the like status is put back: a failed like restores "0" and a failed unlike
        // restores "1".
        if (requestCode == LibMessageREQ.REQ_DO_ADD_LIKE) {
            //点赞失败 恢复状态
            boolean ret = changeStatus(hashMap, "0");
            if (ret) notifyDataSetChanged();
        } else if (requestCode == LibMessageREQ.REQ_DO_UNLIKE) {
            //取消点赞失败 恢复状态
            boolean ret = changeStatus(hashMap, "1");
            if (ret) notifyDataSetChanged();
        }
    }

    @Override
    public void succeed(int requestCode, Map<String, String> hashMap) {
        // On success the like status is set, and the animation plays only when a matching row was
        // found.
        if (requestCode == LibMessageREQ.REQ_DO_ADD_LIKE) {
            //点赞成功 改变状态
            boolean ret = changeStatus(hashMap, "1");
            if (ret) {
                mFragment.showLikeAnim(true, null);
                notifyDataSetChanged();
            }
        } else if (requestCode == LibMessageREQ.REQ_DO_UNLIKE) {
            //取消点赞成功 改变状态
            boolean ret = changeStatus(hashMap, "0");
            if (ret) {
                mFragment.showLikeAnim(false, null);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches the entry by comparing pid with tid and floor with floor as exact strings, so "5"
     * and "05" do not match. Only the first match is changed. It returns false when either key is
     * missing or nothing matches, and callers redraw only on true.
     */
    private boolean changeStatus(Map<String, String> hashMap, String status) {
        if (mData == null || hashMap == null) return false;
        String pid = hashMap.get("pid");
        String floor = hashMap.get("floor");
        if (StringUtils.isEmpty(pid)||StringUtils.isEmpty(floor)) return false;
        for (Object obj : mData) {
            if (obj instanceof NoticeNewInfo.NoticeNewReplyItem) {
                NoticeNewInfo.NoticeNewReplyItem replyItem = (NoticeNewInfo.NoticeNewReplyItem) obj;
                if (replyItem.act_data != null && replyItem.act_data instanceof NoticeNewInfo.NoticeActDataTopicOrReply) {
                    if (pid.equals(((NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data).tid) &&
                            floor.equals(((NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data).floor)) {
                        replyItem.is_like = status;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ValueAnimator getCommentLikeAnimation(final ImageView v) {
        v.setImageResource(R.drawable.tzxq_praise_high_lmb);
        // Scales through five segments over 600 ms, about 120 ms each: 1 → 1.2 → 0.8 → 1.1 → 0.9 →
        // 1. The highlighted image is set at once, but the caller must start the returned
        // animator. v must not be null.
        ValueAnimator va = ValueAnimator.ofFloat(1, 1.2f, 0.8f, 1.1f, 0.9f, 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                if (v != null) {
                    v.setScaleX(currentValue);
                    v.setScaleY(currentValue);
                }
            }
        });
        va.setDuration(600);
        return va;
    }

    /**
     * Sends a GET with the count as "num". Only success zeroes defNotifyCount, and failures are
     * ignored.
     */
    private void reportUnreadNum(int count) {
        GetRequest request = OkGo.get(BaseDefine.host + LibMessageDefine.REPORT_UNREAD_NUM);
        request.params("num", count);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                defNotifyCount = 0;
            }
        });
    }

    private void clickCollection(NoticeNewInfo.NoticeNewReplyItem replyItem) {
        NoticeNewInfo.NoticeActDataTopicOrReply actData = (NoticeNewInfo.NoticeActDataTopicOrReply) replyItem.act_data;
        if (45 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "2" + "|" + replyItem.notify_id + "| | | ");
        } else if (46 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "1" + "|" + replyItem.notify_id + "| | | ");
        } else if (47 == actData.log_type) {
        } else if (52 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "5" + "|" + replyItem.notify_id + "| | | ");
        } else if (49 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "6" + "|" + replyItem.notify_id + "| | | ");
        } else if (50 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "3" + "|" + replyItem.notify_id + "| | | ");
        } else if (51 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "4" + "|" + replyItem.notify_id + "| | | ");
        } else if (53 == actData.log_type) {
            ToolCollecteData.collectStringData(mActivity, "10300", "7" + "|" + replyItem.notify_id + "| | | ");
        }
    }

    /**
     * Maps log_type to the source code passed to the topic screen: 45→63, 46→64, 47→65, 52→71,
     * 49→72, 50→73 and 51→74. Every other value, including 53, gives 25.
     */
    private int getTopicFrom(int log_type) {
        if (45 == log_type) {
            return 63;
        } else if (46 == log_type) {
            return 64;
        } else if (47 == log_type) {
            return 65;
        } else if (49 == log_type) {
            return 72;
        } else if (50 == log_type) {
            return 73;
        } else if (51 == log_type) {
            return 74;
        } else if (52 == log_type) {
            return 71;
        }
        return 25;
    }

    /**
     * isRefresh(true) comes from tourist login and register and false from row taps. autoRefresh
     * comes from the refresh link.
     */
    public interface IEventCallBack {

        void isRefresh(boolean b);

        void autoRefresh();
    }
}
