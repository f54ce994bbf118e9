/*
 * Turns a content detail JSON object into a TemplateDetailItem, handing each sub-object to that
 * type's own static paseJsonData, or to a Gson-based helper for tools. The outer parser builds the
 * recommendation list from RecommendListBean entries. Those entries expose their fields through
 * the IRecommend getters and map rel_type to a display type. PregVideoNextItem holds only the id
 * and title of the following item. The parsers shown here skip or swallow missing and malformed
 * keys instead of failing.
 */
package com.prirerix.home.main.common.genericTemplate;

import com.prirerix.home.entity.CourseDetailInfoBean;
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.prirerix.home.main.article.IRecommend;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateDetailItem implements Serializable {

    /**
     * content_type and content_title are not filled by paseJsonData.
     */
    public String content_type;
    public String content_title;
    /**
     * Filled by paseJsonData with RecommendListBean instances. It is never null after parsing, but
     * it can hold null entries.
     */
    public List<IRecommend> list;//推荐信息
    public CourseDetailInfoBean.FeedBackObject feed_back;//反馈对象
    public PregVideoNextItem next_video;
    public PregVAGListItem detail;
    public CourseDetailInfoBean.ShareInfoVideoBean shareInfo;//分享数据
    public ExpertIntroductionTips tips;
    public ToolsBean tools;
    public PgcCommentListBean comment_list;


    /**
     * Returns null only for a null input. Otherwise it always returns an item, and absent sections
     * stay unset.
     */
    public static TemplateDetailItem paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        TemplateDetailItem jsonBean = new TemplateDetailItem();
        jsonBean.detail = PregVAGListItem.paseJsonData(json.optJSONObject("detail"));
        try {
            // get throws when next_video is missing, and the empty catch absorbs that, so
            // next_video stays null. The instanceof test also skips any value that is not an
            // object, such as a string or array.
            if (json.get("next_video") instanceof JSONObject) {
                jsonBean.next_video = PregVideoNextItem.paseJsonData(json.optJSONObject("next_video"));
            }
        } catch (Exception e) {
        }
        // The list is created even when the key is absent, so callers can iterate it without a
        // null check.
        jsonBean.list = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");
        if (null != list) {
            for (int index = 0; index < list.length(); index++) {
                // optJSONObject gives null for a non-object element, and
                // RecommendListBean.paseJsonData then returns null, which is added as is.
                jsonBean.list.add(RecommendListBean.paseJsonData(list.optJSONObject(index)));
            }
        }
        CourseDetailInfoBean.FeedBackObject feed = CourseDetailInfoBean.FeedBackObject.paseJsonData(json.optJSONObject("feed_back"));
        if (null != feed) {
            jsonBean.feed_back = feed;
        }
        CourseDetailInfoBean.ShareInfoVideoBean shareInfo = CourseDetailInfoBean.ShareInfoVideoBean.paseJsonData(json.optJSONObject("share_info"));
        if (null != shareInfo) {
            jsonBean.shareInfo = shareInfo;
        }
        jsonBean.comment_list = PgcCommentListBean.paseJsonData(json.optJSONObject("comment_list"));
        jsonBean.tips = ExpertIntroductionTips.paseJsonData(json.optJSONObject("tips"));
        JSONObject tools = json.optJSONObject("tools");
        if (null != tools) {
            try {
                // tools is converted to a string and parsed with Gson. Any parse error is
                // swallowed and leaves tools null.
                jsonBean.tools = GsonDealWith.parseStringData(tools.toString(), ToolsBean.class);
            } catch (Exception e) {
            }
        }
        return jsonBean;
    }

    public static class RecommendListBean implements IRecommend{

        public String picture;
        public String id;
        public String title;
        public String view_times_format;
        public String favs;
        public Integer rel_type;
        public Integer sub_title_id;
        public Integer subject_id;
        public Integer is_completed;



        /**
         * optString yields "" and optInt yields 0 for missing keys, so after this method none of
         * the Integer fields is null. A missing is_completed therefore reads as not finished.
         */
        public static RecommendListBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            RecommendListBean list = new RecommendListBean();
            list.picture = json.optString("picture");
            list.id = json.optString("id");
            list.title = json.optString("title");
            list.rel_type = json.optInt("rel_type");
            list.view_times_format = json.optString("view_times_format");
            list.favs = json.optString("favs");
            list.is_completed = json.optInt("is_completed");
            list.sub_title_id = json.optInt("sub_title_id");
            list.subject_id = json.optInt("subject_id");
            return list;
        }

        /**
         * Maps rel_type 4, 5 or 6 to 0, 7 to 2 and every other value to 1; a missing rel_type
         * parsed as 0 gives 1. It unboxes rel_type, so it expects an instance filled by
         * paseJsonData.
         */
        @Override
        public int getType() {
            if (4 == rel_type || 5 == rel_type ||
                    6 == rel_type) {
                return 0;
            }
            if (7 == rel_type) {
                return 2;
            }
            return 1;

        }

        @Override
        public HashMap<String, Object> getExpandParam() {
            return null;
        }

        @Override
        public String getPicPath() {
            return picture;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBrowseNum() {
            return view_times_format;
        }

        @Override
        public String getCollectNum() {
            return favs;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Integer getRelType() {
            return rel_type;
        }

        /**
         * Like getSubjectId, this unboxes an Integer filled by paseJsonData.
         */
        @Override
        public int getSubTitleId() {
            return sub_title_id;
        }

        @Override
        public int getSubjectId() {
            return subject_id;
        }

        /**
         * True only when is_completed is exactly 1.
         */
        @Override
        public boolean isFinish() {
            return 1 == is_completed;
        }

        @Override
        public String getLink() {
            return null;
        }

        @Override
        public String getVideoUri() {
            return null;
        }
    }

    public static class PregVideoNextItem implements Serializable {
        public String id; //下一期文章id
        public String title; //下一期文章标题
        /**
         * A missing id or title becomes an empty string, not null.
         */
        public static PregVideoNextItem paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            PregVideoNextItem jsonBean = new PregVideoNextItem();
            jsonBean.id = json.optString("id");
            jsonBean.title = json.optString("title");
            return jsonBean;
        }

    }
}
