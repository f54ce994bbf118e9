/*
 * Holds a total count and a list of DynamicNotice entries.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicNoticeData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int total;
    public ArrayList<DynamicNotice> list;
}
