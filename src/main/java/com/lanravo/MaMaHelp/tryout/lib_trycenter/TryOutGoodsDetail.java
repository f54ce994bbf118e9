/*
 * Serializable holder for one trial product's detail fields, such as names, thumbnails, price,
 * options, apply count and trial period, along with topic entries, status values and the ret and
 * msg response fields.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import com.lanravo.mallLib.MaMaHelp.domain.Topic;

import java.io.Serializable;
import java.util.ArrayList;

public class TryOutGoodsDetail implements Serializable {
	public String goods_id;
	public String goods_link;
	public String goods_name;//商品名
	public String goods_sub_name;
	public ArrayList<String> goods_thumb;//缩略图列表
	public String goods_price;//商品实际价格
	public ArrayList<String> option;//商品选项
	public String about;//商品详情
	public String apply_nums;//申请试用人数
	public String start_time;//试用开始时间
	public String end_time;//试用结束时间
	public String topic_number;
	
	public int is_remind;
	public ArrayList<Topic> topicList;
	public String amount;

	public String type;
	public int status;

	public String msg;
	public String ret;
	public String h5url;//免费试用h5
	

}
