/*
 * Parses a block holding an int flag, a rate, room details and an icon description, with each
 * nested object handled by its own static nested class. Both nested parsers return null for null
 * input, so live_info and operation_icon are null when their keys are absent. is_show is an int on
 * the outer object but a string inside the icon bean, matching how each is read.
 */
package com.lanravo.lib_live.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveOperation implements Serializable {

    public int is_show;
    public int rand_rate;
    public LiveInfoBean live_info;
    public OperationIconBean operation_icon;

    public static LiveOperation parseJsonData(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        LiveOperation liveOperation = new LiveOperation();
        liveOperation.is_show = jo.optInt("is_show");
        // rand_rate falls back to 10 when missing or non-numeric, while is_show falls back to 0.
        liveOperation.rand_rate = jo.optInt("rand_rate", 10);
        liveOperation.live_info = LiveInfoBean.parseJsonData(jo.optJSONObject("live_info"));
        liveOperation.operation_icon = OperationIconBean.parseJsonData(jo.optJSONObject("operation_icon"));
        return liveOperation;
    }

    /**
     * 直播间信息类
     */
    public static class LiveInfoBean {
        /**
         * Every field, status included, is read with optString, so a numeric status arrives as its
         * text form, for example 1 becomes "1".
         */
        public String live_id ;
        public String room_id ;
        public String status ;
        public String live_title ;
        public String live_desc ;
        public String cover_big_pic ;

        public static LiveInfoBean parseJsonData(JSONObject jo){
            if (jo == null){
                return null;
            }
            LiveInfoBean liveInfoBean = new LiveInfoBean();

            liveInfoBean.live_id = jo.optString("live_id");
            liveInfoBean.room_id = jo.optString("room_id");
            liveInfoBean.status = jo.optString("status");
            liveInfoBean.live_title = jo.optString("live_title");
            liveInfoBean.live_desc = jo.optString("live_desc");
            liveInfoBean.cover_big_pic = jo.optString("cover_big_pic");

            return liveInfoBean;
        }
    }

    /**
     * 活动图标类
     */
    public static class OperationIconBean {
        /**
         * All four fields are strings; is_show here is text, unlike the int is_show on
         * LiveOperation, so comparisons must use strings.
         */
        public String pic;
        public String id;
        public String client_type;
        public String is_show;

        public static OperationIconBean parseJsonData(JSONObject jo){
            if (jo == null){
                return null;
            }
            OperationIconBean operationIconBean = new OperationIconBean();
            operationIconBean.pic = jo.optString("pic");
            operationIconBean.id = jo.optString("id");
            operationIconBean.client_type = jo.optString("client_type");
            operationIconBean.is_show = jo.optString("is_show");

            return operationIconBean;
        }
    }
}
