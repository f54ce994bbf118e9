/*
 * Groups the diet section: a tip, a show-or-hide flag, a hint, nutrition percentages and
 * recommended foods.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.List;

public class PPFetusSummaryDietContainer implements Serializable{
    public String tip;
    // 0展示 1隐藏
    public int diet_jump_status;
    public String diet_hint;
    public List<PPFetusSummaryDietNutrition> list;
    public List<PPFetusSummaryDietAdviceBean> desc;
}
