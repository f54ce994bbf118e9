/*
 * Reads five display strings for a goods item from the "data" object of a response string.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import org.json.JSONObject;

public class TryoutGoodsSecondBean{
    public String goods_img;
    public String goods_sub_name;
    public String goods_thumb;
    public String original_img;
    public String h5url;

    /**
     * Always returns a bean, never null. Invalid JSON, or a missing "data" object whose null
     * result fails on the first optString, is caught and leaves every field null.
     */
    public static TryoutGoodsSecondBean parseData(String data) {
        TryoutGoodsSecondBean bean = new TryoutGoodsSecondBean();
        try {
            JSONObject object = new JSONObject(data).optJSONObject("data");

            bean.goods_img = object.optString("goods_img");
            bean.goods_sub_name= object.optString("goods_sub_name");
            bean.goods_thumb= object.optString("goods_thumb");
            bean.original_img= object.optString("original_img");
            bean.h5url= object.optString("h5url");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;

    }

}
