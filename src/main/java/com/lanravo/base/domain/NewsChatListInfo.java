/*
 * Chat lists for total and private messages, the user's group summary, and a 1/0 clear-unread
 * flag.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsChatListInfo implements Serializable{

	public ArrayList<NewsChatInfo> total_list; //消息
	public ArrayList<NewsChatInfo> private_msg_list; //私信
	public NewsChatMyGroupInfo my_group_info;
	public int is_show_clear_unread;   //1显示，0不显示
}
