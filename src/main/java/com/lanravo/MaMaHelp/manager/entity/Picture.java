/*
 * Picture id and url with width and height kept as strings.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class Picture implements Serializable {
    public String pic_id;
    public String picture;
    public String width;
    public String height;
}
