/*
 * Wraps a list of CommentInfo entries as one result object.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

public class ArticleResultInfo {
	public ArrayList<CommentInfo> list;
}
