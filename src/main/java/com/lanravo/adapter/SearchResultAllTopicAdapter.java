/*
 * Binds topic search results to list rows showing a title, content excerpt, group name, time,
 * reply count and ad marker, and reports both row displays and row clicks. Results build up
 * through addData and are emptied through clearAllData or clear. Each bound row records a show
 * event for its position. A click opens the topic detail, hits the item's brushurl, logs the click
 * under mFromCode and records a click event.
 */
package com.lanravo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.TopicInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultAllTopicAdapter extends SearchBaseResultAdapter {

    private ArrayList<TopicInfo> mTopicInfos;
    private LmbBaseActivity mActivity;
     /**
      * Defaults to "14" but the only constructor overwrites it; it is the code sent with click
      * statistics.
      */
     private String mFromCode = "14";


    public SearchResultAllTopicAdapter(LmbBaseActivity activity, String fromCode) {
        mTopicInfos = new ArrayList<TopicInfo>();
        mActivity = activity;
        mFromCode = fromCode;
    }

    /**
     * Null or empty pages are ignored and trigger no refresh.
     */
    public void addData(ArrayList<TopicInfo> topicInfos) {
        if (topicInfos != null && !topicInfos.isEmpty()) {
            mTopicInfos.addAll(topicInfos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearAllData() {
        mTopicInfos.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        return BaseTools.isListEmpty(mTopicInfos) ? 0 : mTopicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopicInfos == null ? null : mTopicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTopicInfos == null ? 0 : position;
    }

    /**
     * Only empties the list; unlike clearAllData it neither calls the base class nor notifies, so
     * the rows change only when the caller refreshes.
     */
    public void clear() {
        mTopicInfos.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lmb_all_search_topic_item, null);
            holder.topic_title_tv = (TextView) convertView.findViewById(R.id.tv_search_topic_title);
            holder.tvTopicContent = (TextView) convertView.findViewById(R.id.tv_search_topic_content);
            holder.tvBangName = (TextView) convertView.findViewById(R.id.tv_search_topic_name);
            holder.time_tv = (TextView) convertView.findViewById(R.id.tv_search_topic_time);
            holder.comment_count_tv = (TextView) convertView.findViewById(R.id.tv_search_topic_reply);
            holder.ad_tag_iv= (ImageView) convertView.findViewById(R.id.ad_tag_iv);
            // 皮肤设置
            SkinUtil.setTextColor(holder.topic_title_tv, "gray_2");
            SkinUtil.setTextColor(holder.tvTopicContent, "gray_5");
            SkinUtil.setTextColor(holder.tvBangName, "gray_9");
            SkinUtil.setTextColor(holder.time_tv, "gray_9");
            SkinUtil.setTextColor(holder.comment_count_tv, "gray_9");
            SkinUtil.setBackground(holder.ad_tag_iv, "guangg_icon");

            // The row background switches between bg_white and click_press through the skin
            // selector.
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Skin injection runs on recycled rows as well as on newly inflated ones.
        SkinUtil.injectSkin(convertView);

        final TopicInfo topicInfo = mTopicInfos.get(position);

        if (topicInfo != null) {
            // The hit_ variants are used whenever they are non-empty; otherwise the plain content
            // and title are shown.
            String content = BaseTools.isEmpty(topicInfo.hit_content) ? topicInfo.content : topicInfo.hit_content;
            String title = BaseTools.isEmpty(topicInfo.hit_title) ? topicInfo.title : topicInfo.hit_title;
            setTextViewHighLight(holder.tvTopicContent, content);
            setTextViewHighLight(holder.topic_title_tv, title);
            // The tip tag is added only after the title text has been set.
            BaseTools.addTagText(holder.topic_title_tv, topicInfo.getTipIcon());
            BaseTools.setTextView(holder.time_tv, topicInfo.dateline_desc);
            BaseTools.setTextView(holder.comment_count_tv, topicInfo.comments);
            BaseTools.setTextView(holder.tvBangName, topicInfo.bname);
            // Only is_ad 1 shows the ad marker; setting GONE for any other value also hides a
            // marker left over on a recycled row.
            if(topicInfo.is_ad == 1) {
                holder.ad_tag_iv.setVisibility(View.VISIBLE);
            } else {
                holder.ad_tag_iv.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item again by the captured position when the click happens.
                    TopicInfo info=mTopicInfos.get(position);
                    AppManagerWrapper.getInstance().
                            getAppManger().startTopicDetail(mActivity,info.id,37);
                    AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, info.brushurl);
                    BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", mFromCode, " | | |"+mFromCode+"| ");
                    collectClickData(v.getContext(),3,position,SearchDefine.getCollectParam5(3,info.id));
                }
            });
        }
        // A show event is recorded on every bind, so a row scrolled back into view is reported
        // again.
        String clm_obj = SearchDefine.getCollectParam5(3,topicInfo.id);
        collectShowPositionData(mActivity,3,position,clm_obj);
        return convertView;
    }

    /**
     * Both title and content are set through the activity's emoji text handling, with false as the
     * last argument.
     */
    private void setTextViewHighLight(TextView textView, String content) {
        mActivity.setEmojiTextView(textView, content, false);
    }

    private static class ViewHolder {
        public TextView topic_title_tv;
        public TextView tvBangName;
        public TextView tvTopicContent;
        public TextView time_tv;
        public TextView comment_count_tv;
        public ImageView ad_tag_iv;
    }

}
