/*
 * Plain holder for a group user's uid, nickname and head icon, all public Strings.
 */
package com.lanravo.lib_message.domain;

/**
 * Describe: 群里面有的用户bean
 */
public class ATUserBean {

	public String uid;
	public String nickname;
	public String headicon;
}
