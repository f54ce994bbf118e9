/*
 * Groups the history record list with a tip, shown when is_show_tip is 1, and the old-portal
 * entry.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;

public class PPBabyListHistoryRecordBean {

    public int is_show_tip; // 1 提示 0 不提示
    public String tip;
    public ArrayList<PPBabyHistoryRecordBean> list;
    public PPBabyHistoryRecordOldPortalBean oldportal;
}
