/*
 * Parses the doctor-list response JSON into a page title, a last-page flag (1 means last) and a
 * list of doctors, while the nested bean reads each doctor's fields. Missing fields fall back to
 * the JSONObject opt defaults of an empty string or zero.
 */
package com.prirerix.home.main.hospital;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalExpertListBean {

//    title	本院专家页面标题
//    is_last_page	是否到达尾页	number	0 否，1 是
//    doctor_list	医生列表	array

    public String title;
    public int is_last_page;
    public List<DoctorListBean> doctor_list;

    /**
     * Returns null for null input. doctor_list stays null when the key is absent, is not an array,
     * or is empty, so callers must check it for null.
     */
    public static HospitalExpertListBean paseJsonData(JSONObject json) {
        if (null == json) {
            return null;
        }
        HospitalExpertListBean hospitalExpertListBean = new HospitalExpertListBean();
        hospitalExpertListBean.is_last_page = json.optInt("is_last_page");
        hospitalExpertListBean.title = json.optString("title");
        try {
            if (json.has("doctor_list")) {
                // Any exception in this block is swallowed, and the bean is returned with its
                // title, flag and whatever doctors were added so far.
                if (json.get("doctor_list") instanceof JSONArray) {
                    JSONArray doctor_array = json.optJSONArray("doctor_list");
                    if (null != doctor_array && doctor_array.length() > 0) {
                        hospitalExpertListBean.doctor_list = new ArrayList<>();
                        for (int i = 0; i < doctor_array.length(); i++) {
                            // An array element that is not an object becomes a null entry, because
                            // optJSONObject returns null for it and the nested parser returns null
                            // for null.
                            hospitalExpertListBean.doctor_list.add(DoctorListBean.paseJsonData(doctor_array.optJSONObject(i)));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return hospitalExpertListBean;
    }

    /**
     * Holds one doctor's row data as parsed from a doctor_list element.
     */
    public static class DoctorListBean {
        /*
            uid	医生ID
            introduction	简介
            job_title	职称
            name	姓名
            thumb	头像
            btn_enable	按钮状态     0不显示按钮 1显示按钮
            btn_name	按钮文字
            */

        public String uid;
        public String introduction;
        public String job_title;
        public String name;
        public String thumb;
        public int btn_enable;
        public String btn_name;

        /**
         * Returns null for null input. A missing btn_enable defaults to 0, which hides the
         * question button.
         */
        public static DoctorListBean paseJsonData(JSONObject json) {
            if (null == json) {
                return null;
            }
            DoctorListBean doctorListBean = new DoctorListBean();
            doctorListBean.uid = json.optString("uid");
            doctorListBean.introduction = json.optString("introduction");
            doctorListBean.job_title = json.optString("job_title");
            doctorListBean.name = json.optString("name");
            doctorListBean.thumb = json.optString("thumb");
            doctorListBean.btn_enable = json.optInt("btn_enable");
            doctorListBean.btn_name = json.optString("btn_name");
            return doctorListBean;
        }
    }
}
