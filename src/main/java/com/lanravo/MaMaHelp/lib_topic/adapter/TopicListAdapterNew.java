/*
 * Backs a list view of topic entries: it owns an in-memory list fed by addAll or addAllAfterClear,
 * and getView binds each entry to a recycled row through a ViewHolder kept in the row's tag. A
 * bound row shows the title with emoji, the tag and the join count, up to three participant
 * avatars, a background that cycles every three rows, and a divider only on the last row. A click
 * routes by the entry's link_type to a topic detail, a web page or a subject detail, then records
 * a collection event whose code says which branch ran.
 */
package com.lanravo.MaMaHelp.lib_topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicListItemNew;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapterNew extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own backing list; rows read from it by position, and addAll is the path that
     * changes it and refreshes the view.
     */
    private List<TopicListItemNew> topicList = new ArrayList<>();

    public TopicListAdapterNew(Context context) {
        this.context = context;
    }

    //添加数据,支持一次性添加一组数据
    public void addAll(List<TopicListItemNew> data) {
        // A null argument is ignored with no refresh, while an empty list still triggers
        // notifyDataSetChanged.
        if (data != null) {
            topicList.addAll(data);
            notifyDataSetChanged();
        }
    }

    //添加数据,每次添加的数据都是新数据，首先会把之前的清空
    public void addAllAfterClear(List<TopicListItemNew> data) {
        if (data != null) {
            // Clearing first lets the single notify inside addAll redraw with only the new data; a
            // null argument keeps the old data and skips the clear.
            topicList.clear();
            addAll(data);
        }
    }

    @Override
    public int getCount() {
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public TopicListItemNew getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position is not
        // checked and reaches get.
        if (position < topicList.size()) {
            return topicList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated, skinned and given its holder once; a recycled row only fetches
        // the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_topic_list_item, null);
            holder = new ViewHolder(convertView);
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may still carry the divider state of the
        // position it showed before.
        if (position == getCount() - 1) {
            holder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            holder.lastLineView.setVisibility(View.GONE);
        }

        final TopicListItemNew topicItem = topicList.get(position);

        EmojiLoadTools.getInstance(context).setEmojiTextView(holder.tvTopicTitle, topicItem.title);
        holder.tvJoinNum.setText(topicItem.likenum);
        holder.tvTag.setText(topicItem.tag);
        // This second write to tvJoinNum replaces the likenum text set above, so the row ends up
        // showing join_num.
        holder.tvJoinNum.setText(topicItem.join_num);

        loadImgHead(holder, topicItem);
        setItemBackgroud(holder.llItemParent, position);

        // The listener is set again on each bind so a recycled row opens the entry now at this
        // position, captured through the final topicItem.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no link_type branch matched; for example link_type 2 sets code 1 and
                // opens link_url, while any value other than 0, 2 or 110 opens nothing and records
                // nothing.
                int collectDataStrCode = -1;

                if (0 == topicItem.link_type) {
                    collectDataStrCode = 0;
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, topicItem.tid, -1);
                } else if (2 == topicItem.link_type) {
                    collectDataStrCode = 1;
                    WebActivity.startInstance(context, topicItem.link_url);
                } else if (110 == topicItem.link_type) {
                    collectDataStrCode = 2;
                    AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, topicItem.sid);
                }

                if (collectDataStrCode > -1) {
                    // The payload is the branch code followed by empty pipe-separated fields, for
                    // example "1| | | | " for a web link.
                    ToolCollecteData.collectStringData(context, "10390", collectDataStrCode + "| | | | ");
                }
            }
        });

        // Skin is applied on every bind, after the text, avatars and background are set.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Picks one of three card backgrounds by position modulo 3: remainder 0 gives kp_1, 1 gives
     * kp_2, 2 gives kp_3, so position 4 gives remainder 1 and kp_2.
     */
    private void setItemBackgroud(LinearLayout parentLinearLayout, int position) {
        int remainder = position % 3;
        if (1 == remainder) {
            parentLinearLayout.setBackgroundResource(R.drawable.lmb_7600_remennr_kp_2);
        } else if (2 == remainder) {
            parentLinearLayout.setBackgroundResource(R.drawable.lmb_7600_remennr_kp_3);
        } else {
            parentLinearLayout.setBackgroundResource(R.drawable.lmb_7600_remennr_kp_1);
        }
    }

    private void loadImgHead(ViewHolder holder, TopicListItemNew topicItem) {
        // All avatar slots and the more icon are hidden first, since a recycled row keeps whatever
        // visibility its previous entry left.
        holder.flTopicHead1.setVisibility(View.GONE);
        holder.flTopicHead2.setVisibility(View.GONE);
        holder.flTopicHead3.setVisibility(View.GONE);
        holder.ivMore.setVisibility(View.GONE);
        if (!ToolOthers.isListEmpty(topicItem.user_list)) {
            int userCount = topicItem.user_list.size();
            // When is_more is 1, indices 0 to 2 are read whatever the list size, so user_list must
            // then hold at least three users or get throws.
            if (1 == topicItem.is_more) {
                holder.flTopicHead1.setVisibility(View.VISIBLE);
                holder.flTopicHead2.setVisibility(View.VISIBLE);
                holder.flTopicHead3.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(holder.ivTopicHead1, topicItem.user_list.get(0).face, DefaultImageLoadConfig.roundedOptions());
                ImageLoaderNew.loadStringRes(holder.ivTopicHead2, topicItem.user_list.get(1).face, DefaultImageLoadConfig.roundedOptions());
                ImageLoaderNew.loadStringRes(holder.ivTopicHead3, topicItem.user_list.get(2).face, DefaultImageLoadConfig.roundedOptions());
                holder.ivMore.setVisibility(View.VISIBLE);
            } else if (1 == userCount) {
                holder.flTopicHead1.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(holder.ivTopicHead1, topicItem.user_list.get(0).face, DefaultImageLoadConfig.roundedOptions());
            } else if (2 == userCount) {
                holder.flTopicHead1.setVisibility(View.VISIBLE);
                holder.flTopicHead2.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(holder.ivTopicHead1, topicItem.user_list.get(0).face, DefaultImageLoadConfig.roundedOptions());
                ImageLoaderNew.loadStringRes(holder.ivTopicHead2, topicItem.user_list.get(1).face, DefaultImageLoadConfig.roundedOptions());
            } else if (3 == userCount) {
                holder.flTopicHead1.setVisibility(View.VISIBLE);
                holder.flTopicHead2.setVisibility(View.VISIBLE);
                holder.flTopicHead3.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(holder.ivTopicHead1, topicItem.user_list.get(0).face, DefaultImageLoadConfig.roundedOptions());
                ImageLoaderNew.loadStringRes(holder.ivTopicHead2, topicItem.user_list.get(1).face, DefaultImageLoadConfig.roundedOptions());
                ImageLoaderNew.loadStringRes(holder.ivTopicHead3, topicItem.user_list.get(2).face, DefaultImageLoadConfig.roundedOptions());
            }
        }
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated, so getView can bind
     * without repeated lookups.
     */
    public static class ViewHolder {
        //标题
        public TextView tvTopicTitle;
        //参加数
        public TextView tvJoinNum;
        //标签
        public TextView tvTag;

        //参加的人员头像
        public ImageView ivTopicHead1;
        public ImageView ivTopicHead2;
        public ImageView ivTopicHead3;
        public FrameLayout flTopicHead1;
        public FrameLayout flTopicHead2;
        public FrameLayout flTopicHead3;

        //更多三个点
        public ImageView ivMore;
        public View lastLineView;
        public LinearLayout llItemParent;

        public ViewHolder(View itemView) {
            tvTopicTitle = (TextView) itemView.findViewById(R.id.tv_topic_main_title);
            tvJoinNum = (TextView) itemView.findViewById(R.id.tv_join_num);
            tvTag = (TextView) itemView.findViewById(R.id.tv_topic_tag);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_join_more);
            lastLineView = itemView.findViewById(R.id.view_last_line);
            ivTopicHead1 = (ImageView) itemView.findViewById(R.id.iv_join_head1);
            ivTopicHead2 = (ImageView) itemView.findViewById(R.id.iv_join_head2);
            ivTopicHead3 = (ImageView) itemView.findViewById(R.id.iv_join_head3);
            flTopicHead1 = (FrameLayout) itemView.findViewById(R.id.fl_join_head1);
            flTopicHead2 = (FrameLayout) itemView.findViewById(R.id.fl_join_head2);
            flTopicHead3 = (FrameLayout) itemView.findViewById(R.id.fl_join_head3);
            llItemParent = (LinearLayout) itemView.findViewById(R.id.ll_topic_list_item_parent);
        }
    }
}
