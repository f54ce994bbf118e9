/*
 * Copies a user's uid, auth icon, face and name from a JSON object, with missing keys becoming
 * empty strings.
 */
package com.prirerix.home.subject.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SubjectUserBean implements Serializable{
	
	public String uid;
	public String auth_icon;
	public String face;
	public String username;
	
	public void parserJson(JSONObject jsonObject){
		
		if(jsonObject == null){
			return;
		}
		
		uid = jsonObject.optString("uid");
		auth_icon = jsonObject.optString("auth_icon");
		face = jsonObject.optString("face");
		
		// The name is read from the nick_name key, not from a username key.
		username = jsonObject.optString("nick_name");
		
	}

}
