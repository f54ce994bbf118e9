/*
 * A plain data holder for a category with its name, description and child entries.
 */
package com.lanravo.base.domain;

import java.util.List;

public class BangGroup {
	public int categoryid; // 种tag
	public String categoryname;
	public String descript;
	public List<BangChild> bangChilds;
}
