/*
 * Holds the string keys under which publish-screen parameters are passed: title, content and their
 * hints, task and record ids, draft data, baby, tag and album ids, the entry type and several
 * yes/no switches. The class has no behavior; every member is a public static final String, and
 * the meaning of each is given by its own comment.
 */
package com.lanravo.publish;

/**
 * Both the code that stores a value and the code that reads it must use the same constant. The
 * string values do not always follow the constant names, so go by the value, not the name.
 */
public class PublishTopicKey {
    /**
     * 是否选过梦想星球
     */
    public static final String EXTRA_IS_GAME = "is_game";
    /**
     * 简介hint
     */
    public static final String EXTRA_CONTENT_HINT = "contentHint";
    /**
     * 标题hint
     */
    public static final String EXTRA_TITLE_HINT = "titleHint";
    /**
     * 简介
     */
    public static final String EXTRA_CONTENT = "topicContent";
    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "topicTitle";
    /**
     * 周任务ID
     */
    public static final String EXTRA_WEEKLY_TASK_ID = "weekly_task_id";
    /**
     * 早教任务Id
     */
    public static final String EXTRA_ZAOJIAO_TASK_ID = "zaojiao_task_id";
    /**
     * 创建时间ID
     */
    public static final String EXTRA_RECORD_ID = "record_id";
    /**
     * 草稿箱数据
     */
    public static final String EXTRA_DRAFT_AND_EDIT = "draftBean";
    /**
     * bbid
     */
    public static final String EXTRA_BABY_ID = "bbid";
    /**
     * 标签id
     */
    public static final String EXTRA_TAGID = "tagid";
    /**
     * 入口类型
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * 专辑id
     */
    public static final String EXTRA_BID = "bid";
    /**
     * 是否晒娃帮
     */
    public static final String EXTRA_IS_HELP_TYPE = "isHelpTopic";

    /**
     * 是否从ysf进入
     */
    public static final String EXTRA_ACTIVE_ID = "active_tid";

    /**
     * 发贴扩展参数
     */
    public static final String EXTRA_PUBLISH_TOPIC_EXT = "publish_topic_ext";

    /**
     * 发图片帖子必要条件校验
     */
    public static final String EXTRA_PUBLISH_TOPIC_IS_NEED_PIC = "public_topic_is_need_pic";

    /**
     * 求助隐藏求助选择入口
     */
    public static final String EXTRA_IS_HIDE_HELP = "isHideHelp";

    /**
     * 荣升毕业
     */
    public static final String EXTRA_IS_CONGRADUATION = "isCongraduation";

}
