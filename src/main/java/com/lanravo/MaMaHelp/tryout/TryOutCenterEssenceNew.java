/*
 * Model for the essence list reply, filled by Gson from the data field: a row count and a list of
 * goods, each with its reports. parseData turns the raw reply into this object or returns null.
 */
package com.lanravo.MaMaHelp.tryout;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TryOutCenterEssenceNew  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String row_count;
	public ArrayList<EssenceGoodsInfo> goods;

	public class EssenceGoodsInfo  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String try_id;
		public String catid;
		public String goods_name;
		public String img;
		public ArrayList<EssenceReports> reports;
	}

	public class EssenceReports  implements Serializable{
		private static final long serialVersionUID = 1L;
		public String desc;
		public String avatar;
		public String nickname;
		public String report_id;
		public String tid;
		public String uid;

	}

	public static TryOutCenterEssenceNew parseData(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String ret = jsonObj.optString("ret");

			// Only a reply whose ret is the string "0" is parsed; a missing ret or malformed JSON
			// leads to null.
			if ("0".equals(ret)) {
				String dataStr = jsonObj.optString("data");

				if (!TextUtils.isEmpty(dataStr) && dataStr.length() > 10) {
					Gson gson = new Gson();
					TryOutCenterEssenceNew tryOutCenterEssence = gson.fromJson(dataStr, new TypeToken<TryOutCenterEssenceNew>() {}.getType());
					// A parsed reply whose goods list is null or empty also yields null, so the
					// only non-null result always carries at least one goods entry.
					if (tryOutCenterEssence != null && tryOutCenterEssence.goods != null && !tryOutCenterEssence.goods.isEmpty()) {
						return tryOutCenterEssence;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		;
		return null;
	}

}
