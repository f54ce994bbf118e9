/*
 * Holds server-supplied app configuration in static fields that any code can read.
 * PublicData.paseJsonData takes one JSON object, overwrites these fields and delegates nested
 * objects to the static parsers of the inner beans. Those parsers return null for a null object,
 * except PictureLimit, which returns a zero-filled instance. Missing keys get optInt/optString
 * defaults (0 or "") unless a parser passes its own default. Nothing is synchronized, so readers
 * see whatever the last parse wrote.
 */
package com.lanravo.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共数据
 */
public class PublicData {


    /**
     * 添加帖子 图片限制
     */
    public static PictureLimit add_topic = new PictureLimit();

    /**
     * 添加回复帖帖子 图片限制
     */
    public static PictureLimit add_comment = new PictureLimit();
    /**
     * Stays "" until parsed; afterwards it is "" again whenever the key is absent.
     */
    public static String search_marked_words = "";
    /**
     * 相册模式
     */
    public static int photo_album_mode = 1;
    public static String record_user_group="";
    /**
     * Overwritten by every parse and becomes 0 when the key is missing.
     */
    public static int record_gray_user=0;//0-不显示录音入口    1-显示录音入口（遗留问题，公共数据，做友盟统计用）
    /**
     * Like record_gray_user, this becomes 0 (not open) when the server omits the key.
     */
    public static int record_is_open=0;//录音是否开放   0-不开放    1-开放
    /**
     * 录音权限申请声明
     */
    public static String record_user_agreement;
    /**
     *码上打印入口是否显示   0-不显示  1-显示
     */
    public static int show_record_upload_set;
    /**
     * 管理员申请 取图小助手入口
     */
    public static int get_device_num;
    /**
     * 可否拍照
     */
    public static int capture_enable;
    /**
     * 浏览记录生命周期
     */
    public static ReadLogLifecycleBean read_log_lifecycle;

    /**
     * 发帖/回复提示文案
     */
    public static TopicTipsBean topic_tips;
    /**
     * 内容数量限制
     */
    public static ContentNumLimit content_num_limit;
    /**
     * 定时设置
     */
    public static FixTimeBean fix_time;
    /**
     * 录音按钮下 录音技巧
     */
    public static List<String> record_guide_copy;

    /**
     * Either part is null when its key is missing, so callers must check topic and comment
     * separately.
     */
    public static class ContentNumLimit {
        public TopicBean topic;
        public CommentBean comment;

        /**
         * A missing or non-object "comment"/"topic" entry leaves that field null.
         */
        public static ContentNumLimit paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            ContentNumLimit mContentNumLimit = new ContentNumLimit();
            mContentNumLimit.comment = CommentBean.paseJsonData(json.optJSONObject("comment"));
            mContentNumLimit.topic = TopicBean.paseJsonData(json.optJSONObject("topic"));
            return mContentNumLimit;
        }
    }

    public static class FixTimeBean {
        /**
         * 是否开启 1是开启
         */
        public int is_open;
        /**
         * 自由设置模块检索间隔(s)
         */
        public int time_interval;

        /**
         * Both values become 0 when their keys are absent.
         */
        public static FixTimeBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            FixTimeBean mFixTimeBean = new FixTimeBean();
            mFixTimeBean.is_open = json.optInt("is_open");
            mFixTimeBean.time_interval = json.optInt("time_interval");
            return mFixTimeBean;
        }
    }

    public static class TopicBean {
        public String msg;
        public int num;

        /**
         * msg becomes "" and num 0 when missing.
         */
        public static TopicBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            TopicBean mTopicBean = new TopicBean();
            mTopicBean.msg = json.optString("msg");
            mTopicBean.num = json.optInt("num");
            return mTopicBean;
        }
    }

    public static class CommentBean {


        public String msg;
        public int num;

        public static CommentBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            CommentBean mCommentBean = new CommentBean();
            mCommentBean.msg = json.optString("msg");
            mCommentBean.num = json.optInt("num");
            return mCommentBean;
        }
    }

    /**
     * Unlike the other beans, ignore_topic_type is never null on a parsed instance.
     */
    public static class TopicTipsBean {

        public String add_comment;
        public String add_topic_content;
        public String add_topic_title;
        public List<Integer> ignore_topic_type;

        public static TopicTipsBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            TopicTipsBean mTopicTipsBean = new TopicTipsBean();
            mTopicTipsBean.add_comment = json.optString("add_comment");
            mTopicTipsBean.add_topic_content = json.optString("add_topic_content");
            mTopicTipsBean.add_topic_title = json.optString("add_topic_title");
            mTopicTipsBean.ignore_topic_type = new ArrayList<>();
            // A missing or non-array value leaves the list empty.
            JSONArray jsonArray = json.optJSONArray("ignore_topic_type");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that cannot be read as numbers are stored as 0.
                    mTopicTipsBean.ignore_topic_type.add(jsonArray.optInt(i));
                }
            }
            return mTopicTipsBean;
        }
    }

    public static class ReadLogLifecycleBean {
        /**
         * 浏览记录生命周期 单位天
         */
        public int log_lifecycle;
        /**
         * 浏览记录限制展示条数
         */
        public int log_num;

        /**
         * Both fields fall back to 0 when absent.
         */
        public static ReadLogLifecycleBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            ReadLogLifecycleBean mReadLogLifecycleBean = new ReadLogLifecycleBean();
            mReadLogLifecycleBean.log_lifecycle = json.optInt("log_lifecycle");
            mReadLogLifecycleBean.log_num = json.optInt("log_num");
            return mReadLogLifecycleBean;
        }
    }

    public static class PictureLimit {
        public int max_num;
        public int pic_max_size;
        public int gif_allowed;
        public int gif_max_size;
        public int gif_max_num;
        public int task_min_num;
        public int task_pic_min_num;

        /**
         * A null object gives an instance where every field is 0. A parsed one defaults max_num to
         * 9, pic_max_size to 8 * 1024 * 1024 = 8388608 and gif_max_size to 4194304.
         */
        public static PictureLimit pasePictureLimitData(JSONObject json) {
            PictureLimit mPictureLimit = new PictureLimit();
            if (json == null) {
                return mPictureLimit;
            }
            mPictureLimit.max_num = json.optInt("max_num", 9);
            mPictureLimit.pic_max_size = json.optInt("pic_max_size", 8 * 1024 * 1024);
            // No explicit default here, so a missing key means 0.
            mPictureLimit.gif_allowed = json.optInt("gif_allowed");
            mPictureLimit.gif_max_size = json.optInt("gif_max_size", 4 * 1024 * 1024);
            mPictureLimit.gif_max_num = json.optInt("gif_max_num", 0);
            mPictureLimit.task_min_num = json.optInt("task_min_num",0);
            mPictureLimit.task_pic_min_num = json.optInt("task_pic_min_num",0);
            return mPictureLimit;
        }
    }


    /**
     * A null object returns early and keeps every earlier value. Otherwise each bean is replaced,
     * and becomes null when its key is missing.
     */
    public static void paseJsonData(JSONObject info) {
        if (info == null) {
            return;
        }
        read_log_lifecycle = ReadLogLifecycleBean.paseJsonData(info.optJSONObject("read_log_lifecycle"));
        topic_tips = TopicTipsBean.paseJsonData(info.optJSONObject("topic_tips"));
        content_num_limit = ContentNumLimit.paseJsonData(info.optJSONObject("content_num_limit"));
        // When "picture_limist" is absent, add_topic and add_comment keep their previous objects.
        // When it is present but lacks a sub-key, that limit becomes a zero-filled instance.
        if (info.optJSONObject("picture_limist") != null) {
            add_topic = PictureLimit.pasePictureLimitData(info.optJSONObject("picture_limist").optJSONObject("add_topic"));
            add_comment = PictureLimit.pasePictureLimitData(info.optJSONObject("picture_limist").optJSONObject("add_comment"));
        }
        fix_time = FixTimeBean.paseJsonData(info.optJSONObject("fix_time"));
        search_marked_words = info.optString("search_marked_words");
        // Becomes 0 when the key is absent, not the initial 1 set at declaration.
        photo_album_mode = info.optInt("photo_album_mode");
        // The only top-level int with a non-zero default: a missing key means 1.
        capture_enable = info.optInt("capture_enable", 1);
        record_user_group = info.optString("record_user_group");
        record_gray_user = info.optInt("record_gray_user");
        record_is_open = info.optInt("record_is_open");
        record_user_agreement = info.optString("record_user_agreement");
        show_record_upload_set = info.optInt("show_record_upload_set");
        get_device_num = info.optInt("get_device_num",0);

        // Parsed before the guide copy; null when "record" is missing.
        record = RecordBean.paseJsonData(info.optJSONObject("record"));

        JSONArray arrNotes = info.optJSONArray("record_guide_copy");
        // The list is only replaced when the array is present, so a missing key keeps the previous
        // list, which may be null.
        if (arrNotes != null) {
            record_guide_copy = new ArrayList<String>();
            for (int i = 0; i < arrNotes.length(); i++) {
                record_guide_copy.add(arrNotes.optString(i));
            }
        }
    }


    public static class RecordBean {
        //录音配置
        public int gif_nums;
        public int pic_nums;
        public int content_nums;
        public int three_g_max_pic_nums;
        public int pic_max_size;
        public int gif_max_size;

        public static RecordBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            RecordBean mRecordBean = new RecordBean();
            mRecordBean.gif_nums = json.optInt("gif_nums");
            mRecordBean.pic_nums = json.optInt("pic_nums");
            mRecordBean.content_nums = json.optInt("content_nums");
            // The JSON key starts with a digit, so the field uses a spelled-out name.
            mRecordBean.three_g_max_pic_nums = json.optInt("3g_max_pic_nums");
            // Same fallbacks as PictureLimit: 8388608 for pictures and 4194304 for GIFs.
            mRecordBean.pic_max_size = json.optInt("pic_max_size", 8 * 1024 * 1024);
            mRecordBean.gif_max_size = json.optInt("gif_max_size", 4 * 1024 * 1024);
            return mRecordBean;
        }
    }

    /**
     * Set by paseJsonData and null until the first parse containing "record".
     */
    public static RecordBean record;

}
