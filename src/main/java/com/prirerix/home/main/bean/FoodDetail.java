/*
 * Plain data holder for one food's detail record: text fields, a recipe id string, a dateline, and
 * two lists of string maps for recommendations and cookbook entries. It is Serializable through
 * BaseEntity. The ArrayList and HashMap types it uses are serializable too, so an instance can be
 * passed whole where a Serializable is expected.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：食物详情实体类
 */
public class FoodDetail extends BaseEntity {
    private String fid;
    private String fname;
    private String same;
    private String catid;
    private String picture;
    private String pregid;
    private String preg_case;
    private String yueid;
    private String yue_case;
    private String lactationid;
    private String lactation_case;
    private String bbid;
    private String bb_case;
    /**
     * Recipe ids are held as one string; nothing here splits it.
     */
    private String recipeids;
    private String dateline;
    /**
     * Each element maps string keys to string values; no key names are set in this class.
     */
    private ArrayList<HashMap<String, String>> recommend;
    private ArrayList<HashMap<String, String>> cookbook;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getSame() {
        return same;
    }

    public void setSame(String same) {
        this.same = same;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPregid() {
        return pregid;
    }

    public void setPregid(String pregid) {
        this.pregid = pregid;
    }

    public String getPreg_case() {
        return preg_case;
    }

    public void setPreg_case(String preg_case) {
        this.preg_case = preg_case;
    }

    public String getYueid() {
        return yueid;
    }

    public void setYueid(String yueid) {
        this.yueid = yueid;
    }

    public String getYue_case() {
        return yue_case;
    }

    public void setYue_case(String yue_case) {
        this.yue_case = yue_case;
    }

    public String getLactationid() {
        return lactationid;
    }

    public void setLactationid(String lactationid) {
        this.lactationid = lactationid;
    }

    public String getLactation_case() {
        return lactation_case;
    }

    public void setLactation_case(String lactation_case) {
        this.lactation_case = lactation_case;
    }

    public String getBbid() {
        return bbid;
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }

    public String getBb_case() {
        return bb_case;
    }

    public void setBb_case(String bb_case) {
        this.bb_case = bb_case;
    }

    public String getRecipeids() {
        return recipeids;
    }

    public void setRecipeids(String recipeids) {
        this.recipeids = recipeids;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object; it is null
     * until set.
     */
    public ArrayList<HashMap<String, String>> getRecommend() {
        return recommend;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setRecommend(ArrayList<HashMap<String, String>> recommend) {
        this.recommend = recommend;
    }

    /**
     * Like getRecommend: the live list, null until set.
     */
    public ArrayList<HashMap<String, String>> getCookbook() {
        return cookbook;
    }

    public void setCookbook(ArrayList<HashMap<String, String>> cookbook) {
        this.cookbook = cookbook;
    }

    /**
     * Arguments are taken in field declaration order and assigned as given, nulls included.
     * Fifteen of them are strings, so swapping two of those still compiles without error.
     */
    public FoodDetail(String fid, String fname, String same, String catid, String picture, String pregid, String preg_case, String yueid, String yue_case, String lactationid, String lactation_case, String bbid, String bb_case, String recipeids, String dateline, ArrayList<HashMap<String, String>> recommend, ArrayList<HashMap<String, String>> cookbook) {
        this.fid = fid;
        this.fname = fname;
        this.same = same;
        this.catid = catid;
        this.picture = picture;
        this.pregid = pregid;
        this.preg_case = preg_case;
        this.yueid = yueid;
        this.yue_case = yue_case;
        this.lactationid = lactationid;
        this.lactation_case = lactation_case;
        this.bbid = bbid;
        this.bb_case = bb_case;
        this.recipeids = recipeids;
        this.dateline = dateline;
        this.recommend = recommend;
        this.cookbook = cookbook;
    }

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public FoodDetail() {

    }

}
