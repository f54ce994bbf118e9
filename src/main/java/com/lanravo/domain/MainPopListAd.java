/*
 * Turns a JSON text holding an "adid" string and a "list" array into one holder, with one
 * MainPopAD per array element in array order.
 */
package com.lanravo.domain;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPopListAd implements Serializable {

    private static final long serialVersionUID = 1L;
    public String adid;
    /**
     * Starts as an empty list, so a directly constructed instance never has a null list; parseData
     * replaces it with its own list.
     */
    public ArrayList<MainPopAD> arrayList = new ArrayList<MainPopAD>();

    /**
     * Returns null when StringUtils.isEmpty rejects the input or when any parse step throws;
     * string fields missing from an element become empty strings through optString.
     */
    public static MainPopListAd parseData(String result) {
        try {
            if (!StringUtils.isEmpty(result)) {
                MainPopListAd ad = new MainPopListAd();
                JSONObject dataJsonObject = new JSONObject(result);
                String adid = dataJsonObject.optString("adid");
                ad.adid = adid;
                // optJSONArray gives null when "list" is absent or not an array; the loop below
                // then throws, and the catch returns null.
                JSONArray listArray = dataJsonObject.optJSONArray("list");
                // The result is returned only after every element parses, because getJSONObject
                // throws on a non-object entry and one bad entry discards the whole batch.
                ArrayList<MainPopAD> arrayList = new ArrayList<MainPopAD>();
                for (int i = 0; i < listArray.length(); i++) {
                    MainPopAD mainPopAD = new MainPopAD();
                    JSONObject jsonObject = listArray.getJSONObject(i);
                    mainPopAD.id = jsonObject.optString("id");
                    mainPopAD.pid = jsonObject.optString("pid");
                    mainPopAD.title = jsonObject.optString("title");
                    mainPopAD.pic = jsonObject.optString("pic");
                    mainPopAD.desc = jsonObject.optString("desc");
                    mainPopAD.type = jsonObject.optString("type");
                    mainPopAD.tid = jsonObject.optString("tid");
                    mainPopAD.url = jsonObject.optString("url");
                    mainPopAD.grouponid = jsonObject.optString("grouponid");
                    mainPopAD.exposureurl = jsonObject.optString("exposureurl");
                    arrayList.add(mainPopAD);
                }
                ad.arrayList = arrayList;
                return ad;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e2) {
                e = e2;
            }
        }
        return null;
    }
}
