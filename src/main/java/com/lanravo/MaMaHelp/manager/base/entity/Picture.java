/*
 * One gallery image with its id, URL and size, all kept as strings.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * 图集
 */
public class Picture implements Serializable {
    public String picture;
    public String pic_id;
    public String width;
    public String height;
}
