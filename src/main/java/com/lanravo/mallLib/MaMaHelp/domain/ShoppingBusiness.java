package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods of the cart from one business, in a ShoppingGroup.
 */
public class ShoppingBusiness implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ShoppingCarList> list;
    public ShoppingGroup shoppingGroup;
}
