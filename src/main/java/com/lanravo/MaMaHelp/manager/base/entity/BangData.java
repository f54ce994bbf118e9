/*
 * One page of group search results, where is_last_page tells callers whether another page can be
 * requested.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BangData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int is_last_page;//1代表最后一页，
    public ArrayList<SearchBangInfo> data_list;
}
