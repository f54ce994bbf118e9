package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicDetailBangItem implements Serializable {
	/**
	 * Keep this id unchanged so stored serialized instances still deserialize after edits.
	 */
	private static final long serialVersionUID = 367272275528020280L;
	public String bid;			//帮id
	public String title;		//帮标题
	public String topic_title;  //帖子标题
	public String bpic;			//帮图片
	public int isComment;   //用户时候否可以回帖 1：不可以，  0： 可以
	public String noCommentMsg; //书信体限制提示文字
}
