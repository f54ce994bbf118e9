/*
 * Pairs a title with an id, both kept as strings.
 */
package com.lanravo.domain;

public class CommentInfo {
	public String title;// 	品牌名
	public String id; //品牌id	

}
