/*
 * Parses a settings response about the user's institution into plain fields and three nested
 * beans, each built by its own static paseJsonData. Each parser returns null for a null object, so
 * a missing nested object leaves its field null rather than empty. Within an object, missing keys
 * follow the org.json defaults: optString gives an empty string, optInt gives 0 and optBoolean
 * gives false.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class HospitalSetInfo implements Serializable {

    /**
     * Filled from the key hase_set, not has_set, and 0 when that key is absent.
     */
    public int has_set;
    /**
     * False when the key is missing or its value cannot be read as a boolean.
     */
    public boolean data;
    public UpdateBean update;
    /**
     * Kept as a string, so an absent key yields an empty string, not null.
     */
    public String current_is_volunteer;
    public CurrentMchInfoBean current_mch_info;
    public TipsBean tips;
    public List<?> mch_info_list;

    /**
     * Returns null only for null input; otherwise it returns an object whose update,
     * current_mch_info and tips fields are null when their keys are missing.
     */
    public static HospitalSetInfo paseJsonData(JSONObject jsObject) {
        if (jsObject == null)
            return null;
        HospitalSetInfo setInfo = new HospitalSetInfo();
        setInfo.has_set = jsObject.optInt("hase_set");
        setInfo.data = jsObject.optBoolean("data");
        setInfo.update = UpdateBean.paseJsonData(jsObject.optJSONObject("update"));
        setInfo.current_is_volunteer = jsObject.optString("current_is_volunteer");
        setInfo.current_mch_info = CurrentMchInfoBean.paseJsonData(jsObject.optJSONObject("current_mch_info"));
        setInfo.tips = TipsBean.paseJsonData(jsObject.optJSONObject("tips"));
        return setInfo;
    }


    /**
     * Carries only an institution id, read as an int, so a missing or non-numeric value becomes 0.
     */
    public static class UpdateBean {

        public int mch_id;
        public static UpdateBean paseJsonData(JSONObject jsObject) {
            if (jsObject == null) return null;
            UpdateBean updateBean = new UpdateBean();
            updateBean.mch_id = jsObject.optInt("mch_id");
            return updateBean;
        }
    }

    /**
     * Every field is a string, including numeric-looking ones such as the curriculum width and
     * height, so callers must convert them themselves; missing keys give empty strings.
     */
    public static class CurrentMchInfoBean {

        public String id;
        public String title;
        public String address;
        public String desc;
        public String level;
        public String orderby;
        public String jingdu;
        public String weidu;
        public String phone;
        public String thumb;
        public String is_fulian;
        public String province;
        public String city;
        public String area;
        public String is_volunteer;
        public String visiable;
        public String filing_process; //备案种类
        public String check_flow; //检查流程
        public String production_process; //生产流程
        public String curriculum; //课程表
        /**
         * Paired with curriculum_height; both arrive as strings and are not parsed into numbers
         * here.
         */
        public String curriculum_width;
        public String curriculum_height;
        public String site_url;
        public String dynamic;
        public String thyroid_screening; //甲状腺筛查类型
        public String tang_screening; //糖代谢筛查类型
        public String prepare; //准备事项
        public String visit_rules; //探床和陪护

        /**
         * Copies each key into the field of the same name, one to one, with no validation or
         * conversion.
         */
        public static CurrentMchInfoBean paseJsonData(JSONObject jsObject) {
            if (jsObject == null)
                return null;
            CurrentMchInfoBean infoBean = new CurrentMchInfoBean();
            infoBean.id = jsObject.optString("id");
            infoBean.title = jsObject.optString("title");
            infoBean.address = jsObject.optString("address");
            infoBean.desc = jsObject.optString("desc");
            infoBean.level = jsObject.optString("level");
            infoBean.orderby = jsObject.optString("orderby");
            infoBean.jingdu = jsObject.optString("jingdu");
            infoBean.weidu = jsObject.optString("weidu");
            infoBean.phone = jsObject.optString("phone");
            infoBean.thumb = jsObject.optString("thumb");
            infoBean.is_fulian = jsObject.optString("is_fulian");
            infoBean.province = jsObject.optString("province");
            infoBean.city = jsObject.optString("city");
            infoBean.area = jsObject.optString("area");
            infoBean.is_volunteer = jsObject.optString("is_volunteer");
            infoBean.visiable = jsObject.optString("visiable");
            infoBean.filing_process = jsObject.optString("filing_process");
            infoBean.check_flow = jsObject.optString("check_flow");
            infoBean.production_process = jsObject.optString("production_process");
            infoBean.curriculum = jsObject.optString("curriculum");
            infoBean.curriculum_width = jsObject.optString("curriculum_width");
            infoBean.curriculum_height = jsObject.optString("curriculum_height");
            infoBean.site_url = jsObject.optString("site_url");
            infoBean.dynamic = jsObject.optString("dynamic");
            infoBean.thyroid_screening = jsObject.optString("thyroid_screening"); //甲状腺激素
            infoBean.tang_screening = jsObject.optString("tang_screening"); //糖代谢
            infoBean.prepare = jsObject.optString("prepare"); //产检或生产要准备的东西
            infoBean.visit_rules = jsObject.optString("visit_rules"); //探亲和陪护
            return infoBean;
        }
    }

    /**
     * Title, message, limit message and type of a tip, all kept as strings.
     */
    public static class TipsBean {

        public String title;
        public String msg;
        public String limit_msg;
        public String type;

        /**
         * Follows the same pattern as the other parsers: null input returns null, and missing keys
         * become empty strings.
         */
        public static TipsBean paseJsonData(JSONObject jsObject) {
            if (jsObject == null)
                return null;
            TipsBean tipsBean = new TipsBean();
            tipsBean.title = jsObject.optString("title");
            tipsBean.msg = jsObject.optString("msg");
            tipsBean.limit_msg = jsObject.optString("limit_msg");
            tipsBean.type = jsObject.optString("type");
            return tipsBean;
        }
    }
}
