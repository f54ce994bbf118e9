/*
 * Holds one featured try-out goods entry with its count fields and a list of reports, each Report
 * an inner class instance tied to this object.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterEssenceGoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String apply_nums;
    public String goods_name;
    public String goods_thumb;
    public String report_nums;
    public String is_choice;
    public String try_id;
    public ArrayList<Report> report;

    /**
     * Parses report_nums as a decimal long; null, empty or non-numeric text prints the stack trace
     * and gives 0, e.g. "12" gives 12 and "12a" gives 0.
     */
    public long getReportNums() {
        try {
            return Long.parseLong(report_nums);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public class Report implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String bbbirthday;
        public String user_id;
        public String goods_id;
        public String face;
        public String comments;
        public String bbgender;
        public String uid;
        public String is_choice;
        public String nickname;
        public String bbtype;
        public String tid;
        public String content;

    }

}
