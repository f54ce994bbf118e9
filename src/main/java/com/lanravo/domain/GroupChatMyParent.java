/*
 * Serializable summary of one group, filled only through its constructors; every field is a
 * string, including the member count and level.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class GroupChatMyParent implements Serializable {
    public String gid;
    public String grouptitle;
    public String members;
    public String groupicon;
    public String picture;
    public String introduction;
    public String grouptag;
    public String level;
    public String dateline;
	public String visible;
	public String uid;
	public String isjoin;

    /**
     * Delegates to the ten-argument constructor for the shared fields, then sets isjoin, which
     * that constructor leaves null.
     */
    public GroupChatMyParent(String gid, String grouptitle, String members, String groupicon, String picture, String introduction, String grouptag, String level, String dateline,String uid,String isjoin) {
        this(gid, grouptitle, members, groupicon, picture, introduction, grouptag, level, dateline,uid);
        this.isjoin = isjoin;
    }

	/**
	 * Sets every field except isjoin and visible; neither constructor assigns visible, so it stays
	 * null unless set directly.
	 */
	public GroupChatMyParent(String gid, String grouptitle, String members, String groupicon, String picture, String introduction, String grouptag, String level, String dateline,String uid) {
		this.gid = gid;
		this.grouptitle = grouptitle;
		this.members = members;
		this.groupicon = groupicon;
		this.picture = picture;
		this.introduction = introduction;
		this.grouptag = grouptag;
		this.level = level;
		this.dateline = dateline;
		this.uid = uid;
	}

}
