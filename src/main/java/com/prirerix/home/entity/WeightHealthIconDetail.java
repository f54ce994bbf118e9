/*
 * Plain holder for health icon texts: a smart scale link and its title, a health talent title and
 * content, and a label flag.
 */
package com.prirerix.home.entity;

public class WeightHealthIconDetail {
   public String smartscale_url_title;
    public String health_talent_title;
    public String smartscale_url;
    public String health_talent_content;
    public String haveHealthIconLable;
}
