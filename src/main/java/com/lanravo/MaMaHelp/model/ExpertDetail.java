/*
 * Expert record of uid, nickname, face and section, all strings, listed under ExpertList.
 */
package com.lanravo.MaMaHelp.model;

public class ExpertDetail {

	public String uid;
	public String nickname;
	public String face;
	public String section;
}
