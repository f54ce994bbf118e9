package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods of the cart under one purchase limit.
 */
public class ShoppingCarLists implements Serializable {
    private static final long serialVersionUID = 1L;
    public String limitid;
    public ShoppingCarLimit limit;
    public ArrayList<ShoppingCarList> list;
}
