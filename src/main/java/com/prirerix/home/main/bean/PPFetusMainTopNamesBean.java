/*
 * Plain Serializable holder for one top-entry record, with ids, int flags, display strings and a
 * nested PregWeekBabyInfo; it has no methods and does no conversion.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.io.Serializable;

public class PPFetusMainTopNamesBean implements Serializable {

    public int id;
    public String name;
    public String check_id;
    public int is_ad;
    public int is_lock;
    public int jump_type;
    public String type_value;
    public String icon;
    public String tip;
    public String time_tip;
    public String next_time;
    public int have_report;
    public PregWeekBabyInfo fetus_3d;
    public String bevel_icon;
    public int is_task;
}
