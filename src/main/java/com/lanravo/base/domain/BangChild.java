/*
 * A plain data holder for one child entry, as listed in BangGroup.bangChilds.
 */
package com.lanravo.base.domain;

public class BangChild {
	public int bid; //种tag
	public String bpic;
	public String title;
	public int isshow;
}
