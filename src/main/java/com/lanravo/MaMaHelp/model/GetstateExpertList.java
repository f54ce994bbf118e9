/*
 * Parses a response string with Gson into an LmbRequestResult that wraps a GetstateExpertList,
 * whose list holds GetstateExpertDetailItem entries.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetstateExpertList {
    public ArrayList<GetstateExpertDetailItem> list;

    public static LmbRequestResult<GetstateExpertList> parsExpertListData(String jsonStr) throws Exception{
        // The anonymous TypeToken keeps the generic arguments at runtime, so Gson builds typed
        // list items.
        Type type = new TypeToken<LmbRequestResult<GetstateExpertList>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }
}
