/*
 * Holds one recommended food, by id, name and description, for the diet section.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

/**
 * 孕期总结分析饮食
 */
public class PPFetusSummaryDietAdviceBean implements Serializable{
    public String food_id;
    public String food_name;
    public String food_desc;
}
