/*
 * Plain data holder for a group-buy module: heading texts, a link, and two lists of goods, with no
 * parsing logic of its own.
 */
package com.prirerix.home.entity;

import java.util.List;

public class GroupBuyBean {

    /**
     * module_text : 特惠团购现场
     * module_text_more : 查看更多特惠
     * module_url : h5地址
     * goods_list : [{"id":1,"column_type":1,"goods_type":1,"target_type":0,"target_url":"","target_param":"","image":"了解 ","advance_image":"","name":"123","subhead":"123","video":"","original_price":0,"price":"0.01","preferential_statement":"已特惠1000件","is_delete":1,"create_time":"2018- 17:22:58","update_time":"2018-16","button_text":"了解详情 ","price_text":"","sort":17:22:37","start_time":"","end_time":"2018-17:22:51"}]
     */

    public String module_text;
    public String module_text_more;
    public String module_url;
    public String next_notice_module_img;
    public List<GoodsListBean> goods_list;
    /**
     * next_notice reuses GoodsListBean, so upcoming items have the same field set as goods_list.
     */
    public List<GoodsListBean> next_notice;

    /**
     * Every field is a String even where the sample JSON has numbers, such as id 1 or
     * original_price 0, so numeric use needs explicit conversion and handling of its failure.
     * Field names mirror the sample's JSON keys one to one.
     */
    public static class GoodsListBean {
        /**
         * id : 1
         * column_type : 1
         * goods_type : 1
         * target_type : 0
         * target_url :
         * target_param :
         * image : 了解
         * advance_image :
         * name : 123
         * subhead : 123
         * video :
         * original_price : 0
         * price : 0.01
         * preferential_statement : 已特惠1000件
         * is_delete : 1
         * create_time : 2018-17:22:58
         * update_time : 2018-16
         * button_text : 了解详情
         * price_text :
         * sort : 17:22:37
         * start_time :
         * end_time : 2018-17:22:51
         */

        public String id;
        public String column_type;
        public String goods_type;
        public String target_type;
        public String target_url;
        public String target_param;
        public String image;
        public String advance_image;
        public String name;
        public String subhead;
        public String video;
        public String original_price;
        public String price;
        public String preferential_statement;
        public String is_delete;
        public String create_time;
        public String update_time;
        public String button_text;
        public String price_text;
        public String sort;
        public String start_time;
        /**
         * Times are kept as raw strings; nothing in this class parses them.
         */
        public String end_time;
    }
}
