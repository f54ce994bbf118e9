/*
 * Maps a JSON object with name, account, company, url, icon and tips strings onto a
 * MineDataWallet. Null input yields null, and missing keys become empty strings.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineDataWallet {
	public String name;
	public String account;
	public String company;
	public String url;
	public String icon;
	public String tips;
	public static MineDataWallet paseJsonData(JSONObject json){
		if (json == null) return null;
		MineDataWallet day = new MineDataWallet();
		day.name = json.optString("name");
		day.account = json.optString("account");
		day.company = json.optString("company");
		day.url = json.optString("url");
		day.icon = json.optString("icon");
		day.tips = json.optString("tips");
		return day;
	}

}
