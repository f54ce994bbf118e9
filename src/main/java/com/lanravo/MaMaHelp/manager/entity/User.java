/*
 * Minimal serializable user record holding only a uid, nickname and face.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class User implements Serializable {
	public String uid;
	public String nickname;
	public String face;
}
