/*
 * Plain public-field holders for blood pressure index data, with no parsing of their own. The data
 * covers a description, the two selete-time bounds, a chart line with x labels, integer y ticks
 * and per-point diastolic and systolic series, an expert block reused from the blood sugar beans,
 * and today's reading.
 */
package com.prirerix.home.bloodpressure.bean;

import com.prirerix.home.bloodsugar.bean.BloodSugarRecordTopBean;

import java.util.List;

public class BloodPressureIndex {

    public String desc;
    public int max_selete_time;
    public int min_selete_time;

    public PressureLineBean line;

    public BloodSugarRecordTopBean.ExpertTopBean expert;

    public TodayDataBean today_data;

    public static class PressureLineBean {

        public DataPointBean data_point;
        public List<String> x;
        public List<Integer> y;
    }

    public static class DataPointBean {
        public List<DiastolicSystolicPressureBean> diastolic_pressure;
        public List<DiastolicSystolicPressureBean> systolic_pressure;
    }

    /**
     * One chart point. Its x and y are strings, unlike the integer y tick list on
     * PressureLineBean.
     */
    public static class DiastolicSystolicPressureBean {

        public String x;
        public String y;
        public int status;

    }

    public static class TodayDataBean {
        public String id;
        public String uid;
        public String bbid;
        public String diastolic_pressure;
        public String systolic_pressure;
        public int status;
        public String record_time;
        public String createtime;
        public String updatetime;
        public String is_delete;
    }
}
