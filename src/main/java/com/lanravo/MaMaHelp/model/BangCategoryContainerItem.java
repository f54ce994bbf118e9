/*
 * Serializable holder of a category list plus an int curr, used as AllBangItem.bang_category.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BangCategoryContainerItem implements Serializable {
	private static final long serialVersionUID = 4853377574767045018L;
	public int curr;
	public ArrayList<BangCategoryInfo> data;
}
