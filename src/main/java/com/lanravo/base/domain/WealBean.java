/*
 * Holds a benefit entry: icon, titles, and jump type, topic ID and URL.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class WealBean implements Serializable {
    public String icon;
    public String title;
    public String subheading;
    public String jump_tid; // 	跳转TID
    public String jump_type;
    public String jump_url;
}
