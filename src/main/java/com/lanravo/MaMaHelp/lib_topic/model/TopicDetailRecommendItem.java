/*
 * Serializable holder for one recommended post: its id, picture, long title, content, author id
 * and avatar.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicDetailRecommendItem implements Serializable{
	private static final long serialVersionUID = 9080487609301477774L;
    public String id;//帖子ID
    public String picture;//图片
    public String title;//长标题
    public String uid;//用户ID
    public String content;//内容
    public String face;//用户头像
}
