package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import java.io.Serializable;

/**
 * An entrance (icon and title) of the mall home page and where it leads.
 */
public class SpecialSellingEntrance implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String logo;
	public String jump_type;
	public String jump_link;
}
