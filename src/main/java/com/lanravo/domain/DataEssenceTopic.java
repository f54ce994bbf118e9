/*
 * Wraps a has_data string and a list of EssenceTopicInfo entries.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class DataEssenceTopic {
	public String has_data;
	public ArrayList<EssenceTopicInfo> list;
	

}
