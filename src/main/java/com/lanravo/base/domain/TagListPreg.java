/*
 * Plain holder for a list of TagInfo entries, with no parsing logic.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

public class TagListPreg {

	public ArrayList<TagInfo> list;
}
