/*
 * Serializable wrapper holding a text, two flags kept as strings, and a list of FavoriteGoodsInfo
 * entries.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteGoodsItem implements Serializable {
	private static final long serialVersionUID = -4413859531017724681L;
	public String text;
	public String is_hide_fav;
	public String to_uid_check;
	public ArrayList<FavoriteGoodsInfo> list;
}
