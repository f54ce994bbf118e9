/*
 * Parses the "list" array of a response into goods entries, each with a picture, a good_tag_id and
 * a url.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuNingGoods {


  public String picture;

  public String good_tag_id;

  public String url;

  /**
   * Returns null for null input. Unlike most parsers here, it uses getJSONArray and getJSONObject.
   * A missing "list" key or a non-object element therefore throws JSONException to the caller
   * instead of being skipped.
   */
  public static List<SuNingGoods> parseJsonData(JSONObject json) throws JSONException {
    if (json == null) {
      return null;
    }
    List<SuNingGoods> list = new ArrayList<>();
    JSONArray jsonArray = json.getJSONArray("list");
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      SuNingGoods bbInfo = new SuNingGoods();
      if (jsonObject != null) {
        bbInfo.picture = jsonObject.optString("picture");
        bbInfo.good_tag_id = jsonObject.optString("good_tag_id");
        bbInfo.url = jsonObject.optString("url");
      }
      list.add(bbInfo);
    }
    return list;
  }


}
