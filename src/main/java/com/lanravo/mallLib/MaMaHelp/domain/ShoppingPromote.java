package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A promotion to choose for a goods of the cart.
 */
public class ShoppingPromote implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tag;
    public String title;
    public String type;
    public boolean isSelect;
}
