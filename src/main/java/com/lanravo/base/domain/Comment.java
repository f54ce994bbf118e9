/*
 * Serializable record of one comment: uid, nickname, face, dateline and content, all strings.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class Comment implements Serializable{
	  public String uid;
	  public String dateline;
	  public String face;
	  public String nickname;
	  public String content;
}
