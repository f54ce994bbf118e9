/*
 * Maps a "vip" JSON object to a MineDataVip and returns null for null input; missing keys give
 * empty strings and a status of 0.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineDataVip {
	/**vip链接*/
	public String url;
	/** vip图片*/
	public String picture;
	/** vip状态  1有资格*/
	public int status;
	public static MineDataVip paseJsonData(JSONObject json) {
		if (json == null)
			return null;
		MineDataVip day = new MineDataVip();
		day.url = json.optString("url");
		day.picture = json.optString("picture");
		day.status = json.optInt("status");
		return day;
	}
}
