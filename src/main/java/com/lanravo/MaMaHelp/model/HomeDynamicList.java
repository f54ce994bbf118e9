/*
 * One page of DynamicBean entries with a page number and a has_new flag.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.domain.DynamicBean;

import java.util.ArrayList;

public class HomeDynamicList {

	public int page;
	public int has_new;
	public ArrayList<DynamicBean> list;
}
