/*
 * Status and button fields for one entry in the refresh response, held in RefreshData's spike_data
 * list.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

public class RefreshDataItem {
    public String fid;
    public int status;
    public String button_value;
    public int isshow; //0 不显示
    public int jump;
    public int num;
}
