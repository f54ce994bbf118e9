/*
 * Holds the 3D section of a week entry. paseJsonBean returns null for a null object and otherwise
 * copies nine fields as strings, with missing keys becoming empty strings.
 */
package com.prirerix.home.main.bean;

import org.json.JSONObject;

public class PPFetusWeek3DBean {

    public String picture_vedio;
    public String is_round;
    public String down_3durl;
    public String c3d;
    public String model_3dmd5;
    public String picture_small;
    public String picture_big;
    public String week;
    public String bbchange;

    /**
     * PPFetusWeekChange passes optJSONObject("fetus_3d") here, so a fetus_3d value that is absent
     * or not an object gives a null field.
     */
    public static PPFetusWeek3DBean paseJsonBean(JSONObject data3DObj){
        if(data3DObj == null){
            return null;
        }
        PPFetusWeek3DBean bean = new PPFetusWeek3DBean();
        bean.picture_vedio = data3DObj.optString("picture_vedio");
        bean.is_round = data3DObj.optString("is_round");
        bean.down_3durl = data3DObj.optString("down_3durl");
        bean.c3d = data3DObj.optString("c3d");
        bean.model_3dmd5 = data3DObj.optString("model_3dmd5");
        bean.picture_small = data3DObj.optString("picture_small");
        bean.picture_big = data3DObj.optString("picture_big");
        bean.week = data3DObj.optString("week");
        bean.bbchange = data3DObj.optString("bbchange");

        return bean;
    }
}
