/*
 * One user entry holding uid, nickname and face strings.
 */
package com.lanravo.domain;

public class BoardLikeList {
	public String uid;
	public String nickname;
	public String face;
}
