/*
 * Shows recommended items below a topic's detail page; each item is either a related topic
 * (guess_type 1) or an editor recommendation (guess_type 2), with title, text, an optional picture
 * and a divider between rows. The adapter keeps its own copy of the items, and changeData replaces
 * that copy together with the topic id used by analytics and server reports. getView binds each
 * row and attaches the click action for its kind. Editor recommendations are reported as exposed
 * once per id for the life of the adapter, and a click sends a separate report for that id.
 */
package com.lanravo.lib_topic.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TopicDetailLamaLikeAdapter extends BaseAdapter {
    /**
     * A private copy, never null, so later changes to the caller's list do not reach the adapter.
     */
    private List<TopicDetailModel.LamaLikeItem> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private LmbBaseActivity mContext;
    /**
     * Ids already reported as exposed; changeData does not clear it, so an id seen before a data
     * change is not reported again.
     */
    private List<String> rmExposurenumIds = new ArrayList<>();
    private String mTid;

    public TopicDetailLamaLikeAdapter(LmbBaseActivity context, List<TopicDetailModel.LamaLikeItem> data, String tid) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if (data != null)
            this.mDatas.addAll(data);
        mTid = tid;
    }

    /**
     * Swaps in new items and a new topic id; a null list leaves the adapter empty.
     */
    public void changeData(List<TopicDetailModel.LamaLikeItem> data, String tid) {
        mDatas.clear();
        if (data != null)
            this.mDatas.addAll(data);
        mTid = tid;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TopicDetailModel.LamaLikeItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across changeData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topic_detail_lama_like_item, null);
            holder = new Holder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The divider is hidden only on the last row, e.g. row 4 of 5 rows.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        TopicDetailModel.LamaLikeItem item = getItem(position);
        // Empty defaults mean an item of an unknown kind, or with mismatched data, shows blank
        // texts and no image, and its listener is cleared.
        String picUrl = "", title = "", content = "";
        if (item.guess_type == 1 && item.data != null && item.data instanceof TopicDetailModel.RelatedTopic) {
            final TopicDetailModel.RelatedTopic relatedTopic = (TopicDetailModel.RelatedTopic)item.data;
            picUrl = relatedTopic.picture;
            title = relatedTopic.title;
            content = relatedTopic.content;
            // Logged on every bind, so scrolling a row back into view logs it again.
            ToolCollecteData.collectStringData(mContext, "10264", " | | | | ");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(mContext, "10265", " | | | | ");
                    AnalyticsEvent.collectTopicDetailClick(mContext, mTid,"27");
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, relatedTopic.id, 29);
                }
            });
        } else if (item.guess_type == 2 && item.data != null && item.data instanceof TopicDetailModel.EditorRecommend) {
            final TopicDetailModel.EditorRecommend editorRecommend = (TopicDetailModel.EditorRecommend)item.data;
            picUrl = editorRecommend.recom_img;
            title = editorRecommend.recom_title;
            content = editorRecommend.recom_words;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEvent.collectTopicDetailClick(mContext, mTid,"30");
                    // Type 1 opens a topic, type 2 a web page, and type 3 a knowledge label page;
                    // any other type only records the click.
                    switch (editorRecommend.type) {
                        case 1:
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, editorRecommend.tid, 3);
                            break;
                        case 2:
                            WebActivity.startInstance(mContext, editorRecommend.url);
                            break;
                        case 3:
                            Intent intent = new Intent();
                            intent.putExtra("tagId", editorRecommend.tag_id);
                            intent.putExtra("title", editorRecommend.recom_title);
                            intent.putExtra("fromName", "topic");
                            AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(mContext, intent);
                            break;
                        default:
                            break;
                    }
                    // The click report is sent after navigation, whatever the recommendation's
                    // type.
                    sendTopicEditorSrecom(editorRecommend.id);
                }
            });
            // Called on every bind; the dedup inside keeps repeated binds from sending repeat
            // reports.
            sendTopicEditorExposurenum(editorRecommend.id);
        } else {
            convertView.setOnClickListener(null);
        }
        mContext.setEmojiTextView(holder.titleText, title);
        mContext.setEmojiTextView(holder.contentText, content);
        // The image view is hidden for an empty URL, but displayImage still runs so the recycled
        // view is rebound.
        holder.imageView.setVisibility(!StringUtils.isEmpty(picUrl) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(picUrl, holder.imageView, OptionsManager.optionsPicSmall);
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Sends a click report as a GET request and ignores the reply; an empty id sends nothing, and
     * exceptions are only printed.
     */
    private void sendTopicEditorSrecom(String id) {
        try {
            if (TextUtil.isEmpty(id))
                return;
            String url = BaseDefine.host + "/topic/info/editorsrecom";
            OkGo.get(url).params("id", id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String msg, Call call, Response response) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the exposure report at most once per id: the id is recorded before the request, so
     * binding the same recommendation twice, or a failed request, leads to no second send.
     */
    private void sendTopicEditorExposurenum(String id) {
        try {
            if (TextUtil.isEmpty(id))
                return;
            if (rmExposurenumIds.contains(id))
                return;
            rmExposurenumIds.add(id);
            String url = BaseDefine.host + "/topic/info/editorsExposure";
            OkGo.get(url).params("id", id).params("tid", mTid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String msg, Call call, Response response) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's views in the view tag so that recycled rows skip findViewById.
     */
    private static class Holder {
        TextView titleText;
        TextView contentText;
        ImageView imageView;
        View divider;
    }
}
