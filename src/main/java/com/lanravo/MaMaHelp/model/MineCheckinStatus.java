/*
 * Reads a check-in result object: an id, two texts, two picture strings and the popup image size
 * as ints.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

/**
 * Description： 签到状态
 */

public class MineCheckinStatus {

    public String title ;//标题文字
    public String checkin_btn;//按钮文字
    public String pop_pic;//签到成功弹窗图片地址
    public String pop_close_pic;//签到成功弹窗关闭按钮图片地址
    public int pop_pic_h;//弹窗图片高度
    public int pop_pic_w;//弹窗图片宽度

    public String id;// 签到id

    /**
     * A null input gives null. pop_pic_h and pop_pic_w read as 0 when absent or not numeric, so a
     * size of 0 can mean the JSON lacked it.
     */
    public static MineCheckinStatus paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }

        MineCheckinStatus model = new MineCheckinStatus();
        model.id = json.optString("id");

        model.title = json.optString("title");
        model.checkin_btn = json.optString("checkin_btn");
        model.pop_pic = json.optString("pop_pic");
        model.pop_close_pic = json.optString("pop_close_pic");
        model.pop_pic_h = json.optInt("pop_pic_h");
        model.pop_pic_w = json.optInt("pop_pic_w");
        return model;
    }

}
