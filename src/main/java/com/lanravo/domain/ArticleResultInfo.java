/*
 * Wraps a list of CommentInfo entries, null until assigned.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class ArticleResultInfo {
	public ArrayList<CommentInfo> list;
}
