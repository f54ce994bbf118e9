/*
 * Serializable record of a custom popup with ids, type, title, description, target url, picture
 * and exposureurl, all strings.
 */
package com.lanravo.domain;

import java.io.Serializable;

/**
 * 自定义弹出框
 */
public class MainPopAD implements Serializable {
	public String grouponid;
	public String type;
	public String title;
	public String desc;
	public String id;
	public String url;
	public String pid;
	public String pic;
	public String tid;
	public String exposureurl;
}
