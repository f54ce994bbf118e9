/*
 * Holds check-in display state, read from one JSON object by a single parser.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

/**
 * Description： 签到状态
 */

public class MineCheckin {

    public String h5_url;//签到跳转到的h5页面
    public int is_checkin;//是否已签到 0未签到   1已签到
    public int isshow;//用户是否显示签到状态
    public String picture;//签到的背景图  当isshow=1时才显示
    public String content;//签到后发布的动态 is_checkin=0时显示，点击顶部带入编辑画面
    public String checkin_btn;//签到按钮文字  is_checkin=0时显示


    /**
     * Package-private, so only code in com.lanravo.MaMaHelp.model can call it. A null input gives
     * null, missing ints read as 0 and missing strings become empty strings.
     */
    static MineCheckin parsJsonData(JSONObject json){
        if (json == null) {
            return null;
        }
        MineCheckin model = new MineCheckin();
        model.is_checkin = json.optInt("is_checkin");
        model.isshow = json.optInt("isshow");
        model.picture = json.optString("picture");
        model.content = json.optString("content");
        model.h5_url = json.optString("h5_url");
        model.checkin_btn = json.optString("checkin_btn");

        return model;
    }
}
