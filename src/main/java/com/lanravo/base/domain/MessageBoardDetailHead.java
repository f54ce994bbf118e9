package com.lanravo.base.domain;

import java.util.List;

/**
 * Counts and flags are strings; islike holds "0" or "1", so compare it as text.
 */
public class MessageBoardDetailHead {

	/**
	 * uid			用户uid
	 * nickname		用户昵称
	 * face			用户头像
	 * id			留言id
	 * dateline		发表时间
	 * content		留言内容
	 * distance		留言距离
	 * islike		是否已点赞过该条留言 (0--未赞过/1--赞过该条留言)
	 * likenum		留言点赞数量
	 * lv			会员等级
	 * lvicon		会员等级icon
	 */
	public String uid;
	
	public String nickname;
	
	public String face;
	
	public String id;
	
	public String dateline;
	
	public String content;
	
	public String distance;
	
	public String islike;
	
	public String likenum;
	
	public String lv;
	
	public String lvicon;
	
	public String comments;
	
	public List<MessageBoardPicture> pics;
}
