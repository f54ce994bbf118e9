/*
 * Groups BangChild entries under a category id, name and description.
 */
package com.lanravo.domain;

import java.util.List;

public class BangGroup {
	public int categoryid;
	public String categoryname;
	public String descript;
	public List<BangChild> bangChilds;
}
