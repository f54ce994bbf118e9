/*
 * Holds the copr text and the partner name, url and picture, all strings.
 */
package com.lanravo.base.domain;

public class CopyrightBean {

	public String copr;
	public String partners;
	public String partners_url;
	public String partners_picture;

}
