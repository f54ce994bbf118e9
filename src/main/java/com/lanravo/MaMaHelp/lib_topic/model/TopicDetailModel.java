/*
 * Converts the JSON object of a topic detail response into a tree of plain public-field objects
 * for the topic detail screen. TopicDetailModel.parseJsonData is the entry point. It copies the
 * top-level scalar keys itself and hands each nested object or array to the static parser of the
 * matching nested class, and those parsers call further ones, for example TopicInfo calling
 * TopicAttrInfo, TopicVoteDataInfo and TopicContentBean. Apart from task_coin, which goes through
 * GsonDealWith, values are read with the org.json opt getters, so a missing or mistyped key falls
 * back to 0, false, an empty string or null. The guess-you-like block is parsed separately through
 * parseJsonLamaLikeData, and EditorRecommend and TopicTypeImg turn their flag fields into drawable
 * ids for badge icons.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_topic.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root of the parsed tree. Most fields carry the same name as the JSON key they are read from.
 * There are two exceptions: recordDetailBean is read from the "record" key, and guess_like is
 * never filled by parseJsonData at all. Int flags such as isfav, is_can_comment or is_last_page
 * are 0 whenever the key is absent, so callers cannot tell a missing key from an explicit 0.
 */
public class TopicDetailModel {
    public int is_show_quick_response;
    /**
     * Boxed, unlike the other flags. parseJsonData always assigns it from optInt, so after parsing
     * it is never null and is 0 when the key is missing. On an instance made with a bare
     * constructor it is still null, and unboxing it there throws a NullPointerException.
     */
    public Integer is_show_top;
    public String uid;
    public TopicInfo topic;
    public TopicDetailActive activity;
    public List<TopicCommentsItem> comment_list;
    public List<TopicCommentsItem> hot_comment_list;
    public List<TopicCommentsItem> quest_other_comment;
    public List<TopicHelpSolutionItem> solved_comment;
    /**
     * Read with optString, so a numeric 1 in the JSON arrives here as the string "1". Code that
     * checks this value has to compare strings, not ints, even though the neighbouring isfav is an
     * int.
     */
    public String isjoin;
    public List<TopicTagItem> tags;
    public int isfav;
    public int comment_count;
    public int is_can_comment;
    public int is_myself;
    public int is_last_page;
    public int max_page;
    public RecordDetailBean recordDetailBean;
    public int guide_icon_type;
    public String comment_guide;
    public String guide_icon_desc;
    public TopicDetailADItem ad_info;//帖子广告
    public TopicDetailRecommendInfo recommend;
    /**
     * parseJsonData does not assign this field, so it stays null unless a caller stores the result
     * of parseJsonLamaLikeData here.
     */
    public LamaLike guess_like;
    /**
     * The default instance only survives on models that were not built by parseJsonData. That
     * method overwrites the field with whatever SelectTopicTypeExpert.parseJsonData returns for
     * the "expert_info" key.
     */
    public SelectTopicTypeExpert expert_info = new SelectTopicTypeExpert();
    public String comment_count_desc;//回复描述
    public TaskCoinBean task_coin;
    public TopicShareInfoBean share_info;
    public TopicBangInfo bang;//话题信息

    /**
     * Returns null for a null input. Otherwise it builds a new model, fills its scalar flags and
     * strings directly, and delegates each nested object or array to the parser of its nested
     * class. Each delegate gets the result of optJSONObject or optJSONArray, which is null when
     * the key is absent or holds another JSON type. Because every delegate returns null for a null
     * input, an absent section simply leaves its field null and does not abort the rest of the
     * parse.
     */
    public static TopicDetailModel parseJsonData(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        TopicDetailModel topic_detail_model = new TopicDetailModel();
        topic_detail_model.uid = jsonObject.optString("uid");
        // optInt yields 0 when "is_show_top" is missing or not numeric. Numeric strings such as
        // "1" are coerced to 1 by org.json.
        topic_detail_model.is_show_top = jsonObject.optInt("is_show_top");
        topic_detail_model.is_show_quick_response = jsonObject.optInt("is_show_quick_response");

        topic_detail_model.isjoin = jsonObject.optString("isjoin");
        topic_detail_model.isfav = jsonObject.optInt("isfav");
        topic_detail_model.comment_count = jsonObject.optInt("comment_count");
        topic_detail_model.is_can_comment = jsonObject.optInt("is_can_comment");
        topic_detail_model.is_myself = jsonObject.optInt("is_myself");
        topic_detail_model.is_last_page = jsonObject.optInt("is_last_page");
        topic_detail_model.max_page = jsonObject.optInt("max_page");
        topic_detail_model.guide_icon_type = jsonObject.optInt("guide_icon_type");
        topic_detail_model.guide_icon_desc = jsonObject.optString("guide_icon_desc");
        topic_detail_model.comment_guide = jsonObject.optString("comment_guide");
        topic_detail_model.comment_count_desc = jsonObject.optString("comment_count_desc");
        // topic, activity, bang, ad_info, recommend, record and share_info are each null when
        // their key is absent. The screen code has to check every one of them before use, even
        // when topic itself is present.
        topic_detail_model.topic = TopicInfo.parseJsonData(jsonObject.optJSONObject("topic"));
        topic_detail_model.activity = TopicDetailActive.paseJaonData(jsonObject.optJSONObject("activity"));
        // The three comment lists share TopicCommentsItem.paseJsonArray. Each list is null when
        // its array key is absent and empty when the array is empty. Array entries that are not
        // JSON objects are dropped, so [{...}, 3, {...}] yields a list of two items.
        topic_detail_model.comment_list = TopicCommentsItem.paseJsonArray(jsonObject.optJSONArray("comment_list"));

        topic_detail_model.hot_comment_list = TopicCommentsItem.paseJsonArray(jsonObject.optJSONArray("hot_comment_list"));
        topic_detail_model.quest_other_comment = TopicCommentsItem.paseJsonArray(jsonObject.optJSONArray("quest_other_comment"));
        // Solved answers use their own item type, TopicHelpSolutionItem, even though they are
        // comment-like. Fields that exist only on TopicCommentsItem are therefore not available
        // for them.
        topic_detail_model.solved_comment = TopicHelpSolutionItem.paseJsonArray(jsonObject.optJSONArray("solved_comment"));
        topic_detail_model.tags = TopicTagItem.paseJsonArray(jsonObject.optJSONArray("tags"));
        topic_detail_model.bang = TopicBangInfo.paseJsonData(jsonObject.optJSONObject("bang"));
        topic_detail_model.ad_info = TopicDetailADItem.paseJsonData(jsonObject.optJSONObject("ad_info"));
        topic_detail_model.recommend = TopicDetailRecommendInfo.paseJsonData(jsonObject.optJSONObject("recommend"));
        topic_detail_model.expert_info = SelectTopicTypeExpert.parseJsonData(jsonObject.optJSONObject("expert_info"));
        // The JSON key is "record" while the field is recordDetailBean. This is the only top-level
        // section whose key differs from its field name.
        topic_detail_model.recordDetailBean = RecordDetailBean.paseJsonData(jsonObject.optJSONObject("record"));
        topic_detail_model.share_info = TopicShareInfoBean.paseJsonData(jsonObject.optJSONObject("share_info"));
        // task_coin is not read with opt getters. Its object is turned back into JSON text and
        // given to GsonDealWith.parseStringData together with TaskCoinBean.class. When "task_coin"
        // is absent or not an object, the block is skipped and the field stays null.
        JSONObject task_coin_jsonobject = jsonObject.optJSONObject("task_coin");
        if (task_coin_jsonobject != null) {
            topic_detail_model.task_coin = GsonDealWith.parseStringData(task_coin_jsonobject.toString(), TaskCoinBean.class);
        }
        return topic_detail_model;
    }

    /**
     * 猜你喜欢的数据
     */
    public static LamaLike parseJsonLamaLikeData(JSONObject data_jsonobject) {
        // Returns null for a null input. The caller passes the parent object that contains a
        // "guess_like" key, not the guess_like object itself. If that key is absent or not an
        // object, LamaLike.paseJsonData receives null and the result is null as well.
        if (null == data_jsonobject) {
            return null;
        }
        LamaLike lamaLike = new LamaLike();
        lamaLike = LamaLike.paseJsonData(data_jsonobject.optJSONObject("guess_like"));
        return lamaLike;
    }


    /**
     * Has no opt-based parser of its own. Instances come only from GsonDealWith.parseStringData in
     * parseJsonData, so its fields are filled by whatever mapping that helper applies to the
     * "task_coin" JSON.
     */
    public static class TaskCoinBean {
        public String coin;
        public String comment_coin;
        public int is_active; //任务是否激活 1：激活 0：未激活
        /**
         * type is copied from the JSON as it is, and nothing in this file gives meaning to its
         * values.
         */
        public int type;
    }

    /**
     * Share data for the topic as a whole, read from the top-level "share_info" key. It is a
     * different type from ShareInfoBean, which is used for the record section and carries id, url
     * and thumb instead of a main_floor block.
     */
    public static class TopicShareInfoBean {
        public String title;
        public String content;
        public MainFloorBean main_floor;

        public static TopicShareInfoBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicShareInfoBean topicShareInfoBean = new TopicShareInfoBean();
            topicShareInfoBean.title = data_jsonobject.optString("title");
            topicShareInfoBean.content = data_jsonobject.optString("content");
            // main_floor is null when the key is absent. Its header is an empty string when the
            // header key is missing.
            topicShareInfoBean.main_floor = MainFloorBean.paseJsonData(
                    data_jsonobject.optJSONObject("main_floor"));
            return topicShareInfoBean;
        }

        public static class MainFloorBean {
            public String header;
            public List<ChannelsBean> channels;

            /**
             * Returns null for a null input. channels stays null when the "channels" key is absent
             * and becomes an empty list for an empty array.
             */
            public static MainFloorBean paseJsonData(JSONObject data_jsonobject) {
                if (data_jsonobject == null) {
                    return null;
                }
                MainFloorBean channelsBean = new MainFloorBean();
                channelsBean.header = data_jsonobject.optString("header");
                JSONArray channels_JSONArray = data_jsonobject.optJSONArray("channels");
                if (channels_JSONArray != null) {
                    channelsBean.channels = new ArrayList<>();
                    int length = channels_JSONArray.length();
                    // Unlike the other array loops in this file, this loop adds the parser's
                    // result without a null check. An entry that is not a JSON object leaves a
                    // null element in channels, so [{...}, "x"] gives a list of size 2 whose
                    // second element is null, and readers must allow for that.
                    for (int i = 0; i < length; i++) {
                        channelsBean.channels.add(
                                ChannelsBean.paseJsonData(channels_JSONArray.optJSONObject(i)));
                    }
                }
                return channelsBean;
            }

            public static class ChannelsBean {
                public String name;
                public String icon;
                public String text;

                public static ChannelsBean paseJsonData(JSONObject data_jsonobject) {
                    if (data_jsonobject == null) {
                        return null;
                    }
                    ChannelsBean channelsBean = new ChannelsBean();
                    channelsBean.name = data_jsonobject.optString("name");
                    channelsBean.icon = data_jsonobject.optString("icon");
                    channelsBean.text = data_jsonobject.optString("text");
                    return channelsBean;
                }
            }
        }
    }

    /**
     * Used only as RecordDetailBean.share_info. id is read with optInt, so a missing or
     * non-numeric id becomes 0.
     */
    public static class ShareInfoBean {
        public int id;
        public String url;
        public String thumb;
        public String title;
        public String content;

        public static ShareInfoBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.id = data_jsonobject.optInt("id");
            shareInfoBean.url = data_jsonobject.optString("url");
            shareInfoBean.thumb = data_jsonobject.optString("thumb");
            shareInfoBean.title = data_jsonobject.optString("title");
            shareInfoBean.content = data_jsonobject.optString("content");
            return shareInfoBean;
        }
    }

    /**
     * Holds the "record" section of the response. Its numeric flags have_more, is_open,
     * need_select, num and is_floor_host all default to 0 when their keys are missing.
     */
    public static class RecordDetailBean {
        public String bbid;
        public String record_id;
        public String record_comment_desc;
        public String record_desc;
        public String content;
        public String bid;
        public int have_more;
        public int is_open;//是否展开
        public int need_select;
        public int num;//数量
        public int is_floor_host;//是否楼主
        public ArrayList<ImageInfoBean> pic_list;
        public ShareInfoBean share_info;


        /**
         * Returns null for a null input. The nested share_info is parsed first and is null when
         * absent. The picture list is built after it.
         */
        public static RecordDetailBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            RecordDetailBean recordDetailBean = new RecordDetailBean();
            recordDetailBean.bbid = data_jsonobject.optString("bbid");
            recordDetailBean.record_id = data_jsonobject.optString("record_id");
            recordDetailBean.record_comment_desc = data_jsonobject.optString("record_comment_desc");
            recordDetailBean.record_desc = data_jsonobject.optString("record_desc");
            recordDetailBean.content = data_jsonobject.optString("content");
            recordDetailBean.bid = data_jsonobject.optString("bid");
            recordDetailBean.have_more = data_jsonobject.optInt("have_more");
            recordDetailBean.is_open = data_jsonobject.optInt("is_open");
            recordDetailBean.need_select = data_jsonobject.optInt("need_select");
            recordDetailBean.num = data_jsonobject.optInt("num");
            recordDetailBean.is_floor_host = data_jsonobject.optInt("is_floor_host");
            recordDetailBean.share_info = ShareInfoBean.paseJsonData(data_jsonobject.optJSONObject("share_info"));
            // pic_list is left null both when the key is absent and when the array is empty. A
            // list is created only for at least one entry, and non-object entries are skipped. For
            // example, [] gives null, while [{...}, 7] gives a list holding one ImageInfoBean.
            // Callers therefore never see an empty list here, only null or a non-empty list.
            JSONArray pic_list_JSONArray = data_jsonobject.optJSONArray("pic_list");
            if (pic_list_JSONArray != null) {
                int length = pic_list_JSONArray.length();
                if (length > 0) {
                    recordDetailBean.pic_list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        ImageInfoBean pic_temp = ImageInfoBean.paseJsonData(pic_list_JSONArray.optJSONObject(i));
                        if (pic_temp != null) {
                            recordDetailBean.pic_list.add(pic_temp);
                        }
                    }
                }
            }
            return recordDetailBean;
        }
    }

    /**
     * Stored on TopicInfo.active_info. All four fields are strings, so typeid is compared as text
     * even when the JSON holds a number.
     */
    public static class ActiveInfoBean {
        public String typeid;
        public String titletag;
        public String icon;
        public String guide;

        public static ActiveInfoBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            ActiveInfoBean recordDetailBean = new ActiveInfoBean();
            recordDetailBean.typeid = data_jsonobject.optString("typeid");
            recordDetailBean.titletag = data_jsonobject.optString("titletag");
            recordDetailBean.guide = data_jsonobject.optString("guide");
            recordDetailBean.icon = data_jsonobject.optString("icon");
            return recordDetailBean;
        }
    }

    /**
     * The payload type of a LamaLikeItem whose guess_type is 2. Its badge flags are ints, and
     * getTipIcon turns them into drawable ids.
     */
    public static class EditorRecommend {
        public String id;
        public String tag_id;
        public String url;
        public int is_taobao;
        public int is_city_activity;
        public int is_ques_yz;
        public int is_help;
        public int recom;
        public int choice;
        public int vote_show;
        public int type;
        public int rank;
        public int comments;
        public String tid;
        public String recom_img;
        public String recom_words; //推荐语
        public String nickname;
        public String recom_title;

        /**
         * Builds a new list on each call by testing the flags in a fixed order: choice, recom,
         * is_ques_yz, is_city_activity, is_taobao, vote_show, is_help. Only the exact value 1 adds
         * an icon, so 2 or any other value is ignored. For example, choice=1, vote_show=1 and
         * is_help=1 give [icon_essence, icon_toupiao, icon_recour_lmb]. When no flag is set, the
         * list is empty rather than null.
         */
        public List<Integer> getTipIcon() {
            List<Integer> tip_list = new ArrayList<Integer>();
            if (choice == 1) {
                tip_list.add(R.drawable.icon_essence);
            }
            if (recom == 1) {
                tip_list.add(R.drawable.icon_recommend);
            }
            if (is_ques_yz == 1) {
                tip_list.add(R.drawable.icon_excellent_lmb);
            }
            if (is_city_activity == 1) {
                tip_list.add(R.drawable.icon_activity_lmb);
            }
            if (is_taobao == 1) {
                tip_list.add(R.drawable.icon_wash_lmb);
            }
            if (vote_show == 1) {
                tip_list.add(R.drawable.icon_toupiao);
            }
            if (is_help == 1) {
                tip_list.add(R.drawable.icon_recour_lmb);
            }
            return tip_list;
        }

        /**
         * Returns null for a null input. Every badge flag falls back to 0 when missing, which
         * makes getTipIcon skip that badge.
         */
        public static EditorRecommend paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            EditorRecommend editorRecommend = new EditorRecommend();
            editorRecommend.id = data_jsonobject.optString("id");
            editorRecommend.tag_id = data_jsonobject.optString("tag_id");
            editorRecommend.url = data_jsonobject.optString("url");
            editorRecommend.is_taobao = data_jsonobject.optInt("is_taobao");
            editorRecommend.is_city_activity = data_jsonobject.optInt("is_city_activity");
            editorRecommend.is_help = data_jsonobject.optInt("is_help");
            editorRecommend.is_ques_yz = data_jsonobject.optInt("is_ques_yz");
            editorRecommend.recom = data_jsonobject.optInt("recom");
            editorRecommend.choice = data_jsonobject.optInt("choice");
            editorRecommend.vote_show = data_jsonobject.optInt("vote_show");
            editorRecommend.type = data_jsonobject.optInt("type");
            editorRecommend.rank = data_jsonobject.optInt("rank");
            editorRecommend.comments = data_jsonobject.optInt("comments");
            editorRecommend.tid = data_jsonobject.optString("tid");
            editorRecommend.recom_img = data_jsonobject.optString("recom_img");
            editorRecommend.recom_words = data_jsonobject.optString("recom_words");
            editorRecommend.recom_title = data_jsonobject.optString("recom_title");
            editorRecommend.nickname = data_jsonobject.optString("nickname");
            return editorRecommend;
        }
    }

    /**
     * The payload type of a LamaLikeItem whose guess_type is 1. It reads the same six keys as
     * TopicRecommendItem but is a separate type and does not implement Serializable.
     */
    public static class RelatedTopic {
        public String id;
        public String title;
        public String uid;
        public String picture;
        public String content;
        public String face;

        public static RelatedTopic paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            RelatedTopic relatedTopic = new RelatedTopic();
            relatedTopic.id = data_jsonobject.optString("id");
            relatedTopic.title = data_jsonobject.optString("title");
            relatedTopic.uid = data_jsonobject.optString("uid");
            relatedTopic.picture = data_jsonobject.optString("picture");
            relatedTopic.content = data_jsonobject.optString("content");
            relatedTopic.face = data_jsonobject.optString("face");
            return relatedTopic;
        }
    }

    /**
     * The guess-you-like block produced by parseJsonLamaLikeData. is_show and list are read
     * independently, and the parser does not make one consistent with the other.
     */
    public static class LamaLike {
        public int is_show; //是否显示
        public List<LamaLikeItem> list;

        public static LamaLike paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            LamaLike lamaLike = new LamaLike();
            lamaLike.is_show = data_jsonobject.optInt("is_show");
            // list is null when "list" is absent and empty for an empty array. Non-object entries
            // are dropped.
            lamaLike.list = LamaLikeItem.paseJsonArray(data_jsonobject.optJSONArray("list"));
            return lamaLike;
        }
    }

    public static class LamaLikeItem {
        public int guess_type; //1:related_topic_data  2:editor_recommend_data
        /**
         * Holds a RelatedTopic when guess_type is 1, an EditorRecommend when it is 2, and null
         * otherwise or when the "data" key is missing. Consumers have to check guess_type, or use
         * instanceof, before casting.
         */
        public Object data;


        public static LamaLikeItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            LamaLikeItem lamaLikeItem = new LamaLikeItem();
            lamaLikeItem.guess_type = data_jsonobject.optInt("guess_type");
            // guess_type selects how "data" is parsed. For example, {"guess_type":2,"data":{...}}
            // yields an EditorRecommend. A guess_type of 0, for instance from a missing key, or 3
            // matches no case, so data stays null while the item itself is still returned.
            switch (lamaLikeItem.guess_type) {
                case 1:
                    lamaLikeItem.data = RelatedTopic.paseJsonData(data_jsonobject.optJSONObject("data"));
                    break;
                case 2:
                    lamaLikeItem.data = EditorRecommend.paseJsonData(data_jsonobject.optJSONObject("data"));
                    break;
            }

            return lamaLikeItem;
        }

        /**
         * Returns null for a null array. An item is dropped only when its array entry is not an
         * object. Items whose data stayed null because of an unknown guess_type are kept in the
         * list.
         */
        public static List<LamaLikeItem> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<LamaLikeItem> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                LamaLikeItem lamaLikeItem = LamaLikeItem.paseJsonData(jsonArray.optJSONObject(i));
                if (lamaLikeItem != null) {
                    datas.add(lamaLikeItem);
                }
            }
            return datas;
        }

    }

    /**
     * Serializable, like its list elements, so the whole recommend block can be passed through
     * Serializable channels. has_data is read separately from list and is not derived from it.
     */
    public static class TopicDetailRecommendInfo implements Serializable {
        public int has_data;
        public List<TopicRecommendItem> list;

        public static TopicDetailRecommendInfo paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TopicDetailRecommendInfo topicDetailRecommendInfo = new TopicDetailRecommendInfo();
            topicDetailRecommendInfo.has_data = jsonObject.optInt("has_data");
            // list is null when "list" is absent, empty for an empty array, and skips entries that
            // are not objects.
            topicDetailRecommendInfo.list = TopicRecommendItem.paseJsonArray(jsonObject.optJSONArray("list"));
            return topicDetailRecommendInfo;
        }
    }

    /**
     * A list element of the recommend block. Missing string keys become empty strings, not null.
     */
    public static class TopicRecommendItem implements Serializable {
        public String id;
        public String title;
        public String uid;
        public String picture;
        public String content;
        public String face;

        public static TopicRecommendItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicRecommendItem topicRecommendItem = new TopicRecommendItem();
            topicRecommendItem.id = data_jsonobject.optString("id");
            topicRecommendItem.title = data_jsonobject.optString("title");
            topicRecommendItem.uid = data_jsonobject.optString("uid");
            topicRecommendItem.picture = data_jsonobject.optString("picture");
            topicRecommendItem.content = data_jsonobject.optString("content");
            topicRecommendItem.face = data_jsonobject.optString("face");
            return topicRecommendItem;
        }

        /**
         * Returns null for a null array. Each object entry becomes one item, and entries of any
         * other JSON type are skipped.
         */
        public static List<TopicRecommendItem> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicRecommendItem> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicRecommendItem topicRecommendItem = TopicRecommendItem.paseJsonData(jsonArray.optJSONObject(i));
                if (topicRecommendItem != null) {
                    datas.add(topicRecommendItem);
                }
            }
            return datas;
        }

    }

    /**
     * Ad slot data for the detail page. Both fields are ints and default to 0 when their keys are
     * missing.
     */
    public static class TopicDetailADItem implements Serializable {
        public int is_show;
        public int ad_id;


        public static TopicDetailADItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicDetailADItem topicDetailADItem = new TopicDetailADItem();
            topicDetailADItem.is_show = data_jsonobject.optInt("is_show");
            topicDetailADItem.ad_id = data_jsonobject.optInt("ad_id");
            return topicDetailADItem;
        }


    }

    /**
     * Read from the top-level "bang" key. The keys isComment and noCommentMsg are read in camel
     * case exactly as the field names are spelled. isComment defaults to 0 when missing.
     */
    public static class TopicBangInfo implements Serializable {
        public String bid;
        public String bpic;
        public String title;
        public String topic_title;
        public int isComment; //是否允许评论
        public String noCommentMsg;//不允许评论提示

        public static TopicBangInfo paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicBangInfo topicBangInfo = new TopicBangInfo();
            topicBangInfo.bid = data_jsonobject.optString("bid");
            topicBangInfo.bpic = data_jsonobject.optString("bpic");
            topicBangInfo.title = data_jsonobject.optString("title");
            topicBangInfo.topic_title = data_jsonobject.optString("topic_title");
            topicBangInfo.isComment = data_jsonobject.optInt("isComment");
            topicBangInfo.noCommentMsg = data_jsonobject.optString("noCommentMsg");
            return topicBangInfo;
        }


    }

    /**
     * Elements of the top-level tags list. isBangTag comes from optBoolean, which takes a JSON
     * boolean or the string "true"/"false". Other values, including the number 1, give false.
     */
    public static class TopicTagItem implements Serializable {
        public String id;
        public String name;
        public boolean isBangTag;


        /**
         * Private, so it is reached only through paseJsonArray. There a null result from a
         * non-object entry is filtered out.
         */
        private static TopicTagItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicTagItem topicTagItem = new TopicTagItem();
            topicTagItem.id = data_jsonobject.optString("id");
            topicTagItem.name = data_jsonobject.optString("name");
            topicTagItem.isBangTag = data_jsonobject.optBoolean("isBangTag");

            return topicTagItem;
        }


        /**
         * Returns null when the "tags" array is absent and an empty list for an empty array.
         */
        public static List<TopicTagItem> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicTagItem> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicTagItem topicTagItem = TopicTagItem.paseJsonData(
                        jsonArray.optJSONObject(i));
                if (topicTagItem != null) {
                    datas.add(topicTagItem);
                }
            }
            return datas;
        }
    }

    /**
     * Elements of the top-level solved_comment list. floornum, lv and dateline are kept as strings
     * here, while TopicCommentsItem reads floornum as an int.
     */
    public static class TopicHelpSolutionItem implements Serializable {
        public String uid;//作者id
        public String dateline;
        public String dateline_desc;
        public String content;
        public String nickname;
        public String lv;
        public String lvicon;
        public String floornum;//楼层
        public int solve_type;
        public String tid;
        public String cid;
        public String solve_time;


        /**
         * Private and reached only through paseJsonArray. content is assigned twice from the same
         * "content" key, so the second read gives the same value.
         */
        private static TopicHelpSolutionItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicHelpSolutionItem topicHelpSolutionItem = new TopicHelpSolutionItem();
            topicHelpSolutionItem.uid = data_jsonobject.optString("uid");
            topicHelpSolutionItem.dateline = data_jsonobject.optString("dateline");
            topicHelpSolutionItem.dateline_desc = data_jsonobject.optString("dateline_desc");
            topicHelpSolutionItem.content = data_jsonobject.optString("content");
            topicHelpSolutionItem.nickname = data_jsonobject.optString("nickname");
            topicHelpSolutionItem.lv = data_jsonobject.optString("lv");
            topicHelpSolutionItem.lvicon = data_jsonobject.optString("lvicon");
            topicHelpSolutionItem.floornum = data_jsonobject.optString("floornum");
            topicHelpSolutionItem.solve_type = data_jsonobject.optInt("solve_type");
            topicHelpSolutionItem.tid = data_jsonobject.optString("tid");
            topicHelpSolutionItem.cid = data_jsonobject.optString("cid");
            topicHelpSolutionItem.solve_time = data_jsonobject.optString("solve_time");
            topicHelpSolutionItem.content = data_jsonobject.optString("content");
            return topicHelpSolutionItem;
        }


        /**
         * Returns null for a null array. Entries that are not objects are skipped, so the list can
         * be shorter than the JSON array.
         */
        public static List<TopicHelpSolutionItem> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicHelpSolutionItem> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicHelpSolutionItem topicHelpSolutionItem = TopicHelpSolutionItem.paseJsonData(
                        jsonArray.optJSONObject(i));
                if (topicHelpSolutionItem != null) {
                    datas.add(topicHelpSolutionItem);
                }
            }
            return datas;
        }

    }

    /**
     * The comment being quoted by a TopicCommentsItem, read from that item's "quote" key. Unlike
     * TopicCommentsItem, width, height and bbtype are strings here, so their text is kept as it
     * arrives.
     */
    public static class TopicDetailReplied implements Serializable {
        public String uid;
        public String picture;
        public String bbtype;//宝宝类型
        public String id;
        public String dateline;
        public String dateline_desc;
        public String content;
        public String width;
        public String height;
        public String username; //注册用户名
        public String nickname;
        public String face;
        public String bbbirthday;//宝宝生日
        public String floor; //楼层
        public String floor_desc; //楼层
        public String floor_host;
        public String birth_desc;
        public int is_bbaby;


        /**
         * Returns null for a null input, which leaves TopicCommentsItem.quote null for comments
         * that quote nothing. birth_desc is read twice from the same key, with the same result.
         */
        public static TopicDetailReplied pasJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicDetailReplied topicDetailReplied = new TopicDetailReplied();
            topicDetailReplied.id = data_jsonobject.optString("id");
            topicDetailReplied.dateline = data_jsonobject.optString("dateline");
            topicDetailReplied.dateline_desc = data_jsonobject.optString("dateline_desc");
            topicDetailReplied.content = data_jsonobject.optString("content");
            topicDetailReplied.picture = data_jsonobject.optString("picture");
            topicDetailReplied.width = data_jsonobject.optString("width");
            topicDetailReplied.height = data_jsonobject.optString("height");
            topicDetailReplied.uid = data_jsonobject.optString("uid");
            topicDetailReplied.username = data_jsonobject.optString("username");
            topicDetailReplied.nickname = data_jsonobject.optString("nickname");
            topicDetailReplied.face = data_jsonobject.optString("face");
            topicDetailReplied.bbtype = data_jsonobject.optString("bbtype");
            topicDetailReplied.bbbirthday = data_jsonobject.optString("bbbirthday");
            topicDetailReplied.floor = data_jsonobject.optString("floor");
            topicDetailReplied.floor_desc = data_jsonobject.optString("floor_desc");
            topicDetailReplied.floor_host = data_jsonobject.optString("floor_host");
            topicDetailReplied.birth_desc = data_jsonobject.optString("birth_desc");
            topicDetailReplied.birth_desc = data_jsonobject.optString("birth_desc");
            topicDetailReplied.is_bbaby = data_jsonobject.optInt("is_bbaby");
            return topicDetailReplied;
        }
    }

    /**
     * Shared element type of comment_list, hot_comment_list and quest_other_comment. The fields
     * cover the author, images, deletion state, expert answers, products, quoting, votes and
     * attributes. Any key missing from an entry takes the opt default.
     */
    public static class TopicCommentsItem implements Serializable {
        public String id;
        public String uid;
        public String dateline;
        public String dateline_desc;
        public String content;
        public String thumb;
        public String picture;
        public int width;
        public int height;
        public int visible;
        public String img_gif;//gif图片地址
        public int is_gif;//是否gif图片

        public String nickname;
        public String face;
        public int bbtype;//宝宝类型
        public String bbbirthday;//宝宝生日
        public String birth_desc;
        public int is_bbaby;
        public String lv;
        public String lvicon;
        public String authtype;
        public String bbgender;
        public String city;
        public int floornum;
        public String daren;
        public String delmsg;
        public String qdeltype;
        public String qdelmsg;
        public String deltype;
        public String qvisible;
        public String isbest;//是否优质
        public String floor_desc;
        public String likenum;
        public int is_like;
        public List<String> doyen;
        public String topicType;
        public int is_expert_answer;
        public int is_expert_question;
        public int is_can_accept;
        public boolean isOtherAnsShow;
        public boolean isAnswerTag;
        public int is_long_pic;
        public int long_picture_height;
        public int long_picture_width;
        public String long_picture;
        public String copyContent;
        public int help_topic_solve_type; //帖子解决方式

        public String product_id;
        public String product_picture;
        public String product_price;
        public String product_content;
        public String product_url;

        public String quote_cid;//转发评论id
        public TopicDetailReplied quote;
        public int auth_type;
        public String auth_icon;
        public int is_vip;
        public String vip_icon;
        public TopicVoteDataInfo voting_info;
        public TopicAttrInfo attr_info;


        /**
         * Private, so comments are only ever parsed in bulk through paseJsonArray. Nested sections
         * are attr_info, quote and voting_info, and each is null when its key is absent or not an
         * object.
         */
        private static TopicCommentsItem paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicCommentsItem topicCommentsItem = new TopicCommentsItem();
            topicCommentsItem.id = data_jsonobject.optString("id");
            topicCommentsItem.uid = data_jsonobject.optString("uid");
            topicCommentsItem.dateline = data_jsonobject.optString("dateline");
            topicCommentsItem.dateline_desc = data_jsonobject.optString("dateline_desc");
            topicCommentsItem.content = data_jsonobject.optString("content");
            topicCommentsItem.thumb = data_jsonobject.optString("thumb");
            topicCommentsItem.picture = data_jsonobject.optString("picture");
            topicCommentsItem.width = data_jsonobject.optInt("width");
            topicCommentsItem.height = data_jsonobject.optInt("height");
            topicCommentsItem.visible = data_jsonobject.optInt("visible");

            topicCommentsItem.nickname = data_jsonobject.optString("nickname");
            topicCommentsItem.product_picture = data_jsonobject.optString("product_picture");
            topicCommentsItem.face = data_jsonobject.optString("face");
            topicCommentsItem.bbtype = data_jsonobject.optInt("bbtype");
            topicCommentsItem.bbbirthday = data_jsonobject.optString("bbbirthday");
            topicCommentsItem.birth_desc = data_jsonobject.optString("birth_desc");
            topicCommentsItem.is_bbaby = data_jsonobject.optInt("is_bbaby");
            topicCommentsItem.lv = data_jsonobject.optString("lv");
            topicCommentsItem.lvicon = data_jsonobject.optString("lvicon");
            topicCommentsItem.daren = data_jsonobject.optString("daren");
            topicCommentsItem.authtype = data_jsonobject.optString("authtype");
            topicCommentsItem.bbgender = data_jsonobject.optString("bbgender");
            topicCommentsItem.city = data_jsonobject.optString("city");
            topicCommentsItem.floornum = data_jsonobject.optInt("floornum");
            topicCommentsItem.is_like = data_jsonobject.optInt("is_like");
            topicCommentsItem.auth_type = data_jsonobject.optInt("auth_type");
            topicCommentsItem.auth_icon = data_jsonobject.optString("auth_icon");
            topicCommentsItem.is_vip = data_jsonobject.optInt("is_vip");
            topicCommentsItem.vip_icon = data_jsonobject.optString("vip_icon");

            topicCommentsItem.isbest = data_jsonobject.optString("isbest");
            topicCommentsItem.likenum = data_jsonobject.optString("likenum");
            topicCommentsItem.attr_info = TopicAttrInfo.pasJsonData(data_jsonobject.optJSONObject("attr_info"));

            topicCommentsItem.delmsg = data_jsonobject.optString("delmsg");
            // quote_cid is filled from the comment's "cid" key, not from a "quote_cid" key. The
            // quoted comment itself comes from "quote".
            topicCommentsItem.quote_cid = data_jsonobject.optString("cid");
            topicCommentsItem.quote = TopicDetailReplied.pasJsonData(data_jsonobject.optJSONObject("quote"));
            topicCommentsItem.qvisible = data_jsonobject.optString("qvisible");
            topicCommentsItem.deltype = data_jsonobject.optString("deltype");
            topicCommentsItem.qdeltype = data_jsonobject.optString("qdeltype");
            topicCommentsItem.qdelmsg = data_jsonobject.optString("qdelmsg");
            topicCommentsItem.floor_desc = data_jsonobject.optString("floor_desc");
            topicCommentsItem.help_topic_solve_type = data_jsonobject.optInt("help_topic_solve_type");

            topicCommentsItem.product_id = data_jsonobject.optString("product_id");
            topicCommentsItem.product_price = data_jsonobject.optString("product_price");
            topicCommentsItem.product_content = data_jsonobject.optString("product_content");
            topicCommentsItem.product_url = data_jsonobject.optString("product_url");

            topicCommentsItem.is_expert_answer = data_jsonobject.optInt("is_expert_answer");
            topicCommentsItem.is_expert_question = data_jsonobject.optInt("is_expert_question");
            topicCommentsItem.is_can_accept = data_jsonobject.optInt("is_can_accept");
            // Both booleans come from optBoolean and are false unless the JSON holds true or the
            // string "true".
            topicCommentsItem.isOtherAnsShow = data_jsonobject.optBoolean("isOtherAnsShow");
            topicCommentsItem.isAnswerTag = data_jsonobject.optBoolean("isAnswerTag");
            topicCommentsItem.topicType = data_jsonobject.optString("topicType");
            topicCommentsItem.is_long_pic = data_jsonobject.optInt("is_long_pic");
            topicCommentsItem.long_picture_height = data_jsonobject.optInt("long_picture_height");
            topicCommentsItem.long_picture_width = data_jsonobject.optInt("long_picture_width");
            topicCommentsItem.long_picture = data_jsonobject.optString("long_picture");
            topicCommentsItem.copyContent = data_jsonobject.optString("copyContent");

            topicCommentsItem.voting_info = TopicVoteDataInfo.pasJsonData(data_jsonobject.optJSONObject("voting_info"));
            topicCommentsItem.is_gif = data_jsonobject.optInt("is_gif");
            topicCommentsItem.img_gif = data_jsonobject.optString("img_gif");
            // doyen stays null when the array is absent or empty, and a list is created only for
            // at least one entry. optString(i) stores non-string entries in their text form, so
            // [5] becomes ["5"].
            JSONArray doyen_JSONArray = data_jsonobject.optJSONArray("doyen");
            if (doyen_JSONArray != null && doyen_JSONArray.length() > 0) {
                topicCommentsItem.doyen = new ArrayList<>();
                for (int i = 0; i < doyen_JSONArray.length(); i++) {
                    topicCommentsItem.doyen.add(doyen_JSONArray.optString(i));
                }
            }
            return topicCommentsItem;
        }


        /**
         * Returns null for a null array and an empty list for an empty array. Non-object entries
         * are skipped, so the result can be shorter than the array.
         */
        public static List<TopicCommentsItem> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicCommentsItem> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicCommentsItem topicCommentsItem = TopicCommentsItem.paseJsonData(
                        jsonArray.optJSONObject(i));
                if (topicCommentsItem != null) {
                    datas.add(topicCommentsItem);
                }
            }
            return datas;
        }

    }

    /**
     * Read from the top-level "activity" key. width, height, is_click, is_draw and type default to
     * 0 when missing.
     */
    public static class TopicDetailActive implements Serializable {
        /**
         * The only class here with an explicit serialVersionUID. The other Serializable classes
         * get a computed one, which changes when their fields change, so bytes serialized before
         * such a change will no longer deserialize into them.
         */
        private static final long serialVersionUID = 1L;

        public int type;
        public String value;
        public int is_draw;
        public int is_click;
        public int width;
        public int height;
        public String activity_link;


        public static TopicDetailActive paseJaonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicDetailActive topicDetailActive = new TopicDetailActive();
            topicDetailActive.width = data_jsonobject.optInt("width");
            topicDetailActive.height = data_jsonobject.optInt("height");
            topicDetailActive.is_click = data_jsonobject.optInt("is_click");
            topicDetailActive.is_draw = data_jsonobject.optInt("is_draw");
            topicDetailActive.activity_link = data_jsonobject.optString("activity_link");
            topicDetailActive.type = data_jsonobject.optInt("type");
            topicDetailActive.value = data_jsonobject.optString("value");
            return topicDetailActive;
        }
    }

    /**
     * Badge flags of the main topic, read from TopicInfo's "type_img" key. They are ints here,
     * while TopicInfo also keeps string copies of choice and recom.
     */
    public static class TopicTypeImg implements Serializable {

        public int choice;
        public int recom;
        public int best;
        public int activity;
        public int taobao;
        public int help;//圈子求助帖
        public int vote_show;//1为投票
        public int is_active;
        public int is_gongyi_activity;

        /**
         * Returns null for a null input. Every flag defaults to 0, which getTipIcon treats as not
         * set.
         */
        public static TopicTypeImg paseJaonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicTypeImg topicTypeImg_need = new TopicTypeImg();
            topicTypeImg_need.choice = data_jsonobject.optInt("choice");
            topicTypeImg_need.recom = data_jsonobject.optInt("recom");
            topicTypeImg_need.best = data_jsonobject.optInt("best");
            topicTypeImg_need.activity = data_jsonobject.optInt("activity");
            topicTypeImg_need.taobao = data_jsonobject.optInt("taobao");
            topicTypeImg_need.help = data_jsonobject.optInt("help");
            topicTypeImg_need.vote_show = data_jsonobject.optInt("vote_show");
            topicTypeImg_need.is_active = data_jsonobject.optInt("is_active");
            topicTypeImg_need.is_gongyi_activity = data_jsonobject.optInt("is_gongyi_activity");
            return topicTypeImg_need;
        }

        /**
         * Same ordered flag-to-icon mapping as EditorRecommend.getTipIcon, with best, activity,
         * taobao and help in place of is_ques_yz, is_city_activity, is_taobao and is_help.
         * is_active and is_gongyi_activity are appended last. For example, recom=1, is_active=1
         * and is_gongyi_activity=1 give [icon_recommend, lmb_7300_icon_tzxq_yj,
         * lmb_7520_icon_gongyi]. Only the value 1 counts, and a new list is returned on each call.
         */
        public List<Integer> getTipIcon() {
            List<Integer> tip_list = new ArrayList<Integer>();
            if (choice == 1) {
                tip_list.add(R.drawable.icon_essence);
            }
            if (recom == 1) {
                tip_list.add(R.drawable.icon_recommend);
            }
            if (best == 1) {
                tip_list.add(R.drawable.icon_excellent_lmb);
            }
            if (activity == 1) {
                tip_list.add(R.drawable.icon_activity_lmb);
            }
            if (taobao == 1) {
                tip_list.add(R.drawable.icon_wash_lmb);
            }
            if (vote_show == 1) {
                tip_list.add(R.drawable.icon_toupiao);
            }
            if (help == 1) {
                tip_list.add(R.drawable.icon_recour_lmb);
            }
            if (is_active == 1) {
                tip_list.add(R.drawable.lmb_7300_icon_tzxq_yj);
            }
            if (is_gongyi_activity == 1) {
                tip_list.add(R.drawable.lmb_7520_icon_gongyi);
            }
            return tip_list;
        }
    }

    /**
     * Extends BaseInfoBean so that it can sit in TopicContentBean.info for "link" entries. It is
     * also used for TopicInfo.attr_info and TopicCommentsItem.attr_info. The class is a superset
     * of fields for many attribute kinds, and the parser reads every one of them, whichever typeid
     * is present.
     */
    public static class TopicAttrInfo extends BaseInfoBean implements Serializable {
        //主贴的属性信息：类型、描述、以及不同类型的信息，跳转信息等。

        public int typeid;
        public String url;
        public String text;
        public String title;
        public String picture;
        public int width;
        public int height;

        public String price;
        public String product_id;
        public String is_join;

        public String gid;  //拼团gid
        public int tid;
        public int floor;
        public String uid;
        public String nickname;
        public String members;

        public String video;
        public String link;
        public String vid;

        public String new_vid;
        public int isauto;

        public String group_text;
        public int grouponid;
        public String value;
        public String mall_type;
        public String goods_id;
        public String goods_name;
        public String goods_thumb;
        public String goods_amount;
        public String goods_price;
        public String market_price;
        public String goods_discount;
        public String is_promote;
        public String promote_price;
        public String starttime;
        public String endtime;
        public String have_time;
        public String discount;

        public int skill_id;

        public String seckill_price;
        /**
         * These three timestamps are read with optLong, so values beyond int range survive. Each
         * is 0 when missing.
         */
        public long goods_starttime;
        public long currtime;
        public long goods_endtime;
        public String trycenter_typeid;
        public String trycenter_id;
        public String mallid;
        public String cid;

        public String h5_url;
        public String bbid;
        public String tips_msg;


        //外链 埋点功能
        public int feature;
        public String entrance;   //所属模块
        public int link_type;   //点击的模块类型
        public String link_value;   // 外链的值
        public String guide;

        public String join_desc;

        public String title_tag;

        public String type_text;

        public int floornum;

        public String attr_type;//属性类型

        public int data_status;
        public String course_vip_status;
        public String course_id;
        public int content_type;
        public String tips;
        public String course;
        public int is_vip;
        public String vip_price;
        public String price_text;
        public String btn_text;
        public int is_discount;


        public int pgc_id;
        public int subject_id;
        public int sub_title_id;
        public int week;
        public int is_weight;

        public String record_id;
        public String button;

        public String miniapp_id;
        public String miniapp_name;
        public String miniapp_url;
        public String cur_tid;
        public String icon;

        public String goods_original_price;
        public int livetype;
        public int live_pre_id;  //预告 id
        public int pre_status;  //预告状态
        public String pre_start_time;  //预告开始时间
        public int pre_type;  //预告类型
        public int albumid;
        /**
         * Returns null for a null input. Otherwise it reads every field with the opt getters,
         * without branching on typeid, so fields unrelated to the attribute kind just hold their
         * defaults. skill_id is read twice from the same key, with the same result.
         */
        public static TopicAttrInfo pasJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }

            TopicAttrInfo topicAttrInfo = new TopicAttrInfo();
            topicAttrInfo.typeid = data_jsonobject.optInt("typeid");
            topicAttrInfo.text = data_jsonobject.optString("text");
            topicAttrInfo.url = data_jsonobject.optString("url");
            topicAttrInfo.title = data_jsonobject.optString("title");
            topicAttrInfo.picture = data_jsonobject.optString("picture");
            topicAttrInfo.width = data_jsonobject.optInt("width");
            topicAttrInfo.height = data_jsonobject.optInt("height");

            topicAttrInfo.price = data_jsonobject.optString("price");
            topicAttrInfo.product_id = data_jsonobject.optString("product_id");
            topicAttrInfo.is_join = data_jsonobject.optString("is_join");
            topicAttrInfo.tid = data_jsonobject.optInt("tid");
            topicAttrInfo.floor = data_jsonobject.optInt("floor");
            topicAttrInfo.uid = data_jsonobject.optString("uid");
            topicAttrInfo.nickname = data_jsonobject.optString("nickname");
            topicAttrInfo.members = data_jsonobject.optString("members");

            topicAttrInfo.gid = data_jsonobject.optString("gid");

            topicAttrInfo.video = data_jsonobject.optString("video");
            topicAttrInfo.link = data_jsonobject.optString("link");
            topicAttrInfo.vid = data_jsonobject.optString("vid");
            topicAttrInfo.new_vid = data_jsonobject.optString("new_vid");

            topicAttrInfo.isauto = data_jsonobject.optInt("isauto");

            topicAttrInfo.group_text = data_jsonobject.optString("group_text");
            topicAttrInfo.grouponid = data_jsonobject.optInt("grouponid");
            topicAttrInfo.value = data_jsonobject.optString("value");
            topicAttrInfo.mall_type = data_jsonobject.optString("mall_type");
            topicAttrInfo.goods_id = data_jsonobject.optString("goods_id");
            topicAttrInfo.goods_name = data_jsonobject.optString("goods_name");
            topicAttrInfo.goods_thumb = data_jsonobject.optString("goods_thumb");
            topicAttrInfo.goods_amount = data_jsonobject.optString("goods_amount");
            topicAttrInfo.goods_price = data_jsonobject.optString("goods_price");
            topicAttrInfo.market_price = data_jsonobject.optString("market_price");
            topicAttrInfo.goods_discount = data_jsonobject.optString("goods_discount");
            topicAttrInfo.is_promote = data_jsonobject.optString("is_promote");
            topicAttrInfo.promote_price = data_jsonobject.optString("promote_price");

            topicAttrInfo.starttime = data_jsonobject.optString("starttime");
            topicAttrInfo.endtime = data_jsonobject.optString("endtime");
            topicAttrInfo.have_time = data_jsonobject.optString("have_time");
            topicAttrInfo.discount = data_jsonobject.optString("discount");

            topicAttrInfo.skill_id = data_jsonobject.optInt("skill_id");
            topicAttrInfo.skill_id = data_jsonobject.optInt("skill_id");
            topicAttrInfo.seckill_price = data_jsonobject.optString("seckill_price");
            topicAttrInfo.goods_starttime = data_jsonobject.optLong("goods_starttime");
            topicAttrInfo.currtime = data_jsonobject.optLong("currtime");
            topicAttrInfo.goods_endtime = data_jsonobject.optLong("goods_endtime");
            topicAttrInfo.trycenter_typeid = data_jsonobject.optString("trycenter_typeid");
            topicAttrInfo.trycenter_id = data_jsonobject.optString("trycenter_id");
            topicAttrInfo.mallid = data_jsonobject.optString("mallid");
            topicAttrInfo.cid = data_jsonobject.optString("cid");

            topicAttrInfo.h5_url = data_jsonobject.optString("h5_url");

            topicAttrInfo.bbid = data_jsonobject.optString("bbid");

            topicAttrInfo.tips_msg = data_jsonobject.optString("tips_msg");
            topicAttrInfo.feature = data_jsonobject.optInt("feature");
            topicAttrInfo.entrance = data_jsonobject.optString("entrance");
            topicAttrInfo.link_type = data_jsonobject.optInt("link_type");
            topicAttrInfo.link_value = data_jsonobject.optString("link_value");
            topicAttrInfo.guide = data_jsonobject.optString("guide");

            topicAttrInfo.join_desc = data_jsonobject.optString("join_desc");
            // The field title_tag is read from the key "titletag", without an underscore. The
            // other keys in this method match their field names.
            topicAttrInfo.title_tag = data_jsonobject.optString("titletag");

            topicAttrInfo.type_text = data_jsonobject.optString("type_text");

            topicAttrInfo.floornum = data_jsonobject.optInt("floornum");
            topicAttrInfo.attr_type = data_jsonobject.optString("attr_type");

            topicAttrInfo.pgc_id = data_jsonobject.optInt("pgc_id");
            topicAttrInfo.subject_id = data_jsonobject.optInt("subject_id");
            topicAttrInfo.sub_title_id = data_jsonobject.optInt("sub_title_id");
            topicAttrInfo.albumid = data_jsonobject.optInt("albumid");

            topicAttrInfo.week = data_jsonobject.optInt("week");

            topicAttrInfo.is_weight = data_jsonobject.optInt("is_weight");
            topicAttrInfo.record_id = data_jsonobject.optString("record_id");
            topicAttrInfo.button = data_jsonobject.optString("button");

            topicAttrInfo.miniapp_id = data_jsonobject.optString("miniapp_id");
            topicAttrInfo.miniapp_name = data_jsonobject.optString("miniapp_name");
            topicAttrInfo.miniapp_url = data_jsonobject.optString("miniapp_url");

            topicAttrInfo.cur_tid=data_jsonobject.optString("cur_tid");
            topicAttrInfo.icon=data_jsonobject.optString("icon");
            topicAttrInfo.goods_original_price = data_jsonobject.optString("goods_original_price");
            topicAttrInfo.livetype =  data_jsonobject.optInt("livetype");
            topicAttrInfo.live_pre_id =  data_jsonobject.optInt("live_pre_id");
            topicAttrInfo.pre_status =  data_jsonobject.optInt("pre_status");
            topicAttrInfo.pre_start_time =  data_jsonobject.optString("pre_start_time");
            topicAttrInfo.pre_type =  data_jsonobject.optInt("pre_type");

            topicAttrInfo.course =  data_jsonobject.optString("course");
            topicAttrInfo.tips =  data_jsonobject.optString("tips");

            topicAttrInfo.content_type =  data_jsonobject.optInt("content_type");
            topicAttrInfo.course_id =  data_jsonobject.optString("course_id");
            topicAttrInfo.course_vip_status =  data_jsonobject.optString("course_vip_status");
            topicAttrInfo.data_status =  data_jsonobject.optInt("data_status");
            topicAttrInfo.vip_price =  data_jsonobject.optString("vip_price");
            topicAttrInfo.price_text =  data_jsonobject.optString("price_text");
            topicAttrInfo.btn_text =  data_jsonobject.optString("btn_text");
            topicAttrInfo.is_discount =  data_jsonobject.optInt("is_discount");
            topicAttrInfo.is_vip =  data_jsonobject.optInt("is_vip");
            return topicAttrInfo;
        }

    }

    /**
     * The main topic, read from the top-level "topic" key. It gathers the author (user_info), the
     * content blocks (topic_content), attributes, vote data and badge flags. Unlike most nested
     * classes here it does not implement Serializable.
     */
    public static class TopicInfo {
        public String id;
        public String picture;
        public int width;
        public int height;
        public int content_type;
        public int comments;      //回复数量
        public String bid;
        public String bname;
        public String typeid;
        public String thumb;
        public String title;
        public String content;
        public TopicUserInfo user_info;
        public List<TopicUserInfoBase> newest_like_user;   //最新喜欢的用户
        public long dateline;
        public String dateline_desc;
        public int is_like;
        public String like_num;
        public String like_num_desc;
        public int is_solve;
        public String solove_time;

        public int is_long_pic;
        public int long_picture_height;
        public int long_picture_width;
        public String long_picture;
        public List<TopicContentBean> topic_content;
        /**
         * choice and recom are strings here, while the int flags used by getTipIcon live in
         * type_img. Checks on these two fields compare text.
         */
        public String choice;
        public String recom;
        public TopicTypeImg type_img;
        public TopicAttrInfo attr_info;  //主贴的属性信息：类型、描述、以及不同类型的信息，跳转信息等。
        public TopicVoteDataInfo voting_info;//帖子的投票信息
        public int vote_show;
        public String favorites;
        public ActiveInfoBean active_info;
        /**
         * Returns null for a null input. dateline is read with optLong and is 0 when missing. Each
         * nested section is null when its key is absent, and the two lists are null when their
         * arrays are absent.
         */
        public static TopicInfo parseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicInfo topic = new TopicInfo();
            topic.id = data_jsonobject.optString("id");
            topic.picture = data_jsonobject.optString("picture");
            topic.width = data_jsonobject.optInt("width");
            topic.height = data_jsonobject.optInt("height");
            topic.thumb = data_jsonobject.optString("thumb");
            topic.title = data_jsonobject.optString("title");
            topic.content = data_jsonobject.optString("content");
            topic.comments = data_jsonobject.optInt("comments");
            topic.dateline = data_jsonobject.optLong("dateline");
            topic.dateline_desc = data_jsonobject.optString("dateline_desc");
            topic.bid = data_jsonobject.optString("bid");
            topic.bname = data_jsonobject.optString("bname");
            topic.typeid = data_jsonobject.optString("typeid");
            topic.is_like = data_jsonobject.optInt("is_like");
            topic.like_num = data_jsonobject.optString("like_num");
            topic.like_num_desc = data_jsonobject.optString("like_num_desc");
            topic.is_solve = data_jsonobject.optInt("is_solve");
            topic.solove_time = data_jsonobject.optString("solove_time");

            topic.is_long_pic = data_jsonobject.optInt("is_long_pic");
            topic.long_picture_height = data_jsonobject.optInt("long_picture_height");
            topic.long_picture_width = data_jsonobject.optInt("long_picture_width");
            topic.long_picture = data_jsonobject.optString("long_picture");

            topic.user_info = TopicUserInfo.pasJsonData(
                    data_jsonobject.optJSONObject("user_info"));
            topic.attr_info = TopicAttrInfo.pasJsonData(data_jsonobject.optJSONObject("attr_info"));
            topic.voting_info = TopicVoteDataInfo.pasJsonData(data_jsonobject.optJSONObject("voting_info"));
            topic.type_img = TopicTypeImg.paseJaonData(data_jsonobject.optJSONObject("type_img"));
            topic.newest_like_user = TopicUserInfoBase.paseJsonArray(
                    data_jsonobject.optJSONArray("newest_like_user"));
            // topic_content keeps the JSON order of content blocks. Each block's info is typed
            // according to its "type" string by TopicContentBean.paseJsonData.
            topic.topic_content = TopicContentBean.paseJsonArray(
                    data_jsonobject.optJSONArray("topic_content"));
            topic.choice = data_jsonobject.optString("choice");
            topic.recom = data_jsonobject.optString("recom");
            topic.vote_show = data_jsonobject.optInt("vote_show");
            topic.content_type = data_jsonobject.optInt("content_type");
            topic.favorites = data_jsonobject.optString("favorites");
            topic.active_info = ActiveInfoBean.paseJsonData(data_jsonobject.optJSONObject("active_info"));
            return topic;
        }

    }


    /**
     * The author of the topic. bbtype, auth_type, is_vip and is_focused are ints defaulting to 0,
     * and the remaining fields are strings.
     */
    public static class TopicUserInfo implements Serializable {
        public String uid;
        public String nickname;
        public String face;
        public int bbtype;
        public String lv;
        public String lvicon;
        public String bbbirthday;
        public String birth_desc;
        public int is_bbaby;
        public int is_focused;//是否关注
        public int auth_type;
        public String auth_icon;
        public int is_vip;
        public String vip_icon;
        public List<String> doyen;


        public static TopicUserInfo pasJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicUserInfo topicUserInfo = new TopicUserInfo();
            topicUserInfo.uid = data_jsonobject.optString("uid");
            topicUserInfo.nickname = data_jsonobject.optString("nickname");
            topicUserInfo.face = data_jsonobject.optString("face");
            topicUserInfo.lv = data_jsonobject.optString("lv");
            topicUserInfo.lvicon = data_jsonobject.optString("lvicon");
            topicUserInfo.bbtype = data_jsonobject.optInt("bbtype");
            topicUserInfo.bbbirthday = data_jsonobject.optString("bbbirthday");
            topicUserInfo.birth_desc = data_jsonobject.optString("birth_desc");
            topicUserInfo.is_bbaby = data_jsonobject.optInt("is_bbaby");
            topicUserInfo.auth_type = data_jsonobject.optInt("auth_type");
            topicUserInfo.is_focused = data_jsonobject.optInt("is_focused");
            topicUserInfo.auth_icon = data_jsonobject.optString("auth_icon");
            topicUserInfo.is_vip = data_jsonobject.optInt("is_vip");
            topicUserInfo.vip_icon = data_jsonobject.optString("vip_icon");
            // As with the comment doyen list, this stays null for an absent or empty array, and
            // entries are stored in their string form.
            JSONArray doyen_list = data_jsonobject.optJSONArray("doyen");
            if (doyen_list != null && doyen_list.length() > 0) {
                topicUserInfo.doyen = new ArrayList<>();
                for (int i = 0; i < doyen_list.length(); i++) {
                    topicUserInfo.doyen.add(doyen_list.optString(i));
                }
            }
            return topicUserInfo;
        }

    }

    /**
     * Elements of TopicInfo.newest_like_user, each holding only uid and face. The item parser is
     * private, so entries come only through paseJsonArray, which drops non-object entries.
     */
    public static class TopicUserInfoBase implements Serializable {
        public String uid;
        public String face;

        private static TopicUserInfoBase pasJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicUserInfoBase userInfoBase = new TopicUserInfoBase();
            userInfoBase.uid = data_jsonobject.optString("uid");
            userInfoBase.face = data_jsonobject.optString("face");
            return userInfoBase;
        }

        public static List<TopicUserInfoBase> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicUserInfoBase> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicUserInfoBase userInfoBase = TopicUserInfoBase.pasJsonData(
                        jsonArray.optJSONObject(i));
                if (userInfoBase != null) {
                    datas.add(userInfoBase);
                }
            }
            return datas;
        }
    }

    /**
     * Vote data used for the topic and for individual comments. is_join, out_date and mod are
     * exposed as booleans through the helper methods, and options and recently_users are lists
     * that are null when their arrays are absent.
     */
    public static class TopicVoteDataInfo implements Serializable {
        public String tid;
        public String cid;
        public String title;
        public int is_join;
        public int out_date;
        public int max_count;
        public int mod;
        public String total;
        public String max_count_text;
        public String end_time_text;
        public String topic_text;
        public List<Options> options;
        public List<Recently_users> recently_users;

        /**
         * true only for is_join == 1. A missing key gives 0, which reads as not voted.
         */
        public boolean isVoted() {
            return 1 == is_join;
        }

        public boolean isOutDate() {
            return 1 == out_date;
        }

        /**
         * true only when mod is exactly 1. A missing mod, read as 0, counts as not single
         * selection.
         */
        public boolean isSingleSelection() {
            return 1 == mod;
        }

        /**
         * Not filled by pasJsonData. Each instance starts with its own empty list, which the vote
         * UI code can fill with selected values.
         */
        public ArrayList<String> mVoteSelectItems = new ArrayList<>();

        /**
         * Returns null for a null input. options and recently_users are parsed by their own static
         * array parsers.
         */
        public static TopicVoteDataInfo pasJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicVoteDataInfo voteData = new TopicVoteDataInfo();
            voteData.tid = data_jsonobject.optString("tid");
            voteData.cid = data_jsonobject.optString("cid");
            voteData.title = data_jsonobject.optString("title");
            voteData.is_join = data_jsonobject.optInt("is_join");
            voteData.out_date = data_jsonobject.optInt("out_date");
            voteData.max_count = data_jsonobject.optInt("max_count");
            voteData.mod = data_jsonobject.optInt("mod");
            voteData.total = data_jsonobject.optString("total");
            voteData.max_count_text = data_jsonobject.optString("max_count_text");
            voteData.end_time_text = data_jsonobject.optString("end_time_text");
            voteData.options = Options.paseJsonArray(data_jsonobject.optJSONArray("options"));
            voteData.recently_users = Recently_users.paseJsonArray(data_jsonobject.optJSONArray("recently_users"));
            voteData.topic_text = data_jsonobject.optString("topic_text");
            return voteData;
        }

        /**
         * One vote option. val, count and text stay strings, while percent and is_selected are
         * ints. isItemChecked is not read from the JSON and starts as false.
         */
        public static class Options implements Serializable {
            public String val;
            public String text;
            public String img;
            public String count;
            public int percent;
            public int is_selected;
            public boolean isItemChecked;

            /**
             * Returns null for a null array. Otherwise it creates one Options per array entry and
             * reads each entry directly as an object, so the list keeps the JSON order of the
             * options.
             */
            public static List<Options> paseJsonArray(JSONArray jsonArray) {
                if (jsonArray == null) {
                    return null;
                }
                List<Options> datas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Options user_info = new Options();
                    JSONObject data_jsonobject = jsonArray.optJSONObject(i);
                    user_info.val = data_jsonobject.optString("val");
                    user_info.img = data_jsonobject.optString("img");
                    user_info.text = data_jsonobject.optString("text");
                    user_info.count = data_jsonobject.optString("count");
                    user_info.percent = data_jsonobject.optInt("percent");
                    user_info.is_selected = data_jsonobject.optInt("is_selected");
                    datas.add(user_info);
                }
                return datas;
            }
        }

        /**
         * uid is an int here, read with optInt, while every other uid in this file is a string. A
         * non-numeric uid becomes 0.
         */
        public static class Recently_users implements Serializable {
            public int uid;
            public String face;

            /**
             * Returns null for a null array. Otherwise it creates one element per array entry and
             * reads each entry as an object, so the order of recent voters is preserved.
             */
            public static List<Recently_users> paseJsonArray(JSONArray jsonArray) {
                if (jsonArray == null) {
                    return null;
                }
                List<Recently_users> datas = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Recently_users user_info = new Recently_users();
                    JSONObject data_jsonobject = jsonArray.optJSONObject(i);
                    user_info.uid = data_jsonobject.optInt("uid");
                    user_info.face = data_jsonobject.optString("face");
                    datas.add(user_info);
                }
                return datas;
            }
        }
    }

    /**
     * The info type for TopicContentBean entries whose type is "text". Its only field is content.
     */
    public static class TextInfoBean extends BaseInfoBean {
        public String content;


        public static TextInfoBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TextInfoBean textInfoBean = new TextInfoBean();
            textInfoBean.content = data_jsonobject.optString("content");
            return textInfoBean;
        }
    }

    /**
     * Used both as an element of RecordDetailBean.pic_list and as the info of "image" content
     * blocks. The long-picture fields sit beside the normal width and height and all default to 0
     * when missing.
     */
    public static class ImageInfoBean extends BaseInfoBean {
        public int is_gif;
        public int width;
        public int height;
        public int is_long_pic;
        public int long_picture_height;
        public int long_picture_width;
        public String thumb;
        public String picture;
        public String long_picture;
        public String img_gif;//gif图片地址
        public String id;


        public static ImageInfoBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            ImageInfoBean bean = new ImageInfoBean();
            bean.is_gif = data_jsonobject.optInt("is_gif");
            bean.width = data_jsonobject.optInt("width");
            bean.height = data_jsonobject.optInt("height");
            bean.is_long_pic = data_jsonobject.optInt("is_long_pic");
            bean.long_picture_height = data_jsonobject.optInt("long_picture_height");
            bean.long_picture_width = data_jsonobject.optInt("long_picture_width");
            bean.thumb = data_jsonobject.optString("thumb");
            bean.picture = data_jsonobject.optString("picture");
            bean.long_picture = data_jsonobject.optString("long_picture");
            bean.img_gif = data_jsonobject.optString("img_gif");
            bean.id = data_jsonobject.optString("id");
            return bean;
        }
    }

    /**
     * Has no members. It exists so that TopicContentBean.info can hold a TextInfoBean, an
     * ImageInfoBean or a TopicAttrInfo under one type, and readers cast after checking type.
     */
    public static class BaseInfoBean {

    }

    /**
     * One block of the topic body. The type string decides which BaseInfoBean subclass is stored
     * in info.
     */
    public static class TopicContentBean {
        /**
         * 内容类型：text、image、link
         */
        public String type;
        public BaseInfoBean info;


        public static TopicContentBean paseJsonData(JSONObject data_jsonobject) {
            if (data_jsonobject == null) {
                return null;
            }
            TopicContentBean topicContentBean = new TopicContentBean();
            topicContentBean.type = data_jsonobject.optString("type");
            // The comparison starts from the literal, so an unexpected type value cannot throw
            // here. "text" gives a TextInfoBean, "image" an ImageInfoBean and "link" a
            // TopicAttrInfo. Any other type, such as "video", leaves info null while the block is
            // still returned with its type.
            if ("text".equals(topicContentBean.type)) {
                topicContentBean.info = TextInfoBean.paseJsonData(data_jsonobject.optJSONObject("info"));
            } else if ("image".equals(topicContentBean.type)) {
                topicContentBean.info = ImageInfoBean.paseJsonData(data_jsonobject.optJSONObject("info"));
            } else if ("link".equals(topicContentBean.type)) {
                topicContentBean.info = TopicAttrInfo.pasJsonData(data_jsonobject.optJSONObject("info"));
            }
            return topicContentBean;
        }

        /**
         * Returns null for a null array. Blocks are kept in JSON order, and non-object entries are
         * dropped, so [{"type":"text",...}, null] gives one block.
         */
        public static List<TopicContentBean> paseJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            List<TopicContentBean> datas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TopicContentBean userInfoBase = TopicContentBean.paseJsonData(
                        jsonArray.optJSONObject(i));
                if (userInfoBase != null) {
                    datas.add(userInfoBase);
                }
            }
            return datas;
        }
    }
}
