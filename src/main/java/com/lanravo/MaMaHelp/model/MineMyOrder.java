/*
 * Maps the "my_order" JSON object to a MineMyOrder and returns null for null input. has_orders is
 * kept as text, while member_card_amount and red_icon are read as ints that default to 0 when
 * missing.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineMyOrder {
	public String id;
	public String tips;
	public String has_orders;
	public int member_card_amount;
	public int red_icon;

	public static MineMyOrder paseJsonData(JSONObject json) {
		if (json == null)
			return null;
		MineMyOrder day = new MineMyOrder();
		day.id = json.optString("id");
		day.tips = json.optString("tips");
		day.has_orders = json.optString("has_orders");
		day.member_card_amount = json.optInt("member_card_amount");
		day.red_icon = json.optInt("red_icon");
		return day;
	}
}
