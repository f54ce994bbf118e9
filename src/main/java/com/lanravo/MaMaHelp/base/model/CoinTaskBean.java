/*
 * Plain data holder for one coin task record, with no parser of its own. Every field except
 * has_bang_task is a string, including the amounts and times.
 */
package com.lanravo.MaMaHelp.base.model;

public class CoinTaskBean {
	public String id;
	public String reward_type;
	public String task_id;
	public String coins;
	public String begin_time;
	public String deadline;
	public String create_time;
	public String device_id;
	public String task_rule;
	public String ext_rule;
	public String jump_type;
	public String task_type;
	public String task_type_group;
	public String task_type_detail;
	public String current_amount;
	public String goal_amount;
	public String target_id;
	public String progress_count;
	public String uid;
	/**是否有帮内任务*/
	public int has_bang_task;
}
