/*
 * Profile strings for one user: name, face, signature, level and icon, fan count, auth fields.
 */
package com.lanravo.domain;

public class DarenInfo {

	public String uid;
	public String nickname;
	public String face;
	public String signature;
	public String lv;
	public String lvicon;
	public String fansnum;
	public String auth_icon;
	public String auth_type;
	public String id;
}
