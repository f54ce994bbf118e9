/*
 * Plain holder of task counts, word limits and their messages; SendTopicLimitAll fills it through
 * GsonDealWith rather than through a parser here.
 */
package com.lanravo.MaMaHelp.base.model;

public class SendTopicLimitCoinTask {

	public int task_min_num;
	public int task_pic_min_num;
	public int title_max_words;
	public String title_max_words_error_msg;
	public int content_max_words;
	public String content_max_words_error_msg;
}
