/*
 * Holds one ad's string fields, set once through the constructor and read through getters. The two
 * monitoring url lists are public fields that the constructor leaves null, so code that reads them
 * must set or check them first.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;

/**
 * 类描述：广告信息。Field names follow the keys of an "ad_list" entry, which AnalyzeAdJson reads by
 * hand and Gson reads into PregShopping.
 */
public class AdInfo {
    private String typeid;
    private String typevalue;
    private String pic;
    private String ad_id;
    private String ad_pid;
    private String description;
    private String ad_source;
    /** 广告点击监控地址 */
    public ArrayList<String> brushurls;
    /** 广告曝光监控地址 */
    public ArrayList<String> exposureurls;

    /**
     * Seven strings of one type, so the argument order must match the field order; a swap still
     * compiles but mixes up the fields.
     */
    public AdInfo(String typeid, String typevalue, String pic, String ad_id, String ad_pid, String description, String ad_source) {
        this.typeid = typeid;
        this.typevalue = typevalue;
        this.pic = pic;
        this.ad_id = ad_id;
        this.ad_pid = ad_pid;
        this.description = description;
        this.ad_source = ad_source;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTypevalue() {
        return typevalue;
    }

    public String getPic() {
        return pic;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_pid() {
        return ad_pid;
    }

    public String getAd_source() {
        return ad_source;
    }
}
