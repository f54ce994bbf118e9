/*
 * Parses camera and beauty presets as strings plus an optional nested chain from ext_data to
 * operate, each level with its own static parser. A missing level ends the chain with null, so
 * reaching operate_user needs null checks on both ext_data and operate.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LivePerset implements Serializable {

    public String beauty;
    public String default_camera;
    public String shot_mode;
    public String flashlight;
    public ExtDataBean ext_data;

    public static LivePerset paseJsonData(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        LivePerset livePerset = new LivePerset();

        // All four presets stay as optString text, and missing keys become empty strings rather
        // than null.
        livePerset.beauty = jo.optString("beauty");
        livePerset.default_camera = jo.optString("default_camera");
        livePerset.flashlight = jo.optString("flashlight");
        livePerset.shot_mode = jo.optString("shot_mode");
        livePerset.ext_data = ExtDataBean.paseJsonData(jo.optJSONObject("ext_data"));

        return livePerset;
    }

    /**
     * Static nested and Serializable, so it can be created and serialized without an outer
     * LivePerset.
     */
    public static class ExtDataBean implements Serializable{
        public OperateBean operate;

        public static ExtDataBean paseJsonData(JSONObject jo){
            if (jo == null){
                return null;
            }

            ExtDataBean bean = new ExtDataBean();
            bean.operate = OperateBean.paseJsonData(jo.optJSONObject("operate"));

            return bean;
        }

        public static class OperateBean implements Serializable{
            public int operate_time;
            public String operate_user;

            public static OperateBean paseJsonData(JSONObject jo){
                if (jo == null){
                    return null;
                }

                OperateBean bean = new OperateBean();
                // operate_time is read with optInt and is 0 when missing or non-numeric, so 0
                // cannot be told apart from an absent value.
                bean.operate_time = jo.optInt("operate_time");
                bean.operate_user = jo.optString("operate_user");

                return bean;
            }
        }
    }
}
