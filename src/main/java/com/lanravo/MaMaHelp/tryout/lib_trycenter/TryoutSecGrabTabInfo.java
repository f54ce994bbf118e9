/*
 * Holds one tab's index, display text, type and selected flag.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TryoutSecGrabTabInfo {
	public int index = 0;
	public String content = "";
	public String type = "";
	public int selected = 0;//选中状态
	
	
	public TryoutSecGrabTabInfo() {
		super();
	}
}
