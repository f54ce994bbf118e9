/*
 * Holds a list of NoticeList entries read from the notice_list key.
 */
package com.lanravo.MaMaHelp.lib_message.model;

import com.lanravo.lib_message.domain.NoticeList;

import java.util.ArrayList;

public class NoticeNewGroupInfo {

    public ArrayList<NoticeList> notice_list;

}
