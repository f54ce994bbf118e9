/*
 * Serializable category entry with an int id, a display name and an int tabIndex.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class BangCategoryInfo implements Serializable {
	public int id;
	public String name;
	public int tabIndex;

	private static final long serialVersionUID = 8961055080927777452L;

}
