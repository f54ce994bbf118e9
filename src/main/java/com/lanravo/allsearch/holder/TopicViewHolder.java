/*
 * Binds one forum-topic search result: a highlighted title with a tag icon, a highlighted summary,
 * board name, date, reply count and an ad marker. initView finds the views and sets the
 * pressed-state background once; updateViewData fills them per item. A row click opens the topic
 * detail, calls the ad exposure URL, logs a stat event and reports the click with the topic id
 * stored by setCollectDataIds.
 */
package com.lanravo.allsearch.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;

public class TopicViewHolder extends BaseViewHolder<SearchResultAllModel.SearchTopicItem> {
    private TextView tvTopicTitle;
    private TextView tvTopicContent;
    private TextView tvTopicName;
    private TextView tvTopicTime;
    private TextView tvTopicReply;
    private ImageView ivAdTag;

    public TopicViewHolder(Context context) {
        super(context,R.layout.lmb_all_search_topic_item);
    }

    @Override
    void initView(View view) {
        tvTopicTitle = (TextView) view.findViewById(R.id.tv_search_topic_title);
        tvTopicContent = (TextView) view.findViewById(R.id.tv_search_topic_content);
        tvTopicName = (TextView) view.findViewById(R.id.tv_search_topic_name);
        tvTopicTime = (TextView) view.findViewById(R.id.tv_search_topic_time);
        tvTopicReply = (TextView) view.findViewById(R.id.tv_search_topic_reply);
        ivAdTag = (ImageView) view.findViewById(R.id.ad_tag_iv);
        SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector","bg_white","click_press");
    }

    @Override
    public void updateViewData(SearchResultAllModel.SearchTopicItem data, int position, SearchResultAllAdapter adapter) {
        textViewToHighLightAndeEmoji(tvTopicTitle, data.title);
        // Runs after the title is set, so the tag icon is added to the highlighted title text.
        BaseTools.addTagText(tvTopicTitle, data.getTipIcon());
        textViewToHighLightAndeEmoji(tvTopicContent, data.desc);
        tvTopicName.setText(data.bname);
        tvTopicTime.setText(data.dateline);
        // Concatenating with "" passes a String, so setText shows the count as text; if comments
        // is an int, passing it bare would select the resource-id overload.
        tvTopicReply.setText("" + data.comments);
        // Both branches set visibility because the holder is reused: an ad tag shown for one item
        // must be hidden for the next.
        if(data.is_ad==1){
            ivAdTag.setVisibility(View.VISIBLE);
        }else{
            ivAdTag.setVisibility(View.GONE);
        }
        setCollectDataIds(3,data.tid);
        // Copied into finals so the click handler uses this binding's topic id and exposure URL.
        final String topicId = data.tid;
        final String brushurl = data.brushurl;
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, topicId, 30);
                AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(context,brushurl);
                BaseTools.dataStatV7(context, "10062", "Search_Results_To", "14", " | | |14| ");
                SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, getCollectDataIds());
            }
        });
    }
}
