package com.lanravo.base.domain;

/**
 * Every field, including the user ids and dateline, is kept as a string.
 */
public class MessageBoardDetailComment {

	/**
	 * uid		留言用户id
	 * nickname	留言用户昵称
	 * face		留言用户头像
	 * content	回复内容
	 * cuid		被留言用户id
	 * cnickname	被留言用户昵称
	 * dateline	发表时间
	 */
	public String uid;
	
	public String nickname;
	
	public String face;
	
	public String content;
	
	public String cuid;
	
	public String cnickname;
	
	public String dateline;
}
