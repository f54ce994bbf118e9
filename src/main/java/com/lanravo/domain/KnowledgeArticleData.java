/*
 * Wrapper for a data object whose list key holds article entries.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class KnowledgeArticleData {

	public ArrayList<KnowledgeArticleInfo> list;
}
