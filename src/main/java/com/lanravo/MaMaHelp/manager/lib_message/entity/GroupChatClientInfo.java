/*
 * Mutable holder with no methods. It bundles a socket.io client, an activity, chat and group ids,
 * a client-type code, auth labels and two message DAOs, all as public fields for callers to fill
 * and read.
 */
package com.lanravo.MaMaHelp.manager.lib_message.entity;

import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;

public class GroupChatClientInfo {
	public SocketIOClient client;
	public LmbBaseActivity mContext;
	public String cid;// 聊天id,需要加密
	public String gid;// 群id
	/**
	 * Starts at 1, the group code in the table below, until a caller assigns another value.
	 */
	public int clientType=1;
	//0:朋友  1:群组  2:秘密群组  3:系统消息  4:系统提示  5:朋友消息请求  6:未读消息列表  7:未关注人的消息列表
	public String authType="";
	public String authIcon="";
	public String otherAuthType="";
	public String otherAuthIcon="";
	public GroupChatMsgDao groupChatMsgDao;
	public SecretChatMsgDao secretChatMsgDao;
	
}
