/*
 * Serializable comment: author uid, nickname, face, content text and dateline.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class Comment implements Serializable {

	public String uid;
	public String nickname;
	public String face;
	public String content;
	public String dateline;
	
	
}
