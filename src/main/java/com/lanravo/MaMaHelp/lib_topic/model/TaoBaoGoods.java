/*
 * Serializable holder for five string fields describing one goods item.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TaoBaoGoods implements Serializable{
	public String num_iid;
	public String title;
	public String pic_url;
	public String price;
	public String file_name;
}
