/*
 * Counters for one comment, keyed by commentId, that DataBaseManager adds to stored totals;
 * goodsId is neither written to nor read from that table.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class GoodsCommentStatistic implements Serializable {
	private static final long serialVersionUID = 1L;

	public String commentId;
	public int picTime;
	public int showTime;
	public int headTime;
	public String goodsId;
}
