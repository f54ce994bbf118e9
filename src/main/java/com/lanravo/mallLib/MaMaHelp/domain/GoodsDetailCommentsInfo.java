package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A further page of the comments of a goods.
 */
public class GoodsDetailCommentsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<GoodsDetailComment> comment;
}
