/*
 * Groups a HotInfo list and a DarenInfo list.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class FindIndexData {
	public ArrayList<HotInfo> hot;
	public ArrayList<DarenInfo> daren;
}
