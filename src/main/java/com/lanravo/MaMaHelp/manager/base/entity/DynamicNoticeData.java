/*
 * One response of notifications: a total count plus the notices carried in this list.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicNoticeData implements Serializable {

    private static final long serialVersionUID = 1L;
    public int total;
    public ArrayList<DynamicNotice> list;
}
