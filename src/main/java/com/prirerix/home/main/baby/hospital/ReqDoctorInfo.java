/*
 * Holds a doctor's details parsed from a JSON response by paserJson. Top-level ret and msg are
 * read first. Inside data, share_info fills a DoctorShareInfo, and doctor_info fills the name,
 * title, button and tip fields plus the am and pm AmPm objects. Each nested object is created only
 * when its JSON object is present, so shareInfo, am and pm stay null otherwise.
 */
package com.prirerix.home.main.baby.hospital;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ReqDoctorInfo implements Serializable{

	public String ret;
	public String msg;
	public DoctorShareInfo shareInfo;
	public String name;
	public String job_title;
	public String thumb;
	public String introduction;
	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	public int btn_enable;
	public String btn_name;
	public String tips;
	public AmPm am;
	public AmPm pm;



	public void paserJson(String json) {

		// Null or empty input returns at once and leaves every field as it was.
		if (TextUtils.isEmpty(json)) {
			return;
		}

		// A malformed string throws in the JSONObject constructor and is caught below; any field
		// assigned before a failure keeps its value.
		try {
			JSONObject jsonStrPartObj;
			jsonStrPartObj = new JSONObject(json);
			// optString returns an empty string, not null, when a key is missing.
			ret = jsonStrPartObj.optString("ret");
			msg = jsonStrPartObj.optString("msg");
			JSONObject dataObj = jsonStrPartObj.optJSONObject("data");

			if (null != dataObj) {
				JSONObject shareInfoJson =dataObj.optJSONObject("share_info");
				if(null != shareInfoJson){
					shareInfo = new DoctorShareInfo();
					shareInfo.paserJson(shareInfoJson);
				}

				JSONObject doctorInfoJson = dataObj.optJSONObject("doctor_info");
				if(null != doctorInfoJson){
					name = doctorInfoJson.optString("name");
					job_title = doctorInfoJson.optString("job_title");
					thumb = doctorInfoJson.optString("thumb");
					introduction = doctorInfoJson.optString("introduction");
					btn_enable = doctorInfoJson.optInt("btn_enable");
					btn_name = doctorInfoJson.optString("btn_name");
					tips = doctorInfoJson.optString("tips");
					JSONObject amJson = doctorInfoJson.optJSONObject("am");
					if(null != amJson){
						am = new AmPm();
						am.paserJson(amJson);
					}
					JSONObject pmJson = doctorInfoJson.optJSONObject("pm");
					if(null != pmJson){
						pm = new AmPm();
						pm.paserJson(pmJson);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 分享内容
	 */
	public static class DoctorShareInfo{
		public String title;
		public String desc;
		public String icon;
		public String h5_url;
		public int is_show;


		/**
		 * Missing keys give empty strings, or 0 for is_show; a null argument leaves every field
		 * untouched.
		 */
		public void paserJson(JSONObject jsonObject)
		{
			if(null != jsonObject ){
				title = jsonObject.optString("title");
				desc = jsonObject.optString("desc");
				icon = jsonObject.optString("icon");
				h5_url = jsonObject.optString("h5_url");
				is_show = jsonObject.optInt("is_show");
			}
		}
	}

	/**
	 * Seven int slots, each read from the JSON key named by its own digit, 1 through 7.
	 */
	public static class AmPm{
		public int _1;
		public int _2;
		public int _3;
		public int _4;
		public int _5;
		public int _6;
		public int _7;

		/**
		 * optInt yields 0 for any absent key, so a partial object fills only the keys it has.
		 */
		public void paserJson(JSONObject jsonObject){
			if(null != jsonObject){
				_1 = jsonObject.optInt("1");
				_2 = jsonObject.optInt("2");
				_3 = jsonObject.optInt("3");
				_4 = jsonObject.optInt("4");
				_5 = jsonObject.optInt("5");
				_6 = jsonObject.optInt("6");
				_7 = jsonObject.optInt("7");
			}
		}
	}
}
