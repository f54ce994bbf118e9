/*
 * A Serializable holder of popup ads: an adid plus a list of MainPopAD items, built from a JSON
 * string by parseData. parseData copies each field of every "list" element with optString, so
 * missing keys become empty strings.
 */
package com.lanravo.base.domain;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPopListAd implements Serializable {

	private static final long serialVersionUID = 1L;
	public String adid;
	public ArrayList<MainPopAD> arrayList = new ArrayList<MainPopAD>();

	public static MainPopListAd parseData(String result) {
		MainPopListAd mainPopListAd = null;
		try {
			// Empty input skips parsing, and null is returned.
			if (!StringUtils.isEmpty(result)) {
				mainPopListAd = new MainPopListAd();
				JSONObject dataJsonObject = new JSONObject(result);
				String adid = dataJsonObject.optString("adid");
				mainPopListAd.adid = adid;
				JSONArray listArray = dataJsonObject.optJSONArray("list");
				ArrayList<MainPopAD> arrayList = new ArrayList<MainPopAD>();
				// A missing "list" key leaves listArray null; the exception that follows is caught
				// and parseData returns null rather than a partial object.
				for (int i = 0; i < listArray.length(); i++) {
					MainPopAD popAD = new MainPopAD();
					JSONObject jsonObject = listArray.getJSONObject(i);
					popAD.id = jsonObject.optString("id");
					popAD.pid = jsonObject.optString("pid");
					popAD.title = jsonObject.optString("title");
					popAD.pic = jsonObject.optString("pic");
					popAD.desc = jsonObject.optString("desc");
					popAD.type = jsonObject.optString("type");
					popAD.tid = jsonObject.optString("tid");
					popAD.url = jsonObject.optString("url");
					popAD.grouponid = jsonObject.optString("grouponid");
					popAD.exposureurl = jsonObject.optString("exposureurl");
					arrayList.add(popAD);
				}
				mainPopListAd.arrayList = arrayList;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as invalid JSON, discards the partly built result.
			return null;
		}
		return mainPopListAd;

	}

}
