/*
 * One nutrition entry, with percent kept as text rather than as a number.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;

/**
 * 营养列表
 */
public class PPFetusSummaryDietNutrition implements Serializable{
    public String id;
    public String nutrition_name;
    public String percent;
}
