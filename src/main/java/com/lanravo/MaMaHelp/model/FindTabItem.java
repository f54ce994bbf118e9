/*
 * Tab display data whose getters cap text length and fall back to fixed defaults.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import java.io.Serializable;

public class FindTabItem implements Serializable {
	public String title;
	public String icon;
	public String subtitle;
	public String subtitle_color;
	public String subtitle_font;
	public String subtitle_size;
	public String title_color;
	public String title_font;
	public String title_size;
	public int find_tab_new;

	/**
	 * Keeps at most the first 10 chars, so a 14-char title yields chars 0 to 9; null or empty
	 * returns the fixed default title.
	 */
	public String getTitle() {
		if (!TextUtils.isEmpty(title)) {
			return title.length() > 10 ? title.substring(0, 10) : title;
		}
		return "辣妈商城";
	}

	/**
	 * Same rule with a 30-char cap and its own default subtitle.
	 */
	public String getSubtitle() {
		if (!TextUtils.isEmpty(subtitle)) {
			return subtitle.length() > 30 ? subtitle.substring(0, 30) : subtitle;
		}
		return "进口母婴用品特卖";
	}
}
