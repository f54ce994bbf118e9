/*
 * Tags, article and video holders plus a show flag, filled by Gson from BangInside's knowledge
 * key.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class Knowledges {

	public ArrayList<BangTag> tags;
	public Article article;
	public BangInnerVideos videos;
	public int is_show;// 1显示；0不显示

}
