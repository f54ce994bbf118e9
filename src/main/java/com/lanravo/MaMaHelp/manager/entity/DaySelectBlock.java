/*
 * Pairs a dateline with a list of DaySelect items.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DaySelectBlock implements Serializable {
	public long dateline;
	public ArrayList<DaySelect> block;
}
