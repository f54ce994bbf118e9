/*
 * Wraps a list of PregCheckInfo entries together with tips text and tools.
 */
package com.prirerix.home.entity;

import com.lanravo.base.domain.ToolsBean;

import java.util.List;

public class PregCheckList {
	public List<PregCheckInfo> list;
	public String tips;
	public ToolsBean tools;
}
