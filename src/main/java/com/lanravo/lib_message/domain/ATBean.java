/*
 * Holds a display name paired with a uid, both public mutable Strings set by the constructor.
 */
package com.lanravo.lib_message.domain;

public class ATBean {

	public String name;
	public String uid;

	public ATBean(String name, String uid) {
		this.name = name;
		this.uid = uid;
	}
}
