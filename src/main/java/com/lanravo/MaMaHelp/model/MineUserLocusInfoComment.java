/*
 * Holds one comment as four public string fields: its id, a uid, a tid and the text.
 */
package com.lanravo.MaMaHelp.model;

public class MineUserLocusInfoComment {

	public String id;
	public String uid;
	public String tid;
	public String content;
	
}
