package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import java.io.Serializable;

/**
 * A sale of the mall home list: a special (特卖, type 0) or a seckill (秒杀, type 1), with its
 * banner, discount and notice, whether it has started, is sold out (seckills), is reminded of and
 * was hit, and where a tap leads (typeid, ad_link).
 */
public class SellingItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public String spec_id;
	public String spec_name;
	public String banner;
	public String hits;
	public String discount;
	public String notice;
	public String sold_total_nums;
	public boolean is_start;
	public boolean is_remind;
	public boolean is_hits;
	public boolean is_fin;
	public String typeid;
	public String ad_link;

	public boolean isSecond() {
		return type == 1;
	}
}
