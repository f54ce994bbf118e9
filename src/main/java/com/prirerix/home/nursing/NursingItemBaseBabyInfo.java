/*
 * Holds the baby and pregnancy details read from the base_info object of a nursing header.
 * paseJsonData copies each key with optString or optInt, so a missing key leaves an empty string
 * or 0, and a null object leaves every field untouched.
 */
package com.prirerix.home.nursing;

import java.io.Serializable;

import org.json.JSONObject;

public class NursingItemBaseBabyInfo implements Serializable{
	
	public String bbid;
	public String uid;
	public int bbtype;
	public int bbbirthday;
	public String birth_type;
	public int real_week;
	public int real_days;
	public int days;
	public int week;
	public int weekday;
	public String curPreg;
	public String cur_date;
	public String birth_type_text;
	public String user_status;


	
	public void paseJsonData(JSONObject json){
		if (json == null) {
            return;
        }
		bbid=json.optString("bbid");
		uid=json.optString("uid");
		bbtype=json.optInt("bbtype");
		bbbirthday=json.optInt("bbbirthday");
		birth_type=json.optString("birth_type");
		real_week=json.optInt("real_week");
		real_days=json.optInt("real_days");
		days=json.optInt("days");
		week=json.optInt("week");
		weekday=json.optInt("weekday");
		curPreg=json.optString("curPreg");
		cur_date=json.optString("cur_date");
		birth_type_text=json.optString("birth_type_text");
		user_status=json.optString("user_status");
	}
	
	
	
	

}
