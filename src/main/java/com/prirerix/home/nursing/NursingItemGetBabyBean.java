/*
 * Plain data holder for a 接宝宝 module: people count, avatar list, today's count and its sub-item
 * beans.
 */
package com.prirerix.home.nursing;

import java.util.ArrayList;

/**
 * 接宝宝实体类
 */
public class NursingItemGetBabyBean extends NursingItemBaseBean {

    public int mm_nums; //接宝宝人数
    public String[] mm_list; // 滚动人数user image
    public int today_count; //  今天的次数
    public ArrayList<NursingItemFaDongSubBean> module_list;
}
