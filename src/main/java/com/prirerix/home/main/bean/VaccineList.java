/*
 * Top-level result holding a list of VaccineListItem groups, a tips string and a ToolsBean.
 */
package com.prirerix.home.main.bean;

import com.lanravo.base.domain.ToolsBean;

import java.util.List;

public class VaccineList {
    public List<VaccineListItem> list;      //数据
    public String tips;                          //提示语
    public ToolsBean tools;
}
