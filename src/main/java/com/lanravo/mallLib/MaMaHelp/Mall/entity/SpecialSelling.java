package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The mall home page (特卖): banners, adverts, topic entries, entrances, announcement bars, the
 * seckill of the day, today's hottest goods and the list of sales.
 */
public class SpecialSelling implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<SellingItem> sellingItems;
	public ArrayList<SpecialSellingAd> banners;
	public ArrayList<SpecialSellingAd> ads;
	public ArrayList<SpecialSellingTop> tops;
	public ArrayList<SpecialSellingEntrance> entrance;
	public ArrayList<AnnouncementBar> bars;
	public Seckill seckill;
	public ArrayList<TodayHotGoods> hotGoodses;

	/** An advert or banner: its pictures and where it leads. */
	public static class SpecialSellingAd implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ad_id;
		public String ad_img;
		public String ad_new_img;
		public String ad_type;
		public String ad_link;
		public String typeid;
	}

	/** A topic entry beside the seckill panel. */
	public static class SpecialSellingTop implements Serializable {
		private static final long serialVersionUID = 1L;
		public String top_id;
		public String banner;
		public String location;
		public String jump_type;
		public String jump_link;
	}

	/** A line of the scrolling announcement bar. */
	public static class AnnouncementBar implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String content;
		public String jump_type;
		public String url;
	}

	/**
	 * The seckill of the day: its state ("2" once it has begun), name, picture, start and end (in
	 * seconds), and the goods on sale in it.
	 */
	public static class Seckill implements Serializable {
		private static final long serialVersionUID = 1L;
		public String seckill_id;
		public String seckill_name;
		public String picture;
		public String status;
		public String start_time;
		public String end_time;
		public ArrayList<TodayHotGoods> info;
	}

	/** A goods of today's hottest. */
	public static class TodayHotGoods implements Serializable {
		private static final long serialVersionUID = 1L;
		public String goods_id;
		public String goods_name;
		public String shop_price;
		public String goods_thumb;
	}
}
