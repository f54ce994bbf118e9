/*
 * Holds the details of one hospital as public string fields and builds them from a JSON object in
 * a single static parse step. paseJsonData copies each key into the field of the same name without
 * conversion, so numbers such as coordinates and image sizes stay as text. The nested my_mch_info
 * object is handed to MyMchInfoBean for parsing.
 */
package com.prirerix.home.main.hospital;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 关于医院的信息
 */

public class AboutHospitalInfo implements Serializable{
    public String id;       //医院id
    public String title;     //标题,名称
    public String address;  //地址
    public String desc;     //医院详情
    public String level;    //医院级别
    public String orderby;  //如果是签单医院的化，这里返回的是楼层位置
    public String jingdu;  //经度
    public String weidu;  //纬度
    public String phone;    //电话
    public String thumb;    //logo
    public String is_fulian; //是否属于复联的营养中心
    public String province;  //省
    public String city;      //市
    public String area;      //区
    public String is_volunteer; //是否可以申请成为志愿者
    public String visiable; //是否显示动态的位置按钮
    public String filing_process; //建档流程说明
    public String check_flow; //医院检查项目简要介绍
    /**
     * Filled from the "distance" key as received, with no unit added and no conversion applied.
     */
    public String distance;
    public String mch_introduce_url;//商户简介的h5页面
    public String site_url;     //医院官网地址
    public String dynamic;     //医院动态文章
    public String thyroid_screening; // 新-甲状腺筛查
    public String tang_screening;   //新-唐筛
    public String prepare;          //建档准备事项
    public String visit_rules;      //建档注意事项
    public String production_process; //出生指南-分娩入院流程说明
    public String curriculum;           //出生指南-位置图片地址
    /**
     * Kept as strings like every other field, so code that sizes the image must parse them and
     * handle the empty string left when the key is absent.
     */
    public String curriculum_width;      //位置图片实际宽度
    public String curriculum_height;    //位置图片实际高度

    /**
     * Holds whatever MyMchInfoBean.paseJsonData returns for the nested object. Because this class
     * is Serializable, serializing an instance with this field set also requires MyMchInfoBean to
     * be serializable.
     */
    public MyMchInfoBean my_mch_info;


    /**
     * Returns null only for a null argument; otherwise it builds a new instance, even from an
     * empty JSON object.
     */
    public static AboutHospitalInfo paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AboutHospitalInfo aboutHospitalInfo = new AboutHospitalInfo();
        // optString does not throw for a missing key and yields an empty string instead, so absent
        // fields end up as "" rather than null.
        aboutHospitalInfo.id = jsonObject.optString("id");
        aboutHospitalInfo.title = jsonObject.optString("title");
        aboutHospitalInfo.address = jsonObject.optString("address");
        aboutHospitalInfo.desc = jsonObject.optString("desc");
        aboutHospitalInfo.level = jsonObject.optString("level");
        aboutHospitalInfo.orderby = jsonObject.optString("orderby");
        aboutHospitalInfo.jingdu = jsonObject.optString("jingdu");
        aboutHospitalInfo.weidu = jsonObject.optString("weidu");
        aboutHospitalInfo.phone = jsonObject.optString("phone");
        aboutHospitalInfo.thumb = jsonObject.optString("thumb");
        aboutHospitalInfo.is_fulian = jsonObject.optString("is_fulian");
        aboutHospitalInfo.province = jsonObject.optString("province");
        aboutHospitalInfo.city = jsonObject.optString("city");
        aboutHospitalInfo.area = jsonObject.optString("area");
        aboutHospitalInfo.is_volunteer = jsonObject.optString("is_volunteer");
        aboutHospitalInfo.visiable = jsonObject.optString("visiable");
        aboutHospitalInfo.filing_process = jsonObject.optString("filing_process");
        aboutHospitalInfo.check_flow = jsonObject.optString("check_flow");
        aboutHospitalInfo.production_process = jsonObject.optString("production_process");
        aboutHospitalInfo.curriculum = jsonObject.optString("curriculum");
        aboutHospitalInfo.curriculum_width = jsonObject.optString("curriculum_width");
        aboutHospitalInfo.curriculum_height = jsonObject.optString("curriculum_height");
        aboutHospitalInfo.site_url = jsonObject.optString("site_url");
        aboutHospitalInfo.dynamic = jsonObject.optString("dynamic");
        aboutHospitalInfo.thyroid_screening = jsonObject.optString("thyroid_screening");
        aboutHospitalInfo.tang_screening = jsonObject.optString("tang_screening");
        aboutHospitalInfo.prepare = jsonObject.optString("prepare");
        aboutHospitalInfo.visit_rules = jsonObject.optString("visit_rules");
        aboutHospitalInfo.distance = jsonObject.optString("distance");
        // optJSONObject yields null when the key is missing or its value is not an object, and
        // that null is passed on to MyMchInfoBean.paseJsonData.
        aboutHospitalInfo.my_mch_info = MyMchInfoBean.paseJsonData(jsonObject.optJSONObject("my_mch_info"));
        aboutHospitalInfo.mch_introduce_url = jsonObject.optString("mch_introduce_url");

        return aboutHospitalInfo;
    }
}
