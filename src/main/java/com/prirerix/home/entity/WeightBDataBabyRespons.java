/*
 * Holds a postpartum baby weight response: an id and a nested Tips object. Tips carries display
 * strings (title, msg, report_msg, type, limit_msg) and a custom topic in post_topic_word.
 */
package com.prirerix.home.entity;

/**
 * 产后记录宝宝体重数据类
 */

public class WeightBDataBabyRespons {

    public String id;
    public Tips tips;


    /**
     * Declared static, so a Tips can be created without an enclosing WeightBDataBabyRespons
     * instance.
     */
    public static class Tips {
        /**
         * 除顶部分割线以外
         * 进入产后宝宝体重是空态
         */
        public String title;
        /**
         * 写完测量时间后内容变
         * 预产期后第2天测量体重下边是空同预产期后第1天
         */
        public String msg;
        /**
         * 进入新增页若有时间内容就是蓝色超链
         * 记录后的内容变灰色若从历史更新记录进入增界面显示是产后体重记录,左边是编辑图标
         */
        public String report_msg;

        /**
         * 新增产后体重记录/预产期后P1天差图标这里就没有
         * P6天至P10天
         * 提前生产下显示是失败状态
         */
        public String type;
        /**
         * 末次生理是产后第1天至第5天的时候是不能更新记录
         */
        public String limit_msg;

        /**
         * 自定义话题
         */
        public WeightAntenatelBabyWord post_topic_word;
    }

}
