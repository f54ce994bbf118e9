package com.lanravo.MaMaHelp.manager.entity;

/**
 * The answer of /common/share, read by GetShareInfoTask: the server's status and message.
 */
public class ShareInfo {
	public String ret;
	public String msg;
}
