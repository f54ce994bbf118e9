/*
 * Article summary record with id, title, picture and content strings.
 */
package com.lanravo.domain;

public class KnowledgeArticleInfo {

	public String id;	//文章id
	public String title;	//文章标题
	public String picture;	
	public String content;	//内容

}
