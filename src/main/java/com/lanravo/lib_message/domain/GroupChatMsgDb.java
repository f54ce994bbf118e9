/*
 * Flat record of a group chat message in which every field, timestamps and unread count included,
 * is a public String; it has no logic.
 */
package com.lanravo.lib_message.domain;

public class GroupChatMsgDb {
	public String id;
	public String gid;
	public String cid;
	public String uid;
	public String uname;
	public String face;
	public String backup_context;
	public String text;
	public String unread;
	public String databaseId;
	public String sendOr;
	public String mtype;
	public String nativetime;
	public String timestamp;
	public String auth_type;
	public String auth_icon;
	public String isFans;
	public String myJson;
}
