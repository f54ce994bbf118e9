/*
 * Holds id, type, position, tips and link, parsed from one JSON object by parseJson.
 */
package com.lanravo.base.domain;

import org.json.JSONObject;

public class CoinsInfo {
    public int id;
    public int type;
    public int position;
    public String tips;
    public String link;

    /**
     * Returns null for null input; missing int keys become 0 and missing string keys become empty
     * strings, so a parsed object never has null tips or link.
     */
    public static CoinsInfo parseJson(JSONObject jsonObject) {
        if(jsonObject==null)
            return null;
        CoinsInfo coinsInfo = new CoinsInfo();
        coinsInfo.id = jsonObject.optInt("id");
        coinsInfo.type = jsonObject.optInt("type");
        coinsInfo.position = jsonObject.optInt("position");
        coinsInfo.tips = jsonObject.optString("tips");
        coinsInfo.link = jsonObject.optString("link");
        return coinsInfo;
    }
}
