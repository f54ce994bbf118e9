/*
 * Holds two lists of daily try-out items, started and not started, and lets each item format its
 * remaining time as a days, hours and minutes countdown string.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import com.lanravo.utils.ToolDate;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterDay implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TryoutCenterDayItem> start;
    public ArrayList<TryoutCenterDayItem> unstart;

    /**
     * Inner non-static class, so each item carries a reference to its enclosing TryoutCenterDay,
     * which is serialized along with it.
     */
    public class TryoutCenterDayItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String apply_nums;
        public String id;
        public String goods_name;
        public long end_time;
        public int isStart;
        public String status;
        public String amount;
        public String goods_id;
        public String goods_price;
        public String goods_thumb;
        public long start_time;

        public String getDate() {

            try {
                long timeDiff = 0;// 时间差
                // isStart 0 counts down to end_time and any other value to start_time; both hold
                // seconds, so they are scaled to milliseconds before the current time is
                // subtracted.
                if (isStart == 0) {
                    timeDiff = end_time * 1000 - System.currentTimeMillis();
                } else {
                    timeDiff = start_time * 1000 - System.currentTimeMillis();
                }
                long cout = 0;
                StringBuffer buffer = new StringBuffer();
                // Each unit prints with two digits: values above 9 as they are, 1 to 9 with a
                // leading zero, zero or negative as "00". Example: helper results 3, 14 and 7 give
                // "03天14时07分".
                if ((cout = ToolDate.getDifferDay(timeDiff)) > 9) {// 天
                    buffer.append(cout);
                    buffer.append("天");
                } else if (cout > 0 && cout <= 9) {
                    buffer.append(0);
                    buffer.append(cout);
                    buffer.append("天");
                } else {
                    buffer.append("00");
                    buffer.append("天");
                }
                if ((cout = ToolDate.getDifferHours(timeDiff)) > 9) {// 小时
                    buffer.append(cout);
                    buffer.append("时");
                } else if (cout > 0 && cout <= 9) {
                    buffer.append(0);
                    buffer.append(cout);
                    buffer.append("时");
                } else {
                    buffer.append("00");
                    buffer.append("时");
                }
                if ((cout = ToolDate.getDifferMinute(timeDiff)) > 9) {// 分
                    buffer.append(cout);
                    buffer.append("分");
                } else if (cout > 0 && cout <= 9) {
                    buffer.append(0);
                    buffer.append(cout);
                    buffer.append("分");
                } else {
                    // When days and hours both come back as exactly 0 and minutes are not
                    // positive, the minutes show "01" instead of "00", so the countdown reads
                    // "00天00时01分" rather than all zeros.
                    if (ToolDate.getDifferDay(timeDiff) == 0 && ToolDate.getDifferHours(timeDiff) == 0) {
                        buffer.append("01");
                        buffer.append("分");
                    } else {
                        buffer.append("00");
                        buffer.append("分");
                    }
                }

                return buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }
}
