/*
 * Pairs a has_data flag string with a list of EssenceTopicInfo entries.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

/**精华数据合集
 */
public class DataEssenceTopic {
	public String has_data;
	public ArrayList<EssenceTopicInfo> list;
}
