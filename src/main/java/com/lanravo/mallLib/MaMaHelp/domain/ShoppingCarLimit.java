package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A purchase limit over goods of the cart: its id, the brand it holds for and how many goods of
 * the cart it covers.
 */
public class ShoppingCarLimit implements Serializable {
    private static final long serialVersionUID = 1L;
    public String limitid;
    public String brand_id;
    public int itemCount;
}
