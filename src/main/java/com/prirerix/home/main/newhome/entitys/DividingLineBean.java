/*
 * A column marker that carries only the column names; paseJsonData returns null for a null object
 * and otherwise copies column_name and column_name_en, which default to empty strings.
 */
package com.prirerix.home.main.newhome.entitys;

import org.json.JSONObject;

public class DividingLineBean extends ColumnListBean {
    public static DividingLineBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DividingLineBean bean = new DividingLineBean();
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        return bean;
    }
}
