/*
 * Holds the details of one hospital, mostly as strings, plus one Boolean and a patient list. The
 * constructor fills the 32 private fields, most of which have getters. Ten public fields for five
 * more sections are left out of the constructor and are read and written directly. Flags are
 * string codes, so checks compare text such as "1" with equals.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;

/**
 * 医院详情（关于医院页）。has_* 为 "1" 时显示对应的入口，has_my_patient 为我写过的经验 id，"0" 表示没有。
 */
public class HospitalDetail {

    /**
     * Fields without a getter, such as id, orderby, province, city, area and hasSeted, can only be
     * set through the constructor.
     */
    private String id;
    private String title;
    private String desc;
    private String address;
    private String level;
    private String orderby;
    private String jingdu;
    private String weidu;
    private String phone;
    private String thumb;
    private String is_fulian;
    private String is_volunteer;
    private String province;
    private String city;
    private String area;
    private String distance;
    /**
     * A boxed Boolean, so it can be null; unboxing a null value throws NullPointerException.
     */
    private Boolean hasSeted;
    private String has_filing_process;
    private String has_check_flow;
    private String has_production_process;
    private String has_curriculum;
    private String has_exporder_visits;
    private String has_my_patient;
    /**
     * Counts and star values are kept as text; callers parse them when they need numbers.
     */
    private String patient_count;
    /**
     * getPatient_list returns this same list, so changes made through it change this object.
     */
    private ArrayList<Patient> patient_list;
    private String patient_star_num;
    private String patient_star_num_show;
    private String mch_introduce_url;
    private String filing_process;
    private String check_flow;
    private String production_process;
    private String curriculum;

    // 科室动态、唐氏筛查、甲状腺功能筛查、待产准备、就诊须知：has_* 为 "1" 时有内容
    public String has_dynamic;
    public String has_thyroid_screening;
    public String has_tang_screening;
    public String has_prepare;
    public String has_visit_rules;
    /**
     * Content fields, paired one to one with the has_* fields above; all stay null until assigned.
     */
    public String dynamic;
    public String thyroid_screening;
    public String tang_screening;
    public String prepare;
    public String visit_rules;

    /**
     * All 32 arguments are positional and nearly all Strings, so swapping two compiles silently;
     * their order follows the private field list from id to curriculum.
     */
    public HospitalDetail(String id, String title, String desc, String address, String level, String orderby, String jingdu, String weidu, String phone, String thumb, String is_fulian, String is_volunteer, String province, String city, String area, String distance, Boolean hasSeted, String has_filing_process, String has_check_flow, String has_production_process, String has_curriculum, String has_exporder_visits, String has_my_patient, String patient_count, ArrayList<Patient> patient_list, String patient_star_num, String patient_star_num_show, String mch_introduce_url, String filing_process, String check_flow, String production_process, String curriculum) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.address = address;
        this.level = level;
        this.orderby = orderby;
        this.jingdu = jingdu;
        this.weidu = weidu;
        this.phone = phone;
        this.thumb = thumb;
        this.is_fulian = is_fulian;
        this.is_volunteer = is_volunteer;
        this.province = province;
        this.city = city;
        this.area = area;
        this.distance = distance;
        this.hasSeted = hasSeted;
        this.has_filing_process = has_filing_process;
        this.has_check_flow = has_check_flow;
        this.has_production_process = has_production_process;
        this.has_curriculum = has_curriculum;
        this.has_exporder_visits = has_exporder_visits;
        this.has_my_patient = has_my_patient;
        this.patient_count = patient_count;
        this.patient_list = patient_list;
        this.patient_star_num = patient_star_num;
        this.patient_star_num_show = patient_star_num_show;
        this.mch_introduce_url = mch_introduce_url;
        this.filing_process = filing_process;
        this.check_flow = check_flow;
        this.production_process = production_process;
        this.curriculum = curriculum;
    }

    public String getTitle() {
        return title;
    }

    public String getHas_my_patient() {
        return has_my_patient;
    }

    public String getThumb() {
        return thumb;
    }

    public String getHas_filing_process() {
        return has_filing_process;
    }

    public String getHas_check_flow() {
        return has_check_flow;
    }

    public String getHas_production_process() {
        return has_production_process;
    }

    public String getHas_curriculum() {
        return has_curriculum;
    }

    public String getHas_exporder_visits() {
        return has_exporder_visits;
    }

    public String getPatient_star_num() {
        return patient_star_num;
    }

    public String getPatient_star_num_show() {
        return patient_star_num_show;
    }

    public String getPatient_count() {
        return patient_count;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<Patient> getPatient_list() {
        return patient_list;
    }

    public String getIs_fulian() {
        return is_fulian;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The coordinates come back as stored text, unparsed.
     */
    public String getJingdu() {
        return jingdu;
    }

    public String getWeidu() {
        return weidu;
    }

    public String getMch_introduce_url() {
        return mch_introduce_url;
    }

    public String getFiling_process() {
        return filing_process;
    }

    public String getCheck_flow() {
        return check_flow;
    }

    public String getProduction_process() {
        return production_process;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public String getIs_volunteer() {
        return is_volunteer;
    }
}
