package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;

/**
 * Ids, gender and ages are kept as strings, unlike the int bbid in AllTestReportInfo.BbinfoBean.
 * Only today_finish is numeric.
 */
public class BbabyInfo implements Serializable {
    public String bbid;//孩子id
    public String nickname;//昵称
    public String bbgender;//宝宝性别：1-男性, 2-女性
    public String face;//宝宝头像
    public String actual_age;//宝宝实际年龄
    public String actual_age_tip;//实际月分解释
    public String correct_age;//宝宝矫正年龄
    public String correct_age_tip;//矫正月分解释
    public String correct_h5;//矫正月龄h5地址
    public String preg_days;//备孕天数
    public String tip;//温馨提示，btn
    public int today_finish; //今日是否完成
    public String report_time; //报告生成时间

}
