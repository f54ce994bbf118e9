/*
 * Search result for one bang: ids, the isjoin flag, title, picture, description, and btopics,
 * members and lastpost kept as strings.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class SearchBangInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String bid;
	public String cid;
	public int isjoin;
	public String title;
	public String bpic;
	public String description;
	public String btopics;
	public String members;
	public String lastpost;

}
