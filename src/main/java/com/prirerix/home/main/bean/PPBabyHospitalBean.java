/*
 * Holds a hospital's id and name, both empty strings rather than null at creation.
 */
package com.prirerix.home.main.bean;

/**
 * 实体类：
 * 我的分娩计划
 *
 */
public class PPBabyHospitalBean {

    public String id = "";

    /**
     * 医院名称
     */
    public String title = "";

}
