/*
 * One entry in a hospital selection list, built through the constructor and read through getters.
 * Unlike the search result, it is keyed by hospital_id and carries a distance string.
 */
package com.prirerix.home.entity;

/**
 * 选择医院列表里的一家医院
 */
public class SelectHospital {

    private String hospital_id;
    private String title;
    private String level;
    private String orderby;
    private String thumb;
    private String area;
    private String jingdu;
    private String weidu;
    /**
     * Stored exactly as the caller supplies it; this class does not compute it or enforce a unit
     * or format.
     */
    private String distance;

    public SelectHospital(String hospital_id, String title, String level, String orderby, String thumb, String area, String jingdu, String weidu, String distance) {
        this.hospital_id = hospital_id;
        this.title = title;
        this.level = level;
        this.orderby = orderby;
        this.thumb = thumb;
        this.area = area;
        this.jingdu = jingdu;
        this.weidu = weidu;
        this.distance = distance;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getDistance() {
        return distance;
    }
}
