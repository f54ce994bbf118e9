/*
 * Plain holder of three public fields, with no logic.
 */
package com.prirerix.home.entity;

public class ButtonItem {
	public String id;
	public String pname;
	public int reverse;
}
