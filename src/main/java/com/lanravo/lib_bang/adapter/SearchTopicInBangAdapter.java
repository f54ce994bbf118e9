/*
 * Binds a list of topic search results to rows that show a highlighted title, author nickname,
 * relative time, reply count and avatar, and wires taps to open the author or the topic. The
 * adapter holds the caller's list and the search keyword, and getView reads both on each bind, so
 * a new keyword or list change shows only in rows bound afterwards. Rows are recycled through a
 * ViewHolder stored as the view's tag. Each bind reports the row's position and topic id back to
 * the owning activity.
 */
package com.lanravo.lib_bang.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.SearchTopicInBang;
import com.lanravo.MaMaHelp.base.model.SearchResultAllData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

public class SearchTopicInBangAdapter extends BaseAdapter {
    private SearchTopicInBang mActivity;
    private ArrayList<SearchResultAllData.TopicInfo> mTopicInfos;
    private String mKeyword;

    public SearchTopicInBangAdapter(SearchTopicInBang activity, ArrayList<SearchResultAllData.TopicInfo> topicInfos, String keyword) {
        this.mActivity = activity;
        this.mTopicInfos = topicInfos;
        this.mKeyword = keyword;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the list view never asks getView for a
        // position in a missing list.
        if (BaseTools.isListEmpty(mTopicInfos)) return 0;
        return mTopicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        if (mTopicInfos == null) return null;
        return mTopicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (mTopicInfos == null) return 0;
        return position;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * Empties the same list object that was passed to the constructor, so the caller's list is
     * cleared too.
     */
    public void clear() {
        mTopicInfos.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Views are inflated and skinned only when no recycled view is offered; a recycled view
        // already carries its holder and skin colours.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.topic_show_item, null);
            holder.topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
            holder.topic_nickname_tv = (TextView) view.findViewById(R.id.topic_nickname_tv);
            holder.topic_date_tv = (TextView) view.findViewById(R.id.topic_date_tv);
            holder.topic_reply_tv = (TextView) view.findViewById(R.id.topic_reply_tv);
            holder.head_iv = (ImageView) view.findViewById(R.id.head_iv);

            view.setTag(holder);

            SkinUtil.setTextColor(holder.topic_nickname_tv, "gray_9");
            SkinUtil.setTextColor(holder.topic_date_tv, "gray_9");
            SkinUtil.setTextColor(holder.topic_reply_tv, "gray_9");
            SkinUtil.setTextColor(holder.topic_title_tv, "gray_2");
            SkinUtil.injectSkin(view);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final SearchResultAllData.TopicInfo topicInfo = mTopicInfos.get(position);

        if (null != topicInfo) {
            // The keyword highlight style depends on the client flag. The title and the keyword go
            // to the span parser with an image getter bound to the title view, and the rest of the
            // title gets the gray style.
            int keywordStyle = BaseDefine.isClientFlag("lmbang") ? R.style.font_keyword : R.style.preg_font_keyword;
            SpannableStringBuilder spanBuilder = BaseTools.parseSpannableString(null, topicInfo.title, mActivity, mActivity.getImageGetter(holder.topic_title_tv), mKeyword, keywordStyle, R.style.font_gray_3);
            holder.topic_title_tv.setText(spanBuilder);
            BaseTools.addTagText(holder.topic_title_tv, topicInfo.getTipIcon());
            holder.topic_nickname_tv.setText(topicInfo.nickname);
            holder.topic_date_tv.setText(BaseTools.getDiffByTimeStampString(topicInfo.dateline));
            // The reply count is shown as the number followed by a fixed suffix; for example, 12
            // becomes "12回复".
            holder.topic_reply_tv.setText(topicInfo.comments + "回复");
            if (!TextUtils.isEmpty(topicInfo.face200)) {
                ImageLoader.getInstance().displayImage(topicInfo.face200, holder.head_iv, OptionsManager.roundedOptions);
            } else {
                holder.head_iv.setImageResource(R.drawable.default_user_head_round);
            }
            // Listeners are set on every bind rather than at inflation because they capture this
            // row's topicInfo; otherwise a recycled view would open the previous row's user.
            holder.head_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(topicInfo.uid)) {
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, topicInfo.uid, 11);
                    }
                }
            });
            if (!TextUtil.isEmpty(topicInfo.id)) {
                // Opening a topic also reports an exposure URL and two statistics events.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, topicInfo.id, 4);
                        AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, topicInfo.brushurl);
                        BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "11", " | | |11| ");
                        ToolCollecteData.collectStringData(mActivity, "10268", " | | | | ");
                    }
                });
            }
            // Runs on every bind, so a row that scrolls back into view is reported again with the
            // same position and id.
            mActivity.collectSearchTopicInBangData(position, topicInfo.id);

        }

        return view;
    }

    private class ViewHolder {
        ImageView topic_img, head_iv;
        TextView topic_title_tv, topic_nickname_tv, topic_date_tv, topic_reply_tv;
    }
}
