/*
 * Serializable model of the featured trial page: a list of banners, each with id, title,
 * thumbnail, type and ad link, and a list of goods entries.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterEssence implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Banner> banner;
	public ArrayList<TryoutCenterEssenceGoodsInfo> goods;

	public class Banner implements Serializable {
		private static final long serialVersionUID = 1L;
		public String banner_id;
		public String title;
		public String thumb;
		public String type;
		public String ad_link;
	}
}
