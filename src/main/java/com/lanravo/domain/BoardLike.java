/*
 * A plain data holder for a like summary with a count and the liking users.
 */
package com.lanravo.domain;

import com.lanravo.base.domain.BoardLikeList;

import java.util.List;

public class BoardLike {
	public String id;
	public String counts;
	/** 是否喜欢 0：不喜欢，1：喜欢  */
	public String islike;
    public List<BoardLikeList> boardLikeLists;
}
