/*
 * Holds one page of the user's try-out applications: the parsed list, a last-page flag and
 * optional broadcast lines, all built by paseJsonData from one JSON object.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutCenterMyTryoutBean {

    public List<TryoutCenterMyTryout> list;//申请列表信息
    public int is_last_page;
    /**
     * 广播内容
     */
    public  List<String> remind;


    /**
     * Null input gives null. list is never null because paseJsonArr returns an empty list for a
     * missing array, is_last_page defaults to 0, and remind stays null without a remind array,
     * otherwise each element is read with optString.
     */
    public static TryoutCenterMyTryoutBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TryoutCenterMyTryoutBean bean = new TryoutCenterMyTryoutBean();
        bean.list = TryoutCenterMyTryout.paseJsonArr(jsonObject.optJSONArray("list"));
        bean.is_last_page = jsonObject.optInt("is_last_page");

        JSONArray remindArr = jsonObject.optJSONArray("remind");
        if (remindArr != null) {
            bean.remind = new ArrayList<>();
            for (int z = 0; z < remindArr.length(); z++) {
                bean.remind.add(remindArr.optString(z));
            }
        }

        return bean;
    }

}
