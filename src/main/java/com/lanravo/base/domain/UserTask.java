/*
 * Holds one user task with its button text, target and parameters; counts such as limit_num and
 * done_num are strings.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class UserTask implements Serializable{

	public String task_id;
	public String title;
	public String desc;
	public String limit_num;
	public String done_num;
	public String but_text;
	public String but_goto;
	public String but_param;
	public String but_disabled;
	public String addcoin;
	/** 0 不显示，1 显示 */
	public int new_sign;
}
