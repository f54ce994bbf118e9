/*
 * Holds the growth-analysis page response as one tree of public fields: the baby profile, measured
 * values with percentiles, normal-curve and growth-curve graph data, an assessment text, an H5
 * link, share content and a report-display section. Each section is a non-static inner class, so
 * its objects belong to an enclosing bean. The field initializers create every section and every
 * per-metric item up front, so a newly built bean has no null section. The same four metrics,
 * height, weight, head perimeter and BMI, repeat across the chart, normal-curve and growth-curve
 * groups.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 生长分析页面接口数据
 * ================================================
 */
public class PPBabyGrowthAnalysisBean {

    public PPBabyInfo babyInfo = new PPBabyInfo();
    public PPCharData measureChartData = new PPCharData();
    public PPGuassianData normalGraphData = new PPGuassianData();
    public PPCurvenData curveGraphData = new PPCurvenData();
    public PPBabyAssessment assessment = new PPBabyAssessment();
    public PPBabyGrowthAnalysisH5 H5 = new PPBabyGrowthAnalysisH5();
    public PPBabyGrowthShareBean share = new PPBabyGrowthShareBean();

    public PPFetusSummaryHealthyShowBean baby_report_show = new PPFetusSummaryHealthyShowBean();

    public class PPBabyInfo {
        public String face_icon;
        public String nick_name;
        public String gender;
        public String report_time;
        public String real_age;
        public String correct_age; // 校正年龄
        /**
         * Kept as text, "1" for premature and "0" for not, so callers compare strings rather than
         * numbers.
         */
        public String is_early_birth; // 1 是早产  0宝宝非早产
        public String correct_h5;
    }

    public class PPCharData {
        public PPCharDataItem height = new PPCharDataItem();
        public PPCharDataItem weight = new PPCharDataItem();
        public PPCharDataItem head_perimeter = new PPCharDataItem();
        public PPCharDataItem bmi = new PPCharDataItem();
        public String advice_desc; // 优化建议
    }

    public class PPCharDataItem {
        public String real; // 实测值
        public String real_percent; // 实测值百分位
        public String correct_percent; // 校正值百分位
    }

    public class PPGuassianData {
        public PPGuassianDataItem height = new PPGuassianDataItem();
        public PPGuassianDataItem weight = new PPGuassianDataItem();
        public PPGuassianDataItem head_perimeter = new PPGuassianDataItem();
        public PPGuassianDataItem bmi = new PPGuassianDataItem();
    }

    public class PPGuassianDataItem {
        public String real; // 实测值
        /**
         * Unlike the string percentiles in PPCharDataItem, this percentile is a float, and it is 0
         * until set.
         */
        public float correct; // 校正值百分位
        public float correct_draw_type;
        public int is_show;
    }


    public class PPCurvenData {
        public PPCurveDataItem height = new PPCurveDataItem();
        public PPCurveDataItem weight = new PPCurveDataItem();
        public PPCurveDataItem head_perimeter = new PPCurveDataItem();
        public PPCurveDataItem bmi = new PPCurveDataItem();
    }

    public class PPCurveDataItem {
        /**
         * Each of the three series is a list of rows, and each row is a list of strings. All three
         * start empty, so a series that is never filled reads as zero rows rather than null.
         */
        public List<List<String>> list = new ArrayList<>();
        public List<List<String>> realList = new ArrayList<>();
        public List<List<String>> correct = new ArrayList<>();
        public String unitX;// x轴单位
        public String unitY;// y轴单位
        /**
         * Both y-axis bounds are 0 until set, which gives an empty range.
         */
        public float maxY;// y轴最大值
        public float minY; // y轴最小值
    }

    public class PPBabyAssessment {
        public String title;
        public List<String> content = new ArrayList<>();
        public String tip; // 这里是文案
    }

    public class PPBabyGrowthAnalysisH5 {
        public String h5_url; // 跳转链接
        public String h5_title; // 宝宝检测报告 标题
    }

    public class PPBabyGrowthShareBean {
        public String title;
        public String content;
        public String pic;
        public String url;
    }
}
