package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The brand of a goods: its id, name, logo and rating.
 */
public class Brand implements Serializable {
    private static final long serialVersionUID = 1L;
    public String brand_id;
    public String brand_name;
    public String brand_logo;
    public String rate;
}
