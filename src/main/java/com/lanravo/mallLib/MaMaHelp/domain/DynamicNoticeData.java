/*
 * One page of dynamic notices, held in its list field.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of dynamic notices.
 */
public class DynamicNoticeData implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<DynamicNotice> list;
}
