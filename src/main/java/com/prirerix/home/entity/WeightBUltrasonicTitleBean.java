package com.prirerix.home.entity;

/**
 * 研究中心_营养AI产后
 */

public class WeightBUltrasonicTitleBean {

    /**
     * 周数: “产后第7天”
     */
    public String week;
    /**
     * “ 3周孕1天” 最多12周
     */
    public String current_week;
}
