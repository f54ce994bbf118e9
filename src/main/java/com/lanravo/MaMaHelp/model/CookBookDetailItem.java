/*
 * Serializable recipe detail with its related topics, decoded by Gson inside an LmbRequestResult
 * wrapper.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class CookBookDetailItem implements Serializable{

    /**
     * With a fixed id, previously serialized instances stay readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 193011635894418983L;
    public String id;
    public String title;
    public String picture;
    public String burdening;
    public String practice;
    public String reason;
    public int isfav;
    public List<CookBookTopicDetailItem> topic;

    /**
     * Gson matches JSON keys to these field names, so renaming a field drops that value without an
     * error. Parse errors propagate to the caller.
     */
    public static LmbRequestResult<CookBookDetailItem> parseCookBookDetailData(String jsonData) throws Exception{
        Type type = new TypeToken<LmbRequestResult<CookBookDetailItem>>(){}.getType();
        LmbRequestResult<CookBookDetailItem> result = new Gson().fromJson(jsonData, type);
        return result;
    }
}
