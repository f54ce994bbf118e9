/*
 * Parses a face-to-face expert entry: the column names, an icon, a subtitle and a nested badge
 * parsed by DiscountBadgeBean.
 */
package com.prirerix.home.main.newhome.entitys;

import org.json.JSONObject;

public class ExpertFaceToFaceBean extends ColumnListBean {
    public String icon;//图标
    public String introduce;//副标题
    public DiscountBadgeBean discount_badge;// 活动元素

    public static ExpertFaceToFaceBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ExpertFaceToFaceBean bean = new ExpertFaceToFaceBean();
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        bean.icon = jsonObject.optString("icon");
        bean.introduce = jsonObject.optString("introduce");
        // discount_badge stays null when the key is absent or not an object, because
        // DiscountBadgeBean.paseJsonData returns null for null input.
        bean.discount_badge = DiscountBadgeBean.paseJsonData(jsonObject.optJSONObject("discount_badge"));

        return bean;
    }
}
