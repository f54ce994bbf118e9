/*
 * Shows saved drafts in a list, with one of three row layouts per draft: a new topic, a reply to a
 * topic, or a reply to a comment. DraftListFragment supplies the list, which the adapter keeps in
 * mDataList. getItemViewType chooses the row layout, and getView builds the row and wires its
 * clicks. A tap sends the draft to the matching editor activity through clickItemView. A long
 * press opens a delete popup, and that popup removes the draft from DraftTableDao and then from
 * the list. The listener is told when the last row is deleted, and dismissPopupwindow closes
 * whichever popup was opened most recently.
 */
package com.lanravo.draft;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicExpertActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicGameShowActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicNormalActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicTaobaoActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class DraftListAdapter extends BaseAdapter {
    /**
     * Used for inflating views, starting activities and calling setEmojiTextView, so it must be an
     * LmbBaseActivity; otherwise the cast inside the row builders throws, is caught, and leaves
     * the row unfilled.
     */
    private Context mContext;
    /**
     * May be null when the fragment passes null. getCount and getItem guard against that, but
     * getItemViewType and the click handlers do not.
     */
    public ArrayList<TopicPublishModelNew> mDataList;
    /**
     * Told only by delFromTbAndChangeView, and only after a deletion leaves the list empty.
     */
    private OnListEmptyListener mListener;
    /**
     * Holds only the most recent delete popup, because longClickItemView replaces it on each long
     * press; dismissPopupwindow can therefore close only that one.
     */
    private PopupWindow popupWindow;

    /**
     * Lets the host switch to an empty state after the last draft is deleted.
     */
    interface OnListEmptyListener {
        void onListEmpty();
    }

    public DraftListAdapter(Context context, ArrayList<TopicPublishModelNew> arrayList, OnListEmptyListener listener) {
        this.mContext = context;
        this.mDataList = arrayList;
        this.mListener = listener;
    }

    /**
     * Reads the string as epoch milliseconds and formats it in the default time zone. Input that
     * is null or not numeric, such as "abc", throws inside the try block, so the method returns
     * null and the date view is left blank.
     */
    public static String phpdateformat(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(time));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null argument is ignored. Otherwise the elements are copied into the existing list, so the
     * list object the adapter was built with stays the same and the click handlers keep reading
     * from it.
     */
    public void changeAllDataList(ArrayList<TopicPublishModelNew> arrayList) {
        if (arrayList != null) {
            if (this.mDataList == null) {
                this.mDataList = arrayList;
            } else {
                this.mDataList.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    this.mDataList.add(arrayList.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        if (this.mDataList != null) {
            return this.mDataList.size();
        }
        return 0;
    }

    /**
     * Indexes directly into the list, so an index out of range throws rather than returning null.
     */
    public TopicPublishModelNew getItem(int i) {
        if (this.mDataList != null) {
            return (TopicPublishModelNew) this.mDataList.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Must cover every value getItemViewType can return, which is 0, 1 and 2.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Compares the DraftBean type as a string against three keys. Any other type, and any model
     * that is not a DraftBean, falls back to 0, the new-topic layout. For example, an unrecognized
     * type string yields 0.
     */
    public int getItemViewType(int i) {
        TopicPublishModelNew topicPublishModelNew = (TopicPublishModelNew) this.mDataList.get(i);
        if (topicPublishModelNew instanceof DraftBean) {
            String valueOf = String.valueOf(((DraftBean) topicPublishModelNew).type);
            if ("draft_type_new_topic".equals(valueOf)) {
                return 0;
            }
            if ("draft_type_reply_topic".equals(valueOf)) {
                return 1;
            }
            if ("draft_type_reply_comment".equals(valueOf)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Builds a fresh row on every call and never reuses the recycled view, except in the default
     * branch. That branch is not reached, because getItemViewType returns only 0 to 2.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View createDraftNewTopicView;
        switch (getItemViewType(i)) {
            case 0:
                createDraftNewTopicView = createDraftNewTopicView(i);
                break;
            case 1:
                createDraftNewTopicView = createDraftReplyTopicView(i);
                break;
            case 2:
                createDraftNewTopicView = createDraftReplyCommentView(i);
                break;
            default:
                createDraftNewTopicView = view;
                break;
        }
        if (createDraftNewTopicView != null) {
            // The row index i is captured here, so the handler reads whatever item sits at that
            // index when the tap happens, not when the row was built.
            createDraftNewTopicView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Marks the draft with status "2" before opening the editor. This change is
                    // made in memory only and is not written back to DraftTableDao.
                    DraftListAdapter.this.mDataList.get(i).send_status = "2";
                    DraftListAdapter.this.clickItemView((TopicPublishModelNew) DraftListAdapter.this.mDataList.get(i));
                }
            });
            createDraftNewTopicView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and open the editor.
                    DraftListAdapter.this.longClickItemView(view, i);
                    return true;
                }
            });
        }
        SkinUtil.injectSkin(createDraftNewTopicView);
        return createDraftNewTopicView;
    }

    /**
     * Fills the new-topic row. A DraftBean supplies its text and image from its own fields, while
     * any other TopicPublishModelNew supplies them from the blocks in contentList. Any exception
     * is caught and the partly filled row is still returned.
     */
    private View createDraftNewTopicView(int i) {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_draf_topic, null);
        SkinUtil.setBackground(inflate.findViewById(R.id.quote_layout), "page_backgroud");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_or_topic), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_date), "gray_9");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_send_fail), "red_1");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_send_content), "gray_2");
        try {
            TextView textView = (TextView) inflate.findViewById(R.id.tv_reply_or_topic);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_date);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_topic_pic);
            TextView textView3 = (TextView) inflate.findViewById(R.id.tv_send_content);
            String str;
            TopicPublishModelNew topicPublishModelNew = (TopicPublishModelNew) this.mDataList.get(i);
            textView.setText("帖子");
            textView2.setText(phpdateformat(topicPublishModelNew.time));
            // The text is chosen in this order: a non-empty title first, then the DraftBean
            // content, then the first "text" block whose content is not empty.
            if (!TextUtils.isEmpty(topicPublishModelNew.title)) {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView3, topicPublishModelNew.title);
            } else if (topicPublishModelNew instanceof DraftBean) {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView3, ((DraftBean) topicPublishModelNew).content);
            } else if (topicPublishModelNew.contentList.size() > 0) {
                // Stops at the first usable text block, so later blocks never replace it. Blocks
                // with a null info or empty content are skipped.
                Iterator it = topicPublishModelNew.contentList.iterator();
                while (it.hasNext()) {
                    TopicPublishModelNew.TypeContent typeContent = (TopicPublishModelNew.TypeContent) it.next();
                    if ("text".equals(typeContent.type)) {
                        if (!(typeContent.info == null || typeContent.info.content == null || ToolString.isEmpty(typeContent.info.content.toString()))) {
                            ((LmbBaseActivity) this.mContext).setEmojiTextView(textView3, typeContent.info.content);
                            break;
                        }
                    }
                }
            }
            // A DraftBean uses its image field. Otherwise the first "image" block that has a
            // non-null info provides local_thumb.
            str = (topicPublishModelNew instanceof DraftBean) ? ((DraftBean) topicPublishModelNew).image : "";
            if (!(topicPublishModelNew instanceof DraftBean) && topicPublishModelNew.contentList.size() > 0) {
                Iterator it2 = topicPublishModelNew.contentList.iterator();
                while (it2.hasNext()) {
                    TopicPublishModelNew.TypeContent typeContent2 = (TopicPublishModelNew.TypeContent) it2.next();
                    if ("image".equals(typeContent2.type)) {
                        if (typeContent2.info != null) {
                            str = typeContent2.info.local_thumb;
                            break;
                        }
                    }
                }
            }
            // A null or empty path hides the thumbnail, so text-only drafts show no image space.
            if (TextUtils.isEmpty(str)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + str, imageView);
            }
            // Status "1" shows the send-failed label. Any other status, including "2" set by a
            // tap, hides it.
            if ("1".equals(topicPublishModelNew.send_status)) {
                inflate.findViewById(R.id.tv_send_fail).setVisibility(View.VISIBLE);
                return inflate;
            }
            inflate.findViewById(R.id.tv_send_fail).setVisibility(View.GONE);
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
            return inflate;
        }
    }

    /**
     * Fills the reply-to-topic row. The cast to DraftBean throws for any other model, and that
     * exception is caught, which returns the row with only its skin colors applied.
     */
    private View createDraftReplyTopicView(int i) {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_draf_reply, null);
        SkinUtil.setBackground(inflate.findViewById(R.id.lay_topic), "page_backgroud");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_or_topic), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_date), "gray_9");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_topic_type), "green_1");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_topic_title), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_rc), "gray_9");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_content), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_send_fail), "red_1");
        try {
            TextView textView = (TextView) inflate.findViewById(R.id.tv_date);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_reply_content);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_topic_pic);
            TextView textView3 = (TextView) inflate.findViewById(R.id.tv_topic_type);
            TextView textView4 = (TextView) inflate.findViewById(R.id.tv_topic_title);
            TextView textView5 = (TextView) inflate.findViewById(R.id.tv_reply_rc);
            DraftBean draftBean = (DraftBean) this.mDataList.get(i);
            textView.setText(phpdateformat(draftBean.time));
            String str = draftBean.reply_who;
            // Shortens names longer than four characters to their first three characters plus
            // "...". For example, "abcdef" becomes "abc...", while "abcd" is kept as it is.
            if (!(StringUtils.isEmpty(draftBean.reply_who) || draftBean.reply_who.length() <= 4)) {
                str = draftBean.reply_who.substring(0, 3) + "...";
            }
            if (StringUtils.isEmpty(str)) {
                textView5.setText("回复:");
            } else {
                textView5.setText("回复" + str + ":");
            }
            // A reply that has an image but no text shows the "[图片]" placeholder instead of an
            // empty line.
            if (ToolString.isEmpty(draftBean.content) && !ToolString.isEmpty(draftBean.image)) {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView2, "[图片]");
            } else {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView2, draftBean.content);
            }
            // The topic type code selects the label: "1", "15" and "20" each have their own label,
            // and every other code, or null, keeps this default. The chosen label is then inserted
            // into R.string.topic_type.
            String str2 = "普通帖";
            if ("1".equals(draftBean.topictype)) {
                str2 = "淘宝帖";
            } else if ("15".equals(draftBean.topictype)) {
                str2 = "专家帖";
            } else if ("20".equals(draftBean.topictype)) {
                str2 = "荷花";
            }
            textView3.setText(String.format(this.mContext.getString(R.string.topic_type), new Object[]{str2}));
            ((LmbBaseActivity) this.mContext).setEmojiTextView(textView4, draftBean.topictitle);
            // The variable is reused for the quoted topic's image, which is passed to the loader
            // as it is, without a file scheme.
            str2 = draftBean.topicimg;
            if (TextUtils.isEmpty(str2)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(str2, imageView);
            }
            // Makes the quoted-topic area open the topic itself instead of the draft, because it
            // gets its own click listener on top of the row's.
            setItemTopicClick(inflate, draftBean);
            if ("1".equals(draftBean.send_status)) {
                inflate.findViewById(R.id.tv_send_fail).setVisibility(View.VISIBLE);
                return inflate;
            }
            inflate.findViewById(R.id.tv_send_fail).setVisibility(View.GONE);
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
            return inflate;
        }
    }

    /**
     * Fills the reply-to-comment row. It works like the reply-to-topic row, but also shows the
     * comment being answered, and it does not read send_status, so the send-failed label keeps
     * whatever visibility the layout gives it.
     */
    private View createDraftReplyCommentView(int i) {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_draf_reply_comment, null);
        SkinUtil.setBackground(inflate.findViewById(R.id.lay_topic), "page_backgroud");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_or_topic), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_date), "gray_9");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_topic_type), "green_1");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_topic_title), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_content), "gray_2");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_reply_who), "gray_9");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_who_name), "gray_5");
        SkinUtil.setTextColor(inflate.findViewById(R.id.tv_who_content), "gray_2");
        try {
            TextView textView = (TextView) inflate.findViewById(R.id.tv_date);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_reply_who);
            TextView textView3 = (TextView) inflate.findViewById(R.id.tv_reply_content);
            TextView textView4 = (TextView) inflate.findViewById(R.id.tv_who_name);
            TextView textView5 = (TextView) inflate.findViewById(R.id.tv_who_content);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_topic_pic);
            TextView textView6 = (TextView) inflate.findViewById(R.id.tv_topic_type);
            TextView textView7 = (TextView) inflate.findViewById(R.id.tv_topic_title);
            DraftBean draftBean = (DraftBean) this.mDataList.get(i);
            textView.setText(phpdateformat(draftBean.time));
            String str = draftBean.reply_who;
            // Uses the same rule as the topic reply: names longer than four characters are cut to
            // three characters followed by "...".
            if (!(StringUtils.isEmpty(draftBean.reply_who) || draftBean.reply_who.length() <= 4)) {
                str = draftBean.reply_who.substring(0, 3) + "...";
            }
            if (StringUtils.isEmpty(str)) {
                textView2.setText("回复:");
            } else {
                textView2.setText(String.format(this.mContext.getString(R.string.reply_who_comment), new Object[]{str}));
            }
            // When an image is attached, the " [图片]" marker is added after the text, unlike the
            // topic reply, which shows it only when there is no text.
            if (ToolString.isEmpty(draftBean.image)) {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView3, draftBean.content);
            } else {
                ((LmbBaseActivity) this.mContext).setEmojiTextView(textView3, draftBean.content + " [图片]");
            }
            // Shows the full, untruncated name, followed by a full-width colon, above the quoted
            // comment.
            textView4.setText(draftBean.reply_who + "：");
            ((LmbBaseActivity) this.mContext).setEmojiTextView(textView5, draftBean.reply_who_content);
            String str2 = "普通帖";
            if ("1".equals(draftBean.topictype)) {
                str2 = "淘宝帖";
            } else if ("15".equals(draftBean.topictype)) {
                str2 = "专家帖";
            } else if ("20".equals(draftBean.topictype)) {
                str2 = "荷花";
            }
            textView6.setText(String.format(this.mContext.getString(R.string.topic_type), new Object[]{str2}));
            ((LmbBaseActivity) this.mContext).setEmojiTextView(textView7, draftBean.topictitle);
            str2 = draftBean.topicimg;
            if (TextUtils.isEmpty(str2)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(str2, imageView);
            }
            setItemTopicClick(inflate, draftBean);
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
            return inflate;
        }
    }

    /**
     * Chooses the screen for editing the draft. A new-topic draft goes to an editor chosen by its
     * topictype. Both reply kinds go to ReplyTopicActivity. A model that is not a DraftBean goes
     * to PublishNormalTopicAct with the draft source. Draft types outside these three do nothing.
     */
    private void clickItemView(TopicPublishModelNew topicPublishModelNew) {
        if (topicPublishModelNew != null) {
            if (topicPublishModelNew instanceof DraftBean) {
                DraftBean draftBean = (DraftBean) topicPublishModelNew;
                Intent intent;
                String valueOf = String.valueOf(draftBean.type);
                if ("draft_type_new_topic".equals(valueOf)) {
                    intent = new Intent();
                    // Codes "1" and "15" open dedicated editors. Code "21" opens the game-show
                    // editor with from=2 only when zaojiao_task_id is set, and code "22" always
                    // opens it. Code "109" opens the normal editor with a required picture and
                    // with the help and group pickers hidden. Every other code opens the normal
                    // editor.
                    if ("1".equals(draftBean.topictype)) {
                        intent.setClass(this.mContext, SendTopicTaobaoActivity.class);
                    } else if ("15".equals(draftBean.topictype)) {
                        intent.setClass(this.mContext, SendTopicExpertActivity.class);
                    } else if ("21".equals(draftBean.topictype)) {
                        if (StringUtils.isEmpty(draftBean.zaojiao_task_id)) {
                            intent.setClass(this.mContext, SendTopicNormalActivity.class);
                        } else {
                            intent.setClass(this.mContext, SendTopicGameShowActivity.class);
                            intent.putExtra("from", 2);
                        }
                    } else if ("22".equals(draftBean.topictype)) {
                        intent.setClass(this.mContext, SendTopicGameShowActivity.class);
                    } else if ("109".equals(draftBean.topictype)) {
                        intent.putExtra("is_need_picture", true);
                        intent.putExtra("is_show_help", false);
                        intent.putExtra("is_show_select_bang", false);
                        intent.setClass(this.mContext, SendTopicNormalActivity.class);
                    } else {
                        intent.setClass(this.mContext, SendTopicNormalActivity.class);
                    }
                    // The editor receives the whole bean under "draftBean", so it can restore the
                    // fields and tell that it is editing an existing draft.
                    intent.putExtra("draftBean", draftBean);
                    this.mContext.startActivity(intent);
                } else if ("draft_type_reply_topic".equals(valueOf) || "draft_type_reply_comment".equals(valueOf)) {
                    intent = new Intent(this.mContext, ReplyTopicActivity.class);
                    intent.putExtra("draftBean", draftBean);
                    this.mContext.startActivity(intent);
                }
            } else {
                PublishNormalTopicAct.startInstance(this.mContext, topicPublishModelNew, DraftTableDao.From_Source_Draft);
            }
        }
    }

    /**
     * Builds a new delete popup on each long press. The popup's x offset is half of the screen
     * width minus 262dp, plus half of the screen width. For example, on a 1080px screen where
     * 262dp is 786px, the offset is 147 + 540 = 687px. The y offset pulls the popup up by the
     * whole height of the first row, by a third of it for the last row, and by half of it for
     * every other row.
     */
    private void longClickItemView(View view,final int i) {
        this.popupWindow = new PopupWindow(this.mContext);
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 4 is MotionEvent.ACTION_OUTSIDE, so a touch outside the popup closes it
                // and that touch is consumed. Every other touch is passed on.
                if (motionEvent.getAction() != 4) {
                    return false;
                }
                DraftListAdapter.this.popupWindow.dismiss();
                return true;
            }
        });
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        View inflate = View.inflate(this.mContext, R.layout.draftdelete, null);
        TextView textView = (TextView) inflate.findViewById(R.id.delete_btn);
        int dp2px = LocalDisplay.dp2px(262.0f);
        int i2 = (LocalDisplay.SCREEN_WIDTH_PIXELS - dp2px) >> 1;
        // A background drawable is set because PopupWindow needs one for outside touches and the
        // back key to dismiss it on older platform versions.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setWidth(LocalDisplay.dp2px(75.0f));
        this.popupWindow.setHeight(LocalDisplay.dp2px(55.0f));
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Looks the item up by its position when the button is clicked. This relies on the
                // list not having shifted since the long press.
                TopicPublishModelNew itemModel = ((DraftListAdapter) DraftListAdapter.this).mDataList.get(i);
                if (DraftListAdapter.this.delFromTbAndChangeView(itemModel)) {
                    Toast.makeText(DraftListAdapter.this.mContext, "删除成功!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DraftListAdapter.this.mContext, "删除失败!", Toast.LENGTH_SHORT).show();
                }
                DraftListAdapter.this.popupWindow.dismiss();
            }
        });
        this.popupWindow.setContentView(inflate);
        if (i == 0 || i == getCount()) {
            this.popupWindow.showAsDropDown(view, i2 + (LocalDisplay.SCREEN_WIDTH_PIXELS / 2), -view.getBottom());
        } else if (i == getCount() - 1) {
            this.popupWindow.showAsDropDown(view, i2 + (LocalDisplay.SCREEN_WIDTH_PIXELS / 2), -(view.getBottom() / 3));
        } else {
            this.popupWindow.showAsDropDown(view, i2 + (LocalDisplay.SCREEN_WIDTH_PIXELS / 2), -(view.getBottom() / 2));
        }
    }

    /**
     * Deletes the draft from the database before removing it from the list. If the database call
     * throws, the list stays unchanged and the method returns false, which makes the caller show
     * the failure toast. The remove call deletes the first element equal to the given model.
     */
    private boolean delFromTbAndChangeView(TopicPublishModelNew topicPublishModelNew) {
        try {
            DraftTableDao.getInstance().deleteDraft(this.mContext, topicPublishModelNew);
            this.mDataList.remove(topicPublishModelNew);
            notifyDataSetChanged();
            if (this.mDataList.size() == 0 && this.mListener != null) {
                this.mListener.onListEmpty();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the topic id as the area's tag, and the click handler reads it back from the tag when
     * tapped. If the layout has no lay_topic view, the resulting exception is caught and the area
     * gets no click handler.
     */
    private void setItemTopicClick(View view, DraftBean draftBean) {
        try {
            String str = draftBean.tid;
            view = view.findViewById(R.id.lay_topic);
            view.setTag(str);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(DraftListAdapter.this.mContext, (String) view.getTag(), 21);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the fragment's onPause, so an open popup does not stay attached to a page that
     * is leaving the screen.
     */
    void dismissPopupwindow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
