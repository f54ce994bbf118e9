/*
 * A vertical view that lists the posts still being sent for one topic id, as loaded by
 * DraftTableDao.getAsynSendTopicByBid. notifyDataChanged reloads that list and builds a new
 * adapter. setListViewHeight then sizes the list, at most three 45dp rows, and reports the pixel
 * height to ListViewItemListener. startTopicTrace registers a receiver that reloads on two status
 * broadcasts, and endTopicTrace unregisters it and drops the listener, so each start needs a
 * matching end on the same context. Each row shows the title, a progress arc or failure text, a
 * close button that puts the post back into drafts, and an edit button that opens the matching
 * editor.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖管理view
 */

public class SendTopicTaskView extends LinearLayout {
    private ListView listView;
    private Context context;
    private BroadcastReceiver broadcastReceiver;
    private ListViewItemListener lvItemListener;
    /**
     * The list currently shown. The adapter gets this same list object, so a close-button removal
     * also changes what setListViewHeight counts.
     */
    private ArrayList<TopicPublishModelNew> draftBeen;
    
    /**
     * Inflates its layout into itself, so the view can be placed directly in XML.
     */
    public SendTopicTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, com.lanravo.lib_bang.R.layout.send_topic_task_view, this);
        this.context = context;
        listView = (ListView) findViewById(com.lanravo.lib_bang.R.id.lv_send_topic_task_ls);
        listView.setBackgroundColor(SkinUtil.getColorByName("bg_3"));
    }

    /**
     * Replaces the adapter on every reload. If the DAO returns null, the old rows and height stay
     * as they were.
     */
    public void notifyDataChanged(String topic_id) {

        draftBeen = DraftTableDao.getInstance().getAsynSendTopicByBid(context, topic_id);
        if (draftBeen != null && listView != null) {
            listView.setAdapter(new TopicTaskAdapter(context, draftBeen));
            setListViewHeight(listView);
        }
    }

    /**
     * Worked cases: 5 posts give a fixed height of 3 × 45dp and report that; 2 posts give
     * WRAP_CONTENT and report 2 × 45dp; 0 posts report 0. With no list loaded yet, it reports the
     * list's last measured height.
     */
    private void setListViewHeight(ListView listView) {
        //当总数量大于3时，只显示3个item
        if (draftBeen != null && draftBeen.size() > 3 && listView != null) {
            int itemHeight = LocalDisplay.dp2px(45);//单个item高度
            int viewDesireHeight = itemHeight * 3;
            listView.getLayoutParams().height = viewDesireHeight;
            if (lvItemListener != null) {
                lvItemListener.removeItem(viewDesireHeight);
            }
        } else if (listView != null) {
            listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (lvItemListener != null) {
                if(draftBeen != null)
                    lvItemListener.removeItem(LocalDisplay.dp2px(45) * draftBeen.size());
                else
                    lvItemListener.removeItem(listView.getMeasuredHeight());
            }
        }
    }

    public void setLvItemListener(ListViewItemListener lvItemListener) {
        this.lvItemListener = lvItemListener;
    }

    /**
     * Called after every reload and every row removal with the list's pixel height, not only when
     * a row is removed.
     */
    public interface ListViewItemListener{
        void removeItem(int listViwHeight);
    }

    /**
     * The rows' data list is the outer view's list, passed in by reference.
     */
    private class TopicTaskAdapter extends BaseAdapter {
        private Context context;
        private List<TopicPublishModelNew> draftBeen;

        private TopicTaskAdapter(Context context, List<TopicPublishModelNew> draftBeen) {
            this.context = context;
            this.draftBeen = draftBeen;
        }

        @Override
        public int getCount() {
            return draftBeen.size();
        }

        @Override
        public TopicPublishModelNew getItem(int position) {
            return draftBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(com.lanravo.lib_bang.R.layout.sent_topic_task_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TopicPublishModelNew draftBean = getItem(position);
            // The title is set only for an Activity context and a non-empty title; no other branch
            // writes it, so a recycled row keeps whatever title it showed before.
            if (context instanceof Activity) {
                if (draftBean != null && !StringUtils.isEmpty(draftBean.title)) {
                    String titleTmp = draftBean.title;
                    try {
                        // Decoding %C2%A0 as UTF-8 gives a non-breaking space. Turning it into a
                        // plain space lets trim() remove it, since trim only strips characters up
                        // to U+0020.
                        titleTmp = titleTmp.replace(URLDecoder.decode("%C2%A0", "UTF-8"), " ");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    EmojiLoadTools.getInstance(context).setEmojiTextView(holder.tvTopicTitle, titleTmp.trim());
                }
            }


            try {
                // Converts a percent into arc degrees: "50" gives 50×360/100f = 180. A value of 0
                // is shown as 90, and a null or non-numeric progress throws, which the catch turns
                // into 30.
                int currentProgress = draftBean != null ? (int) (Integer.valueOf(draftBean.send_progress) * 360 / 100f) : 0;
                currentProgress = currentProgress == 0 ? 90 : currentProgress;
                holder.pvSendStatus.setCurrProgress(currentProgress);
            } catch (Exception e) {
                e.printStackTrace();
                holder.pvSendStatus.setCurrProgress(30);
            }

            // Only status "0" shows the progress arc. Any other status, or a null post, shows the
            // failure row with errorLog appended after the failure text.
            if (draftBean != null && "0".equals(draftBean.send_status)) {
                holder.rlFailStatus.setVisibility(View.INVISIBLE);
                holder.pvSendStatus.setVisibility(View.VISIBLE);
            } else {//发送失败原因
                holder.rlFailStatus.setVisibility(View.VISIBLE);
                if (draftBean != null && draftBean.errorLog != null) {
                    holder.tvFailTxt.setText(new StringBuilder("发送失败").append(draftBean.errorLog));
                } else
                    holder.tvFailTxt.setText("发送失败");
                holder.pvSendStatus.setVisibility(View.INVISIBLE);
            }
            //移除
            holder.ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Close: puts the post back into drafts and takes it out of the list.
                    if (draftBean == null) {
                        return;
                    }
                    // Logs the click with the post's type. DraftBean keeps it in topictype and
                    // other posts in type, followed by four empty pipe-separated fields.
                    if (draftBean instanceof DraftBean) {
                        ToolCollecteData.collectStringData(context, "10186", ((DraftBean) draftBean).topictype + "| | | | ");
                    } else {
                        ToolCollecteData.collectStringData(context, "10186", ((TopicPublishModelNew) draftBean).type + "| | | | ");
                    }
                    // Removes the post from the shared list, marks the stored draft
                    // DRAFT_STATE_DEFER by topic_sign, then refreshes and resizes. For example,
                    // going from 4 to 3 rows keeps the 3-row height, and going from 3 to 2
                    // switches to WRAP_CONTENT and reports 2 × 45dp.
                    draftBeen.remove(draftBean);
                    DraftTableDao.getInstance().updateDraft(context, DraftSendState.DRAFT_STATE_DEFER.VALUE(), draftBean.topic_sign);
                    notifyDataSetChanged();
                    setListViewHeight(listView);
                    LmbToast.makeText(context, "已保存至草稿箱", 0).show();
                }
            });
            //编辑
            holder.ivEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (draftBean == null) {
                        return ;
                    }

                    try {
                        if (draftBean instanceof DraftBean) {
                            ToolCollecteData.collectStringData(context, "10185", ((DraftBean) draftBean).topictype + "| | | | ");
                        } else {
                            ToolCollecteData.collectStringData(context, "10185", ((TopicPublishModelNew) draftBean).type + "| | | | ");
                        }
                        // Marks the draft deferred and sets the in-memory send_status to "2"
                        // before the editor opens. Since only "0" shows progress, this row would
                        // draw as failed if redrawn.
                        DraftTableDao.getInstance().updateDraft(context, DraftSendState.DRAFT_STATE_DEFER.VALUE(), draftBean.topic_sign);
                        draftBean.send_status = "2";
                        clickItemView(draftBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Chooses the editor. A DraftBean of type draft_type_new_topic goes to an activity picked
         * by topictype; a reply to a post or a comment goes to the normal editor; any other
         * DraftBean type starts nothing. A post that is not a DraftBean always opens
         * PublishNormalTopicAct.
         */
        private void clickItemView(TopicPublishModelNew draftBean) {
            if (draftBean == null) {
                return ;
            }

            Intent intent ;
            if (draftBean instanceof DraftBean) {
                DraftBean bean = (DraftBean) draftBean;
                String type = bean.type;
                // Flags the draft as changed before it is passed to the editor.
                bean.isDraftChange = true;
                if ("draft_type_new_topic".equals(type)) {//发帖
                    intent = new Intent();
                    // Tells the editor whether it was opened from BangDetailActivity.
                    boolean isFromBangDetail = (context instanceof BangDetailActivity) ? true : false;
                    intent.putExtra("source_from", String.valueOf(DraftTableDao.From_Source_Bang));
                    intent.putExtra("isFromBangDetail", isFromBangDetail);
                    if ("1".equals(bean.topictype)) {//种草
                        intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicTaobaoActivity");
                    } else if ("15".equals(bean.topictype)) {
                        //专家发表评测
                        intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicExpertActivity");
                    } else if ("20".equals(bean.topictype)) {//莲宝
                        intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicLotusActivity");
                    } else if ("21".equals(bean.topictype)) {//游戏
                        // Type "21" with no zaojiao_task_id uses the normal editor, and with one
                        // uses the game-show editor, the same as type "22".
                        if (StringUtils.isEmpty(bean.zaojiao_task_id)) {
                            intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicNormalActivity");
                        } else {
                            intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicGameShowActivity");
                        }
                    } else if ("22".equals(bean.topictype)) {//游戏
                        intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicGameShowActivity");
                    } else {
                        intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicNormalActivity");
                    }
                    intent.putExtra("draftBean", bean);
                    // Writes source_from again with the same string value, replacing the earlier
                    // put.
                    intent.putExtra("source_from", DraftTableDao.From_Source_Bang + "");
                    context.startActivity(intent);
                } else if ("draft_type_reply_topic".equals(type) || "draft_type_reply_comment".equals(type)) {//帖子回复或者评论回复
                    intent = new Intent();
                    intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.SendTopicNormalActivity");
                    intent.putExtra("source_from", String.valueOf(DraftTableDao.From_Source_Bang));
                    intent.putExtra("draftBean", bean);
                    intent.putExtra("source_from", DraftTableDao.From_Source_Bang + "");
                    context.startActivity(intent);
                }
            } else {
                intent = new Intent();
                intent.setClassName(context, "com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct");
                intent.putExtra("draftBean", draftBean);
                // Unlike the DraftBean branches, this passes source_from as the raw field value
                // rather than as a string.
                intent.putExtra("source_from", DraftTableDao.From_Source_Bang );
                context.startActivity(intent);
            }
        }


        /**
         * Looks up a row's views once per inflated row. For each icon it uses the skin drawable
         * when one exists and otherwise the bundled drawable, then applies the skin colours.
         */
        class ViewHolder {
            TextView tvTopicTitle;
            TextView tvFailTxt;
            RelativeLayout rlFailStatus;
            ImageView ivClose;
            ImageView ivEdit;
            ImageView ivIcon;
            ProgressView pvSendStatus;

            public ViewHolder(View convertView) {
                tvTopicTitle = (TextView) convertView.findViewById(com.lanravo.lib_bang.R.id.tv_topic_title);
                tvFailTxt = (TextView) convertView.findViewById(com.lanravo.lib_bang.R.id.tv_send_fail_txt);
                rlFailStatus = (RelativeLayout) convertView.findViewById(com.lanravo.lib_bang.R.id.rl_fail_status);
                ivClose = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.iv_close);
                ivEdit = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.iv_edit);
                pvSendStatus = (ProgressView) convertView.findViewById(com.lanravo.lib_bang.R.id.pv_send_status);
                ivIcon = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.iv_icon);
                if(SkinUtil.getdrawableByName("icon_guanbi") != null)
                    ivClose.setImageDrawable(SkinUtil.getdrawableByName("icon_guanbi"));
                else
                    ivClose.setImageResource(com.lanravo.lib_bang.R.drawable.icon_guanbi);
                if(SkinUtil.getdrawableByName("icon_bianji") != null)
                    ivEdit.setImageDrawable(SkinUtil.getdrawableByName("icon_bianji"));
                else
                    ivEdit.setImageResource(com.lanravo.lib_bang.R.drawable.icon_bianji);
                if(SkinUtil.getdrawableByName("icon_tiezi") != null)
                    ivIcon.setImageDrawable(SkinUtil.getdrawableByName("icon_tiezi"));
                else
                    ivIcon.setImageResource(com.lanravo.lib_bang.R.drawable.icon_tiezi);

                convertView.findViewById(com.lanravo.lib_bang.R.id.bg).setBackgroundColor(SkinUtil.getColorByName("bg_3"));
                SkinUtil.setTextColor(tvTopicTitle, "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(com.lanravo.lib_bang.R.id.tv_send_fail_txt), "red_1");
            }
        }
    }

    /**
     * The receiver keeps topic_id, so every broadcast of either action reloads that topic's list
     * and resizes the view. It is registered on the view's context, which must stay alive until
     * endTopicTrace.
     */
    public void startTopicTrace(final String topic_id) {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyDataChanged(topic_id);
            }
        };
        //动态注册 帖子广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanravo.lib_bang.MaMaHelp.statusChange");
        filter.addAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
        context.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Unregisters only if a receiver was created, then clears the listener so later resizes no
     * longer call back.
     */
    public void endTopicTrace() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
        setLvItemListener(null);
    }

}
