/*
 * Plain field holder used as the element type of GetstateExpertList.list, with no logic.
 */
package com.lanravo.MaMaHelp.model;

public class GetstateExpertDetailItem {
    public String id;
    public String truename;
    public String short_introduce;
    public String position;
    public String picture;
}
