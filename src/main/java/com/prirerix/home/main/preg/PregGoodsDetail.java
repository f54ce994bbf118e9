/*
 * Holds one goods promotion detail as a flat set of string values plus four lists of child items:
 * content entries, topics, and two lists of Recommend items. The constructor fills every field in
 * one call, and each field can then be read or replaced through its own getter and setter pair. No
 * accessor validates, converts or copies anything. Values that look numeric, such as picture size
 * and star count, stay as text, so any arithmetic or layout use needs parsing by whoever reads
 * them.
 */
package com.prirerix.home.main.preg;

import java.util.ArrayList;

/**
 * Title:孕育圈的商品促销详情
 */
public class PregGoodsDetail {

	/**
	 * Set through the constructor like every other field, but its accessor pair sits at the end of
	 * the class rather than beside the others.
	 */
	private String is_ready;
    private String id;
    private String goods_title;
    private String goods_type;
    private String goods_picture;
    /**
     * Width and height are kept as strings; Integer.parseInt on them throws NumberFormatException
     * when the text is null or not a whole number, for example "640px".
     */
    private String goods_picture_width;
    private String goods_picture_height;
    /**
     * Stored as text like the picture size, so a star count of 4 arrives as "4" and must be parsed
     * before any comparison or sum.
     */
    private String good_star_num;
    private String goods_unit;
    private String recommend_content;
    private String has_stored;
    /**
     * The four list fields hold exactly the references handed in, so whoever built the lists still
     * shares them with this object.
     */
    private ArrayList<PregGoodsDetailContent> content_list;
    private ArrayList<PregGoodsDeatilTopic> topic_list;
    /**
     * Both this list and lmbuy_list use the same Recommend element type, so one adapter or routine
     * can handle items from either list.
     */
    private ArrayList<Recommend> recommend_list;
    private ArrayList<Recommend> lmbuy_list;

    /**
     * Arguments follow field declaration order, all fifteen of them, with no null or range checks;
     * a null list stays null until a setter replaces it.
     */
    public PregGoodsDetail(String is_ready, String id, String goods_title, String goods_type, String goods_picture, String goods_picture_width, String goods_picture_height, String good_star_num, String goods_unit, String recommend_content, String has_stored, ArrayList<PregGoodsDetailContent> content_list, ArrayList<PregGoodsDeatilTopic> topic_list, ArrayList<Recommend> recommend_list, ArrayList<Recommend> lmbuy_list) {
    	this.is_ready = is_ready;
        this.id = id;
        this.goods_title = goods_title;
        this.goods_type = goods_type;
        this.goods_picture = goods_picture;
        this.goods_picture_width = goods_picture_width;
        this.goods_picture_height = goods_picture_height;
        this.good_star_num = good_star_num;
        this.goods_unit = goods_unit;
        this.recommend_content = recommend_content;
        this.has_stored = has_stored;
        this.content_list = content_list;
        this.topic_list = topic_list;
        this.recommend_list = recommend_list;
        this.lmbuy_list = lmbuy_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_picture() {
        return goods_picture;
    }

    public void setGoods_picture(String goods_picture) {
        this.goods_picture = goods_picture;
    }

    public String getGoods_picture_width() {
        return goods_picture_width;
    }

    public void setGoods_picture_width(String goods_picture_width) {
        this.goods_picture_width = goods_picture_width;
    }

    public String getGoods_picture_height() {
        return goods_picture_height;
    }

    public void setGoods_picture_height(String goods_picture_height) {
        this.goods_picture_height = goods_picture_height;
    }

    public String getGood_star_num() {
        return good_star_num;
    }

    public void setGood_star_num(String good_star_num) {
        this.good_star_num = good_star_num;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getRecommend_content() {
        return recommend_content;
    }

    public void setRecommend_content(String recommend_content) {
        this.recommend_content = recommend_content;
    }

    public String getHas_stored() {
        return has_stored;
    }

    public void setHas_stored(String has_stored) {
        this.has_stored = has_stored;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * object's contents too.
     */
    public ArrayList<PregGoodsDetailContent> getContent_list() {
        return content_list;
    }

    public void setContent_list(ArrayList<PregGoodsDetailContent> content_list) {
        this.content_list = content_list;
    }

    public ArrayList<PregGoodsDeatilTopic> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(ArrayList<PregGoodsDeatilTopic> topic_list) {
        this.topic_list = topic_list;
    }

    public ArrayList<Recommend> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(ArrayList<Recommend> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public ArrayList<Recommend> getLmbuy_list() {
        return lmbuy_list;
    }

    /**
     * Replaces only the reference; the previous list is left untouched and no longer reachable
     * through this object.
     */
    public void setLmbuy_list(ArrayList<Recommend> lmbuy_list) {
        this.lmbuy_list = lmbuy_list;
    }
    
    public String getIs_ready() {
        return is_ready;
    }

    public void setIs_ready(String is_ready) {
        this.is_ready = is_ready;
    }
}
