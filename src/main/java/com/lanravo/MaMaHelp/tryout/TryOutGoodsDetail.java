/*
 * Serializable detail record for one tryout product: name, subtitle, image list, price, related
 * topics and link, option strings, introduction, applicant and product counts, start and end
 * times, a web page URL, and a result code with its message.
 */
package com.lanravo.MaMaHelp.tryout;

import com.lanravo.mallLib.MaMaHelp.domain.Topic;

import java.io.Serializable;
import java.util.ArrayList;

public class TryOutGoodsDetail implements Serializable
{
	public String goods_id;
	public String goods_name;
	public int status;
	public int is_remind;
	public String goods_sub_name; 		//子标题
	public ArrayList<String> goods_thumb; //商品图片
	public String goods_price;

	public String topic_number;
	public String goods_link;
	public ArrayList<Topic> topicList; // 相关话题

	public ArrayList<String> option;
	
	public String about; 		//试用介绍
	public String type;
	public String apply_nums;  //申请试用人数
	public String amount; 		//适合商品数量
	public String start_time;
	public String end_time;
	
	public String ret;
	public String msg;
	
	public String h5url;
	
}
