/*
 * Holds a bid, title, picture string and integer isshow value.
 */
package com.lanravo.domain;

public class BangChild {
	public int bid;
	public String title;
	public String bpic;
	public int isshow;
}
