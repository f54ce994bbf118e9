/*
 * A plain data holder for one user's uid, nickname and face.
 */
package com.lanravo.base.domain;

public class BoardLikeList {
	public String face;
	public String uid;
	public String nickname;
}
