/*
 * Holds five public string fields, all null until assigned.
 */
package com.lanravo.MaMaHelp.tryout;

public class TryoutSucmsg {
	public String uid;
	public String face;
	public String nickname;
	public String declaration;
	public String textMsg;
}
