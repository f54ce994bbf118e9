/*
 * Renders praise notifications, where each row shows the liker's avatar, identity badge, nickname,
 * date and text, plus a preview tile of the liked item. The tile is either a picture under a dark
 * overlay or a grey placeholder when the item is deleted or has no picture. A divider marks where
 * the unread entries end, placed above the first entry whose is_new is "0". A flag shared across
 * getView calls tracks whether that divider has already been placed. Tapping a row opens record or
 * topic detail. A long press offers deletion, which is handed to the host activity only when it is
 * a NewsNoticePraiseActivity.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.ui.BottomSelectedDialog;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewPraiseInfo.NoticeNewPraiseItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.NewsNoticePraiseActivity;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqCardLine;
import com.lanravo.view.SqEdgeLine;
import com.lanravo.view.SqGapView;

import java.util.ArrayList;

/**
 * 赞的提醒列表
 */
public class NewsNoticePraiseAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, build dialogs and start screens; it must be exactly
     * NewsNoticePraiseActivity for deletion to take effect.
     */
    private Activity mActivity = null;
    /**
     * Starts empty so counting works when null is passed; otherwise the caller's list object is
     * used directly, not copied.
     */
    private ArrayList<NoticeNewPraiseItem> mData = new ArrayList<NoticeNewPraiseItem>();

    public NewsNoticePraiseAdapter(Activity activity, ArrayList<NoticeNewPraiseItem> data) {
        mActivity = activity;
        if (data != null) {
            mData = data;
        }
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mData == null) {
            return null;
        } else {
            // The position must be within the list, or ArrayList.get throws.
            return mData.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set once a history divider has been drawn and cleared when position 0 is bound, so its value
     * depends on the order in which rows are bound.
     */
    private boolean hasHistoryItem = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views and skin colours are configured only on first inflation; recycled rows reuse
            // them through the tag.
            convertView = View.inflate(mActivity, R.layout.news_notice_praise_item, null);
            holder = new ViewHolder();
            holder.reply_user_iv = (ImageView) convertView.findViewById(R.id.reply_user_iv);
            holder.reply_user_type_iv = (ImageView) convertView.findViewById(R.id.reply_user_type_iv);
            holder.reply_user_nickname = (TextView) convertView.findViewById(R.id.reply_user_nickname);
            holder.reply_date = (TextView) convertView.findViewById(R.id.reply_date);
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.txt_meng_picture = (TextView) convertView.findViewById(R.id.txt_meng_picture);
            holder.iv_notice_praise_picture = (ImageView) convertView.findViewById(R.id.iv_notice_praise_picture);
            holder.history_tip_ll = (LinearLayout) convertView.findViewById(R.id.history_tip_ll);
            holder.sq_gap_line = (SqGapView) convertView.findViewById(R.id.sq_gap_line);
            holder.sq_edge1 = (SqEdgeLine) convertView.findViewById(R.id.sq_edge1);
            holder.end_adge = (SqCardLine) convertView.findViewById(R.id.end_adge);
            holder.news_notice_reply_item_bg = (RelativeLayout) convertView.findViewById(R.id.news_notice_reply_item_bg);
            holder.sq_line1 = (SqCardLine) convertView.findViewById(R.id.sq_line1);
            holder.v_meng = (View) convertView.findViewById(R.id.v_meng);

            SkinUtil.setBackground(convertView.findViewById(R.id.history), "page_backgroud");
            SkinUtil.setTextColor(convertView.findViewById(R.id.history_text), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.reply_user_nickname), "gray_5");

            SkinUtil.setTextColor(convertView.findViewById(R.id.reply_date), "gray_9");
            SkinUtil.setTextColor(holder.reply_content, "gray_2");

            SkinUtil.setBackgroundSelector(holder.news_notice_reply_item_bg, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeNewPraiseItem noticeReplyItem = mData.get(position);

        // The last row hides its bottom card edge, while every other row shows it. INVISIBLE keeps
        // the row height the same. This runs even when the item is null.
        if (position == getCount() - 1) {
            holder.end_adge.setVisibility(View.INVISIBLE);
        } else {
            holder.end_adge.setVisibility(View.VISIBLE);
        }
        // 空对象 防止崩溃
        if (noticeReplyItem != null) {
            if (position == 0) {
                hasHistoryItem = false;
            }
            // Once the divider has been drawn, every later row hides all four divider views, even
            // old ones.
            if (hasHistoryItem) { // 已显示过历史提示
                holder.history_tip_ll.setVisibility(View.GONE);
                holder.sq_gap_line.setVisibility(View.GONE);
                holder.sq_line1.setVisibility(View.GONE);
                holder.sq_edge1.setVisibility(View.GONE);
            } else {
                // "0" marks an old entry. For is_new values 1, 1, 0, 0 bound in order, row 2 shows
                // the divider and sets the flag, and row 3 hides it.
                if ("0".equals(noticeReplyItem.is_new)) {
                    hasHistoryItem = true;
                    holder.history_tip_ll.setVisibility(View.VISIBLE);
                    holder.sq_gap_line.setVisibility(View.VISIBLE);
                    holder.sq_line1.setVisibility(View.VISIBLE);
                    holder.sq_edge1.setVisibility(View.VISIBLE);
                } else {
                    holder.history_tip_ll.setVisibility(View.GONE);
                    holder.sq_gap_line.setVisibility(View.GONE);
                    holder.sq_line1.setVisibility(View.GONE);
                    holder.sq_edge1.setVisibility(View.GONE);
                }
            }
            // 用户信息
            if (noticeReplyItem.user != null) {
                imageLoader.displayImage(noticeReplyItem.user.face,
                        holder.reply_user_iv, OptionsManager.roundedOptions);
                // The identity badge shows only when its icon URL is non-empty, and is hidden
                // otherwise so a recycled row drops an old badge.
                if (!StringUtils.isEmpty(noticeReplyItem.user.identity_icon)) {
                    holder.reply_user_type_iv.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(noticeReplyItem.user.identity_icon,
                            holder.reply_user_type_iv, OptionsManager.roundedOptions);
                } else {
                    holder.reply_user_type_iv.setVisibility(View.GONE);
                }
                holder.reply_user_nickname.setText(noticeReplyItem.user.nickname);
                // Avatar and nickname open the same user page, and both get a listener only when
                // uid is non-empty.
                if (!TextUtils.isEmpty(noticeReplyItem.user.uid)) {
                    holder.reply_user_nickname.setOnClickListener(new NoticePraiseUserIconNameOnClick(
                            noticeReplyItem.user.uid));
                    holder.reply_user_iv
                            .setOnClickListener(new NoticePraiseUserIconNameOnClick(noticeReplyItem.user.uid));
                }
            }
            holder.reply_date.setText(noticeReplyItem.date_time);

            // act_data不为空时显示内容
            if (noticeReplyItem.act_data != null) {
                if (!TextUtils.isEmpty(noticeReplyItem.act_text)) {
                    EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.reply_content,
                            noticeReplyItem.act_text);
                } else {
                    holder.reply_content.setText("");
                }
                // A deleted item gets an opaque grey overlay, a hidden picture and gray_9 text. A
                // live item with a picture gets the image under a 50% black overlay with gray_f
                // text. A live item without one gets the grey overlay.
                if ("1".equals(noticeReplyItem.act_data.is_delete)) {
                    holder.v_meng.setBackgroundColor(SkinUtil.getColorByName("bar_bg_line_color"));
                    holder.v_meng.setAlpha(1f);
                    holder.iv_notice_praise_picture.setVisibility(View.INVISIBLE);
                    holder.txt_meng_picture.setTextColor(SkinUtil.getColorByName("gray_9"));
                } else {
                    holder.txt_meng_picture.setTextColor(SkinUtil.getColorByName("gray_f"));
                    if (!TextUtils.isEmpty(noticeReplyItem.act_data.picture)) {
                        holder.iv_notice_praise_picture.setVisibility(View.VISIBLE);
                        holder.v_meng.setBackgroundColor(Color.BLACK);
                        holder.v_meng.setAlpha(0.5f);
                        ImageLoaderNew.loadStringRes(holder.iv_notice_praise_picture,
                                noticeReplyItem.act_data.picture, DefaultImageLoadConfig.defConfigMidle(), null);
                    } else {
                        holder.iv_notice_praise_picture.setVisibility(View.INVISIBLE);
                        holder.v_meng.setBackgroundColor(SkinUtil.getColorByName("bar_bg_line_color"));
                        holder.v_meng.setAlpha(1f);
                    }
                }
                // 是否删除
                if ("1".equals(noticeReplyItem.act_data.is_delete)) {// 表示删除
                    EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.txt_meng_picture,
                            noticeReplyItem.act_data.content);
                } else {
                    // 记录
                    if ("115".equals(noticeReplyItem.act_data.typeid)) {
                        holder.txt_meng_picture.setText(noticeReplyItem.act_data.picture_num);
                    } else {
                        if (!TextUtils.isEmpty(noticeReplyItem.act_data.content)) {
                            EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.txt_meng_picture,
                                    noticeReplyItem.act_data.content);
                        }
                    }
                }
            }
            // Row taps open anything only when a tid exists; without one, no new click listener is
            // set.
            if (noticeReplyItem.act_data != null && !StringUtils.isEmpty(noticeReplyItem.act_data.tid)) {
                // 设置点击监听
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // typeid "115" opens record detail with tid. Every other type opens topic
                        // detail at the parsed floor, with 0 as the fallback, so a missing floor
                        // opens at floor 0.
                        if ("115".equals(noticeReplyItem.act_data.typeid)) {// 记录详情
                            AppManagerWrapper.getInstance().getAppManger()
                                    .startRecordDetailActivity(mActivity, noticeReplyItem.act_data.tid, 0);
                        } else {// 话题详情

                            int floor = (Integer) BaseTools.parseSimpleObject(noticeReplyItem.act_data.floor, 0);
                            AppManagerWrapper.getInstance().getAppManger()
                                    .startTopicDetail(mActivity, noticeReplyItem.act_data.tid, floor, 21);
                        }
                    }
                });
            }
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the notice's id, its dateline and the row position to the delete
                    // dialog for use by the host activity.
                    showDelDialog(noticeReplyItem.notify_id, noticeReplyItem.dateline, position);
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one uid per listener so each row's avatar and nickname open that row's user.
     */
    private class NoticePraiseUserIconNameOnClick implements View.OnClickListener {
        private String uid = "";

        public NoticePraiseUserIconNameOnClick(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, uid, 5);
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        ImageView reply_user_iv;
        ImageView reply_user_type_iv;
        TextView reply_user_nickname;
        TextView reply_date;
        TextView reply_content;

        TextView txt_meng_picture;
        ImageView iv_notice_praise_picture;
        LinearLayout history_tip_ll;
        SqGapView sq_gap_line;
        SqEdgeLine sq_edge1;
        SqCardLine end_adge;
        RelativeLayout news_notice_reply_item_bg;
        SqCardLine sq_line1;
        View v_meng;
    }

    /**
     * The delete choice is forwarded only when the runtime class of mActivity equals
     * NewsNoticePraiseActivity; getClass().equals rejects subclasses and any other host, so for
     * them it does nothing.
     */
    private void showDelDialog(final String notify_id, final String dataline, final int xposition) {
        BottomSelectedDialog bottomDialog = new BottomSelectedDialog(mActivity);
        final String[] items = { "删除", "取消" };
        bottomDialog.setItems(items);
        bottomDialog.setCallBack(new BottomSelectedDialog.BottomDialogCallBack() {
            @Override
            public void onDialogSelected(Dialog dialog, int selectedItemIndex, String selectedItemContent) {
                // The dialog closes on every selection before anything is checked.
                dialog.dismiss();
                // Acts only when the index is in range and matches the label returned; only index
                // 0 (删除) deletes.
                if (items != null && items.length > selectedItemIndex
                        && items[selectedItemIndex].equals(selectedItemContent)) {
                    if (selectedItemIndex == 0) {
                        if (mActivity != null && mActivity.getClass().equals(NewsNoticePraiseActivity.class)) {
                            ((NewsNoticePraiseActivity) mActivity).deleteNotice(notify_id, dataline, xposition);
                        }
                    }
                }
            }
        });

        bottomDialog.show();
    }
}
