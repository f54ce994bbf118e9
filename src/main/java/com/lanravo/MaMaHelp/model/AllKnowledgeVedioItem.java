/*
 * Serializable video entry holding a thumbnail, a tag, a count and a tag id; it has no parsing.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class AllKnowledgeVedioItem implements Serializable {
	private static final long serialVersionUID = 770742465224191802L;
	public String thumb;//规格是1034*580
	public String tag;
	public int nums;
	public String tagid;
}
