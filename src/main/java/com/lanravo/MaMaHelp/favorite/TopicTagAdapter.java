/*
 * Binds marked topic entries (TopicTag) into list rows showing content, source title, time, floor
 * and board name. It reads the same list object the fragment passed in, so adds and removes made
 * there appear after notifyDataSetChanged. Taps on the board name or the row open the board or the
 * topic at the marked floor; a long press asks for confirmation and then passes the entry to the
 * DelTagListener.
 */
package com.lanravo.MaMaHelp.favorite;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TopicTag;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolWidget;

import java.util.List;

/**
 * Desc:标记的话题适配器
 */

public class TopicTagAdapter extends BaseAdapter {
    private LmbBaseActivity mContext;
    private List<TopicTag> mDatas;
    private TopicTagFragment.DelTagListener delTagListener;

    public TopicTagAdapter(LmbBaseActivity context, List<TopicTag> datas, TopicTagFragment.DelTagListener listener) {
        this.mContext = context;
        // The list is kept by reference, not copied; getCount assumes it is non-null.
        this.mDatas = datas;
        delTagListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TopicTag getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so layout_ attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_tag_item, null);
            holder = new Holder(convertView);
            // The background selector is set only on inflation; recycled rows keep it.
            SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.content), "skin_bg_white_selector", "bg_white", "click_press");
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final TopicTag data = getItem(position);
        // A null entry returns the row unbound, so a recycled row keeps its previous content.
        if (data == null) return convertView;
        mContext.setEmojiTextView(holder.title_text, data.content != null ? data.content : "");
        // Second line prefixes the source post title; a null title leaves just the prefix.
        mContext.setEmojiTextView(holder.content_text,"来自帖子: " +(data.title != null ? data.title : ""));
        holder.time_text.setText(data.pass_time != null ? data.pass_time : "");
        // floor is concatenated directly, so 3 gives "3楼".
        holder.floor_text.setText(data.floor + "楼");
        holder.bang_name_text.setText(data.bang_name != null ? data.bang_name : "");

        // Listeners are reset on each bind because they capture this row's data.
        holder.bang_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BangDetailActivity.startBangAct(mContext,data.bid,"8_17");
            }
        });


        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic at the marked floor, with 31 as the last argument.
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, data.tid, data.floor, 31);
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion happens only from the dialog's confirm button; the long press itself
                // returns false, so it is not reported as consumed.
                ToolWidget.showConfirmDialog(mContext, "您确认删除该标记吗？", "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delTagListener.delTag(data);
                    }
                }, false);
                return false;
            }
        });

        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        public TextView bang_name_text;
        public TextView time_text;
        public TextView title_text;
        public TextView content_text;
        public TextView floor_text;
        public View content;

        /**
         * Finds each child and applies its skin color once per inflated row.
         */
        public Holder(View view) {
            content = view.findViewById(R.id.content);
            bang_name_text = (TextView) view.findViewById(R.id.bang_name_text);
            time_text = (TextView) view.findViewById(R.id.time_text);
            title_text = (TextView) view.findViewById(R.id.title_text);
            content_text = (TextView) view.findViewById(R.id.content_text);
            floor_text = (TextView) view.findViewById(R.id.floor_text);
            SkinUtil.setTextColor(bang_name_text, "red_1");
            SkinUtil.setTextColor(time_text, "gray_9");
            SkinUtil.setTextColor(title_text, "gray_2");
            SkinUtil.setTextColor(content_text, "gray_9");
            SkinUtil.setTextColor(floor_text, "gray_f");
            SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.lay_bg_floor_text), "tzxq_lou_bj_lmb");
            ViewInjectUtils.inject(this, view);
        }
    }
}
