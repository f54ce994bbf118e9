/*
 * Serializable holder for one applicant's declaration: user name, avatar path, user id and message
 * text.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryOutApplyDeclareItem implements Serializable{

	public static final long serialVersionUID = 994658289072322139L;
	
	public String userName;
	public String userPicPath;
	public String userId;
	public String textMsg;
}
