/*
 * Serializable tab descriptor with a name, a type, a numeric option and a tab id; it has no
 * parsing.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class AllKnowledgeTabItem implements Serializable {
	private static final long serialVersionUID = -6742541662495722774L;
	public String name;
	public String type;
	public int option;
	public String tabid;
}
