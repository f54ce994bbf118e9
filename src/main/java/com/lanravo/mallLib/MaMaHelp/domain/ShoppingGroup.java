package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of the cart (e.g. a warehouse) with its businesses; isChecked is its tick for buying,
 * isCheckedDel its tick for deleting.
 */
public class ShoppingGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ShoppingBusiness> list;
    public ArrayList<ShoppingGroup> groups;
    public boolean isChecked;
    public boolean isCheckedDel;
}
