/*
 * Serializable article item with id and title, produced by Article.parseData.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class LabelKnowledgeArticleItem implements Serializable{
	private static final long serialVersionUID = -3026296732911972305L;
	public String id;//专题id	
	public String title;//标题
}
