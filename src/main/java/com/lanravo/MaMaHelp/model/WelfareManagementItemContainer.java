/*
 * Turns a response string into a container of banner ads plus count and adtype.
 * parseManagementResult unwraps the response through BaseTools.getJsonResult and accepts it only
 * when ret is "0". It then hands the data object to paseJsonData. Null input, a failed unwrap, any
 * other ret, or a null data object each give null.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WelfareManagementItemContainer implements Serializable {

	private static final long serialVersionUID = -1712912073717661799L;
	
	public ArrayList<WelfareBanner> ad;
	public int count;
	public int adtype;
	
	public static WelfareManagementItemContainer  parseManagementResult(String jsonStr){
		
		if (jsonStr == null) {
			return null;
		}
		
		LmbRequestResult lmbRequestResult = null;
		try {
			lmbRequestResult = BaseTools.getJsonResult(jsonStr, JSONObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (lmbRequestResult == null) {
			return null;
		}
		
		// Calling equals on the literal means a null ret goes to the else branch instead of
		// throwing.
		if ("0".equals(lmbRequestResult.ret)) {
			// The cast relies on JSONObject.class having been requested as the data type above.
			JSONObject jsonObject = (JSONObject) lmbRequestResult.data;
			return paseJsonData(jsonObject);
		}else{
			return null;
		}
		
		
		
	}
	
	private static WelfareManagementItemContainer paseJsonData(JSONObject jsonObject){
		
		if (jsonObject == null) {
			return null;
		}
		
		WelfareManagementItemContainer item = new WelfareManagementItemContainer();
		
		item.count = jsonObject.optInt("count");
		item.adtype = jsonObject.optInt("adtype");
		
		item.ad = WelfareBanner.pasepaseWelfareBannerJsonDataJsonArray(jsonObject.optJSONArray("ad"));
		
		return item;
		
	}

}
