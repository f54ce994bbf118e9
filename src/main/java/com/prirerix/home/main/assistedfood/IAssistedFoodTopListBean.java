/*
 * Read-only view of one ranked entry, which the list adapter binds and AssistedFoodTopItemBean
 * implements.
 */
package com.prirerix.home.main.assistedfood;

public interface IAssistedFoodTopListBean {
    public String getId();
    public String getPic();
    public String getTitle();
    public String getUId();
    public String getFace();
    public String getUname();
    public int getPopularity();
}
