/*
 * Wraps a single list of NoticeList entries under the field notice_list.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.domain.NoticeList;

import java.util.ArrayList;

public class NoticeNewGroupInfo {

	public ArrayList<NoticeList> notice_list;
}
