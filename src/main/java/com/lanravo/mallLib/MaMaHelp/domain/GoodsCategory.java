package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods category of the mall, with its sub-categories (child). The names of the parents and
 * isVirtualGoods are filled in by the category screen for the third level.
 */
public class GoodsCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cat_id;
    public String cat_name;
    public String ad_pic;
    public ArrayList<GoodsCategory> child;
    public boolean isVirtualGoods;
    public String parentCatName;
    public String parentId;
}
