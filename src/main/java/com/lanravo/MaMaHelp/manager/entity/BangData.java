/*
 * Serializable wrapper that holds a list of SearchBangInfo entries in data_list.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BangData implements Serializable{

	private static final long serialVersionUID = 1L;

	public ArrayList<SearchBangInfo> data_list;
}
