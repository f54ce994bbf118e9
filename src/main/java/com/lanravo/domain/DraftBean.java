/*
 * Saved draft of a new topic, a topic reply or a comment reply, holding text, tags, coin, product
 * and expert details, the reply target, topic fields and baby date values. The type field selects
 * the kind using one of the three constants and defaults to a new topic.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class DraftBean implements Serializable {

    public static final String DARFT_TYPE_NEW_TOPIC = "draft_type_new_topic";
    public static final String DARFT_TYPE_REPLY_TOPIC = "draft_type_reply_topic";
    public static final String DARFT_TYPE_REPLY_COMMENT = "draft_type_reply_comment";

    /**
     * Keeping this fixed lets drafts serialized before a compatible field change still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String tid;
    public String bid;
    public String title;
    public String content;
    // 帖子封面存关键字
    public String image;
    public String tags_text;
    public String coin;
    public String product_id;
    public String product_name;
    public String product_price;
    public String product_pic;

    public String time;
    /**
     * Same text as DARFT_TYPE_NEW_TOPIC, written as a literal; compare type with equals against
     * the constants, not with ==.
     */
    public String type = "draft_type_new_topic";
    public String reply_who_id;
    public String reply_who;
    public String reply_who_content;
    
    //草稿箱id
    public String id;
    public String ptype;
 
    public String isprivate = "0";
    // 预产期 
    public String bbtype;
    // 预产期的宝宝生日或预产期
    public String bbbirthday;
    //专家ID
    public String expert_uid;
    //专家头像
    public String expert_face ;
    
    //话题中的标题
    public String topictitle;
    //话题中的图片
    public String topicimg;
    //话题中的贴子内容
    public String  topictype;
    
    // 草稿箱中业有badge，有时下载图片用得着
    public String bangtitle;
    public String bangtype;
    public boolean isDraftChange = false;
}
