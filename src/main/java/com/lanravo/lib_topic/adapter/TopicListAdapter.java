/*
 * Backs a list of topic rows, each showing a keyword-highlighted title with tag markers, a content
 * preview, reply, favourite and like counts, a group name, the posting time and a picture grid; a
 * tap opens the topic detail. The row list starts as the caller's list, or an empty one, and grows
 * through loadMoreData. When the shown uid equals the logged-in uid, a long press opens an
 * edit/delete dialog. Delete goes to the TopicListController if one was given, otherwise to the
 * DelTopics callback set through setDelTopicsAction. The hosting Activity must be an
 * LmbBaseActivity, because binding casts to it for the image getter and the emoji text.
 */
package com.lanravo.lib_topic.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.TopicListController;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.MaMaHelp.lib_topic.model.TopicListInfo.TopicListItemInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.PictureCustomGridView;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private TopicListController mController;
    private Activity mActivity = null;
    /**
     * Starts as an empty list so getCount and loadMoreData work even when the constructor gets a
     * null list.
     */
    private List<TopicListItemInfo> mTopics = new ArrayList<TopicListItemInfo>();
    /**
     * mUid is the uid whose topics are listed and mLoginUid is the logged-in uid. getView compares
     * them to decide whether rows get the long-press owner menu.
     */
    private String mUid;
    private String mLoginUid;
    /**
     * Keyword passed to parseSpannableString so matches in titles get the font_keyword style.
     */
    private String key;

    /**
     * Fallback delete handler, consulted only when no TopicListController was passed to the
     * constructor.
     */
    public void setDelTopicsAction(DelTopics action) {
        delTopics = action;
    }

    public TopicListAdapter(Activity pContext, List<TopicListItemInfo> topics,
            TopicListController controller, String keyStr, String uid) {
        mActivity = pContext;
        // A non-null list is kept by reference, so loadMoreData appends into the caller's own
        // list.
        if (topics != null) {
            mTopics = topics;
        }
        this.mController = controller;
        this.key = keyStr;
        this.mUid = uid;
        // The logged-in uid is read once here, so a login change after construction is not seen by
        // this adapter.
        mLoginUid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
    }

    /**
     * Stays -1 unless setSourceFrom is called. The tap handler passes 6 to startTopicDetail while
     * it is -1 and 71 for any other value.
     */
    private int mSourceFrom = -1;

    public void setSourceFrom(int sourceFrom) {
        this.mSourceFrom = sourceFrom;
    }

    /**
     * Null or empty batches are ignored. This method does not call notifyDataSetChanged, so the
     * caller must do that for new rows to appear.
     */
    public void loadMoreData(List<TopicListItemInfo> list) {
        if (list != null && list.size() != 0) {
            mTopics.addAll(list);
        }
    }

    @Override
    public int getCount() {
        if (null == mTopics) {
            return 0;
        } else {
            return mTopics.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (null == mTopics) {
            return null;
        } else {
            return mTopics.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicListItemInfo topicInfo = mTopics.get(position);

        View item;
        ViewHolder holder;
        // A fresh row is inflated, its subviews are cached in a ViewHolder and the skin colours
        // and icons are applied once. A recycled row gets its holder back from the tag, so only
        // the per-topic data below is rebound.
        if (convertView == null) {
            item = View.inflate(mActivity, R.layout.topic_list_new_item, null);
            holder = new ViewHolder();
            holder.topic_title_tv = (TextView) item.findViewById(R.id.topic_title_tv);// 标题
            holder.topic_content_tv = (TextView) item.findViewById(R.id.topic_content_tv);// 内容简介
            holder.topic_reply_num_tv = (TextView) item.findViewById(R.id.review);// 回复量
            holder.bang_name = (TextView) item.findViewById(R.id.bang_name);// 帮名称
            holder.star_num = (TextView) item.findViewById(R.id.star_num);// 收藏量
            holder.like_num = (TextView) item.findViewById(R.id.like_num);// 点赞量
            holder.topic_date_date_tv = (TextView) item.findViewById(R.id.topic_date_date_tv);// 发帖时间
            holder.topic_pics_gv = (PictureCustomGridView) item
                    .findViewById(R.id.topic_pics_gv);

            SkinUtil.setTextColor(item.findViewById(R.id.topic_title_tv), "gray_2");
            SkinUtil.setTextColor(item.findViewById(R.id.topic_content_tv), "gray_5");
            SkinUtil.setTextColor(item.findViewById(R.id.bang_name), "gray_9");
            SkinUtil.setTextColor(item.findViewById(R.id.star_num), "gray_9");
            SkinUtil.setTextColor(item.findViewById(R.id.topic_date_date_tv), "gray_9");

            SkinUtil.setDrawableLeftAndColor(holder.star_num, "lmb_7300_sc", 3, "gray_9");
            SkinUtil.setDrawableLeftAndColor(holder.topic_reply_num_tv, "lmb_7_2_02_huifu", 3,
                    "gray_9");
            SkinUtil.setDrawableLeftAndColor(holder.like_num, "lmb_7_2_02_zan", 3,
                    "gray_9");
            SkinUtil.setBackgroundSelector(item, "skin_bg_white_selector", "bg_white",
                    "click_press");

            item.setTag(holder);
        } else {
            item = convertView;
            holder = (ViewHolder) item.getTag();
        }

        // A null entry returns the row without binding any data or listeners.
        if (topicInfo == null) {
            return item;
        }
        // The listener is set again on every bind so it captures this position's topicInfo. A
        // topic with an empty id ignores the tap.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(topicInfo.id)) {
                    AppManagerWrapper.getInstance().getAppManger()
                            .startTopicDetail(
                                    mActivity,
                                    topicInfo.id,
                                    mSourceFrom == -1 ? 6 : 71);
                }
            }
        });
        // Only the owner's own list offers the edit/delete menu. The else branch clears the
        // listener so a recycled row cannot keep the long press from an earlier bind.
        if (!TextUtils.isEmpty(mUid) && mUid.equals(mLoginUid)) {
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOperationDialog(topicInfo);
                    return true;
                }
            });
        } else {
            item.setOnLongClickListener(null);
        }

        // The title is built with keyword highlighting and inline images. An empty title hides the
        // view.
        if (!StringUtils.isEmpty(topicInfo.title)) {
            SpannableStringBuilder builder = BaseTools.parseSpannableString(null,
                    topicInfo.title, mActivity,
                    ((LmbBaseActivity) mActivity).getImageGetter(holder.topic_title_tv), key,
                    R.style.font_keyword, R.style.font_gray_3);
            holder.topic_title_tv.setText(builder);
            holder.topic_title_tv.setVisibility(View.VISIBLE);
        } else {
            holder.topic_title_tv.setVisibility(View.GONE);
        }

        // Each boolean comes from one field of the topic, either a 0/1 flag equal to 1 or a typeid
        // match. addTagText then adds the resulting tags to the title view, so it runs after the
        // title text is set.
        List<Integer> taglists = BaseTools.getTopicTags(topicInfo.choice == 1, topicInfo.recom == 1, topicInfo.is_ques_yz == 1,
                topicInfo.typeid == 17, topicInfo.typeid == 1, topicInfo.vote_show == 1, topicInfo.is_solve == 1, topicInfo.typeid == 21, topicInfo.typeid == 20, topicInfo.is_active == 1, false);
        BaseTools.addTagText(holder.topic_title_tv, taglists);

        if (!StringUtils.isEmpty(topicInfo.content)) {
            holder.topic_content_tv.setVisibility(View.VISIBLE);
            ((LmbBaseActivity) mActivity).setEmojiTextView(holder.topic_content_tv, topicInfo.content);
        } else {
            holder.topic_content_tv.setVisibility(View.VISIBLE);
        }
        // Counts are strings shown as received. An empty value is shown as "0".
        if (!BaseTools.isEmpty(topicInfo.comments)) {
            holder.topic_reply_num_tv.setText(topicInfo.comments);
        } else {
            holder.topic_reply_num_tv.setText("0");
        }
        if (!BaseTools.isEmpty(topicInfo.favorites)) {
            holder.star_num.setText(topicInfo.favorites);
        } else {
            holder.star_num.setText("0");
        }
        if (!BaseTools.isEmpty(topicInfo.likenum)) {
            holder.like_num.setText(topicInfo.likenum);
        } else {
            holder.like_num.setText("0");
        }
        holder.bang_name.setText(topicInfo.bname);

        // When the date contains a space, only the first two space-separated tokens are kept, so
        // "a b c" shows as "a b". A date without a space is shown whole, and an empty date leaves
        // the text unchanged.
        String date = topicInfo.dateline;
        if (!TextUtils.isEmpty(date)) {
            if (date.contains(" ")) {
                String d = date.split(" ")[0];
                String t = date.split(" ")[1];
                holder.topic_date_date_tv.setText(d + " " + t);
            } else
                holder.topic_date_date_tv.setText(date);
        }

        // The grid gets both the display picture list and the original picture list. With no
        // pictures it is hidden.
        if (topicInfo.picture != null && topicInfo.picture.size() > 0) {// 大图
            holder.topic_pics_gv.setVisibility(View.VISIBLE);
            holder.topic_pics_gv.setmImgUrls(topicInfo.picture, topicInfo.original_picture);
        } else {
            holder.topic_pics_gv.setVisibility(View.GONE);
        }
        // Applies the current skin to the whole row after binding.
        SkinUtil.injectSkin(item);
        return item;
    }

    /**
     * Two-button dialog for the owner: the first button edits and the second deletes.
     */
    private void showOperationDialog(final TopicListItemInfo topicInfo) {
        ToolWidget.showCommonDialog(mActivity, "请选择你的操作", "编辑",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Editing opens the publish screen only when edit_is_open is 1 and
                        // modelNew is present. If edit_is_open is 1 but modelNew is missing, a
                        // refresh-and-retry toast is shown. Otherwise the toast shows the topic's
                        // edit_toast_msg, or the built-in text when that is empty.
                        if (1 == topicInfo.edit_is_open) {
                            if (topicInfo.modelNew == null) {
                                LmbToast.makeText(mActivity, "数据有误，请刷新页面后重试！", 1).show();
                            } else {
                                PublishNormalTopicAct.startInstance(mActivity, topicInfo.modelNew, 5);
                            }
                        } else {
                            String warn = Tools.isEmpty(topicInfo.edit_toast_msg) ? "该帖子暂不开放修改，如需帮助请联系小编!" : topicInfo.edit_toast_msg;
                            LmbToast.makeText(mActivity, warn, 1).show();
                        }
                    }
                }, "删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete dialog receives the topic's task_coin. Its extra option is
                        // shown only for the "lmbang" client when the topic has at least one
                        // picture.
                        boolean isShowDelDialog = BaseDefine.isClientFlag("lmbang") && topicInfo.picture != null
                                && topicInfo.picture.size() > 0;
                        ToolWidget.showDeleteTopicDialog(mActivity, topicInfo.task_coin, isShowDelDialog,
                                new ToolWidget.CustomDialog.OnTopicDeleteCallBack() {
                                    @Override
                                    public void onTopicDeleteClick(boolean isClickDeleteOk) {
                                        // delResult is false only when the client is "lmbang" and
                                        // isClickDeleteOk is false; in every other case it is
                                        // true. For example, a non-"lmbang" client always sends
                                        // true.
                                        boolean delResult = ((BaseDefine.isClientFlag("lmbang"))
                                                && !isClickDeleteOk) ? false
                                                        : true;
                                        // The controller takes priority over the DelTopics
                                        // callback. If neither is set, nothing is requested.
                                        if (null != mController) {
                                            mController.requestTopicDelete(topicInfo.id, AppManagerWrapper
                                                    .getInstance().getAppManger().getUid(mActivity), delResult);
                                        } else if (null != delTopics) {
                                            delTopics.delTops(topicInfo.id, AppManagerWrapper
                                                    .getInstance().getAppManger()
                                                    .getUid(mActivity), delResult);
                                        }
                                    }
                                });
                    }
                }, false).showCloseView();
    }

    /**
     * Callback that the host implements to perform the delete request itself when no controller is
     * available.
     */
    public interface DelTopics {
        void delTops(String tid, String uid, boolean isDeleteTaskCoin);
    }

    private DelTopics delTopics;

    /**
     * Per-row cache of subviews, stored as the row's tag so recycled rows skip the findViewById
     * calls.
     */
    private static class ViewHolder {
        TextView topic_title_tv;// 标题
        TextView topic_content_tv;// 内容简介
        TextView topic_reply_num_tv;// 回复量
        TextView bang_name;// 帮名称
        TextView star_num;// 收藏人数
        TextView topic_date_date_tv;// 时间数字
        PictureCustomGridView topic_pics_gv;//大图
        public TextView like_num;// 点赞量
    }
}
