package com.lanravo.base.domain;

import java.util.List;

import org.json.JSONArray;

/**
 * 留言板
 */
public class MessageBoardList {
	/**
	 * uid 		留言用户id
	 * nickname 留言用户昵称
	 * face 	 用户头像
	 * id 		留言id
	 * dateline 留言时间
	 * content 	 留言内容
	 * width	 留言图片宽度
	 * height	 留言图片高度
	 * islike	 点赞状态
	 * distance	 距离
	 * likenum	 留言点赞数量
	 * lv		 会员等级
	 * lvicon	 会员等级icon
	 * comments	  留言的评论条数
	 */
	public String uid;
	public String nickname;
	public String face;
	public String id;
	public String dateline;
	public String content;	
	/**
	 * Sizes and counts are strings and must be parsed before any arithmetic.
	 */
	public String width;
	public String height;
	public String islike;
	public String distance;
	public String likenum;
	public String lv;
	public String lvicon;
	public String comments;
	public String topicContent;
	public List<MessageBoardPicture> pics;
	public String typeid;
	
	public String floornum;
	
	/**
	 * doyen stays an org.json JSONArray rather than a model list.
	 */
	public JSONArray doyen;
	
	public String bid;
	
	public String tid;
	
	public String newstype;
	
	public String bname;
}
