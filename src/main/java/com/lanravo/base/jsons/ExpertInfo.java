package com.lanravo.base.jsons;

import java.util.List;

public class ExpertInfo {
	// "id":askid,
	// "title":title,
	// "dateline":dateline,
	// "content":content,
	// "digest":digest,
	// "epic":pic,
	// "eposition":position,
	// "exprert_bid": bid,
	// "euid":"expertid",
	// "ename":name,
	// "eid":expertid,
	// "eintroduce":introduce

	public String id;
	public String title;
	public String content;
	public String epic;
	public String eid;
	public String ename;
	public String euid;
	public String eposition;
	public String eintroduce;
	/**
	 * Keeps the "exprert_bid" spelling of the sample key above. Per that sample, euid and eid both
	 * come from expertid.
	 */
	public String exprert_bid;
	public String digest;
	public List<TopicInfo> topic;//小道消息
}
