/*
 * Gathers one user's pregnancy analysis in public fields: weight, sport, health-report, diet and
 * share sections, plus profile and week values. The class implements Serializable so the whole
 * object can be passed as one value, which also needs each non-null nested object to be
 * serializable.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightEvaluating;
import com.lanravo.base.domain.ToolsBean;

import java.io.Serializable;

/**
 * 孕期分析Bean
 */
public class PPFetusSummaryAnalyBean implements Serializable{

    public WeightData weight_data;//体重增加或减少信息
    public WeightEvaluating user_data;//体重增减
    public PPFetusSummaryAnalySportBean sport;//运动
    public PPFetusSummaryHealthyShowBean healthy_report_show;// 孕期健康报告推荐
    public PPFetusSummaryDietContainer diet_data;//饮食推荐
    public PPFetusShareBean share;//分享
    public ToolsBean tools;
    public PPAnalyEmptyBean blankreport;//未建档空白数据

    public int have_history; // 老版非空白数据  0 新版非空白
    public String formart_date; // 时间
    public int real_preg_week; // 周整数
    public int conceivedday; //距怀孕天数
    public int preg_week;//周下标
    public String daren_h5;
    public String face;
    public String height;
    public String weight;
    public String nickname;
    public String notice;
    public String title;
    /**
     * bmi is a float, while height and weight are kept as strings.
     */
    public float bmi;
    /**
     * 巅峰建议提示使用
     */
    public String suggest_hint;

    // 当前非体重减少阶段建议
    public String progestation_hint;
    // 0显示 1隐藏
    public int progestation_jump_status;
}
