/*
 * Bank choice with an id and a name, built from a JSON response by parseInfo.
 */
package com.lanravo.MaMaHelp.tryout;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutBankInfo implements Serializable {
	public String bank_id;
	public String name;
	
	/**
	 * Reads the banklist array of the response; input that StringUtils.isEmpty rejects gives an
	 * empty list. A parse error is caught and the banks read so far are kept: if the third entry
	 * lacks name, the first two are returned.
	 */
	public static ArrayList<TryoutBankInfo> parseInfo(String jsonStr){
		ArrayList<TryoutBankInfo> banks = new ArrayList<TryoutBankInfo>();
		if(!StringUtils.isEmpty(jsonStr)){
			try {
				JSONObject jsonget= new JSONObject(jsonStr);
				JSONArray banklist=jsonget.getJSONArray("banklist");
				for(int i=0;i<banklist.length();i++){
					TryoutBankInfo bank = new TryoutBankInfo();
					JSONObject obj2=banklist.getJSONObject(i);
					bank.bank_id=obj2.getString("bank_id");
					bank.name=obj2.getString("name");
					banks.add(bank);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return banks;
	}
}
