/*
 * Holds one tab's index, content, type and selected flag, defaulting to empty or zero.
 */
package com.lanravo.MaMaHelp.tryout;

public class TryoutSecGrabTabInfo {
	
	public int index = 0;
	public String content = "";
	public String type = "";
	public int selected = 0;
	
}
