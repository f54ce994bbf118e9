/*
 * Combines a bang list, a category list, button text and image, an unread count and a page of
 * dynamic items.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.domain.BangCategory;

import java.util.ArrayList;

public class HomeBean {

	public ArrayList<BangInfo> bang_list;
	public ArrayList<BangCategory> bang_category;
	public String button_text;
	public String button_img;
	public int dynamic_unread_num;

	public HomeDynamicList dynamic;
}
