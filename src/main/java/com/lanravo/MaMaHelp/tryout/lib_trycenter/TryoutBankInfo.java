/*
 * Holds one bank's id and name, and builds a list of them from a JSON string whose banklist array
 * holds objects with bank_id and name.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutBankInfo implements Serializable {

	public String bank_id;// 银行的ID
	public String name;// 银行的名称

	/**
	 * Null or empty input gives an empty list; a missing banklist or key throws inside the try, so
	 * the list keeps the banks parsed before it, e.g. a third entry without name returns two
	 * banks.
	 */
	public static ArrayList<TryoutBankInfo> parseInfo(String goodsInfo) {
		ArrayList<TryoutBankInfo> bankList = new ArrayList<TryoutBankInfo>();
		if(!StringUtils.isEmpty(goodsInfo)) {
			try {
				JSONObject json = new JSONObject(goodsInfo);
				JSONArray array = json.getJSONArray("banklist");
				for (int i = 0; i < array.length(); i++) {
					TryoutBankInfo bank = new TryoutBankInfo();
					JSONObject bankData = array.getJSONObject(i);
					bank.bank_id = bankData.getString("bank_id");
					bank.name = bankData.getString("name");
					bankList.add(bank);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bankList;
	}

}
