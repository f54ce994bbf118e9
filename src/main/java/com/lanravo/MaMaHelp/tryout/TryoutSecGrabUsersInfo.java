/*
 * Holds uid, face and textMsg, all starting empty; only this package can construct it.
 */
package com.lanravo.MaMaHelp.tryout;

public class TryoutSecGrabUsersInfo {
	
	public String uid = "";
	public String face = "";
	public String textMsg = "";
	
	TryoutSecGrabUsersInfo(){
		uid = "";
		face = "";
		textMsg = "";
	}
}
