/*
 * Describes one round in the round list; TryoutIndexController creates one per element of the
 * round_info array, in server order.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

public class RoundInfo {
    public String round_id;
    public String round_title;
    public String start_time;
    public String end_time;
    public int selected;
    public int time_type;//1:倒计时小于1天 直接用minustime 自己倒计时否则需另外请求
    public long minustime;
    public int stop_time;
}
