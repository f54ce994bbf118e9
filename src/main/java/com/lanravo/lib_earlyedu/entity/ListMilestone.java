/*
 * Holder pairing a milestone-type list with a today_finish int flag.
 */
package com.lanravo.lib_earlyedu.entity;

import java.util.ArrayList;

/**
 * description: 体感提问派发数据结构
 */
public class ListMilestone{
    public ArrayList<MilestoneType> milestone;
    public int today_finish;
}
