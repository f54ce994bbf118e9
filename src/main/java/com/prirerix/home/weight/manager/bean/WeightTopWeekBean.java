/*
 * Plain data holder for a weekly weight summary and its per-week entries; it has no parsing code,
 * so its fields are filled by whoever builds it.
 */
package com.prirerix.home.weight.manager.bean;

import java.util.List;

public class WeightTopWeekBean {
    public String continuous_num_desc;
    public String total_gain_desc;
    public String face;
    public String antenatal_height;
    public String antenatal_weight;
    public int is_antenatal_data;
    public long conceived_date;



    public List<WeekListBean> week_list;

    public static class WeekListBean {
        public int week;
        public String week_desc;
        /**
         * Kept as a string; the week adapter treats exactly "0" as no recorded weight.
         */
        public String weight;
        public int week_start_time;
        public String advise_weight_desc;
        public int is_new_update_week;
        public String gain_status;
        public int is_now_week;
    }

}
