package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The totals of the shopping cart.
 */
public class ShoppingCarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
