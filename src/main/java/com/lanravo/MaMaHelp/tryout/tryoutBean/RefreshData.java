package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.List;

/**
 * Code meanings for stop_time, round_status and time_type are given beside each field.
 */
public class RefreshData {
    public int timing;
    public int minustime;
    public int stop_time;//返回值：2正常2小时   3正常3小时
    public int round_status;//轮状态  1:下一轮 2：本轮
    public int time_type;//1:暂时不会刷新时间 2：倒计时刷新时间
    public List<RefreshDataItem> spike_data;
}
