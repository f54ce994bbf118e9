/*
 * Holds a deserialized order-discount response: the ret, msg and timestamp envelope, plus a Data
 * body with an item count, the order and goods prices, the freight and a list of favorable
 * entries.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class OrderFavorable implements Serializable {
	public String ret;
	public String msg;
	public String timestamp;
	public Data data;
	public static class Data implements Serializable {
		public int count;
		public float order_price;
		public float goods_price;
		public float freight;
		public List<Item> favorable;
	}
	public static class Item implements Serializable {
		public String title;
		public String count;
		public String code;
		public String price;
		public String subtitle;
		public int id;
		public int is_show;
	}
}
