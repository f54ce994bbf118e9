/*
 * Holds one tag's plain text, a span object, `start`/`end` positions, and a copy of the text
 * wrapped in HTML font-color markup.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TagData {

	private String formatTagText;
	private String tagText;
	private Object tagSpan;
	private int start;
	private int end;
	public String getFormatTagText() {
		return formatTagText;
	}
	public void setFormatTagText(String tagText,String color) {
		// Does not touch `tagText`; e.g. text "new" with color "#f00" gives `<font
		// color=#f00>new</font>`.
		this.formatTagText = "<font color="+color+">"+tagText+"</font>";
	}
	public String getTagText() {
		return tagText;
	}
	public void setTagSpan(Object tagSpan) {
		this.tagSpan = tagSpan;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}


}
