package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailBangItem implements Serializable {

	/**
	 * Fixed serial id; changing it breaks stored instances.
	 */
	private static final long serialVersionUID = 367272275528020280L;
	public String bid;
	public String bpic;
	public String title;
	public String topic_title;//对应  boardinfo 里面 新增节点 topic_title 话题名称，
							  //没有结点或者为空的话，不显示
	public String topic_picture; //topic_picture 话题图标，没有结点或者为空的话，不显示”#”。
	public int isComment;

}
