/*
 * A serializable holder for one batch row. LocalAnalyImgBatchDBManager fills and saves it; its
 * field names match the table's columns, except group, which is stored in the usergroup column.
 */
package com.lanravo.record.analy.img;

import java.io.Serializable;

/**
 * 记录每个批次的信息
 */
public class LocalDBBatch implements Serializable {
	public String batchid;
	/** 批次开始时间 和结束时间 */
	public long b_start_time;
	public long b_end_time;
	public String group;
	public int pic_size;
	public int limit_count;
	public int pic_size_px;


	@Override
	public String toString() {
		return batchid  + " group " + group + " startT " + b_start_time + " endTime " + b_end_time +
				" size " + pic_size + " limit " + limit_count + " picwh " + pic_size_px;
	}

}
