/*
 * Groups VaccineInfo entries under one time_type_desc label string.
 */
package com.prirerix.home.main.bean;

import java.util.List;

public class VaccineListItem {
    public String time_type_desc;
    public List<VaccineInfo> list;
}
