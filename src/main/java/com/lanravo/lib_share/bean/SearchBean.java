/*
 * Holds a list of search result items plus a count and paging fields.
 */
package com.lanravo.lib_share.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchBean {
    public List<SearchItemBean> data_list = new ArrayList<SearchItemBean>();
    public int data_count;
    public int is_last_page;
    public int max_page;
}
