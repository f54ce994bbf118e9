/*
 * Holds the badge settings for course tabs: a show flag and two label texts, filled from JSON by
 * paseJsonData.
 */
package com.prirerix.home.main.newhome.entitys;

import org.json.JSONObject;

// 课程模块的，“活动”元素
public class DiscountBadgeBean {
    public int show;// 是否显示课程页 Tab 上的微小圆点，0不显示，1显示
    public String face_to_face_text;//Tab 上方的小图标位置出现的文字，展示给用户为0时消失，使用默认小图标
    public String learn_tab_text;// 专家团队页 Tab 上方的小图标位置出现的文字，展示给用户为0时消失，使用默认小图标

    /**
     * Returns null for null input. Absent texts become empty strings, and an absent show becomes
     * 0, so the dot is hidden.
     */
    public static DiscountBadgeBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        DiscountBadgeBean bean = new DiscountBadgeBean();
        bean.face_to_face_text = jsonObject.optString("face_to_face_text");
        bean.learn_tab_text = jsonObject.optString("learn_tab_text");
        bean.show = jsonObject.optInt("show");
        return bean;
    }
}
