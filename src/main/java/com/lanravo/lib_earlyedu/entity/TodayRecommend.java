/*
 * Serializable field holder for a recommended task; it has no parsing method, so its fields are
 * set directly.
 */
package com.lanravo.lib_earlyedu.entity;

import java.io.Serializable;

public class TodayRecommend implements Serializable {

    public String id;
    public String task_name;
    public String task_head_pic;
    public int is_finish;
    public String task_desc;
    public Ability ability;
}
