/*
 * Plain record of one group chat message row, with ids, sender or receiver flag, read state, text,
 * raw JSON, local and server times, and the sender's face, name and certification fields; it has
 * no behavior of its own.
 */
package com.lanravo.domain;

public class GroupChatMsgDb {
	public String id;// id同时也表示着是第几条信息
	public String gid;
	public String uid;
	public String sendOr;//发送或者接收的
	public String unread;
	/**
	 * 聊天内容
	 */
	public String text;
	public String myJson;
	/**
	 * 数据库时间
	 */
	public String nativetime;
	/**
	 * 用于检验用户成功与否的内容
	 */
	public String backup_context;
	/**
	 * 服务器返回的时间，在没调用成功之前是和客户端一样的，
	 */
	public String timestamp;

    public String face;
    public String uname;
    public String cid;
	public String mtype;
	public String databaseId;

	// 认证
	public String auth_type;
	public String auth_icon;
	public String isFans;
}
