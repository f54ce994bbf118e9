/*
 * Selectable interest item with display colors and a check flag, plus two static helpers that each
 * parse a response string with a fresh Gson.
 */
package com.lanravo.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Interest {
    public String font_color;
    public String click_color;
    public String title;
    public String is_check;
    public String id;

    /**
     * Wrapper matching a data object whose list key holds the interest items.
     */
    public class InterestList {
        public ArrayList<Interest> list;
    }

    /**
     * Deserializes the envelope with data typed as InterestList, so data holds the items; the
     * result is returned raw, so callers must cast data.
     */
    public static LmbRequestResult parseData(String resultString) {

        Gson gson = new Gson();
        Type InterestDatas = new TypeToken<LmbRequestResult<InterestList>>() {
        }.getType();

        LmbRequestResult result = gson.fromJson(resultString, InterestDatas);

        return result;

    }

    /**
     * Parses the envelope with no type argument, so any data is left in Gson's generic maps and
     * lists.
     */
    public static LmbRequestResult parseDataSecond(String resultString) {

        Gson gson = new Gson();
        Type InterestSecond = new TypeToken<LmbRequestResult>() {
        }.getType();

        LmbRequestResult result = gson.fromJson(resultString, InterestSecond);

        return result;

    }


}
