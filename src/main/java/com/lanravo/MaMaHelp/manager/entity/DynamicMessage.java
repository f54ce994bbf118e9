/*
 * Serializable message record with ids, content, dateline, an unread count, type, sender uid and
 * face, title, group id, gender, member count and authtype.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class DynamicMessage implements Serializable {
	public String id;
	public String pmid;
	public String content;
	public String dateline;
	public int unread;
	public String type;
	public String uid;
	public String face;
	public String title;
	public String gid;
	public String bbgender;
	public int members;
	public int authtype;
}
